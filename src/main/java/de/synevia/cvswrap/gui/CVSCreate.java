/*
 * A panel for creating a new CVS project from a base directory, a project name and a comment. The
 * create button runs the creation as a background job, taking the repository root from the shared
 * CVSConfig. On success it refreshes the editor's directory tree when an EditApp is present and
 * hides the enclosing window.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.cvswrap.commands.CreateWrapper;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JEditorPane;

public class CVSCreate extends NCPanel {

	JEditorPane commentTxt;

	NCButton createBtn;

	NCTextField nameTxt;

	PropertyFileSel baseDir;

	public CVSCreate() {

		initGui();
	}

	public void initGui() {

		new CVSCreateGUI().createGui( this );
	}

	public void setBaseDir( String dir ) {

		baseDir.setText( dir );
	}

	public String getCVSRoot() {

		return CVSConfig.This().getCVSRoot();
	}

	public String getBaseDir() {

		return baseDir.getText().trim();
	}

	/**
	 * packageAsPath is ignored; the image is always resolved as images/<imageName> relative to
	 * this class through ApplicationHelper.
	 */
	public Image getImageForBuilder( String imageName, String packageAsPath ) {

		return ApplicationHelper.Singleton().getImage( getClass(), new StringBuffer().append( "images/" ).append( imageName ).toString() );
	}

	/**
	 * Trims the name and writes it back into the field. It rejects the name when it is empty or
	 * when any character is a space, a control character (code 32 or below) or one of $ , . : ; @.
	 * For example, "my.proj" fails at the dot.
	 */
	boolean validateInput() {

		String name = nameTxt.getText().trim();
		nameTxt.setText( name );
		if ( name.length() == 0 ) {
			Confirm.ModalMsg( "Error", "Invalid Project Name" );
			return false;
		}
		for ( int n = 0; n < name.length(); n++ )
			if ( name.charAt( n ) <= ' ' || "$,.:;@ ".indexOf( name.charAt( n ) ) >= 0 ) {
				Confirm.ModalMsg( "Error", "Invalid Project Name" );
				return false;
			}
		return true;
	}

	public void createBtn_actionPerformed( ActionEvent evt ) {

		JWidgetsUtil.AddLongRunningJob( new Runnable() {

			public void run() {

				// The panel stays disabled while the job runs; each return below re-enables it.
				setEnabled( false );
				String bdir = baseDir.getText().trim();
				String name = nameTxt.getText().trim();
				try {
					File f = new File( baseDir.getText().trim() );
					// mkdirs returns false when the directory already exists, so success is judged
					// by exists(). This runs before the name is validated, so an invalid name
					// still leaves the directory created.
					f.mkdirs();
					if ( !f.exists() ) throw new RuntimeException( "" );
				} catch ( Exception ex ) {
					Confirm.ModalMsg( "Error", "Could not create/write Base Directory (OS-lock)" );
					ex.printStackTrace();
					setEnabled( true );
					return;
				}
				if ( validateInput() ) {
					CreateWrapper cw = new CreateWrapper( null );
					// A non-null result is an error message, which is shown to the user.
					String res = cw.runCreate( getCVSRoot(), bdir, name, commentTxt.getText() );
					if ( res != null ) {
						Confirm.ModalMsg( "Create Error", res );
						setEnabled( true );
						return;
					}
					if ( EditApp.App != null ) EditApp.App.updateDirTree();
					( (Window) getTopLevelAncestor() ).hide();
				}
				setEnabled( true );
			}
		} );
	}

	/**
	 * Main method. Argv is ignored
	 */
	public static void main( String[] args ) {

		Frame f = ApplicationHelper.Singleton().createFrameOn( new CVSCreate() );
		f.show();
	}
}
