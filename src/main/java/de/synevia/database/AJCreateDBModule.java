/*
 * Lets the user pick a directory in a modal dialog and creates a database module there from a
 * template folder. AJCreateDBModuleGUI builds the widgets, fills this class's fields and routes
 * the two buttons to the handlers below. Create instantiates the template, adds the new folders to
 * the project and closes the dialog.
 */
package de.synevia.database;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class AJCreateDBModule extends JPanel
{

	NCButton cancelBtn ;
	NCButton addBtn ;
	PropertyFileSel dirSel ;

	public static void Open()
	{
		JDialog dlg = new JDialog( EditApp.App.getMainWindow(), "Add Database Context", true ) ;
		AJCreateDBModule ajem = new AJCreateDBModule() ;
		dlg.getContentPane().add( ajem ) ;
		dlg.pack() ;
		ApplicationHelper.Singleton().centerWindow( dlg ) ;
        dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE ) ;
		// Because the dialog is modal, this call returns only after a handler disposes the dialog
		// or the user closes it.
		dlg.setVisible( true ) ;
	}

	public AJCreateDBModule()
	{
		// initGui assigns dirSel, so it must run before the default directory is set.
		initGui() ;
		dirSel.setText( VFile.ResolveName("#actproject/dbcontext" )) ;
	}

	public void initGui(){ new AJCreateDBModuleGUI().createGui( this ) ; }

	public Image getImageForBuilder( String imageName, String packageAsPath )
	{
		return ApplicationHelper.Singleton().getImage( getClass(),"images/"+imageName ) ;
	}

	public void cancelBtn_actionPerformed( ActionEvent evt )
	{
		( ( Window ) getTopLevelAncestor() ).dispose() ;
	}

	public void addBtn_actionPerformed( ActionEvent evt )
	{
		EditApp.App.getTemplateEngine().instantiateTemplateDir( VFile.resolveName( "#jxebase/templates/predefined/database" ),dirSel.getText(),"dbcontext" ) ;
		EditApp.App.addFilesToProject( new File( dirSel.getText(),"dbcontext" ),true,false,false,false,false ) ;
		EditApp.App.addFilesToProject( new File( dirSel.getText(),"dbcontext"+File.separator+"genout" ),false,true,false,true,false ) ;

		( ( Window ) getTopLevelAncestor()).dispose() ;
	}

}
