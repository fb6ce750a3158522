/*
 * Text-field editor for a single value. getRepresentation builds the field, initAfterShowing
 * selects all its text and takes focus, and pressing Enter or losing focus passes the field's text
 * once to the apply function. getRepresentation must run before the other methods, because they
 * all use the field it creates.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JIterationFunc;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class JWEditableValueEditor implements JWValueEditor
	{
	
	String initialString;
	JTextField tf;
	JIterationFunc applyFunc;

	public JWEditableValueEditor( String initString, JIterationFunc _applyFunc )
	  {
	  initialString = initString;
	  applyFunc = _applyFunc;
	  }
	  
	public void initAfterShowing()
	  {
	  tf.setSelectionStart( 0 );
	  tf.setSelectionEnd( initialString.length() );
	  tf.requestFocus();
	  // Cleared here so each showing of the editor can apply once more.
	  alreadyApplied = false;
	  }
	 
	boolean alreadyApplied = false; // needed, otherwise the call of this method when 
	                                // losing focus and when enter is pressed 
	                                // will lead to actionApply being called twice and
	                                // to setting the value twice;
	  
	public void stopEditing()
	  {
	  // The value passed on is the field's raw text as a String.
	  if( !alreadyApplied ) applyFunc.func( getValidValue() );
	  alreadyApplied = true;
	  }
	
	public Component getRepresentation()
		{
		tf = new JTextField( initialString );
		// Enter is routed through a KeyFilter given this editor and the name actionApply, while
		// focus loss calls actionApply directly; the alreadyApplied flag in stopEditing keeps the
		// two from applying twice.
		tf.addKeyListener( new KeyFilter( KeyEvent.VK_ENTER, this, "actionApply" ) );
		tf.addFocusListener( new FocusAdapter()
			{
			public void focusLost(FocusEvent e) 
				{
				actionApply( null, null );
				}			
			} );
		return tf;
		}
		
	public Object actionApply( Object arg, Object sen )
	  {
	  stopEditing();
	  return null;
	  }
		

	public Object getValidValue()
		{
	  return tf.getText();
		}

	}
