/*
 * Describes one field: its id, display label, type and editing codes, length and height hints, and
 * an optional array of allowed values. The two shorter constructors pass no value array to the
 * full one. The id-only constructor uses the id as the label.
 */
package synevia.data.impl;

import synevia.data.IFieldMetaInfo;

public class FieldMetaInfo implements IFieldMetaInfo
{
 String	label;
 String	id;
 int	type;
 int	edit;
 /**
  * Stays at Integer.MAX_VALUE, which means effectively unlimited, until setMaxLength is called.
  */
 int maxLength      = Integer.MAX_VALUE;
 int prefLength       = 0;
 int prefHeight       = 8;
 String[] values;
 
 public FieldMetaInfo( String id, int type, int edit )
 {
  this( id, id, type, edit, null );
 }
 public FieldMetaInfo( String label, String id, int type, int edit )
 {
  this( label, id, type, edit, null );
 }
 public FieldMetaInfo( String lab, String id,
		      int type, int edit, String[] values )
 {
  label	= lab;
  this.id	= id;
  this.type	= type;
  this.edit	= edit;
  this.values	= values;
 }
 
 public String getLabelString()
 {
  // A null label, whether from a constructor or from setLabelString, falls back to the id.
  if (label == null){
   return getId();
  }
  return label;
 }

    public String getId()
    {
	return id;
    }

    public void setPrefHeight(int h)
    {
	prefHeight	= h;
    }
    
    public int getPrefHeight()
    {
	return prefHeight;
    }
    
    public void setPrefLength(int h)
    {
	prefLength	= h;
    }
    
    public int getPrefLength()
    {
	return prefLength;
    }
    
    public void setLabelString( String newLabel )
    {
	label	= newLabel;
    }

    // --- methods for IFieldMetaInfo ---------
    public void setMaxLength( int l )
    {
 	maxLength	= l;
    }

    public int getMaxLength()
    {
	return maxLength;
    }

    public void setPossibleValues( String s[] )
    {
	values	= s;
    }

    public int getType()
    {
	return type;
    }

    public int getPreferredEditingSupport()
    {
	return edit;
    }
    
     public String[] getPossibleValues()
    {
	// Returns the stored array itself, which is null unless one was given.
	return values;
    }
}
