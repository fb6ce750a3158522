/*
 * Worker for CCCGetAll that fetches whole directories chosen from SourcePath. For each one it
 * builds an hco command that writes into that directory, tails the named hco.log with a LogReader,
 * and collects repository deletions silently. After the loop it asks once about all of them.
 * IsRunning is raised on entry and cleared in finally, so an exception or a cancelled chooser
 * still re-enables the script.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AnyJAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GetAllThread extends Thread {
    private final CCCGetAll owner;

    GetAllThread(CCCGetAll owner) {
        this.owner = owner;
    }

    public void run() {
        CCCGetAll.IsRunning = true;
        try {
        String hco = null;

        AnyJAPI.This().getOrCreateOutputPanel(CCCGetAll.panelName).printLine("Start ");

        List slist = CCCTool.getSourcePathAsList();
        // Offers every SourcePath entry; a null result skips all work.
        List selItems = AnyJAPI.This().chooseFromList("Select Dirs to Get",
                                                      "Select Dirs to Get",
                                                      slist,
                                                      slist, 500, 300);

        List deletedList = null;
        if (selItems != null) {
            Iterator it = selItems.iterator();
            deletedList = new ArrayList();
            while (it.hasNext()) {
                File file = new File((String) it.next());

                AnyJAPI.This().
                        getOrCreateOutputPanel(CCCGetAll.panelName).
                        printLine("Getting " + file);

                // sig
                String proj = (String) AnyJAPI.This().getEnvironment().get("ccch_project");
                String pack = null;
                String[] sig = CCCGet.FindAJHarvestSigFile(file);
                if (sig != null) {
                    proj = sig[0];
                    pack = sig[1];
                }

                // Only the length of ccch_localroot is cut off, without comparing text. Root
                // D:\work and entry D:\work\src give \src, while an entry shorter than the root
                // throws and ends the run.
                String finalHcoSubPath = file.getAbsolutePath().
                                         substring(("" +
                        AnyJAPI.This().getEnvironment().get("ccch_localroot")).
                                                   length());

                // The checked-out files and the -o log both go into the selected directory itself,
                // which is the log path the LogReader is given.
                hco = "hco -vp \"" + finalHcoSubPath + "\" -r -cp \"" + file.getAbsolutePath() + "\" -b " +
                        AnyJAPI.This().getEnvironment().get("ccch_repository") +
                        " -usr " + AnyJAPI.This().getEnvironment().get("ccch_user") +
                        " -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd") +
                        " -br " +
                        " -o \"" + file.getAbsolutePath() + File.separator + "hco.log\"" +
                        " -en \"" + proj + "\"" +
                        " -st \"Implementation Phase\" -pn \"Check Out for Browse (Get)\"" +
                        " -s \"*\"";

                AnyJAPI.This().
                        getOrCreateOutputPanel(CCCGetAll.panelName).printLine("");
                // the password is masked in the printed command
                AnyJAPI.This().
                        getOrCreateOutputPanel(CCCGetAll.panelName).printLine(
                        hco.replace(" -pw " + AnyJAPI.This().getEnvironment().get("ccch_pwd"), " -pw ****"));

                // log reader to capture errors
                CCCTool.LogReader lr = new CCCTool.LogReader();
                // Running is set before start so the reader keeps tailing instead of stopping at
                // the first end of file; it also waits for the log to appear.
                lr.setFileName(file.getAbsolutePath() + File.separator + "hco.log");
                lr.setRunning(true);
                lr.setPanelName(CCCGetAll.panelName);
                lr.start();

                // run
                AnyJAPI.This().executeExternalProcess(CCCGetAll.panelName,
                        File.separator,
                        hco);
                // Blocks about two seconds, then lets the reader drain the rest of the log and
                // finish.
                lr.setRunning(false);

                // check for deleted modules
                deletedList.addAll(CCCTool.checkDeletedFileList(CCCGetAll.panelName, "" + file, true));
            }

            // ask for delete
            if (deletedList.size() > 0) {
                // Silent checks never return null, so the list only grows, and one dialog covers
                // all directories.
                CCCTool.confirmFileDeletion(deletedList);
            }
        }

        } finally {
            CCCGetAll.IsRunning = false;
        }
    }
}
