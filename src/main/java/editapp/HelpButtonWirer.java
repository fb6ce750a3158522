package editapp;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.util.Tracer;

// helper routine that periodically finds the help bar buttons,
// wires them to the help action and empties the pending button list
class HelpButtonWirer extends Thread {
    private final EditApp app;

    HelpButtonWirer(EditApp app, String name) {
        super(name);
        this.app = app;
    }

    /**
     * Runs forever, draining app.buttons every 5 seconds, so a button added between passes waits
     * up to that long before it is wired.
     */
    public void run() {
        do {
            try {sleep(5000);}
            catch (Exception e) {e.printStackTrace(Tracer.This);}
            // The drain holds the list's lock, so code that also synchronizes on app.buttons
            // cannot add to it mid-pass.
            synchronized (app.buttons) {
                // n stays 0, every pass handles and removes the first button
                for (int n = 0; n < app.buttons.size(); n++, n--) {
                    if (((NCButton)app.buttons.at(n)).getText().equals("Help"))
                       ((NCButton)app.buttons.at(n)).addTarget(app, "actionHelpRequested");
                    app.buttons.remAt(n);
                }
            }    
        } while (true);
    }
}
