/*
 * A record of string-backed fields keyed by field id. An ordered list of field descriptors sets
 * the column order. Column lookups go through the descriptor list to the id table. The list and
 * both tables must therefore stay in step, and rem does this by updating all three.
 */
package synevia.data.impl;

import java.util.Enumeration;

import synevia.collections.NCArray;
import synevia.collections.NCHashtable;
import synevia.data.IDataField;
import synevia.data.IFieldMetaInfo;
import synevia.data.IRecord;
import synevia.data.RecordSupport;

public class BasicRecord extends RecordSupport
{
 NCHashtable	tab;
 NCHashtable	idToMeta;
 NCArray meta;
 
 public BasicRecord( NCArray meta )
 {
  tab	= new NCHashtable( 15 );
  idToMeta	= new NCHashtable( 15 );
  this.meta	= meta;
  createFields();
 }
 
 public void createFields(){
  for (int n=0;n<meta.size();n++){
   String key	= ((IFieldMetaInfo) meta.at(n)).getId();
   // If an id appears twice in the descriptor list, only its first descriptor gets a field and a
   // table entry. Later duplicates still count as columns.
   if (tab.get(key) == null){
    tab.put( key, new BasicDataField() );
    idToMeta.put( key,meta.at(n) );
    }
   }
  }
  public void rem( String s ){
   tab.rem( s );
   idToMeta.rem( s );
   for (int n=0;n<meta.size();n++){
    if (((IFieldMetaInfo)meta.at(n)).getId().equals(s)){
     meta.remAt( n );
     // Step back so that the element shifted into slot n is checked as well.
     n--;
     }
    }
  }
   public IRecord copy(){
    // The copy is built on this record's own descriptor list. Removing a column from either record
    // therefore changes the column list of both.
    BasicRecord res	= new BasicRecord( getMetaInfo() );
    for (int n=0;n<getColumnCount();n++){
     res.setStringValue(n, getStringValue(n));
     }
    return res;
   }
 
 public IDataField getField( String name )
 {
  return (IDataField) tab.get( name );
 }
 
 public IDataField getFieldAt( int index )
 {
  IFieldMetaInfo fm	= (IFieldMetaInfo)meta.at(index);
  return getField( fm.getId() );
 }
 
 public Enumeration enumerate()
 {
  return tab.enumerate();
 }
 
 public int getColumnCount(){
  return meta.size();
 }
 
 public NCArray getMetaInfo(){
  return meta;
 }
 
 public String toString(){
  String res	= "BasicRecord:-----------\n";
  for (int n=0;n<getColumnCount();n++){
   res	+= getMetaInfo(n).getLabelString()+":"+getStringValue(n) + "\n";
   }
  return res + "------------\n";
 }
 
  public IFieldMetaInfo getMetaInfo(String id){
   return (IFieldMetaInfo) idToMeta.get( id );
  }
}
