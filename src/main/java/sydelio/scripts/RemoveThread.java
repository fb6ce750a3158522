/*
 * Worker for CCCRemove that removes the selected file, or a whole directory as *, from the
 * repository with hri. It checks five ccch_* settings, seeds project and package from CCCGet, lets
 * a signature file override them, and takes the final choice from a CheckIn panel. After the
 * command it offers to delete the local copy, echoes hri.log and refreshes the file tree.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AnyJAPI;

import sydelio.CheckIn;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;

class RemoveThread extends Thread {
        private final CCCRemove owner;

        RemoveThread(CCCRemove owner) {
            this.owner = owner;
        }

        public void run() {
            try {
            String hri = null;
            String packName = "";
            String panelName = "";
            // Static fields of CCCGet, read here and written back after the dialog, so the last
            // choice becomes the next default.
            String pack = CCCGet.pack;
            String proj;


            // check for harvest props

            Hashtable env = AnyJAPI.This().getEnvironment();
            // If any setting is missing, only the hint dialog appears, and the closing lines go to
            // a panel named by the still empty panelName.
            if (env.get("ccch_user") == null ||
                    env.get("ccch_pwd") == null ||
                    env.get("ccch_repository") == null ||
                    env.get("ccch_project") == null ||
                    env.get("ccch_localroot") == null) {
                JOptionPane
                        .
                        showMessageDialog(AnyJAPI.This()
                                                  .
                                                  getMainWindow(),
                                          new String[] {
                                          "Please specify:",
                                          "ccch_user (e.g. jdoe)",
                                          "ccch_pwd (e.g. password)",
                                          "ccch_repository (e.g. broker.example/XE)",
                                          "ccch_project (e.g. XAPI)",
                                          "ccch_localroot  (e.g. d:\\work\\dev\\cccharvest)",
                                          "in AnyJ's user environment"
                                          });
            } else {

                File file = (File) owner.lastSel;
                String subReleasePath = null;
                // A file D:\work\src\A.java gives subReleasePath A.java and moves file up to
                // D:\work\src; a directory keeps its path and uses * for all its items.
                if (file.isDirectory()) {
                    subReleasePath = "*";
                } else {
                    subReleasePath = file.getName();
                    file = file.getParentFile();

                }

                // With ccch_localroot D:\work this turns D:\work\src into the view path \src; only
                // the root's length is used.
                String releasePath = file.getAbsolutePath().
                                     substring(("" +
                        AnyJAPI.This().getEnvironment().get("ccch_localroot")).
                                               length());
                panelName = "CCC REMOVE";
                String panel = panelName;
                proj = CCCGet.proj;
                if (proj == null) proj = (String) AnyJAPI.This().getEnvironment().get("ccch_project");

                // A signature file replaces both the project and the package, even ones just taken
                // from CCCGet.
                String[] sig = CCCGet.FindAJHarvestSigFile(file);
                if (sig != null) {
                    proj = sig[0];
                    pack = sig[1];
                }

                // open xchk panel
                CheckIn cin = CheckIn.ShowCheckInPanel(AnyJAPI.This().getMainWindow(), proj,
                                                       pack, subReleasePath, false);

                // A null panel means the dialog was cancelled; finally still clears the flag.
                if (cin == null) {
                    return;
                }
                // The hri command uses the package and project from the dialog, not the seeded
                // values.
                packName = cin.getPackage();

                String comment = cin.getComment().trim();
                proj = cin.getProject().trim();
                // save last p/p
                CCCGet.pack = packName;
                CCCGet.proj = proj;

                hri = "hri -vp \"" + releasePath + "\"" +
                        " -b " + AnyJAPI.This().getEnvironment().get("ccch_repository") +
                        " -usr " + AnyJAPI.This().getEnvironment().get("ccch_user") +
                        " -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd") +
                        " -en \"" + proj + "\" -st \"Implementation Phase\" " +
                        " -p " + packName + " \"" + subReleasePath + "\"";

                AnyJAPI.This().
                        getOrCreateOutputPanel(panel).printLine("");
                // the password is masked in the printed command
                AnyJAPI.This().
                        getOrCreateOutputPanel(panel).printLine(
                        hri.replace(" -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd"), " -pw ****"));

                AnyJAPI.This().executeExternalProcess(panel,
                        File.separator,
                        hri);


                // The prompt comes after the executeExternalProcess call, and only Yes deletes; in
                // the file case the target is the directory plus A.java.
                if (JOptionPane.showConfirmDialog(AnyJAPI.This().
                                                  getMainWindow(),
                                                  "Delete local Copy ?") == JOptionPane.YES_OPTION)
                    new File(file, subReleasePath).delete();

                try {
                    // Reads hri.log at the file system root; if it is missing, the exception is
                    // printed and the run continues.
                    DataInputStream dis = new DataInputStream(new FileInputStream(File.separator + "hri.log"));
                    String line = null;
                    while ((line = dis.readLine()) != null)
                        AnyJAPI.This().getOrCreateOutputPanel(panel).printLine(line);
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                AnyJAPI.This().updateFileTree();
            }

            // In the success branch panelName is CCC REMOVE.
            AnyJAPI.This().getOrCreateOutputPanel(panelName).printLine("--DONE--");
            AnyJAPI.This().getOrCreateOutputPanel(panelName).printLine("");
            } finally {
            // Also reached on the early return after a cancelled CheckIn panel and on the
            // missing-settings path.
            CCCRemove.IsRunning = false;
            }
        }
    }
