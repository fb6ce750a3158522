/*
 * Configures file locking for the editor and answers lock requests through an AccessControl
 * object. Settings first arrive through loadProps into propBuffer and enableBuffer; init then
 * copies them into the widgets, attaches listeners and pushes the expanded lock directory and user
 * root into AccessControl. While the widgets are null, the getters and isAccessControlEnabled read
 * the buffers instead. Edits enable Apply and Cancel: Apply makes the current values the new
 * cancel snapshot, and Cancel restores that snapshot.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import alvatix.IVControl;

import synevia.tools.PropWriter;

import versioncontrol.AccessControl;

/**
 * AnyJ Version Control | Access Control Widget
 */
//===========================================================================
public class AJVControl
        extends NCPanel
        implements IVControl {
  
  //===========================================================================
  AccessControl control = new AccessControl("");
  /**
   * None of these widget fields is assigned in this class, so they are null until set from
   * outside, and init dereferences them right away. The getters below fall back to propBuffer for
   * the null case.
   */
  NCButton cvsBtn;
  NCButton ssBtn;
  NCTextField vcontrolTypes;
  NCButton cancelBtn;
  NCButton applyBtn;
  AJEnvFileTextField userRootDirFld;
  AJEnvFileTextField lockDirFld;
  NCButton userBtn;
  NCTextField userNameFld;
  NCCheckBox useChkBox;

  public void initGui() {
      new AJVControlGUI().createGui(this);
      init();
  }

  /**
   * packageAsPath is ignored; the image is looked up as "images/" plus imageName relative to this
   * class. The public name and (String, String) signature are what AJSourceIndexerGUI.getImage
   * searches for reflectively, so renaming this method makes that lookup return null with no
   * error.
   */
  public Image getImageForBuilder(String imageName, String packageAsPath){
  	  return	
  	  	ApplicationHelper.Singleton().getImage(
  	  			this.getClass(),
  	  			new StringBuffer().append("images/").append(imageName).toString() );
    }  
  
  
  //===========================================================================
  public void init(){
    try{

      // add actions for components
      userBtn.addTarget(this, "actionUserBtn");
      // Handlers are named by string, like actionUserBtn just above, so the compiler does not
      // check these names against this class's methods. actionEnableCheck and actionApplication
      // just return null.
      useChkBox.addTarget(this, "actionEnableCheck");
      EditApp.App.binderApplication().addTarget(this, "actionApplication");

      // setup widgets
      lockDirFld.setText(propBuffer[0]);
      userRootDirFld.setText(propBuffer[1]);
      userNameFld.setText(propBuffer[2]);
      useChkBox.setPressed(enableBuffer);
      vcontrolTypes.setText(
                EditApp.App.getWorkspaceProperty("StringList.VersionControlTypes"));

  // generate event on changes
  enableApplyButtons(false);
  // The widgets were filled and the buttons disabled before any listener is attached, so the
  // dialog opens with Apply and Cancel off. From here on, any text edit or check box change turns
  // both buttons on.
  ChangeListener changeListener = new ChangeListener(){
    public void stateChanged(ChangeEvent e){
      enableApplyButtons(true);
      }
    };
  DocumentListener docListener = new DocumentListener(){
    public void removeUpdate(DocumentEvent e){
      enableApplyButtons(true);
      }
    public void insertUpdate(DocumentEvent e){
      enableApplyButtons(true);
      }
    public void changedUpdate(DocumentEvent e){
      enableApplyButtons(true);
      }
    };

  lockDirFld.addDocumentListener(docListener);
  vcontrolTypes.getDocument().addDocumentListener(docListener);
  userRootDirFld.addDocumentListener(docListener);
  userNameFld.getDocument().addDocumentListener(docListener);
  useChkBox.addChangeListener(changeListener);

  // The loaded values become the first cancel snapshot. readCancelBuffer must run before any
  // writeCancelBuffer, because slot 3 starts as null and writeCancelBuffer unboxes it.
  readCancelBuffer();
  applyDialogDataToControl();

  applyBtn.setMnemonic('O');
  cancelBtn.setMnemonic('C');
    }
  catch (Exception ex){
    ex.printStackTrace();
    }

  }
  
  
  //===========================================================================
  void readCancelBuffer(){
    // The snapshot layout is 0 lock directory, 1 user root, 2 user name, 3 check box state as
    // Boolean, and 4 version-control types. writeCancelBuffer reads the slots back with the same
    // indexes and casts.
    cancelBuffer[0] = lockDirFld.getText();
    cancelBuffer[1] = userRootDirFld.getText();
    cancelBuffer[2] = userNameFld.getText();
    cancelBuffer[3] = new Boolean(useChkBox.isSelected());
    cancelBuffer[4] = vcontrolTypes.getText();
    }

  void writeCancelBuffer(){
    // Each setText here fires the document listener and enables Apply and Cancel again, so callers
    // must disable the buttons after this call, not before.
    lockDirFld.setText((String)cancelBuffer[0]);
    userRootDirFld.setText((String)cancelBuffer[1]);
    userNameFld.setText((String)cancelBuffer[2]);
    useChkBox.setSelected(((Boolean)cancelBuffer[3]).booleanValue());
    vcontrolTypes.setText((String)cancelBuffer[4]);
    }

  void enableApplyButtons(boolean enabled){
    applyBtn.setEnabled(enabled);
    cancelBtn.setEnabled(enabled);
    }

  void applyDialogDataToControl(){
    try{
        // Environment variables in both paths are expanded before they reach AccessControl, so the
        // directory check below tests the expanded lock path.
        control.setLockDirectory(
            EditApp.App.getTemplateEngine().insertEnvVars(getLockDir(), null));
        control.setUserPath(
            EditApp.App.getTemplateEngine().insertEnvVars(getUserRoot(), null));

    if(isAccessControlEnabled()){
      // simple test if directory exists and is writeable
          File fi = new File(control.getLockDirectory());
      // The lock directory counts as unusable if it is missing or lacks read or write permission.
      // The check box is turned off only when a frame exists to show the message; otherwise it
      // stays on.
      if(!fi.exists() || !fi.canWrite() || !fi.canRead()){
        Window f= (Window)getFrame();
        if(f!=null){
          Confirm.ModalMsg(f,
                  "Access Control Error",
                  new String[]{
                                  "The specified LockDirectory does not exist",
                                  "or is not accessible.",
                                  "",
                                  "AccessControl disabled."
                                  });
          useChkBox.setPressed(false);
          }
             }
      }
      }
    catch (Exception ex){
      ex.printStackTrace();
      }
    }

  
  //===========================================================================
  public boolean isAccessControlEnabled(){
    try {
      // An empty lock directory in propBuffer is only traced. The result comes from the check box,
      // or from enableBuffer while the check box does not exist, and any exception yields false.
      if(propBuffer[0].length() == 0) { Tracer.This.println("------------------------- possible accessing unloaded properties ----------------"); }
      if(useChkBox == null) return enableBuffer;
      return useChkBox.isPressed();
      }
    catch (Exception ex){
      ex.printStackTrace();
      return false;
      }
    }

    public Object actionEnableCheck(Object arg, Object sen){
    return null;
    }
   
   public Object actionApplication(Object arg, Object sen) {
    return null;
    }
  
  
  //===========================================================================
  public void setUserName(String userName){
    userNameFld.setText(userName);
    }

  public String getUserName(){
    if(userNameFld == null) return propBuffer[2];
    return userNameFld.getText();
    }
  
  
  //===========================================================================
  public void setUserRoot(String userRoot){
    userRootDirFld.setText(userRoot);
    }

  public String getUserRoot(){
    if(userRootDirFld == null) return propBuffer[1];
    return userRootDirFld.getText();
    }
  
  
  //===========================================================================
  public void setLockDir(String lockDir){
    lockDirFld.setText(lockDir);
    }

  public String getLockDir(){
    if(lockDirFld == null) return propBuffer[0];
    return lockDirFld.getText();
    }
  
  
  
  //===========================================================================
    public Object actionUserBtn(Object arg, Object sen){
    userNameFld.setText(""+System.getProperty("user.name"));
    return null;
    }
  
  
  
  //===========================================================================
  public String setLock (File f){
    if(!isAccessControlEnabled()) return null;
    
    String s=null;
    try {
      // The absolute path goes through VFile.GetOSCapitalization in setLock, releaseLock and
      // getOwnerOf alike, so all three give AccessControl the same form of a path. When the
      // returned owner differs from this user, the message names that owner; an exception yields
      // e.getMessage().
      s = control.setLock(VFile.GetOSCapitalization(f.getAbsolutePath()), getUserName());
      if(!s.equals(getUserName())) return "File is currently locked by "+s;
      }
    catch (Exception e){
      e.printStackTrace();
      return e.getMessage();
      }
    return null;
    }
  
  
  
  //===========================================================================
  public String releaseLock (File f){
    if(!isAccessControlEnabled()) return null;

    String s=null;
    try {
      // A non-null name from clearLock is reported as the lock holder, while null from clearLock
      // leads to a null result.
      s = control.clearLock(VFile.GetOSCapitalization(f.getAbsolutePath()), getUserName());
      if(s!=null) return "File is locked by "+s;
      }
    catch (Exception e){
      e.printStackTrace();
      return e.getMessage();
      }
    return null;
    }
  
  
  
  //===========================================================================
  public String getOwnerOf (File f){
    // With access control off, every file reports the current user as owner. An exception yields
    // its message text in place of an owner name.
    if(!isAccessControlEnabled()) return getUserName();

    try {
      return control.getOwner(VFile.GetOSCapitalization(f.getAbsolutePath()));
      }
    catch (Exception e){
      e.printStackTrace();
      return e.getMessage();
      }
    }
  
  
  
  //===========================================================================
  public void saveProps (DataOutputStream out) throws Exception{
    // The write order must match loadProps: three UTF strings for lock directory, user root and
    // user name, then the enabled flag. Unlike the getters, this method needs the widgets to
    // exist.
    out.writeUTF(lockDirFld.getText());
    out.writeUTF(userRootDirFld.getText());
    out.writeUTF(userNameFld.getText());
    out.writeBoolean(useChkBox.isPressed());
    }

  String[] propBuffer = { "", "", "" };
  boolean enableBuffer;

  public void loadProps (DataInputStream in) throws Exception{
    // Values go into the buffers only, and init copies them into the widgets, so props loaded
    // after init do not reach the widgets. A stream that ends early raises EOFException to the
    // caller.
    for (int n = 0; n < propBuffer.length; n++) { propBuffer[n] = in.readUTF(); }
    enableBuffer = in.readBoolean();
    }
  
  
  //===========================================================================
  public void storeProperty(PropWriter writer) throws Exception{
    }
  
  
  //===========================================================================
  public void loadProperty(PropWriter writer) throws Exception{
    }
  
  
  
  //===========================================================================
  /**
   * SourceSafe tools
   * @param event ActionEvent
   */
  public void ssBtn_actionPerformed(ActionEvent event) {

    // Registers two commands with AJExternalTools, shows a modal message, and then opens the page
    // resolved from "#doc/ssintegr.html".
    AJExternalTools.This.addTool(
      "CHECKOUT", "($currentDir)", "ss checkout -I- ($currentFile)", true );
    AJExternalTools.This.addTool(
      "CHECKIN", "($currentDir)", "ss checkin -I- ($currentFile)", true );
    Confirm.ModalMsg(
        (Window)getFrame(),
        "Source Safe Tools added",
        new String[] {
                        "External Tools for SourceSafe support",
                        "have been added.",
                        "Use the Popup Menu to access them or",
                        "type into a 'Read Only' document.",
                        "Important: set the 'directory based' option",
                        "in SourceSafe and add the path to SourceSafe (\"ss.exe\") to your",
                        "environment."
                      });
    EditApp.App.openBrowserOn(VFile.ResolveName("#doc/ssintegr.html"));
    }
  
  
  
  //===========================================================================
  /**
   * CVS Tools
   * @param event ActionEvent
   */
  public void cvsBtn_actionPerformed(ActionEvent event) {
    // enable all we support
    AJExternalTools.This.addTool(
      "CVS COMMIT", 
      "($currentDir)", 
      "cvs commit -m \"($ask:Please enter a comment)\" ($currentFile)", 
      true );
    // All six CVS tools use the ($currentDir) directory template, and only CVS COMMIT carries an
    // ($ask:...) placeholder in its command.
    AJExternalTools.This.addTool(
      "CVS UPDATE", 
      "($currentDir)", 
      "cvs update -d ($currentFile)", 
      true );
    AJExternalTools.This.addTool(
      "CVS ADD", 
      "($currentDir)", 
      "cvs add ($currentFile)", 
      true );
    AJExternalTools.This.addTool(
      "CVS DIFF", 
      "($currentDir)", 
      "cvs diff ($currentFile)", 
      true );
    AJExternalTools.This.addTool(
      "CVS HISTORY", 
      "($currentDir)", 
      "cvs history ($currentFile)", 
      true );
    AJExternalTools.This.addTool(
      "CVS STATUS", 
      "($currentDir)", 
      "cvs status ($currentFile)", 
      true );
    Confirm.ModalMsg(
        (Window)getFrame(),
        "CVS Tools added",
        new String[] {
                        "External Tools for CVS support",
                        "have been added.",
                        "Use the Popup Menu to access them.",
                        "Note that you have to setup CVSROOT and",
                        "import/checkout your source manually."
                      });
    EditApp.App.openBrowserOn(VFile.ResolveName("#doc/cvsintegr.html"));
    }
  
  
  
  //===========================================================================
  Object[] cancelBuffer = { "", "", "", null, null };
  

  /**
   * Restoring the snapshot fires the document listeners, so the buttons are disabled only
   * afterwards. The values are then re-applied so AccessControl and the directory check match the
   * restored fields.
   */
  public void cancelBtn_actionPerformed(ActionEvent event) {
    writeCancelBuffer();
    enableApplyButtons(false);
    applyDialogDataToControl();
    }
  
  
  
  //===========================================================================
  public void applyBtn_actionPerformed(ActionEvent event) {
    // The current values become the new cancel baseline before they are applied. The
    // version-control types are saved as a workspace property, and propertyChanged is called last,
    // after the buttons are disabled.
    readCancelBuffer();
    applyDialogDataToControl();
    EditApp.App.setWorkspaceProperty("StringList.VersionControlTypes", vcontrolTypes.getText());
    enableApplyButtons(false);
    EditApp.App.propertyChanged();
    }
  
  
  //===========================================================================
  } // end of class AJVControl
