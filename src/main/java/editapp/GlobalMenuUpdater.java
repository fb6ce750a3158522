/*
 * Window listener that refreshes the application's global menus whenever a watched window is about
 * to close.
 */
package editapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GlobalMenuUpdater extends WindowAdapter {
    private final EditApp app;

    GlobalMenuUpdater(EditApp app) {
        this.app = app;
    }

    public void windowClosing(WindowEvent e) {
        app.updateGlobalMenus();
    }
}
