/*
 * A modal confirmation panel like CheckIn but without a comment field, with the action word
 * supplied by the caller. ShowCheckOutPanel builds it through CheckOutGUI, fills the label and
 * fields, and centers the dialog with CheckIn.CenterWindow. It returns the panel only when the
 * confirm button's handler set result, and null otherwise.
 */
package sydelio;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CheckOut extends JPanel {
  public static CheckOut ShowCheckOutPanel(Frame parent,String action,String project,String packge,String filename) {
    CheckOut panel=new CheckOut();
    JDialog parentDlg=new JDialog(parent);
    parentDlg.getContentPane().add(panel);
    // For example, an action of "Check Out" and a file Foo.java gives "Check Out: Foo.java".
    panel.fileLabel.setText(action+": "+filename);
    panel.packageTxt.setText(packge);
    panel.projectTxt.setText(project);
    parentDlg.pack();
    parentDlg.getRootPane().setDefaultButton(panel.checkInBtn);
    CheckIn.CenterWindow(parentDlg,parent);
    // Setting modality before show makes show block until a handler disposes the dialog, so result
    // is final when it is read.
    parentDlg.setModal(true);
    parentDlg.show();
    if(panel.result)return panel;
    else return null;
  }

  public CheckOut() {
    initGui();
  }
  public void initGui() {
    CheckOutGUI guiBuilder=new CheckOutGUI();

    guiBuilder.createGui(this);
  }
  public Image getImageForBuilder(String s,String packge) {
    return ApplicationHelper.Singleton().getImage(getClass(),"images/"+s);
  }
  public String getProject() {
    return projectTxt.getText();
  }

  public String getPackage() {
    return packageTxt.getText();
  }

  // Data fields
  JTextField  packageTxt   ;
  JTextField  projectTxt   ;
  JLabel      fileLabel    ;
  JButton     cnacelBtn    ;
  JButton     checkInBtn   ;
  boolean     result;

  public void cnacelBtn_actionPerformed(java.awt.event.ActionEvent e){
    ((Window)getTopLevelAncestor()).dispose();
  }
  /**
   * result must be set before dispose, because disposing is what releases the blocked show call.
   */
  public void checkInBtn_actionPerformed(java.awt.event.ActionEvent e){
    result=true;
    ((Window)getTopLevelAncestor()).dispose();
  }
}
