/*
 * Browse script that accepts one file under ccch_localroot while no removal is running. It then
 * raises IsRunning and hands the selection to a RemoveThread through lastSel.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJExternalService;
import de.synevia.anyj.scripting.AnyJAPI;

import java.io.File;

public class CCCRemove extends AJExternalService {

    static boolean IsRunning = false;
    Object lastSel = null;

    public boolean canProcessSelection(Object sel) {
        if (sel == null) return false;

        // No directories OR currently running
        if (!(sel instanceof java.io.File) ||
                (IsRunning) || ((File) sel).isDirectory()) return false;

        // The root prefix is compared without regard to case, so D:\Work\A.java passes for a root
        // of d:\work.
        File file = (File) sel;
        // Filter paths which are not from the current harvest structure
        if (!file.getAbsolutePath().toLowerCase().startsWith(("" +
                AnyJAPI.This().getEnvironment().get("ccch_localroot")).
                                      toLowerCase())) return false;

        return true;
    }

    public void doProcess(Object sel) {
        IsRunning = true;
        lastSel = sel;
        (new RemoveThread(this)).start();
    }

}
