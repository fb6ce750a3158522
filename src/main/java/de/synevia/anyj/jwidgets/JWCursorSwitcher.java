/*
 * Mouse listener that shows a chosen predefined cursor while the pointer is over the component it
 * is attached to, and restores the default cursor when the pointer leaves.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* This MouseListener sets a given Cursor. */

public class JWCursorSwitcher extends MouseAdapter {

	/**
	 * A Cursor type constant, passed to Cursor.getPredefinedCursor.
	 */
	int cursorType;
	
  public JWCursorSwitcher( int kind ) {
  	cursorType = kind;
    } 
    
  public void mouseEntered(MouseEvent e) {
    // While any of the three mouse buttons is held, enter and exit are ignored, so dragging across
    // the component leaves the cursor unchanged.
    if( (e.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK|
    											   InputEvent.BUTTON2_DOWN_MASK|
    											   InputEvent.BUTTON3_DOWN_MASK)) != 0 )
    	return;
   	((Component) e.getSource()).setCursor(Cursor.getPredefinedCursor( cursorType ) );
    }          
      
   public void mouseExited(MouseEvent e) {    
     if( (e.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK|
    											   InputEvent.BUTTON2_DOWN_MASK|
    											   InputEvent.BUTTON3_DOWN_MASK)) != 0 )
    	return;
     ((Component) e.getSource()).setCursor(Cursor.getDefaultCursor());
    }
    
}
