/*
 * Worker behind HarvestDiff that fetches the repository copy of one selected file and shows it
 * beside the local file. It reads its settings from the AnyJ environment and picks the project
 * from an ajharvest.txt signature or from ccch_project. It then runs hco to copy the file into a
 * temp folder and opens a diff of the local path against tempPath plus the file name. Any
 * exception stops the run, and only its message reaches the HarvestDiff panel.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AnyJAPI;

import java.io.File;

class DiffThread extends Thread {
        /**
         * The selected entry; HarvestDiff.canProcessSelection admits only regular files, and the
         * File casts rely on that.
         */
        private final Object sel;
        private final HarvestDiff owner;

        DiffThread(HarvestDiff owner, Object sel) {
            this.owner = owner;
            this.sel = sel;
        }

        public void run() {
            try {

                // Setup Env. Configuration
                String diff = (String) AnyJAPI.This().getEnvironment().get("ccch_diff_tool");
                if (diff == null)
                    diff = "K:\\Framework\\tools\\ExamDiff.exe";

                String project = (String)
                                 AnyJAPI.This().getEnvironment().get("ccch_project");

                // The signature lookup and the repository view path both start from the file's
                // directory, not from the file.
                File targetPath = ((File) sel).getParentFile();

                // find sig-file
                String ptype = null;
                // The search starts at the file's own directory. Without a signature file, ptype
                // falls back to ccch_project, or stays empty if that is not set.
                String sig[] = HarvestDiff.FindAJHarvestSigFile(targetPath);
                if (sig != null) ptype = sig[0];
                else ptype = project != null ? project : "";

                // Setup Temp Folder
                String tempPath = (String) AnyJAPI.This().getEnvironment().get("ccch_temp");
                // Only the built-in default folder is created here; a configured ccch_temp is used
                // as given.
                if (tempPath == null) {

                    try {
                        tempPath = "c:\\temp";

                        if (!new File(tempPath).exists())
                            new File(tempPath).mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Setup harvest path
                String finalHcoSubPath = targetPath.getAbsolutePath().
                                         substring(("" +
                        AnyJAPI.This().getEnvironment().get("ccch_localroot")).
                                                   length());

                // hco
                String hco = "hco -vp \"" + finalHcoSubPath + "\" -r -cp \"" + tempPath + "\"" +
                             " -b " + (String) AnyJAPI.This().getEnvironment().get("ccch_repository") +
                             " -usr " + (String) AnyJAPI.This().getEnvironment().get("ccch_user") +
                             " -pw " + (String) AnyJAPI.This().getEnvironment().get("ccch_pwd") +
                             " -br " +
                             " -en \"" + ptype + "\"" +
                             " -st \"Implementation Phase\" -pn \"Check Out for Browse (Get)\"" +
                             " -s \"" + ((File) sel).getName() + "\"";

                // the password is masked in the printed command
                AnyJAPI.This().
                        getOrCreateOutputPanel("HarvestDiff").printLine(
                        hco.replace(" -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd"), " -pw ****"));

                // For ccch_localroot D:\work and selection D:\work\src\A.java, the view path is
                // \src and hco fetches A.java into tempPath. tempPath\A.java is then the second
                // file given to openFileDiff.
                AnyJAPI.This().executeExternalProcess(owner.outName,
                        File.separator,
                        hco);

                // open diff panel
                AnyJAPI.This().openFileDiff("DIFF",
                                            ((File) sel).getPath(),
                                            tempPath +
                                            File.separator + ((File) sel).getName(),
                                            (File) sel,
                                            new File(tempPath +
                                                     File.separator +
                                                     ((File) sel).getName()));

            } catch (Exception e) {
                // Exceptions from the environment casts, the substring or the external call all
                // end here.
                AnyJAPI.This().getOrCreateOutputPanel("HarvestDiff").printLine(e.getMessage());
            }
        }
    }
