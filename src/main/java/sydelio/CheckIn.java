/*
 * A panel for confirming a check-in or removal of a file, with editable project, package and
 * comment fields. ShowCheckInPanel builds it through CheckInGUI, fills it, and blocks on a modal
 * JDialog. The button handlers close that dialog, and only the check-in button sets result. The
 * caller therefore gets the panel back to read the edited values only after that button is
 * pressed; otherwise it gets null.
 */
package sydelio;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CheckIn extends JPanel {
  /**
   * This centers on the whole screen, with loc fixed at 0,0. For example, a 400x300 window on a
   * 1280x1024 screen lands at 440,362.
   */
  public static void CenterWindow(java.awt.Window win,java.awt.Window parent) {
    Dimension screenSize=java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size=win.getSize();
    Point     loc =new Point(0,0);
    win.setBounds(loc.x+(screenSize.width-size.width)/2,loc.y+(screenSize.height-size.height)/2,size.width,size.height);
  }

  public static CheckIn ShowCheckInPanel(Frame parent,String project,String packge,String filename) {
    return ShowCheckInPanel(parent,project,packge,filename,true);
  }

  public static CheckIn ShowCheckInPanel(Frame parent,String project,String packge,String filename,boolean checkIn) {
    CheckIn panel=new CheckIn();
    JDialog parentDlg=new JDialog(parent);
    parentDlg.getContentPane().add(panel);
    // In removal mode the label reads "Remove: name", the comment field is disabled and given the
    // panel's background, and the button is relabeled "Remove".
    if(!checkIn)panel.fileLabel.setText("Remove: "+filename);
    else panel.fileLabel.setText("Check In: "+filename);
    panel.packageTxt.setText(packge);
    panel.projectTxt.setText(project);
    panel.commentTxt.setEnabled(checkIn);
    if(!checkIn) {
      panel.commentTxt.setBackground(panel.getBackground());
      panel.checkInBtn.setText("Remove");
    }
    // Modality is set before show so that show blocks until a button handler disposes the dialog,
    // and result is read only afterwards.
    parentDlg.setModal(true);
    parentDlg.pack();
    // Making the button the default lets Enter confirm.
    parentDlg.getRootPane().setDefaultButton(panel.checkInBtn);
    CenterWindow(parentDlg,parent);
    parentDlg.show();
    // Closing the dialog from its title bar leaves result false, so null is returned.
    if(panel.result)return panel;
    else return null;
  }

  public CheckIn() {
    initGui();
  }
  public void initGui() {
    CheckInGUI guiBuilder=new CheckInGUI();

    guiBuilder.createGui(this);
  }
  public Image getImageForBuilder(String s,String packge) {
    return ApplicationHelper.Singleton().getImage(getClass(),"images/"+s);
  }
  public String getProject() {
    return projectTxt.getText();
  }

  public String getComment() {
    return commentTxt.getText();
  }

  public String getPackage() {
    return packageTxt.getText();
  }

  // Data fields
  JButton     checkInBtn   ;
  JTextField  projectTxt   ;
  JTextField  packageTxt   ;
  JLabel      fileLabel    ;
  JButton     cnacelBtn    ;
  JEditorPane commentTxt   ;
  boolean result;


  public void cnacelBtn_actionPerformed(java.awt.event.ActionEvent e){
    ((Window)getTopLevelAncestor()).dispose();
  }
  /**
   * result is set before dispose so it is already true when the blocked show call returns.
   */
  public void checkInBtn_actionPerformed(java.awt.event.ActionEvent e){
    result=true;
    ((Window)getTopLevelAncestor()).dispose();
  }
}
