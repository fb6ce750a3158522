/*
 * Background loop that wakes every five seconds and empties the app's button list. Each button
 * labelled "Help" gets the app's help action as its target. Every button is removed, whether or
 * not it matched, while the list's lock is held.
 */
package editapp;

class EditAppHelpButtonThread extends Thread {
    private final EditApp app;

    EditAppHelpButtonThread(EditApp reference, String name) {
        super(name);
        this.app = reference;
    }

    public void run() {
        // Never ends. An interrupted sleep is only printed, and the loop carries on.
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (app.buttons) {
                for (int i = 0; i < app.buttons.size(); i++) {
                    if (((de.synevia.anyj.jwidgets.NCButton)app.buttons.at(i)).getText().equals("Help"))
                        ((de.synevia.anyj.jwidgets.NCButton)app.buttons.at(i)).addTarget(app, "actionHelpRequested");
                    app.buttons.remAt(i);
                    // stay on the same index, the next button moved into it
                    i--;
                }
            }

        }
    }
}
