/*
 * Shows a popup Window holding a ButtonChoice filled with the given objects and records which one
 * the user takes. A binder selection or Enter stores the selected object and index and resumes the
 * thread in pt. Escape, or losing focus more than 500 ms after opening, sets the choice's
 * selection to -1 and resumes pt. Up and Down move the selection and wrap around at the ends.
 */
package de.synevia.anyj.jwidgets;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ConfirmSelect
{
	ButtonChoice bc;
	Window w;
	Object result;
	int resIndex;
	Thread pt;
	protected void doSelect( Window parent, Object []buttons ) 
	{
		bc = new ButtonChoice();
		bc.binder().addTarget( this, "actionSelectionChange" );
		w = new Window( parent );
		w.setLayout( new BorderLayout() );
		bc.setFont( parent.getFont() );
		bc.setBackground( JWColor.For( "background" ) );
		w.add( "Center", bc );
		WindowShifter ws = new WindowShifter( w, bc.buttonHeight );
		/*
		 * add buttons
		 */
		for( int n = 0; n < buttons.length; n++ ) bc.objects.addElement( buttons[n] );
		// Starts on the first object, and the choice is built to the window's current width before
		// pack sizes the window.
		bc.selection = 0;
		bc.build( w.size().width );
		w.pack();
		if( JWOptions.DO_REQUEST_FOCUS_CONFIRMS )
		{
			bc.requestFocus();
		}
		final long time = System.currentTimeMillis();
		bc.addFocusListener( new FocusAdapter() 
		{
			public void focusGained( FocusEvent e ) { 
			}
			public void focusLost( FocusEvent e ) 
			{
				// Focus lost within 500 ms of opening is ignored, so the popup is not cancelled
				// while it is still appearing.
				if( Math.abs( time - System.currentTimeMillis() ) < 500 ) return;
				bc.selection = -1;
				pt.resume();
			}
		}
		);
		bc.addKeyListener( new KeyAdapter() 
		{
			public void keyPressed( KeyEvent ke )
			{
				if( ke.getKeyCode() == KeyEvent.VK_ESCAPE )
				{
					bc.selection = -1;
					pt.resume();
				}
				else if( ke.getKeyCode() == KeyEvent.VK_ENTER )
				{
					actionSelectionChange( null, null );
				}
				else if( ke.getKeyCode() == KeyEvent.VK_UP )
				{
					// Up wraps backwards: with 4 objects, selection 0 becomes (0 + 4 - 1) % 4 = 3;
					// Down turns 3 into (3 + 1) % 4 = 0.
					bc.setSelection( ( bc.selection + bc.objects.size() - 1 ) % bc.objects.size() );
					bc.adjustScreenPos();
					bc.repaint();
				}
				else if( ke.getKeyCode() == KeyEvent.VK_DOWN )
				{
					bc.setSelection( ( bc.selection + 1 ) % bc.objects.size() );
					bc.adjustScreenPos();
					bc.repaint();
				}
			}
		}
		
		 );
	}
	public Object actionSelectionChange( Object arg, Object sen )
	{
		// Object and index are taken from the choice before the waiting thread continues.
		result = bc.selectedObject();
		resIndex = bc.selection;
		pt.resume();
		return null;
	}
}
