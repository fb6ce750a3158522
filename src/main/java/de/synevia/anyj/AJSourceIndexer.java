/*
 * Panel that starts and stops source indexing through SourceBase and receives its progress as an
 * INCStatus. Construction builds the widgets, binds buttons to the action methods and fills the
 * prefix fields with defaults. setState switches which of Build, Clear and Stop are enabled.
 * Application events refresh the scanned-directory list that the build methods pass to SourceBase
 * with the error tree. The exclude and private prefix lists are saved and restored through a
 * PropWriter stream.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.INCStatus;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.SourceBase;

import java.awt.Cursor;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import synevia.tools.PropWriter;

public class AJSourceIndexer extends NCPanel implements INCStatus {
  /**
   * Assigned only at the end of the constructor, so while initGui and init run it still holds the
   * previous instance or null.
   */
  public static AJSourceIndexer This;

  
  JLabel statusLabel;
  NCButton stopBtn;
  NCTreeBean errorList;
  JTextField privateFld;
  NCButton defPrivateBtn;
  NCButton defExcludeBtn;
  JTextField excludeFld;
  JProgressBar percentBar;
  NCButton buildBtn;
  NCButton clearBtn;
  NCTreeBean listPanel;
      

  public AJSourceIndexer() {
    initGui();
    This = this;


  }
  /**
   * init uses widget fields that nothing in this class assigns, so it has to run after createGui.
   */
  public void initGui() {
    new AJSourceIndexerGUI().createGui(this);

    init();
  }
  /**
   * Matches the getImageForBuilder(String, String) returning Image that
   * AJSourceAssistantGUI.getImage looks up by reflection; subpath is ignored and name is prefixed
   * with "images/".
   */
  public Image getImageForBuilder(String name, String subpath) {
    return ApplicationHelper.Singleton().getImage(getClass(),"images/"+name);
 


  }
  public void init() {
    percentBar.setValue(0);
    // Targets are given as method names in strings, so renaming an action method breaks its button
    // without a compile error.
    buildBtn.addTarget(this,"actionBuild");
    clearBtn.addTarget(this,"actionClear");
    stopBtn.addTarget(this,"actionStop");
    defPrivateBtn.addTarget(this,"actionDefPrivate");
    defExcludeBtn.addTarget(this,"actionDefExclude");
    listPanel.clear();
    listPanel.noHorz();

    EditApp.App.binderApplication().addTarget(this,"actionApplication");

    setBackground(JWColor.For("background"));
    actionDefPrivate(null,null);
    actionDefExclude(null,null);

    setState(2);
  }
  public void setToDo(int todo) {
    percentBar.setMaximum(todo);
    EditFrame.Host().setProgressMaximum(todo);
    // A build starts at 0 %; with nothing to do setDone never runs, and the bars would show NaN.
    percentBar.setString("0 %");
    EditFrame.Host().setProgressString("0 %");

  }
    public void setText(String text) {statusLabel.setText(text);}
    public void setDone(int done) {
        try {
            String percent="100 %";
            if (percentBar.getMaximum()!=0)
                percent=""+Math.min((100*done)/percentBar.getMaximum(),100)+" %";
            percentBar.setString(percent);
            percentBar.setValue(done);
            EditFrame.Host().setProgressString(percent);
            EditFrame.Host().setProgressValue(done);
        } catch (Exception e) {
            // Errors are printed rather than thrown, so progress reporting cannot abort the
            // caller.
            e.printStackTrace();
        }

    }
  public Object actionDefPrivate(Object arg,Object sender) {
    // Semicolon-separated package prefixes; both default actions ignore their arguments, so init
    // and loadProperty pass null.
    privateFld.setText("sun.;sunw.;java.;ms.;javax.");
    return null;
}
  public Object actionDefExclude(Object arg,Object sender) {
    excludeFld.setText("java.text.resources;javax.swing.plaf");
    return null;
  }
  public void setDefault() {
    actionDefExclude(null,null);
    actionDefPrivate(null,null);
  }

  public NCTreeBean getErrorList() {
    return errorList;
  }
  public NCTreeBean getFileList() {
    return listPanel;
  }
  public Object actionSetup(Object arg,Object sender) {
    EditApp.App.openOptions("Workspace.Directories");
    return null;
  }
  // 0 = building, 1 = clearing, 2 = idle
  public void setState(int its) {
    // Any other value leaves the buttons unchanged; Stop is enabled only while building.
    switch(its) {
      case 0 :
        stopBtn.setEnabled(true);
        buildBtn.setEnabled(false);
        clearBtn.setEnabled(false);
        break;
      case 1 :
        stopBtn.setEnabled(false);
        buildBtn.setEnabled(false);
        clearBtn.setEnabled(false);
        break;
      case 2 :
        stopBtn.setEnabled(false);
        buildBtn.setEnabled(true);
        clearBtn.setEnabled(true);
        break;
    }
  }
  public JTextField getPrivateFld() {
    return privateFld;
  }
  public JTextField getExcludeFld() {
    return excludeFld;
  }


  public Object actionApplication(Object arg,Object sender){
    // Only IValue arguments whose value is a String are handled.
    if (!(arg instanceof IValue)) return null;
    IValue val=(IValue)arg;
    if (!(val.value() instanceof String)) return null;
    if (arg instanceof IValue && ((IValue)arg).stringValue().equals("rebuildIndex")) {
      Tracer.This.println("rebuildIndex1");
      // Besides this event, only init, actionClear and actionStop return the panel to idle; the
      // build methods never do.
      setState(2);
    }
    if (((IValue)arg).stringValue().equals("propertiesRead") ||
        ((IValue)arg).stringValue().equals("ScanSourceChanged")) {
      // Replaces the directory list with one ListItem per scannable directory, each a File built
      // from the entry's toString().
      Vector ori=EditApp.App.getScanableDirs();
      Vector list=new Vector(ori.size());
      for (int i=0;i<ori.size();++i) {
        list.addElement(new ListItem(new File(ori.elementAt(i).toString())));
      }
      listPanel.setList(list,0.0,-1);
      listPanel.repaint();
    }

    return null;

  }

  public synchronized Object actionClear(Object arg,Object sender) {
    // Shares the monitor with the build methods. The finally block restores the cursor, the
    // Resetting flag and the idle state even when reset throws.
    setState(1);
    try {
      EditApp.Resetting=true;
      getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      SourceBase.This().reset();
    } finally {
      getFrame().setCursor(Cursor.getDefaultCursor());
      EditApp.Resetting=false;
      setState(2);
    }
    return null;
  }

    public synchronized void buildSynchronous() {
        buildSynchronous(true);
    }

  public synchronized void buildSynchronous(boolean updateDocuments) {
    setState(0);
    // Reports progress to this panel; the overloads below take a caller's INCStatus instead, while
    // errors still go to errorList.
    SourceBase.This().buildSynchronous(listPanel.getList(),errorList,this,true,false,updateDocuments);
  }
    public synchronized void buildSynchronous(Vector mylist,INCStatus status) {
        buildSynchronous(mylist,status,true);
    }

    public synchronized void buildSynchronous(Vector mylist,INCStatus status,boolean updateDocuments) {
        setState(0);
        SourceBase.This().buildSynchronous(mylist,errorList,status,true,false,updateDocuments);
    }


  public synchronized void build(Vector mylist) {
    setState(0);
    SourceBase.This().build(mylist,errorList,this,true,false);
  }
  public synchronized Object actionBuild(Object arg,Object sender) {
    setState(0);
    SourceBase.This().build(listPanel.getList(),errorList,this,true,false);
    return null;
  }

  public Object actionStop(Object arg,Object sender) {
    // Not synchronized, so it does not wait for the monitor held by a build or clear method.
    try {
      getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      SourceBase.This().waitForBuilderStop();
    } finally {
      getFrame().setCursor(Cursor.getDefaultCursor());
      setState(2);
    }
    return null;
  }

  public void storeProperty(PropWriter pw) throws Exception {
    DataOutputStream out=pw.createStream(this);
    super.storeProperty(pw.copy("indexeroptions"));
    // The boolean keeps the stream layout that loadProperty reads back in the same order: flag,
    // exclude list, private list.
    out.writeBoolean(false); // unused flag
    out.writeUTF(excludeFld.getText());
    out.writeUTF(privateFld.getText());
  }

  public void loadProperty(PropWriter pw) throws Exception {
    try {
      DataInputStream in=pw.getStream(this);
      super.loadProperty(pw.copy("indexeroptions"));
      String exclude="",priv="";
      in.readBoolean(); // unused flag
      exclude=in.readUTF();
      priv=in.readUTF();
      // Both fields are set only after both reads succeed. A short or missing stream therefore
      // leaves neither field half-loaded, and the catch restores both defaults.
      excludeFld.setText(exclude);
      privateFld.setText(priv);
    } catch (Exception ex) {
      actionDefExclude(null,null);
      actionDefPrivate(null,null);
    }
  }


}
