/*
 * Browse script that starts a GetAllThread for each request; it is offered only while the
 * IsRunning flag that thread raises and clears is down.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJExternalService;

public class CCCGetAll extends AJExternalService {

    static String panelName = "CCC GET ALL FOR BROWSE";
    static boolean IsRunning = false;

    public boolean canProcessSelection(Object sel) {
        if (!IsRunning) return true;
        return false;
    }

    public void doProcess(Object sel) {
        (new GetAllThread(this)).start();
    }

}
