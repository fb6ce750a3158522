/*
 * A table cell editor shown as a "..." button that opens a PropertyEditor's custom editor in a
 * modal dialog. The constructor creates the editor from its class and seeds it with the text
 * value. Pressing the button shows the dialog, then tells the registered CellEditorListeners that
 * editing stopped; the value is read back through getCellEditorValue or getCellEditorValueAsText.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class BeanPropEditCellEditor extends JButton implements TableCellEditor
{
	PropertyEditor editor;
	
	public BeanPropEditCellEditor( Class editorClass, String value )
	{
		super( "..." );
		try
		{
			// editorClass needs an accessible no-argument constructor. If creation fails, the
			// trace is printed, editor stays null, and setAsText below throws a
			// NullPointerException out of the constructor.
			editor = (PropertyEditor) editorClass.newInstance();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		editor.setAsText( value );
		addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) 
			{
				try
				{
					// The dialog is modal, so show() blocks until it closes, and listeners are
					// notified only after the user has finished editing.
					JDialog dl = ApplicationHelper.Singleton().createDialogOn( EditApp.
					                                  App.getMainWindow(), editor.getCustomEditor(), true );
					dl.pack();
					ApplicationHelper.Singleton().centerWindow( dl );
					dl.show();
					fireCellEditorEvent();
					stopCellEditing();
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		} );
	}
 	
	public Component getTableCellEditorComponent( JTable table, Object value, 
	                           boolean isSelected, int row, int column )
	{
		return this;
	} 
	
	public boolean stopCellEditing()
	{
		return true;
	}
	
	public boolean shouldSelectCell( EventObject anEvent ) 
	{
		return true;
	}
	
	/**
	 * Listeners are kept in registration order. Adding the same listener twice registers it twice,
	 * and each removal drops only the first match.
	 */
	Vector cellListeners = new Vector( 7 );
	
  public void addCellEditorListener( CellEditorListener l ) 
	{
		cellListeners.addElement( l );
	}
	
  public void removeCellEditorListener( CellEditorListener l ) 
	{
		cellListeners.removeElement( l );
	}

	public void fireCellEditorEvent()
	{
		for( int n = 0; n < cellListeners.size(); n++ )
			((CellEditorListener)cellListeners.elementAt( n )).editingStopped( new ChangeEvent( this ) );
	}
	public boolean isCellEditable(EventObject anEvent) 
	{
		return true;
	}
	
	/**
	 * If the editor has no text form, the user sees a modal error message, but the method still
	 * returns getAsText(), which is null in that case.
	 */
	public Object getCellEditorValueAsText()
	{
		if( editor.getAsText() == null )
		{
			Confirm.ModalMsg( EditApp.App.getMainWindow(), "Error", 
			                  new String[]{ "Only Property Editors supporting 'getAsText()'", 
			                  "supported by AnyJ (to avoid compatibility breaking",
			                  "serialization)" } );
		}
		return editor.getAsText();
	}
	
	public Object getCellEditorValue()
	{
		return editor.getValue();  
	}
	
	public void cancelCellEditing()
	{
		stopCellEditing();
	}
}
