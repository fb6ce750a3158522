/*
 * An options panel that shows the registered services as a category tree and lets the user edit
 * each one's shortcut, abbreviation and list, editor and one-key flags. Selecting an entry
 * (actionListSel) copies the service's values into the widgets and keeps it in prevSel; the key
 * listener on the shortcut field records lastKE; apply writes the widget values back to the
 * matching registry entries unless a shortcut collision is found. Settings persist as an object
 * stream through storeInternal and loadInternal, and loaded values wait in loadedOptions until
 * postInit, run on the application's "servicesChanged" event, pushes them onto the services. init
 * must run once, after the GUI builder has created the child widgets.
 */
package de.synevia.anyj;

import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.KeyboardEvent;

import de.synevia.anyj.application.XMLProjectDescription;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.INCService;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlReader;

import editapp.EditApp;
import editapp.ServiceRegistry;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import synevia.tools.PropWriter;

@SuppressWarnings( {
    "unused" , "unchecked"
} )
public class AJServiceOptions extends NCPanel implements KeyListener {
	// Static singleton, set by init; a second init throws instead of replacing it.
	public static AJServiceOptions This;
	// Keyed by category plus menu name; each value is Object[6] holding shortcut, usage Integer,
	// list, editor and one-key Booleans, and the abbreviation (null until the second block is
	// read).
	JUnsafeTable loadedOptions = new JUnsafeTable( 60 );
	
	public void initGui() {
		// The builder fills the widget fields, so it must run before init attaches listeners to
		// them.
		new AJServiceOptionsGUI().createGui( this );
		init();
	}
	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}
	
	/** Mit dieser Methode wird das NCP initialisiert. Sie wird aufgerufen, 
	 * sobald alle Childs des NCP erzeugt sind. */
	public void init() {
		setName( "hidservices" );
		// The check comes before the assignment, so the first instance stays registered when a
		// second one fails.
		if( This != null ) { throw new RuntimeException( "Second instance of Singleton !" ); }
		This = this;
		// remove all Items from the List
		listPanel.clear();
		// listen to list selection
		listPanel.addTarget( this, "actionListSel" );
		listPanel.binderIconClick().addTarget( this, "actionListSel" );
		// Shortcut Textfield
		txtFld.setText( "select a service" );
		txtFld.setEditable( false );
		txtFld.addKeyListener( this );
		txtFld.setName( "dontcatchEvents" );
		// Buttons
		abbrevTxt.getDocument().addDocumentListener( new DocumentListener() {
			public void insertUpdate( DocumentEvent e ) {
				enableApplyButtons( true );
			}

			public void removeUpdate( DocumentEvent e ) {
				enableApplyButtons( true );
			}

			public void changedUpdate( DocumentEvent e ) {
				enableApplyButtons( true );
			}
		} );
		// Apply and Cancel stay disabled until an edit happens; the document listener above
		// enables them on any change to the abbreviation text.
		enableApplyButtons( false );
		jwBtn.addTarget( this, "actionApply" );
		oneKeyBox.addTarget( this, "actionApplyEnabled" );
		noListBox.addTarget( this, "actionApplyEnabled" );
		noEditorBox.addTarget( this, "actionApplyEnabled" );
		// register with the application
		EditApp.App.binderApplication().addTarget( this, "actionApplication" );
		freeMem();
		// With one-key unchecked, validateButtons disables the shortcut field and resets lastKE to
		// an empty event.
		validateButtons();
	}
	
	void enableApplyButtons( boolean what ) {
		jwBtn.setEnabled( what );
		cancelBtn.setEnabled( what );
	}
	
	
	
	public void storeProperty( PropWriter pw ) {
		try {
			// The stream name must match the one loadProperty reads.
			DataOutputStream dos = pw.createStream( "serviceoptions" );
			storeInternal( dos );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public void loadProperty( PropWriter pw ) {
		try {
			DataInputStream dis = pw.getStream( "serviceoptions" );
			loadInternal( dis );
		} catch( Exception e ) {
			// Load errors are only traced, so options read before the failure stay in
			// loadedOptions.
			e.printStackTrace( Tracer.This );
		}
	}

    // Selects and notifies at once, then repeats both after the Swing events already queued have
    // run.
    public void selectItem(final INCService serv) {
        listPanel.setSelectedObject(serv);
        listPanel.binder().notifyTargets(listPanel.getSelectionIndex());
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
                listPanel.setSelectedObject(serv);
                listPanel.binder().notifyTargets(listPanel.getSelectionIndex());
           } 
        });
    }
	
	/** store config */
	public void storeInternal( DataOutputStream out ) throws Exception {
		// Format: a count, then per service the key, usage, shortcut object and three flags; a
		// second block of key and abbreviation pairs follows, so the first block can be read on
		// its own.
		ArrayList arr = EditApp.ServReg.getServices();
		ObjectOutputStream oo = new ObjectOutputStream( out );
		oo.writeInt( arr.size() );
		for( int n = 0; n < arr.size(); n++ ) {
			INCService serv = (INCService) arr.get( n );
			oo.writeUTF( serv.getCategory() + serv.getMenuName() );
			oo.writeInt( serv.getUsage() );
			oo.writeObject( serv.getShortcut() );
			oo.writeBoolean( serv.getShowInList() );
			oo.writeBoolean( serv.getShowInEditor() );
			oo.writeBoolean( serv.getOneKey() );
		} // for
		// A failure in the abbreviation block is only traced; the first block is already written
		// and close still runs.
		try {
			for( int n = 0; n < arr.size(); n++ ) {
				INCService serv = (INCService) arr.get( n );
				oo.writeUTF( serv.getCategory() + serv.getMenuName() );
				oo.writeUTF( serv.getAbbrev() );
			} // for
		} catch( Exception ex ) {
			ex.printStackTrace( Tracer.This );
		}
		// Closing the ObjectOutputStream also closes the underlying output stream.
		oo.close();
	}
	
	public Object actionApplyEnabled( Object arg, Object sen ) {
		enableApplyButtons( true );
		// Makes Apply the root pane's default button, so Enter applies the pending edit.
		jwBtn.setDefaultCapable( true );
		if( getRootPane() != null ) {
			getRootPane().setDefaultButton( jwBtn );
		}
		return null;
	}
	
	public Object actionApply( Object arg, Object sen ) {
		// Applies to prevSel, the service whose values were last loaded into the widgets.
		apply( prevSel );
		listPanel.repaint();
		return null;
	}
	
	public Object actionApplication( Object arg, Object sen ) {
		// arg must not be null, since toString is called on it.
		if( arg.toString().equals( "servicesChanged" ) ) {
			postInit();
		} // if
		return null;
	}
	
	/** load config */
	public void loadInternal( DataInputStream in ) throws Exception {
		EditApp.ServReg.getServices();
		ObjectInputStream oi = new ObjectInputStream( in );
		int len = oi.readInt();
		for( int n = 0; n < len; n++ ) {
			String key = oi.readUTF();
			int usage = oi.readInt();
			KeyboardEvent ke = (KeyboardEvent) oi.readObject();
			Boolean list = new Boolean( oi.readBoolean() );
			Boolean editor = new Boolean( oi.readBoolean() );
			Boolean oneKey = new Boolean( oi.readBoolean() );
			// Slot 5 stays null here and is filled by the abbreviation block below.
			loadedOptions.put( key, new Object[] {
			        ke, new Integer( usage ), list, editor, oneKey, null
			} );
		} // for
		  // safe for older versions without abbreviations
		try {
			// Each key here must also appear in the first block; if not, get returns null, the
			// array access throws, and the trace ends the loop.
			for( int n = 0; n < len; n++ ) {
				String key = oi.readUTF();
				String abbr = oi.readUTF();
				( (Object[]) loadedOptions.get( key ) )[5] = abbr;
			} // for
		} catch( Exception ex ) {
			ex.printStackTrace( Tracer.This );
		}
		oi.close();
		( (ServiceRegistry) EditApp.App.getServReg() ).updateAbbrevMap();
	}
	
	
	/** bekommt einen Service als Parameter und setzt dessen Option entsprechend der Optionen */
	public void apply( INCService serv ) {
		// Example: one-key checked, lastKE Ctrl+S; the finder returns the service itself and one
		// other, the loop drops the service, and the remaining one is listed in the dialog with
		// nothing applied.
		if( serv != null ) {
			JArray coll = null;
			if( oneKeyBox.isPressed() ) {
				// With one-key unchecked no collision lookup is made and coll is a fresh JArray.
				coll = EditApp.ServReg.findCollisionServicesForShortCut( null, lastKE );
			}
			if( coll == null ) {
				coll = new JArray( 1 );
			}
			for( int n = 0; n < coll.size(); n++ ) {
				INCService item = (INCService) coll.at( n );
				// Matches by category and menu name rather than identity; n-- keeps the index on
				// the element that slid into the removed slot.
				if( item.getCategory().equals( serv.getCategory() ) && item.getMenuName().equals( serv.getMenuName() ) ) {
					coll.remAt( n );
					n--;
				} // if
			} // for
			if( coll.size() > 0 ) {
				java.lang.String[] messages = new java.lang.String[ coll.size() ];
				for( int n = 0; n < messages.length; n++ ) {
					messages[n] = ( (INCService) coll.at( n ) ).getCategory() + " " + ( (INCService) coll.at( n ) ).getMenuName();
				} // for
				Confirm.ModalMsg( (Window) getFrame(), "Shortcut Collision", messages );
			} else {
				// Every registry entry with the same category and menu name is updated, duplicates
				// included.
				ArrayList v = EditApp.ServReg.getServices();
				for( int n = 0; n < v.size(); n++ ) {
					INCService item = (INCService) v.get( n );
					if( item.getCategory().equals( serv.getCategory() ) && item.getMenuName().equals( serv.getMenuName() ) ) {
						item.setShortcut( lastKE );
						item.setAbbrev( abbrevTxt.getText().trim() );
						item.setShowInList( noListBox.isPressed() );
						item.setShowInEditor( noEditorBox.isPressed() );
						// One-key is stored only when a real key is set; the empty event from
						// validateButtons has key 0 and so never counts.
						item.setOneKey( oneKeyBox.isPressed() && lastKE.key != 0 );
					} // if
				} // for
				// Removing the loaded entry stops a later postInit from overwriting this edit with
				// the loaded values.
				removeServiceFromLoadedOptions( serv );
				enableApplyButtons( false );
			}
			( (ServiceRegistry) EditApp.App.getServReg() ).updateAbbrevMap();
		} // if
	}

	public void removeServiceFromLoadedOptions(INCService serv) {
		// The key is the plain concatenation with no separator, matching storeInternal and
		// postInit.
		loadedOptions.remove(serv.getCategory() + serv.getMenuName());
	}
	
	/** prevSel Service wird gespeichert, damit später die Optionen den Services übergeben werden können */
	INCService prevSel;
	
	public Object actionListSel( Object arg, Object sen ) {
		// Category folders and an empty selection land here and reset every widget.
		if( listPanel.getSelectedObject() instanceof INCService == false ) {
			JWidgetsUtil.EnableAllComponents( servLabel, false );
			txtFld.setText( "select a service" );
			noListBox.setPressed( false );
			noEditorBox.setPressed( false );
			oneKeyBox.setPressed( false );
			lastKE = null;
			abbrevTxt.setText( "" );
			prevSel = null;
			enableApplyButtons( false );
		} else {
			JWidgetsUtil.EnableAllComponents( servLabel, true );
			INCService serv = (INCService) listPanel.getSelectedObject();
			( (TitledBorder) servLabel.getBorder() ).setTitle( serv.getCategory() + " - " + serv.getMenuName() );
			servLabel.repaint();
			if( serv != null ) {
				txtFld.setText( "" + serv.getShortcut() );
				lastKE = serv.getShortcut();
				noListBox.setPressed( serv.getShowInList() );
				noEditorBox.setPressed( serv.getShowInEditor() );
				oneKeyBox.setPressed( serv.getOneKey() );
				abbrevTxt.setText( serv.getAbbrev() );
			} else {
				txtFld.setText( "select a service" );
				noListBox.setPressed( false );
				noEditorBox.setPressed( false );
				oneKeyBox.setPressed( false );
				lastKE = null;
				abbrevTxt.setText( "" );
			}
			prevSel = serv;
			// Filling abbrevTxt above fires the document listener, which enables the buttons; this
			// call must come after it so that loading a selection does not count as an edit.
			enableApplyButtons( false );
		}
		// Runs after the one-key box is set so the shortcut field and lastKE follow the selected
		// service's flag.
		validateButtons();
		return null;
	}
	
	/** creates the entries in the list, which contain the menu entries */
	public void postInit() {
		// sorting
		ArrayList services = EditApp.ServReg.getServices();
		JArray arr = new JArray( services.size() );
		for( int i = 0; i < services.size(); i++ ) {
			arr.add( services.get( i ) );
		}
		// The copy into a JArray is needed because QuickSort works on JArray.
		JArray.QuickSort( arr, JArray.UpperCaseStringSortFunc() );
		listPanel.clear();
		// Acts as a seen-set, so only the first service with a given category and menu name gets a
		// list entry.
		JUnsafeTable tab = new JUnsafeTable( 37 );
		// One folder per distinct raw category string; a blank category is labeled "Cut/Copy", but
		// " " and "" stay separate folders with the same label.
		JUnsafeTable catToTree = new JUnsafeTable(91);
		// build categories
		for( int n = 0; n < arr.size(); n++ ) {
			INCService serv = (INCService) arr.at( n );
			String cat = serv.getCategory();
			if( catToTree.get(cat) == null) {
				ListItem it = new ListItem(cat.trim().length() == 0 ? "Cut/Copy" : cat, NCApplication.GetImage( "/images/folder8.gif" ) ) {
					@Override
					public Image getOpenImage() {
						return NCApplication.GetImage( "/images/folder8o.gif" );
					}
				};
				catToTree.put(cat, it);
				listPanel.addItem( it );
			}
		}
		
		// einträge aufbauen
		for( int n = 0; n < arr.size(); n++ ) {
			INCService serv = (INCService) arr.at( n );
			String hash = serv.getCategory() + serv.getMenuName();
			if( tab.get( hash ) == null ) {
				tab.put( hash, Boolean.TRUE );	
				ListItem it = (ListItem) catToTree.get(serv.getCategory());
				it.addItem( new ListItem( serv) {
					@Override
					public String getDisplayString() {
						// Example: menu "Save", one-key on, abbreviation "sv" shows as "Save
						// (<shortcut string>) [sv]"; with one-key off and no abbreviation it shows
						// just "Save".
						return ((INCService)wrappedObject()).getMenuName() + 
						  (((INCService)wrappedObject()).getOneKey() ? " ("+(((INCService)wrappedObject()).getShortCutString())+")" : 
						  ("")) + (((INCService)wrappedObject()).getAbbrev().length()>0 ? " ["+ (((INCService)wrappedObject()).getAbbrev()) +"]":"");
					}
					
					@Override
					public Image getImage() {
						// The icon path is built from the menu name.
						return NCApplication.GetImage( "/images/menus/" + ( (INCService) wrappedObject() ).getMenuName() + ".gif" );
					}
					
					
				} );
			} // if
		} // for
		listPanel.repaint();
		// Loaded values are pushed after the tree is built and stay in loadedOptions, so each
		// later postInit applies them again until apply removes the entry.
		for( int n = 0; n < arr.size(); n++ ) {
			INCService serv = (INCService) arr.at( n );
			Object[] obj = (Object[]) loadedOptions.get( serv.getCategory() + serv.getMenuName() );
			if( obj != null ) {
				serv.setUsage( ( (Integer) obj[1] ).intValue() );
				serv.setShortcut( (KeyboardEvent) obj[0] );
				serv.setShowInList( ( (Boolean) obj[2] ).booleanValue() );
				serv.setShowInEditor( ( (Boolean) obj[3] ).booleanValue() );
				serv.setOneKey( ( (Boolean) obj[4] ).booleanValue() );
				try {
					// A null abbreviation slot throws here; it is traced and the service keeps its
					// current abbreviation.
					serv.setAbbrev( obj[5].toString() );
				} catch( Exception ex ) {
					ex.printStackTrace( Tracer.This );
				}
			} // if
		} // for
        listPanel.expandAll();
	}
	
	// All three key callbacks go to keyReleased, so the shortcut is taken from whichever event
	// arrives.
	public void keyPressed( KeyEvent evt ) {
		keyReleased( evt );
	}
	
	KeyboardEvent lastKE;
	
	public void keyReleased( KeyEvent evt ) {
		// Modifier keys alone are ignored; Ctrl+S records S with the Ctrl modifier rather than
		// Ctrl.
		if( evt.getKeyCode() != evt.VK_SHIFT && evt.getKeyCode() != evt.VK_ALT && evt.getKeyCode() != evt.VK_META && evt.getKeyCode() != evt.VK_CONTROL ) {
			lastKE = new KeyboardEvent( evt );
			txtFld.setText( KeyEvent.getKeyModifiersText( evt.getModifiers() ) + " " + KeyEvent.getKeyText( evt.getKeyCode() ) );
			// Apply is enabled only while a list row is selected.
			if( listPanel.getSelectionIndex() >= 0 ) {
				enableApplyButtons( true );
			}
			// Consuming the event keeps the typed character from being handled further by the
			// field.
			evt.consume();
		} // if
	}
	
	public void keyTyped( KeyEvent evt ) {
		keyReleased( evt );
	}
	
	public void validateButtons() {
		txtFld.setEnabled( oneKeyBox.isSelected() );
		if( !oneKeyBox.isSelected() ) {
			// An event with key 0 stands for no shortcut, which apply then stores with one-key
			// false.
			lastKE = new KeyboardEvent( false, false, false, false, 0 );
			txtFld.setText( "none" );
		} // if
	}
	
	public void forteBtn_actionPerformed( ActionEvent evt ) {
		try {
			// The default shortcuts are loaded first, then this preset's file is applied over
			// them.
			defaultBtn_actionPerformed( evt );
			FileInputStream fis = new FileInputStream( VFile.ResolveName( "#staticdata/frtealike.ajpr" ) );
			Node node;
			try {
				node = (Node) ( new XmlReader() ).read( fis );
			} finally {
				fis.close();
			}
			XMLProjectDescription dex = new XMLProjectDescription(  node, VFile.ResolveName( "#staticdata/frtealike.ajpr" ) );
			dex.applyConfig();
		} catch( Exception ex ) {
			ex.printStackTrace();
			Confirm.MsgException( ex );
		}
	}
	
	public void jbuilderBtn_actionPerformed( ActionEvent evt ) {
		try {
			// Same sequence as forteBtn_actionPerformed, with a different preset file applied over
			// the defaults.
			defaultBtn_actionPerformed( evt );
			FileInputStream fis = new FileInputStream( VFile.ResolveName( "#staticdata/jblderalike.ajpr" ) );
			Node node;
			try {
				node = (Node) ( new XmlReader() ).read( fis );
			} finally {
				fis.close();
			}
			XMLProjectDescription dex = new XMLProjectDescription(  node, VFile.ResolveName( "#staticdata/jblderalike.ajpr" ) );
			dex.applyConfig();
		} catch( Exception ex ) {
			ex.printStackTrace();
			Confirm.MsgException( ex );
		}
	}
	
	public void oneKeyBox_actionPerformed( ActionEvent evt ) {
		validateButtons();
	}
	
	public void jwBtn_actionPerformed( ActionEvent evt ) {
		actionApply( null, null );
	}
	
	public void defaultBtn_actionPerformed( ActionEvent evt ) {
		try {
			// Errors are printed and shown in a message dialog rather than passed to the caller.
			FileInputStream fis = new FileInputStream( VFile.ResolveName( "#staticdata/default_shortcuts.ajpr" ) );
			Node node;
			try {
				node = (Node) ( new XmlReader() ).read( fis );
			} finally {
				fis.close();
			}
			XMLProjectDescription dex = new XMLProjectDescription(  node, VFile.ResolveName( "#staticdata/default_shortcuts.ajpr" ) );
			dex.applyConfig();
		} catch( Exception ex ) {
			ex.printStackTrace();
			Confirm.MsgException( ex );
		}
	}
	
	public void oneKeyBox_itemStateChanged( ItemEvent evt ) {
		validateButtons();
	}

	// Its border must be a TitledBorder, since actionListSel casts it to set the service title.
	javax.swing.JPanel servLabel;
	NCButton forteBtn;
    NCButton jbuilderBtn;
    NCButton defaultBtn;
	NCCheckBox oneKeyBox;
	NCTextField abbrevTxt;
	NCCheckBox noListBox;
	NCCheckBox noEditorBox;
	NCButton jwBtn;
	NCButton cancelBtn;
	NCTextField txtFld;
	NCTreeBean listPanel;
	public void cancelBtn_actionPerformed( ActionEvent evt ) {
		// Reloads the selected service's stored values into the widgets, discarding unapplied
		// edits.
		actionListSel( null, null );
		enableApplyButtons(false);
	}

	public void numPanel_actionPerformed( ActionEvent evt ) {
		// Any change here counts as an edit and makes Apply the default button.
		actionApplyEnabled( null, null );
	}
}
