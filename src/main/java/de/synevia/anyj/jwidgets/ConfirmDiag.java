/*
 * Builds small AWT windows for messages, confirmations and list pickers, and records the user's
 * choice in the fields result, resIndex and resultText. Each init method lays out one kind of
 * window. Its button, key, mouse, window and focus handlers store the choice and then call resume
 * on the thread held in pt, so that thread continues once the user has answered and can read the
 * fields. The static Select and Msg helpers build no instance: Select hands the work to
 * ListSelector and Msg to Confirm.ModalMsg.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.gui.ListSelector;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**Dialog for a confirm ( ok, cancel ..) using the AwtBinder interface */
public class ConfirmDiag extends Window
{
	public static Window currentDiag;
	/**
	 * Thread that the action handlers resume once a choice has been recorded; several handlers
	 * check it for null first.
	 */
	Thread pt;
	Button []buttons;
	/**
	 * Chosen list object, or the label of the pressed button; initConfirm and actionBtn start it
	 * at "cancel".
	 */
	Object result;
	public JListPanel list;
	JTextField tf;
	public Object userData;
	
	/**
	 * x and y are not passed on; the list selector gets the items and a starting index of 0.
	 */
	public static int Select( Window parent, Object []from, int x, int y )
	{
    return ListSelector.SelectIntFromList("Select ..", parent, from, 0 );
	}
	public static int Select( String title, Window parent, Object []from, int x, int y )
	{
    return ListSelector.SelectIntFromList(title, parent, from, 0 );
	}
  public void toBack() {
    super.toBack();
    JWidgetsUtil.StackTrace();
  }
  public void hide() {
    super.hide();
  }
  public void dispose() {
    super.dispose();
  }
  public static int Select2( String title, Window parent, Object []from, int x, int y )
	{
    return ListSelector.SelectIntFromList(title, parent, from, 0 );
	}
	public static void Msg( Window parent, String text )
	{
		// With no parent, a temporary Frame owns the message window; it is disposed afterwards,
		// and only that temporary frame is ever disposed here.
		Window owner = parent == null ? new Frame() : parent;
		Confirm.ModalMsg( owner, "Message", new String[] { text } );
		if( owner != parent ) owner.dispose();
	}
	public static void Msg( Window parent, String []text )
	{
		Window owner = parent == null ? new Frame() : parent;
		Confirm.ModalMsg( owner, "Message", text );
		if( owner != parent ) owner.dispose();
	}
	public static void Msg( Window parent, Vector v )
	{
		// Each element becomes one line of text through its toString, so a Vector of 3 objects
		// shows 3 lines.
		String []text = new String[v.size()];
		for( int n = 0; n < v.size(); n++ ) 
			text[n] = v.elementAt( n ).toString();
		Msg( parent, text );
	}
	static 
	{
				// Runs once when the class is first used, before any constructor, registering the
				// image under the key "msg" that both initMsg variants pass to ImageCanvas.
				NCApplication.PutImage("msg","message.gif");
	}
	public ConfirmDiag( Frame parent )
	{
		super( parent );
	}
	public ConfirmDiag( Dialog parent )
	{
		super( parent );
	}
	protected void initMsg( Vector v )
	{
		setLayout( new BorderLayout() );
		Panel p = new Panel();
		setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
		// One label per element in a single column; for 3 lines this is GridLayout(3, 1) with gaps
		// of 2 and 5 pixels.
		p.setLayout( new GridLayout( v.size(), 1, 2, 5 ) );
		for( int n = 0; n < v.size(); n++ ) p.add( new JLabel( v.elementAt(n).toString() ) );
		add( "Center", p );
		add( "West", new ImageCanvas( "msg" ) );
		addWindowListener( new WindowAdapter() 
		{
			public void windowClosing( WindowEvent e ) 
			{
				// Closing the window both wakes the waiting thread and hides the window, so the
				// caller is not left blocked.
				if( pt != null ) pt.resume();
				ConfirmDiag.this.hide();
			}
		} );
	}
	protected void initMsg( String text )
	{
		setLayout( new BorderLayout() );
		// Each ';'-separated part of the text gets its own label, laid out like the Vector variant
		// above.
		Vector v = NCStringUtilities.SplitSeparatedString( ";", text );
		Panel p = new Panel();
		setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
		p.setLayout( new GridLayout( v.size(), 1, 2, 5 ) );
		for( int n = 0; n < v.size(); n++ ) p.add( new JLabel( v.elementAt(n).toString() ) );
		add( "Center", p );
		add( "West", new ImageCanvas( "msg" ) );
		addWindowListener( new WindowAdapter() 
		{
			public void windowClosing( WindowEvent e ) 
			{
				if( pt != null ) pt.resume();
				ConfirmDiag.this.hide();
			}
		} );
	}
	protected void initSelectFromList( String text, String []items )
	{
		Vector v = new Vector( items.length );
		// Wraps every string in a ListItem and continues with the Vector variant, which then skips
		// its own wrapping because the first element is now a list item.
		for( int n = 0; n < items.length; n++ ) v.addElement( new ListItem( items[n] ) );
		initSelectFromList( text, v );
	}
	protected void initSelectFromList2( String text, final Vector v, boolean beFocusListener )
	{
		// Only the first element is tested; if it is not a BasicListItem, every element is
		// replaced in the caller's Vector by ListItem(element, 0).
		if( v.size() > 0 && ! (v.elementAt( 0 ) instanceof BasicListItem ) )
			for( int n = 0; n < v.size(); n++ ) v.setElementAt( new ListItem( v.elementAt( n ), 0 ), n );
		setLayout( new BorderLayout() );
		
		list = new JListPanel();
		add( "Center", list );
		list.init();
		list.initIndent( 0 );
		list.setDrawLines( false );
		list.setTree( false );
		list.setBackground( JWColor.For( "popup.bg" ) );
		list.setForeground( JWColor.For( "listpanel.foreground" ) );
		list.setList( v, 0, -1 );
		list.setSelectionIndexMoveToTop( 0 );
		list.noHorz();
		list.noVert();
		list.setFitOnFirstPaint( true );
		list.setInitialSearchText( text );
		// A mouse selection, Enter and Escape are the three ways to finish; the first two store
		// the selection, Escape stores none.
		list.listCanvas().binderMouseSel().addTarget( this, "actionListOK" );
		JArray ja = new JArray( v );
		list.addKeyListener( new KeyFilter( KeyEvent.VK_ENTER, this, "actionListOK" ) );
		list.addKeyListener( new KeyFilter( KeyEvent.VK_ESCAPE, this, "actionListESC" ) );
		if( beFocusListener )
		{
			// Opening time captured for the focus listener so early focus changes while the popup
			// appears do not end the selection.
			final long now =System.currentTimeMillis();
			// focus changes within the first 500 ms after opening are ignored
			FocusListener fl = new FocusListener() 
			{
				public void focusGained( FocusEvent e ) {  }
				public void focusLost( FocusEvent e ) 
				{ 
					Tracer.This.println( "focus lost select2 ********************************************" );
					long time = System.currentTimeMillis() - now;
					// Focus lost more than 500 ms after opening counts as a cancel: resIndex
					// becomes -1 and the waiting thread continues, while result stays unchanged.
					if( Math.abs( time ) > 500 )
					{
						resIndex = -1;
						pt.resume();
					}
				}
			}			;
			list.addFocusListener( fl );
			list.listCanvas().addFocusListener( fl );
		}
	}
	protected void initSelectFromList( String text, Vector v )
	{
		// Same in-place wrapping as initSelectFromList2, but with the one-argument ListItem
		// constructor.
		if( v.size() > 0 && ! (v.elementAt( 0 ) instanceof BasicListItem ) )
			for( int n = 0; n < v.size(); n++ ) v.setElementAt( new ListItem( v.elementAt( n ) ), n );
		setLayout( new BorderLayout() );
		add( "North", tf = new JTextField() );
		list = new JListPanel();
		add( "Center", list );
		list.init();
		list.setBackground( JWColor.For( "listpanel.background" ) );
		list.setForeground( JWColor.For( "listpanel.foreground" ) );
		JArray ja = new JArray( v );
		// Sorts ja in ascending order of display string; the comparator casts every element to
		// BasicListItem, which the wrapping above provides.
		JArray.QuickSort( ja, new ISortFunc()
		{
			public boolean isGreaterOrEqual( Object a, Object b )  
			{
				return ((BasicListItem)a).getDisplayString().compareTo( ((BasicListItem)b).getDisplayString() ) >= 0;
			}
		} );
		list.setList( v, 0, 0 );
		tf.addKeyListener( new KeyAdapter() 
		{
			public void keyReleased( KeyEvent ke )
			{
				// Releasing Shift, Meta, Alt or Control alone does not search again.
				if( ! ( ke.getKeyCode() == KeyEvent.VK_SHIFT ||
						ke.getKeyCode() == KeyEvent.VK_META ||
						ke.getKeyCode() == KeyEvent.VK_ALT || 
						ke.getKeyCode() == KeyEvent.VK_CONTROL ) )
				{
					// Selects in list the index of the first item in ja whose display string
					// starts with the typed text; empty text matches index 0, and no match leaves
					// the selection as it is.
					String toFind = tf.getText();
					int n = 0;
					while( n < ja.size() && ! ( (BasicListItem)ja.at( n ) ).getDisplayString().startsWith( toFind ) ) n++;
					if( n < ja.size() )
						list.setSelectionIndex( n );
				}
			}
		} );
		Button b = new Button( "OK" );
		add( "South", b );
		b.addActionListener( new ActionFilter( this, "actionListOK" ) );
		list.noHorz();
		list.binderDoubleClick().addTarget( this, "actionListOK" );
		// Focus goes to the list only when this global option is set.
		if( JWOptions.DO_REQUEST_FOCUS_CONFIRMS )
		{
			list.requestFocus();
		}
		resize( 200, 250 );
		addKeyListener( new KeyFilter( KeyEvent.VK_ENTER, this, "actionListOK" ) );
	}
	public Object actionListOK( Object arg, Object sen )
	{
		// Both the object and its index are read from the list before the waiting thread
		// continues.
		result = list.getSelectedObject();
		resIndex = list.getSelectionIndex();
		pt.resume();
		return null;
	}
	public Object actionListESC( Object arg, Object sen )
	{
		result = null;
		resIndex = -1;
		if( pt != null ) pt.resume();
		return null;
	}
	protected void initConfirm( String text, String []_buttons, boolean textField )
	{
		setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
		// Two spaces of padding on each side keep the label text away from the window edges.
		text = "  " + text + "  ";
		buttons = new Button[ _buttons.length ];
		setLayout( new BorderLayout() );
		// With a text field, the prompt moves to the top and the field takes the center; without
		// one, the prompt sits beside the "confirm" image.
		if( textField )
		{
			add( "North", new JLabel( text ) );
			add( "Center", tf = new JTextField( "" ) );
		}
		else
		{
			add( "Center", new JLabel( text ) );
			tf = null;
			add( "West", new ImageCanvas( "confirm" ) );
		}
		Panel p = new Panel();
		p.setLayout( new FlowLayout() );
		Button btn = null;
		for( int n = 0; n < buttons.length; n++ )
		{
			p.add( btn = ( buttons[n] = new Button( _buttons[n] ) ) );
			btn.addActionListener( new ActionFilter( this, "actionBtn" ) );
		}
		// btn is the last button made by the loop, so only that button reacts to Enter; the loop
		// needs at least one label for btn to be set.
		btn.addKeyListener( new KeyFilter( java.awt.event.KeyEvent.VK_ENTER, this, "actionBtn" ) );
		add( "South", p );
		// Defaults hold if the window closes without a button press: "cancel", empty text and
		// index -1.
		result = "cancel";
		resultText = "";
		resIndex = -1;
		addWindowListener( new WindowAdapter() 
			{
				public void windowClosed( WindowEvent e )
				{ 
					if( pt != null ) pt.resume();
				}
			} );
	}
	int resIndex;
	String resultText;
	public Object actionBtn( Object arg, Object sender )
	{
		result = "cancel";
		// A button counts as pressed if it sent the action, or, for the Enter key path, if it is
		// the source of the KeyEvent passed as arg.
		for( int n = 0; n < buttons.length; n++ ) if( buttons[n] == sender || arg instanceof KeyEvent && buttons[n] == ((KeyEvent)arg).getSource() ) 
		{
			result = buttons[n].getLabel();
			if( pt != null ) pt.resume();
			else dispose();
			return null;
		}
		// No button matched, so the waiting thread continues with result "cancel".
		pt.resume();
		return null;
	}
	private static void swap(int[] arr, int i, int j) {
		int tmp = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp;
	}

	/**
	 * Sorts a[lo0..hi0] inclusive in ascending order in place, using the middle element as pivot.
	 * For {3,1,2} over 0..2 the pivot is 1, swapping gives {1,3,2}, and the recursion on 1..2 with
	 * pivot 3 gives {1,2,3}.
	 */
	private static void quicksort(int[] a, int lo0, int hi0) 
	{
		int lo = lo0;
		int hi = hi0;

		if (hi0 > lo0) 
		{
			int mid = a[ ( lo0 + hi0 ) / 2 ];
			while (lo <= hi)
			{
				// Both scans stop at the range bounds, so equal values or a pivot at an end cannot
				// run the indices out of the range.
				while( ( lo < hi0 ) && ( a[lo] < mid ) )
					++lo;
				while( ( hi > lo0 ) && ( mid < a[hi] ) )
					--hi;
				if( lo <= hi)
				{
					swap(a, lo, hi);
					++lo;
					--hi;
				}
			}
			if (lo0 < hi) quicksort(a, lo0, hi );
			if (lo < hi0) quicksort(a, lo, hi0 );
		}
	}

	public static void main( String []arg )
	{
		// Manual start point that opens a modal directory selector on a new Frame.
		AJDirSelector.SelectDirModal( new Frame(), "", "hallo", null, "c:\\" );
		System.currentTimeMillis();
   	}
}
