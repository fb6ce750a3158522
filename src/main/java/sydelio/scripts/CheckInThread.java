/*
 * Carries out a check-in or a release on a background thread for a CCCCheckIn service. run checks
 * five user environment keys, turns the selection into a canonical directory plus a file name or
 * "*", derives the view path below ccch_localroot and takes project and package from an
 * ajharvest.txt file or from CCCGet's shared statics. In check-in mode a CheckIn dialog lets the
 * user edit them and add a comment; the values are stored back, an hci argument list runs through
 * execute with output in a named panel, and the file tree is refreshed. IsRunning is cleared in
 * finally on every path.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJSOutput;
import de.synevia.anyj.scripting.AnyJAPI;

import sydelio.CheckIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

class CheckInThread extends Thread
{
  private final CCCCheckIn owner;

  CheckInThread(CCCCheckIn service)
  {
    this.owner = service;
  }

  // the output panel shows the command without the password
  private static String maskPassword(String command)
  {
    // Matches only when the password stands between blanks, as in the joined command where -pw is
    // followed by the password and then -o.
    return command.replace(" -pw "+AnyJAPI.This().getEnvironment().get("ccch_pwd")+" ", " -pw **** ");
  }

  // The client gets each argument as it is, with no shell or command line that could split it at a
  // blank or a quote; its output is shown in the panel, and this returns when it ends.
  private static void execute(String panelName, List<String> args)
  {
    AJSOutput panel = AnyJAPI.This().getOrCreateOutputPanel(panelName);
    try {
      // Runs in the file system root with stderr merged into stdout, so one loop reads all output;
      // readLine returns null once the process closes its output, then waitFor blocks until exit.
      // Failures are printed to the panel, not thrown.
      Process process = new ProcessBuilder(args).directory(new File(File.separator)).redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = out.readLine()) != null) {
        panel.printLine(line);
      }
      process.waitFor();
    } catch (Exception e) {
      panel.printLine(e.getMessage());
    }
  }

  public void run()
  {
    try
    {
      // Starts from the package remembered by the last get or check-in; CCCGet.pack begins as
      // "EMPTY".
      String pack = CCCGet.pack;
      this.owner.outName = "";
      Hashtable env = AnyJAPI.This().getEnvironment();
      if ((env.get("ccch_user") != null) && 
        (env.get("ccch_pwd") != null) && 
        (env.get("ccch_repository") != null) && 
        (env.get("ccch_project") != null) && 
        (env.get("ccch_localroot") != null)) {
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
        // Cuts as many characters as ccch_localroot has: with root d:\work and dir d:\work\src\app
        // the view path is \src\app.
        String viewPath = dir.getAbsolutePath().substring((AnyJAPI.This().getEnvironment().get("ccch_localroot")+"").length());
        String command = "";
        this.owner.outName = "CCC CHECKIN";
        String proj;
        if (CCCGet.proj != null) {
          proj = CCCGet.proj;
        }
        else
        {
          proj = (String)AnyJAPI.This().getEnvironment().get("ccch_project");
        }

        // An ajharvest.txt above dir overrides both the remembered and the environment project,
        // and the package too.
        String[] sigInfo = CCCGet.FindAJHarvestSigFile(dir);
        if (sigInfo != null) {
          proj = sigInfo[0];
          pack = sigInfo[1];
        }
        String comment = "";
        if (!this.owner.release) {
          CheckIn checkIn = CheckIn.ShowCheckInPanel(AnyJAPI.This().getMainWindow(), proj, pack, fileName);
          // Null means the dialog was cancelled; returning still runs the finally block.
          if (checkIn == null) {
            return;
          }
          comment = checkIn.getComment().trim();
          proj = checkIn.getProject().trim();
          pack = checkIn.getPackage();
        }
        // Stored so the next get or check-in proposes the same project and package.
        CCCGet.pack = pack;
        CCCGet.proj = proj;
        CCCTool.LogReader logReader = new CCCTool.LogReader();
        if (!this.owner.release) {
          List<String> args = new ArrayList<String>(Arrays.asList(new String[] { "hci", "-ur" }));
          if (this.owner.add) {
            args.addAll(Arrays.asList(new String[] { "-if", "no" }));
          }
          args.addAll(Arrays.asList(new String[] { "-vp", viewPath, "-cp", dir.getAbsolutePath(), "-op", "pc",
            "-b", (String)env.get("ccch_repository"), "-usr", (String)env.get("ccch_user"), "-pw", (String)env.get("ccch_pwd"),
            "-o", dir.getAbsolutePath()+File.separator+"hco.log", "-en", proj, "-st", "Implementation Phase", "-pn", "Check In",
            "-p", pack, "-s", fileName, "-de", comment }));
          // Joined only for display; execute gets the list itself.
          command = String.join(" ", args);
          AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine("");
          AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine(maskPassword(command));
          // The log reader gets the same hco.log path passed to the client with -o; it is started
          // before the client and switched off only after execute returns.
          logReader.setFileName(dir.getAbsolutePath()+File.separator+"hco.log");
          logReader.setRunning(true);
          logReader.setPanelName(this.owner.outName);
          logReader.start();
          execute(this.owner.outName, args);
        }
        else {
          this.owner.outName = "CCC RELEASE";
          // Release mode shows no dialog and sends no comment, using -ro instead of -ur.
          List<String> args = Arrays.asList(new String[] { "hci", "-ro", "-vp", viewPath, "-cp", dir.getAbsolutePath(),
            "-b", (String)env.get("ccch_repository"), "-usr", (String)env.get("ccch_user"), "-pw", (String)env.get("ccch_pwd"),
            "-o", dir.getAbsolutePath()+File.separator+"hco.log", "-en", proj, "-st", "Implementation Phase", "-pn", "Check In",
            "-p", pack, "-s", fileName });
          command = String.join(" ", args);
          AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine("");
          AnyJAPI.This().getOrCreateOutputPanel(this.owner.outName).printLine(maskPassword(command));
          logReader.setFileName(dir.getAbsolutePath()+File.separator+"hco.log");
          logReader.setRunning(true);
          logReader.setPanelName(this.owner.outName);
          logReader.start();
          execute(this.owner.outName, args);
        }
        AnyJAPI.This().updateFileTree();
        logReader.setRunning(false);
      }
      else {
        // Shown when any of the five keys is missing; nothing is run.
        JOptionPane.showMessageDialog(AnyJAPI.This().getMainWindow(), new String[] { "Please specify:", "ccch_user (e.g. jdoe)", "ccch_pwd (e.g. secret)", "ccch_repository (e.g. harvest.example/XE)", "ccch_project (e.g. XAPI)", "ccch_localroot  (e.g. d:\\work\\dev\\cccharvest)", "in AnyJ's user environment" });
      }
    }
    finally
    {
      CCCCheckIn.IsRunning = false;
    }
  }
}
