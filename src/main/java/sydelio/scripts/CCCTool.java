/*
 * Shared helpers for the browse scripts: splitting SourcePath, finding files removed from the
 * repository, confirming local deletions and tailing command logs. checkDeletedFileList drives one
 * path through them: createSQLScriptFile writes a query script under workspaceDir, and an hsql
 * command runs it into a fixed output file. Lines naming .java files are then mapped to local
 * paths by parseLine, and the list may go on to confirmFileDeletion. LogReader runs on its own
 * thread: the caller starts it with isRunning true and later calls setRunning(false) so it reads
 * the log to its end. Every method takes its settings from the AnyJ environment.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJSOutput;
import de.synevia.anyj.scripting.AnyJAPI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class CCCTool {

    /**
     * The query lists the name and parent path of each itemtype 1 item with a status D version in
     * the Implementation Phase view of the named environment. It keeps only rows with no higher
     * mappedversion for the same item in that environment and view. A null projectName becomes the
     * text null. Any old script is removed and parent folders are created; write errors are only
     * printed, and the caller carries on.
     */
    private static void createSQLScriptFile(String projectName, String path) {

        String lineSep = System.getProperty("line.separator");

        String sql = "set define off;" + lineSep + " select haritems1.itemname," + lineSep +
                     "harpathfullname1.pathfullname" + lineSep +
                     "from haritems haritems1," + lineSep +
                     "harversions harversions1," + lineSep +
                     "harpathfullname harpathfullname1," + lineSep +
                     "harpackage harpackage1," + lineSep + "harenvironment harenvironment1," + lineSep +
                     "harversioninview harversioninview1," + lineSep + "harview harview1" + lineSep +
                     "where haritems1.itemtype=1" + lineSep +
                     "and harversions1.itemobjid=haritems1.itemobjid" + lineSep +
                     "and harpathfullname1.itemobjid=haritems1.parentobjid" + lineSep +
                     "and harversions1.packageobjid=harpackage1.packageobjid" +
                     lineSep + "and harpackage1.envobjid=harenvironment1.envobjid" + lineSep +
                     "and harview1.envobjid=harenvironment1.envobjid" + lineSep +
                     "and harview1.viewobjid=harversioninview1.viewobjid" + lineSep +
                     "and harversioninview1.versionobjid=harversions1.versionobjid" + lineSep +
                     "and harenvironment1.environmentname='" +
                     // quotes in the project name are doubled for the SQL literal
                     String.valueOf(projectName).replace("'", "''") + "'" +
                     lineSep +
                     " and harview1.viewname='Implementation Phase'" + lineSep +
                     "and harversions1.versionstatus='D'" + lineSep +
                     "and not exists ( select harversions2.itemobjid from harversions harversions2, haritems haritems2, harpackage harpackage2," +
                     lineSep +
                     "harenvironment harenvironment2, harview harview2, harversioninview harversioninview2" +
                     lineSep +
                     "where cast(harversions2.mappedversion as integer) > cast(harversions1.mappedversion as integer) " +
                     lineSep +
                     "and harversions1.itemobjid=harversions2.itemobjid" + lineSep +
                     "and harversions2.itemobjid=haritems2.itemobjid" + lineSep +
                     "and harversions2.packageobjid=harpackage2.packageobjid" +
                     lineSep + "and harpackage2.envobjid=harenvironment2.envobjid" +
                     lineSep +
                     "and harview2.envobjid=harenvironment2.envobjid" + lineSep +
                     "and harview2.viewobjid=harversioninview2.viewobjid" + lineSep +
                     "and harversioninview2.versionobjid=harversions2.versionobjid" +
                     lineSep +
                     "and harenvironment2.environmentname=harenvironment1.environmentname" +
                     lineSep +
                     "and harview2.viewname=harview1.viewname " + lineSep +
                     " )" + lineSep + "order by haritems1.itemname, harpathfullname1.pathfullname;" +
                     lineSep;

        // write
        try {
            File f = new File(path);
            if (f.exists()) f.delete();
            f.getParentFile().mkdirs();

            FileWriter fw = new FileWriter(f);
            fw.write(sql);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits SourcePath on semicolons, and StringTokenizer drops empty pieces, so "src;;lib;"
     * yields [src, lib]. An unset value gives an empty list, never null, and each call builds a
     * new list.
     */
    public static List getSourcePathAsList() {
        List slist = new ArrayList();
        String source = (String) AnyJAPI.This().getEnvironment().get("SourcePath");
        if (source != null) {
            StringTokenizer st = new StringTokenizer(source, ";", false);
            while (st.hasMoreTokens()) {
                slist.add(st.nextToken());
            }
            return slist;
        } else
            return slist;
    }

    // Check for deleted Modules
    public static List checkDeletedFileList(String panel, String path, boolean silent) {


        // Stays null only when the user declines the prompt, so interactive callers must handle
        // null; with silent set, a list is returned.
        List returnList = null;

        // Any answer other than Yes, including No, Cancel or closing the dialog, returns null
        // before any query runs.
        if ((!silent) &&
                JOptionPane.showConfirmDialog(AnyJAPI.This().getMainWindow(),
                                              "Check for deleted files in repository ?") !=
                JOptionPane.YES_OPTION) return returnList;

        AnyJAPI.This().
                getOrCreateOutputPanel(panel).
                printLine("Checking for deleted Files in :" + path);

        String proj = null;
        String pack = null;
        File file = new File(path);
        String dmodules = null;

        // find sig-file
        String[] sig = CCCGet.FindAJHarvestSigFile(file);
        // Fixed output file for the query; the finally block deletes it after reading.
        dmodules = "D:" + File.separator + "deletedModulesInView.log";

        // Without a signature file proj stays null, and the query is built for the environment
        // name null.
        if (sig != null) {
            proj = sig[0];
            pack = sig[1];
        }

        // create sql query
        String sql = AnyJAPI.This().getEnvironment().get("workspaceDir") +
                     File.
                     separator + "scripts" + File.separator + "deletedModulesInView.sql";
        // The script path matches the -f argument of the hor command, so the command runs the
        // query just written.
        createSQLScriptFile(proj, sql);

        // construct local path
        String finalHorSubPath = file.getAbsolutePath().
                                 substring(("" +
                AnyJAPI.This().getEnvironment().get("ccch_localroot")).
                                           length());

        // construct hor
        String hor = "hsql -b " +
                     AnyJAPI.This().getEnvironment().get("ccch_repository") +
                     " -f \"" + AnyJAPI.This().getEnvironment().get("workspaceDir") +
                     File.separator + "scripts" + File.separator + "deletedModulesInView.sql\"" +
                     " -usr " + AnyJAPI.This().getEnvironment().get("ccch_user") +
                     " -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd") +
                     " -o " + dmodules + " -nh -t";

        // the password is masked in the printed command
        AnyJAPI.This().
                getOrCreateOutputPanel(panel).printLine(
                hor.replace(" -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd"), " -pw ****"));

        // run
        AnyJAPI.This().executeExternalProcess(panel,
                                              File.separator,
                                              hor);

        try {
            // Fixed two-second pause before the output file is opened.
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List deletedList = new ArrayList();

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(dmodules));
            String line = null;
            // Only lines that contain .java anywhere count as rows, so items of other types are
            // never reported.
            while ((line = dis.readLine()) != null) {

                if (line.indexOf(".java") >= 0) {
                    // A line with fewer than two tab-separated fields makes parseLine throw, which
                    // ends the loop and drops the lines after it.
                    deletedList.add(parseLine(line));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Deleted whether or not reading succeeded, so a later run never reads old rows.
            File f = new File(dmodules);
            f.delete();
        }

        AnyJAPI.This().getOrCreateOutputPanel(panel).printLine("DEBUG:" + deletedList.size() + " " + silent);
        // Silent callers get the list back and confirm it themselves; GetAllThread merges several
        // lists into one dialog.
        if ((deletedList.size() > 0) && (!silent)) confirmFileDeletion(deletedList);

        // This message is shown even in silent mode, once for each call that finds no rows.
        if (deletedList.size() <= 0) {
            AnyJAPI.This().getOrCreateOutputPanel(panel).printLine("Project is up to date !");
            JOptionPane.showMessageDialog(AnyJAPI.This().getMainWindow(),
                                          "Project is up to date !");
        }

        returnList = deletedList;
        return returnList;
    }

    /**
     * Takes local path strings and drops entries whose file no longer exists before the chooser,
     * so a second run on the same list offers nothing.
     */
    public static void confirmFileDeletion(List deletedList) {

        List files = new ArrayList();

        StringBuffer sb = new StringBuffer();

        String lineSep = System.getProperty("line.separator");

        sb.append("Files deleted in repository, but locally available.");
        sb.append(lineSep);
        sb.append(lineSep);
        sb.append("Should this file(s) be deleted locally ??");
        sb.append(lineSep);
        sb.append(lineSep);

        if (deletedList.size() > 0) {
            Iterator dit = deletedList.iterator();
            while (dit.hasNext()) {
                String elem = (String) dit.next();
                try {
                    java.io.File fa = new java.io.File(elem);
                    if (fa.exists()) {
                        sb.append(elem);
                        sb.append(lineSep);
                        files.add(fa);
                    }
                } catch (Exception e) {
                }
            }
        }

        // ask for deletion
        if (files.size() <= 0) {
            // Nothing is left locally, so only the up-to-date message appears and no chooser is
            // opened.
            JOptionPane.showMessageDialog(AnyJAPI.This().getMainWindow(),
                                          "Project is up to date !");
            return;
        }

        // The same File list is passed twice; the result is read as File objects and may be null
        // or empty, in which case nothing is deleted.
        List chosenFiles = AnyJAPI.This().chooseFromList("Delete Files ?",
                "Deleted in repository, del locally ?", files, files,
                640,
                400);

        // delete
        if (chosenFiles != null && chosenFiles.size() > 0) {
            Iterator it = chosenFiles.iterator();
            while (it.hasNext()) {
                java.io.File fa = (java.io.File) it.next();
                try {
                    // A delete that fails returns false and the loop moves on; the catch only sees
                    // thrown exceptions such as SecurityException, which it echoes to the
                    // Interpret panel.
                    fa.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    AnyJAPI.This().
                            getOrCreateOutputPanel("Interpret").
                            printLine(e + "");
                    AnyJAPI.This().getOrCreateOutputPanel("Interpret").
                            printLine(e.getMessage());
                }
            }
        }

    }

    /**
     * Expects the item name and then the path, tab-separated, in the order the query selects them.
     * With ccch_localroot D:\work, a row holding A.java and \src\app separated by a tab gives
     * D:\work\src\app\A.java. The root and the path are joined directly, with no separator added
     * between them.
     */
    public static String parseLine(String line) {

        String absOutpath = (String)
                            AnyJAPI.This().getEnvironment().get("ccch_localroot");
        StringTokenizer st = new StringTokenizer(line, "\t", false);

        String fileName = st.nextToken();
        String pathName = st.nextToken();

        return absOutpath + pathName + File.separator + fileName;
    }

    /**
     * Tails a log file into an output panel until setRunning(false) and then to its end, counting
     * lines that look like errors. The file is deleted once reading ends.
     */
    public static class LogReader extends Thread {
        /**
         * Default log at the file system root; the two-argument constructor or setFileName
         * replaces it.
         */
        String fileName =   File.separator + "hco.log";
        String panelName = "LogReader";
        /**
         * Written by the starting thread and read by run, hence volatile.
         */
        public volatile boolean isRunning = false;

        public LogReader(String logFileName, String outPanelName) {
            fileName = logFileName;
            panelName = outPanelName;
        }

        public LogReader() {
        }

        public void setFileName(String file) {
            fileName = file;
        }

        public void setPanelName(String file) {
            panelName = file;
        }

        /**
         * setRunning(false) sleeps two seconds in the caller before clearing the flag, so the
         * reader keeps polling during that time; true takes effect at once.
         */
        public void setRunning(boolean b) {
            if (!b) try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRunning = b;
        }

        public void run() {

            int errCount = 0;

            try {
                AJSOutput panel = AnyJAPI.This().getOrCreateOutputPanel(panelName);
                File file = new File(fileName);
                // Waits in three-second steps with no time limit and does not look at isRunning,
                // so the thread stays alive until the log appears.
                while (!file.exists()) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                DataInputStream dis = new DataInputStream(new FileInputStream(fileName));
                String line = "";
                // At end of file it sleeps 200 ms and resets line to "" so the loop keeps tailing
                // while isRunning; once that turned false, the rest of the log is read to its end.
                while (line != null) {
                    if ((line = dis.readLine()) != null) {
                        // Error: must match case, while the other two phrases need not: File NOT
                        // FOUND counts, but error: x does not.
                        if ((line.indexOf("Error:") >= 0) ||
                                (line.toLowerCase().indexOf("not found") >= 0) ||
                                (line.toLowerCase().indexOf("not find") >= 0)) errCount++;
                        panel.printLine(line);
                    } else if (isRunning) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        line = "";
                    }
                }

                // Closing and deleting the log lets the next run at the same path wait for a fresh
                // file.
                dis.close();
                file.delete();
            } catch (Exception e) {
                // Any failure, such as the log vanishing, ends reading here; the summary is still
                // printed with the count so far.
                AnyJAPI.This().
                        getOrCreateOutputPanel(panelName).printLine("FINISHED READING OUTPUT:" + e.getClass().
                        getName());
                AnyJAPI.This().
                        getOrCreateOutputPanel(panelName).printLine(fileName);
            }

            AnyJAPI.This().
                    getOrCreateOutputPanel(panelName).printLine("--DONE With:" + errCount + " Errors");
            AnyJAPI.This().
                    getOrCreateOutputPanel(panelName).printLine("");

            // Refreshes the file tree so it shows changes made during the run.
            AnyJAPI.This().updateFileTree();
        }
    }

}
