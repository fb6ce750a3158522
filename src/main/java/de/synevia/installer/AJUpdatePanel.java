/*
 * Runs the interactive online update: a modal dialog lets the user set an optional HTTP proxy,
 * checks a server for changed classes and files, and then applies them. Each button press starts a
 * background thread. The check reads a control file from the server, may delete the local files it
 * lists, and fills the updates and fileUpdates sets that the update step later consumes. The
 * Synchronizer singleton's doCancel flag is shared between this panel and the patching code. Proxy
 * settings live in static fields and JVM system properties, so they persist across dialog
 * openings.
 */
package de.synevia.installer;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCStatusImpl;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class AJUpdatePanel extends JPanel  {
  boolean canceled = false;
  public static String proxyHost="";
  public static String proxyPort="";
  /**
   * Proxy system properties as they were when the class loaded; they are restored whenever the
   * proxy checkbox is off.
   */
  static final String startProxyHost = System.getProperty("proxyHost");
  static final String startProxyPort = System.getProperty("proxyPort");

  /**
   * Builds and shows the modal dialog. initGui must run before pack, because the widgets only
   * exist once createGui has filled the fields. Closing the window goes through the cancel
   * handler, so doCancel is raised just as it is by pressing Cancel.
   */
  public static void Open()
  {
    JDialog dialog = new JDialog(EditApp.App.getMainWindow(),"Update AnyJ", true);
    AJUpdatePanel panel = new AJUpdatePanel();
    dialog.getContentPane().add(panel);
    panel.initGui();
    dialog.pack();
    JWidgetsUtil.CenterWindow(dialog, new Dimension(400,330));
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        panel.cancelBtn_actionPerformed(null);
      }
    });
    dialog.show();
  }

  public void initGui()
  {
    new AJUpdatePanelGUI().createGui(this);
    // Update stays disabled until a check has assigned both update sets, so the update thread
    // never reads them as null.
    updateBtn.setEnabled(false);
    ((JComponent)msgTxt.getParent().getParent()).setBorder(BorderFactory.createEmptyBorder());
    msgTxt.setText("<html><br><b>Press 'Look for Updates' to start</b><br>" +
      "If you connect to the internet through a proxy, please specify host and port before.</html>");
    hostTxt.setEnabled(useProxChk.isSelected());
    portTxt.setEnabled(useProxChk.isSelected());
    hostTxt.setText(proxyHost);
    portTxt.setText(proxyPort);
    // doCancel lives on the shared Synchronizer, so a cancel from an earlier dialog would
    // otherwise still be set.
    Synchronizer.This.doCancel = false;
  }

  /**
   * Splits the list on semicolons and deletes each entry relative to the install base, skipping
   * any entry whose resolved path lies outside that base.
   */
  void deleteFiles(String commaSepFileList)
  {
    Vector files = NCStringUtilities.SplitSeparatedString(";", commaSepFileList);
    File base = new File(VFile.ResolveName("#jxebase"));
    for(int i=0; i<files.size(); i++)
    {
      VFile f = new VFile("#jxebase/" + files.get(i));
      if(isInsideFolder(base, new File(f.getAbsolutePath())))
        f.delete();
    }
  }

  /**
   * Compares canonical paths, so '..' segments are resolved first. A separator is appended to the
   * base: with base /opt/aj, a file /opt/ajx/a is rejected and /opt/aj/lib/a is accepted. Any
   * IOException counts as outside.
   */
  private static boolean isInsideFolder(File base, File file)
  {
    try {
      String basePath = base.getCanonicalPath();
      if(!basePath.endsWith(File.separator)) basePath += File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch(IOException ex) {
      return false;
    }
  }
  Set updates = null;
  Set fileUpdates = null;

  /**
   * msg.txt holds a control word, a message and a delete list; the delete list is applied at once,
   * and a failure there only prints a trace. Unless the check stops early, it scans for class
   * updates and then file updates, and enables Update when either set is non-empty.
   */
  public void checkForUpdates()
  {
    try
    {
      msgTxt.setText("<html><br><b>Checking for updates</b><br>Please wait while AnyJ is checking whether an update is available</html>");
      URL msgUrl = new URL(Synchronizer.This.baseUrl + "update/msg.txt");
      DataInputStream in = new DataInputStream(msgUrl.openStream());
      String control;
      String msg;
      try {
        control = in.readLine();
        msg = in.readLine();
        try {
          String delete = in.readLine();
          deleteFiles(delete);
        } catch(Exception ex) { ex.printStackTrace(); }
      } finally {
        in.close();
      }
      // Order matters here. A server that is being updated blocks everything. A leftover
      // anyjupd.jar from a failed update is reported before any server message. Any control word
      // other than display_msg drops the message.
      if("in_update".equals(control))
      {
        msgTxt.setText("<html><br><b>Server is updated currently</b><br>Try again later, please.</html>");
        return;
      } else if(new VFile("#jxebase/bin/anyjupd.jar").exists())
      {
        String aju = new VFile("#jxebase/bin/anyjupd.jar").getAbsolutePath();
        String aj = new VFile("#jxebase/bin/anyj.jar").getAbsolutePath();
        msgTxt.setText("<html><br><b>Last update failed !</b><br>The file " + aju + " should have been copied to " + aj +
          ". You can do this manually to correct the problem.</html>");
        return;
      } else if("final_msg".equals(control))
      {
        msgTxt.setText(msg);
        return;
      } else if(!"display_msg".equals(control)) msg = "";

      NCStatusImpl status = new NCStatusImpl(progress);
      status.setToDo(4000);
      updates = Synchronizer.This.findClassUpdates(VFile.ResolveName("#jxebase") + File.separator, status);
      if(canceled) return;
      fileUpdates = Synchronizer.This.findFileUpdates(VFile.ResolveName("#jxebase") + File.separator, status);
      status.setDone(4000);
      status.setText("update check finished");
      if(updates.size() > 0 || fileUpdates.size() > 0)
      {
        msgTxt.setText("<html><br><b>Updates found !</b><br>AnyJ found " + (updates.size()+fileUpdates.size()) +
          " modified files. Press 'Update' to upgrade AnyJ.<br>" + msg + "</html>");
        updateBtn.setEnabled(true);
      } else
        msgTxt.setText("<html><br><b>No updates available !</b><br>Your version is up to date.<br>" + msg + "</html>");
    } catch(Exception ex) {
      ex.printStackTrace(Tracer.This);
      Confirm.MsgException(ex);
      msgTxt.setText("Error connecting update server.");
    }
  }

  public java.awt.Image getImageForBuilder(String imageName, String packageAsPath)
  {
    return ApplicationHelper.Singleton().getImage(getClass(),"images/" + imageName);
  }

  /**
   * Applies the updates on a background thread: classes first, then files unless cancel was
   * raised, then the project file from the server. Cancel is disabled while files are patched. On
   * success Update is hidden and Cancel becomes Ok.
   */
  public void updateBtn_actionPerformed(ActionEvent evt)
  {
    new Thread() {
      public void run()
      {
        NCStatusImpl ncst = new NCStatusImpl(progress);
        try {
          if(updates.size() > 0)
          {
            updateBtn.setEnabled(false);
            Synchronizer.This.patchClasses(updates, VFile.ResolveName("#jxebase") + File.separator, ncst);
          }
          if(fileUpdates.size() > 0 && !Synchronizer.This.doCancel)
          {
            cancelBtn.setEnabled(false);
            updateBtn.setEnabled(false);
            Synchronizer.This.patchFiles(fileUpdates, VFile.ResolveName("#jxebase") + File.separator, ncst);
            cancelBtn.setEnabled(true);
          }
          EditApp.App.jol.xmlImport(new URL(Synchronizer.This.baseUrl + "update/anyjproj.ajpr"));
          msgTxt.setText("<html><br>Update finished successfully. <b>Please restart AnyJ.</b></html>");
          ncst.setDone(999999);
          ncst.setText("finished");
          updateBtn.setVisible(false);
          cancelBtn.setText("Ok");
        } catch(Exception ex) {
          ex.printStackTrace(Tracer.This);
          ncst.setText("Error");
          Confirm.MsgException(ex);
          msgTxt.setText("Error downloading from update server.");
        }
      }
    }.start();
  }

  /**
   * Raises the shared cancel flag, which the patching code and the update thread check, and closes
   * the dialog.
   */
  public void cancelBtn_actionPerformed(ActionEvent evt)
  {
    Synchronizer.This.doCancel = true;
    ((Window)getTopLevelAncestor()).dispose();
  }

  /**
   * Before the check, the JVM-wide proxy properties are set from the fields, or restored to their
   * start values when the checkbox is off. The button stays disabled while the check runs.
   */
  public void checlUpdateBtn_actionPerformed(ActionEvent evt)
  {
    new Thread() {
      public void run()
      {
        checlUpdateBtn.setEnabled(false);
        if(useProxChk.isSelected()) {
          System.setProperty("proxySet","true");
          System.setProperty("proxyPort", portTxt.getText().trim());
          System.setProperty("proxyHost", hostTxt.getText().trim());
          proxyPort = portTxt.getText().trim();
          proxyHost = hostTxt.getText().trim();
        } else {
          System.setProperty("proxySet","false");
          if(startProxyHost == null) System.clearProperty("proxyHost"); else System.setProperty("proxyHost", startProxyHost);
          if(startProxyPort == null) System.clearProperty("proxyPort"); else System.setProperty("proxyPort", startProxyPort);
        }
        checkForUpdates();
        checlUpdateBtn.setEnabled(true);
      }
    }.start();
  }

  /**
   * Enables the host and port fields along with the checkbox, and copies their text into the
   * static fields that prefill the next dialog.
   */
  public void useProxChk_stateChanged(javax.swing.event.ChangeEvent evt)
  {
    hostTxt.setEnabled(useProxChk.isSelected());
    portTxt.setEnabled(useProxChk.isSelected());
    proxyPort = portTxt.getText().trim();
    proxyHost = hostTxt.getText().trim();
  }

  /**
   * These fields are assigned by AJUpdatePanelGUI.createGui and are null until then.
   */
  JButton updateBtn;
  JButton cancelBtn;
  JButton checlUpdateBtn;
  JTextField portTxt;
  JTextField hostTxt;
  JCheckBox useProxChk;
  JEditorPane msgTxt;
  JProgressBar progress;
}
