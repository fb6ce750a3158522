/*
 * Asks the user how a directory should be mounted into the workspace and returns the choice as a
 * short code. DoModal puts a new panel into a modal dialog over the main window and blocks in
 * show() until a button handler disposes the window; it then reads the panel's result. The
 * constructor builds the widgets through the builder class, then groups the three radio buttons
 * and preselects the plain directory option.
 */
package de.synevia.anyj;

import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
* USAGE: mount directory into Workspace
*/

public class AJMountDirPanel extends JPanel
{
   JButton okBtn;
   JButton cancelBtn;
   JRadioButton dirChk;
   JRadioButton libChk;
   JRadioButton sourceChk;
   ButtonGroup grp;   
   /**
    * Stays null until Mount is pressed; Cancel sets it to null again.
    */
   String result;

   
//---- create our dialog: -------------------------------------------------//
   public static String DoModal () {
      // A modal dialog, so show() below does not return until the window is disposed.
      JDialog dg = new JDialog(EditApp.App.getMainWindow(),true);
      Tracer.This.println("AJMDI 1");    
      AJMountDirPanel mnt = new AJMountDirPanel();
      dg.getContentPane().add("Center",mnt);
      dg.setTitle("Mount/Add Directory");
      Tracer.This.println("AJMDI 2");
      
      dg.pack ();
      Tracer.This.println("AJMDI 3");
      Tracer.This.println("AJMDI 4");
      ApplicationHelper.Singleton().centerWindow(dg);
      Tracer.This.println("AJMDI 5");
      dg.setResizable    (false);
      
      // Pressing Enter in the dialog triggers Mount.
      dg.getRootPane().setDefaultButton(mnt.okBtn);
      Tracer.This.println("AJMDI 6");
      dg.show();      
      Tracer.This.println("AJMDI 7");
      
      // Returns "dir", "lib" or "src", or null if the dialog was cancelled or closed without
      // Mount.
      return mnt.getResult();
   }
   

//---- constructor: -------------------------------------------------------//    
  public AJMountDirPanel()
  {    
    initGui();
    // The group is built after initGui because createGui fills the radio button fields.
    // Preselecting dirChk means Mount always finds a selection.
    grp = new ButtonGroup();
    grp.add(dirChk);
    grp.add(libChk);
    grp.add(sourceChk);
    grp.setSelected(dirChk.getModel(),true);
    // The mnemonics match the first letters of the "Mount" and "Cancel" labels set by the builder.
    okBtn.setMnemonic('m');
    cancelBtn.setMnemonic('c');
  }

//---- initialize GUI : ---------------------------------------------------//    
  public void initGui()
  {          
    new AJMountDirPanelGUI().createGui(this); // let UIBuilder(ncUIB) make our GUI
  }

//---- image lookup for the UI builder: -----------------------------------//    
  public Image getImageForBuilder(String imageName, String packageAsPath)
  {         
    return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
  }

  public void cancelBtn_actionPerformed(java.awt.event.ActionEvent evt) 
  {
     // dispose dialog window
     result=null;
     ((java.awt.Window)getTopLevelAncestor()).dispose();
  }

  /**
   * Only one of the three models can be selected in the group, so exactly one of these tests sets
   * the result.
   */
  public void okBtn_actionPerformed(java.awt.event.ActionEvent evt) 
  {
     // store selected mount type and dispose dialog window
     if (grp.getSelection()==dirChk.getModel()) result="dir";
     if (grp.getSelection()==libChk.getModel()) result="lib";
     if (grp.getSelection()==sourceChk.getModel()) result="src";
     ((java.awt.Window)getTopLevelAncestor()).dispose();
  }

  public String getResult()
  {
     return result;
  }
}
