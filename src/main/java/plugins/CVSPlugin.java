/*
 * Adds CVS version-control actions to the editor. init registers a set of services, each gated by
 * canProcess on the selected File: whether it is a directory, whether a child or sibling "CVS"
 * folder exists, and the static CVSLocked flag. Each service's doProcess opens a lazily built
 * dialog or panel, and often defers the real work to a job through JWidgetsUtil. Panels and
 * dialogs are created once, cached in fields and reused afterwards. performRemove holds CVSLocked
 * while it runs and writes progress to the commit panel's log through addLogEntry, and properties
 * are saved and loaded by delegating to the commit and config panels.
 */
package plugins;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.cvswrap.commands.RemoveWrapper;
import de.synevia.cvswrap.gui.CVSCheckout;
import de.synevia.cvswrap.gui.CVSCommit;
import de.synevia.cvswrap.gui.CVSConfig;
import de.synevia.cvswrap.gui.CVSCreate;
import de.synevia.cvswrap.gui.CVSDiff;
import de.synevia.cvswrap.gui.CVSTag;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.Date;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

public class CVSPlugin extends JEBasicPlugin
{
  /**
   * Points at the most recently constructed instance, assigned in the constructor.
   */
  public static CVSPlugin This;
  /**
   * Set true for the duration of a performRemove job and cleared in its finally block; while true,
   * the create, checkout, commit-center and both remove services report canProcess false.
   */
  public static boolean CVSLocked=false;
  /**
   * Each dialog wraps the panel of the same kind declared below and is built together with it on
   * first request, so a null panel field means neither exists yet.
   */
  JDialog cvsCreateFrame;
  JDialog cvsDiffFrame;
  JDialog cvsCheckoutFrame;
  JDialog cvsTagFrame;
  CVSCreate cvsCreate;
  CVSDiff cvsDiff;
  CVSCommit cvsCommit;
  CVSConfig cvsConfig;
  CVSCheckout cvsCheckout;
  CVSTag cvsTag;
  public CVSPlugin()
  {
    This=this;
  }
  /**
   * Builds the tag dialog on the first call only, packing before centering so its size is known;
   * later calls return the same dialog unchanged.
   */
  public JDialog getTagGUI()
  {
    if (cvsTag==null) {
      cvsTag=new CVSTag();
      cvsTagFrame=new JDialog(EditApp.App.getMainWindow(),cvsTag);
      cvsTagFrame.init();
      cvsTagFrame.pack();
      cvsTagFrame.setCanClose(true);
      //-- center
      ApplicationHelper.Singleton().centerWindow(cvsTagFrame);
      cvsTagFrame.setTitle("CVS - Tag");
    }
    return cvsTagFrame;
  }
  /**
   * Stays null until getDiffGUI has been called at least once.
   */
  public CVSDiff getCvsDiff()
  {
    return cvsDiff;
  }
  public JDialog getCheckoutGUI()
  {
    if (cvsCheckout==null) {
      cvsCheckout=new CVSCheckout();
      cvsCheckoutFrame=new JDialog(EditApp.App.getMainWindow(),cvsCheckout);
      cvsCheckoutFrame.init();
      cvsCheckoutFrame.pack();
      cvsCheckoutFrame.setCanClose(true);
      //-- center
      ApplicationHelper.Singleton().centerWindow(cvsCheckoutFrame);
      cvsCheckoutFrame.setTitle("CVS - Checkout");
    }
    return cvsCheckoutFrame;
  }
  public JDialog getCreateGUI()
  {
    if (cvsCreate==null) {
      cvsCreate=new CVSCreate();
      cvsCreateFrame=new JDialog(EditApp.App.getMainWindow(),cvsCreate);
      cvsCreateFrame.init();
      cvsCreateFrame.pack();
      cvsCreateFrame.setCanClose(true);
      //-- center
      ApplicationHelper.Singleton().centerWindow(cvsCreateFrame);
      cvsCreateFrame.setTitle("CVS - Create a project");
    }
    return cvsCreateFrame;
  }
  public JDialog getDiffGUI()
  {
    // On Linux, once the diff panel exists, the dialog is rebuilt around the same panel rather
    // than reused, keeping the old title and bounds; the panel is removed from the old content
    // pane first so it can be placed in the new dialog, and there is no pack or re-centering so
    // the window keeps its place.
    if(Platforms.IsReallyLinux() && cvsDiff!=null) {
      cvsDiffFrame.getContentPane().remove(cvsDiff);
      Rectangle bounds=cvsDiffFrame.getBounds();
      String title=cvsDiffFrame.getTitle();
      cvsDiffFrame.dispose();
      cvsDiffFrame=new JDialog(EditApp.App.getMainWindow(),cvsDiff);
      cvsDiffFrame.init();
      cvsDiffFrame.setCanClose(true);
      cvsDiffFrame.setTitle(title);
      cvsDiffFrame.setBounds(bounds);
    }
    // First call on any platform: create panel and dialog, then pack and center.
    if (cvsDiff==null) {
      cvsDiff=new CVSDiff();
      cvsDiffFrame=new JDialog(EditApp.App.getMainWindow(),cvsDiff);
      cvsDiffFrame.init();
      cvsDiffFrame.pack();
      cvsDiffFrame.setCanClose(true);
      //-- center
      ApplicationHelper.Singleton().centerWindow(cvsDiffFrame);
      cvsDiffFrame.setTitle("CVS - Differences");
    }
    return cvsDiffFrame;
  }
  /**
   * The commit panel has no dialog; addProperties registers it as a custom card under the name
   * that the commit-center service shows.
   */
  public CVSCommit getCommitGUI()
  {
    if (cvsCommit==null) {
      cvsCommit=new CVSCommit();
    }
    return cvsCommit;
  }
  public void addProperties(EditApp app)
  {
    super.addProperties(app);
    // The card name here must match the string passed to showCard in the commit-center service.
    EditApp.App.addCustomPanel("CVS Commit & Update",getCommitGUI(),EditApp.GetImage("/images/menus/cvs commit and update center.gif"));
  }
  public void init(EditApp app)
  {
    super.init(app);
    INCService ser;

    ser=new JEBasicService("CVS","Create CVS project",80){
      public boolean canProcess(Object selection,Object selector){
        // Offered only for directories that do not yet contain a CVS folder.
        return !CVSLocked && selection instanceof File && ((File)selection).isDirectory() &&
        !new File((File)selection,"CVS").exists();
      }
      public void doProcess(Object selection,Object selector){
        getCreateGUI().show();
        // cvsCreate is non-null here because getCreateGUI built it on the line above.
        cvsCreate.setBaseDir(((File)selection).getAbsolutePath());
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","Initial CVS Checkout",80){
      public boolean canProcess(Object selection,Object selector){
        return !CVSLocked;
      }
      public void doProcess(final Object selection,Object selector){
        getCheckoutGUI().show();
        // Deferred as a job: the base dir is the selected directory, or otherwise the name
        // resolved from "#actproject". retrieveProjects reads cvsConfig, which relies on
        // getConfigPanel having already run.
        JWidgetsUtil.AddJob(new Runnable(){
          public void run() {
            if(selection instanceof File && ((File)selection).isDirectory()) {
              cvsCheckout.setBaseDir(((File)selection).getAbsolutePath());
            }
            else {
              cvsCheckout.setBaseDir(VFile.ResolveName("#actproject"));
            }
            cvsCheckout.retrieveProjects(cvsConfig.getCVSRoot());
          }
        });
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","Create New Repository",80){
      public boolean canProcess(Object selection,Object selector){
        return true;
      }
      // The cast holds because getConfigPanel only ever returns a CVSConfig.
      public void doProcess(Object selection,Object selector){
        ((CVSConfig)CVSPlugin.this.getConfigPanel()).initRepository();
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","CVS Differences",80){
      public boolean canProcess(Object selection,Object selector){
        // Offered for plain files whose parent directory holds a CVS folder; unlike most services
        // it ignores CVSLocked.
        return selection instanceof File && !((File)selection).isDirectory() &&
          new File(((File)selection).getParent(),"CVS").exists();
      }
      public void doProcess(final Object selection,Object selector){
        getDiffGUI().show();
        JWidgetsUtil.AddJob(new Runnable() {
          public void run() {
            cvsDiff.setFile((File)selection);
          }
      });
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","CVS Commit and Update Center",86){
      public boolean canProcess(Object selection,Object selector){
        // Offered for directories that already contain a CVS folder.
        return !CVSLocked && selection instanceof File && ((File)selection).isDirectory() &&
        new File((File)selection,"CVS").exists();
      }
      public void doProcess(Object selection,Object selector){
        EditApp.App.showCard("CVS Commit & Update");
        // Relies on cvsCommit already existing, as created through getCommitGUI in addProperties.
        cvsCommit.initFromUpdate(((File)selection).getAbsolutePath());
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","Set CVS RTag",70){
      public boolean canProcess(Object selection,Object selector){
        return true;
      }
      public void doProcess(Object selection,Object selector){
        // The dialog is built and shown inside the long-running job, and reInit resets it before
        // projects are fetched again on every use.
        JWidgetsUtil.AddLongRunningJob(new Runnable() {
          public void run() {
            getTagGUI().show();
            cvsTag.reInit();
            cvsTag.retrieveProjects(cvsConfig.getCVSRoot());
          }
        });
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","Remove from CVS Repository",80){
      public boolean canProcess(Object selection,Object selector){
        // Single-file removal: a plain file whose parent directory holds a CVS folder.
        return !CVSLocked && selection instanceof File && !((File)selection).isDirectory()
        && new File(((File)selection).getParent(),"CVS").exists();
      }
      public void doProcess(final Object selection,Object selector){
        // performRemove queues its own long-running job, so this runnable only schedules it.
        JWidgetsUtil.AddLongRunningJob(new Runnable(){
          public void run() {
            performRemove((File)selection,false);
          }
        });
      }
    };
    app.addService(ser);
    ser=new JEBasicService("CVS","Remove recursive from CVS Repository",80){
      public boolean canProcess(Object selection,Object selector){
        // Recursive removal of a directory, gated on a CVS folder in that directory's parent, not
        // in the directory itself.
        return !CVSLocked && selection instanceof File && ((File)selection).isDirectory()
        && new File(((File)selection).getParent(),"CVS").exists();
      }
      public void doProcess(final Object selection,Object selector){
        // The confirmation is modal and shown before anything is queued; declining leaves the
        // files untouched.
        boolean confirmed=Confirm.ModalConfirm("Really remove ?",new String[]{"This will remove all files and directories",
          "residing in (sub-)directories from the repository.","Files are deleted physically from your harddrive !",
          "["+((File)selection).getAbsolutePath()+"]"});
        if(confirmed) {
          JWidgetsUtil.AddLongRunningJob(new Runnable(){
            public void run() {
              performRemove((File)selection,true);
            }
          });
        }
      }
    };
    app.addService(ser);
  }

  /**
   * Ensures the commit panel exists first; the return value is ignored because getCommitGUI stores
   * it in cvsCommit.
   */
  public void addLogEntry(String s)
  {
    if(cvsCommit==null) {
      getCommitGUI();
    }
    cvsCommit.addLogEntry(s);
  }


  /**
   * Same as the three-argument form, with the closing info dialog enabled.
   */
  public void performRemove(File f,boolean recursive)
  {
    performRemove(f,recursive,true);
  }

  public void performRemove(final File f,final boolean recursive,final boolean showmsg)
  {
    JWidgetsUtil.AddLongRunningJob(new Runnable() {
      public void run() {
        try {
          // Set at the start of the job; the finally block clears it on every exit, including the
          // early return after a failed rename.
          CVSLocked=true;
          addLogEntry("Removing file  - "+new Date());
          File renFile=null;
          if(!f.isDirectory()) {
            // rename to filename~, if exists, add further ~
            String renamed=f.getAbsolutePath()+"~";
            while(new File(renamed).exists()) {
              renamed=renamed+"~";
            }
            renFile=new File(renamed);
            try {
              f.renameTo(renFile);
              // renameTo signals failure only through its boolean result, so failure is detected
              // by the original still existing; the exception path logs, shows a message and
              // abandons the removal.
              if(f.exists()) {
                throw new RuntimeException("File renaming failed "+f.getAbsolutePath());
              }
            }
            catch(Exception ex) {
              ex.printStackTrace();
              addLogEntry("(failed) "+f.getName());
              Confirm.ModalMsg("Removal Failure",new String[]{"unable to rename local copy"});
              return;
            }
          }
          // runRemove yields null on success or an error message; on failure the renamed local
          // copy is moved back to its original name.
          RemoveWrapper remover=new RemoveWrapper(null);
          String msg=null;
          if((msg=remover.runRemove(f.getAbsolutePath(),recursive))!=null) {
            if(renFile!=null) {
              renFile.renameTo(f);
            }
            Confirm.ModalMsg("Remove Failure",msg);
            addLogEntry("(failed)   "+f.getName());
          }
          else {
            // For a plain file f was renamed away, so isDirectory is false and the entry reads
            // "scheduled for rem".
            if(f.isDirectory()) {
              addLogEntry("(removed)   "+f.getName()+(recursive?" recursive":""));
            }
            else {
              addLogEntry("(scheduled for rem) "+f.getName());
            }
          }
          addLogEntry(" ");
          // The closing info dialog appears only when requested and the removal succeeded.
          if(showmsg && msg==null) {
            Confirm.ModalMsg("CVS Remove",new String[]{"File scheduled for removal","Please Commit to remove the files permanently."});
          }
        }
        finally {
          CVSLocked=false;
        }
      }
    });
  }

  /**
   * Handles the editor action: a TextDocument whose file has a sibling CVS folder opens the diff
   * dialog on that file, and any other selection type is ignored.
   */
  public void actionRequested(Object selection)
  {
    if (selection instanceof TextDocument) {
      if (new File(((TextDocument)selection).getFile().getParent(),"CVS").exists()) {
        final File selFile=((TextDocument)selection).getFile();
        getDiffGUI().show();
        JWidgetsUtil.AddJob(new Runnable() {
          public void run() {
            cvsDiff.setFile(selFile);
          }
        });
      }
      else {
        ConfirmDiag.Msg(EditApp.App.getMainWindow(),new String[]{"This file is not version controled",
          "Create a project first.","You can create a CVS project by selecting a directory",
          "and choosing 'CVS|Create project' from the popup menu.","Alternatively you may get an existing project using",
          "CVS|Initial Checkout"});
      }
    }
  }
  /**
   * Icon names are keys looked up by NCApplication.GetImage.
   */
  public Image getEditorIcon()
  {
    return NCApplication.GetImage("javacPlugin-compile");
  }

  public String getEditorIconTTip()
  {
    return "Diff Tool";
  }

  public String getGlobalMenuName()
  {
    return "CVS Update Center";
  }

  public String getActionIconTTip()
  {
    return "CVS Commit & Update Center";
  }

  public Image getActionIcon()
  {
    return NCApplication.GetImage("vcontrol");
  }

  public String getPropertyPath()
  {
    return "Workspace.CVS (Version Control)";
  }
  /**
   * getConfigPanel runs first so cvsConfig is non-null; every exception is caught and printed, so
   * none escapes despite the throws clause.
   */
  public void storeProperty(PropWriter pw)throws Exception {
    try {
      getConfigPanel();
      getCommitGUI().storeProperty(pw);
      cvsConfig.storeProperty(pw);
    }catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Mirrors storeProperty in the same order, but prints failures to Tracer.This.
   */
  public void loadProperty(PropWriter pw)throws Exception {
    try {
      getConfigPanel();
      getCommitGUI().loadProperty(pw);
      cvsConfig.loadProperty(pw);
    }catch(Exception ex) {
      ex.printStackTrace(Tracer.This);
    }
  }
  /**
   * Creates the single CVSConfig on first call, which the checkout, tag and property code all read
   * through cvsConfig.
   */
  public Component getConfigPanel()
  {
    if (cvsConfig==null)
      cvsConfig=new CVSConfig();
    return cvsConfig;
  }
  public String getDescription()
  {
    return "adds CVS version control";
  }
}
