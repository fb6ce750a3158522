/*
 * Runs a get, synchronize or check-out on a background thread for a CCCGet service. run needs the
 * same five environment keys as check-in, resolves the selection to a canonical directory and file
 * name, derives the view path below ccch_localroot and proposes a project and package from an
 * ajharvest.txt file or CCCGet's shared statics. After the CheckOut dialog is confirmed it stores
 * the choices back, builds one hco command string, echoes it with the password masked and runs it
 * through AnyJ with a log reader alongside. CCCGet.IsRunning is cleared in finally, so cancelling
 * or failing frees the service too.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AnyJAPI;

import sydelio.CheckOut;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JOptionPane;

class CheckOutThread extends Thread
{
  private final CCCGet owner;

  CheckOutThread(CCCGet service)
  {
    this.owner = service;
  }

  // the output panel shows the command without the password
  private static String maskPassword(String command)
  {
    return command.replace(" -pw "+AnyJAPI.This().getEnvironment().get("ccch_pwd")+" ", " -pw **** ");
  }

  public void run()
  {
    try
    {
      Hashtable env = AnyJAPI.This().getEnvironment();
      if ((env.get("ccch_user") != null) && 
        (env.get("ccch_pwd") != null) && 
        (env.get("ccch_repository") != null) && 
        (env.get("ccch_project") != null) && 
        (env.get("ccch_localroot") != null))
      {
        File selected = (File)this.owner.lastSel;
        String fileName;
        File dir;
        if (selected.isDirectory()) {
          dir = selected;
          fileName = "*";
        } else {
          fileName = selected.getName();
          dir = selected.getParentFile();
        }
        try {
          dir = dir.getCanonicalFile();
        } catch (Exception e) {
          e.printStackTrace();
        }
        String viewPath = dir.getAbsolutePath().substring((AnyJAPI.This().getEnvironment().get("ccch_localroot")+"").length());
        String command = "";
        this.owner.outName = "CCC GET FOR BROWSE";
        String proj;
        if (CCCGet.proj != null) {
          proj = CCCGet.proj;
        }
        else
        {
          proj = (String)AnyJAPI.This().getEnvironment().get("ccch_project");
        }

        if (proj == null) {
          proj = (String)AnyJAPI.This().getEnvironment().get("ccch_project");
        }
        // A signature file replaces the project and writes its package straight into the shared
        // CCCGet.pack, which the dialog then proposes.
        String[] sigInfo = CCCGet.FindAJHarvestSigFile(dir);
        if (sigInfo != null) {
          proj = sigInfo[0];
          CCCGet.pack = sigInfo[1];
        }

        // Check Out when browse is off, Synchronize when browse and syncronize are both on,
        // otherwise Get.
        String title = "Check Out";
        if (this.owner.browse) {
          if (this.owner.syncronize) title = "Synchronize"; else
            title = "Get";
        }
        CheckOut checkOut = CheckOut.ShowCheckOutPanel(AnyJAPI.This().getMainWindow(), title, proj, CCCGet.pack, fileName);
        // Null means the dialog was cancelled and nothing runs.
        if (checkOut != null) {
          CCCGet.pack = checkOut.getPackage();
          proj = checkOut.getProject().trim();
          CCCGet.pack = CCCGet.pack;
          CCCGet.proj = proj;
          if (this.owner.browse) {
            // Paths, project and file name are wrapped in quotes while repository, user and
            // password go in bare, so the " -pw password " pattern maskPassword looks for is
            // present; -sy or -br picks synchronize or browse.
            command = "hco -vp \""+viewPath+"\" -r -cp \""+dir.getAbsolutePath()+"\" -b "+AnyJAPI.This().getEnvironment().get("ccch_repository")+" -usr "+AnyJAPI.This().getEnvironment().get("ccch_user")+" -pw "+AnyJAPI.This().getEnvironment().get("ccch_pwd")+
              " -o \""+dir.getAbsolutePath()+File.separator+"hco.log\" "+(this.owner.syncronize ? "-sy " : "-br ")+" -en \""+proj+"\" -st \"Implementation Phase\" -pn "+"\"Check Out for Browse (Get)\""+
              " -s \""+fileName+"\"";
            AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine("");
            AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine(maskPassword(command));
            CCCTool.LogReader logReader = new CCCTool.LogReader(dir.getAbsolutePath()+File.separator+"hco.log", this.owner.outName);
            logReader.setRunning(true);
            logReader.start();
            // Runs with the file system root as working directory, like check-in.
            AnyJAPI.This().executeExternalProcess(this.owner.outName, File.separator, command);
            logReader.setRunning(false);
            // Only a directory get is followed by CCCTool.checkDeletedFileList on that directory.
            if (selected.isDirectory()) {
              CCCTool.checkDeletedFileList(this.owner.outName, dir+"", false);
            }
          }
          else {
            this.owner.outName = "CCC CHECKOUT";
            // Real check-out adds -up and passes the package, unquoted, with -p; the browse
            // command carries no package.
            command = "hco -up -vp \""+viewPath+"\" -r -cp \""+dir.getAbsolutePath()+"\" -b "+AnyJAPI.This().getEnvironment().get("ccch_repository")+" -usr "+AnyJAPI.This().getEnvironment().get("ccch_user")+" -pw "+AnyJAPI.This().getEnvironment().get("ccch_pwd")+
              " -o \""+dir.getAbsolutePath()+File.separator+"hco.log\" -en \""+proj+"\" -st \"Implementation Phase\" -pn \"Check Out\""+" -p "+CCCGet.pack+
              " -s \""+fileName+"\"";
            AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine("");
            AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine(maskPassword(command));
            CCCTool.LogReader logReader = new CCCTool.LogReader(dir.getAbsolutePath()+File.separator+"hco.log", this.owner.outName);
            logReader.setRunning(true);
            logReader.start();
            AnyJAPI.This().executeExternalProcess(this.owner.outName, File.separator, command);
            logReader.setRunning(false);
          }
        }
      }
      else {
        JOptionPane.showMessageDialog(AnyJAPI.This().getMainWindow(), new String[] { "Please specify:", "ccch_user (e.g. jdoe)", "ccch_pwd (e.g. secret)", "ccch_repository (e.g. harvest.example/XE)", "ccch_project (e.g. XAPI)", "ccch_localroot  (e.g. d:\\work\\dev\\cccharvest)", "in AnyJ's user environment" });
      }
    }
    finally
    {
      CCCGet.IsRunning = false;
    }
  }
}
