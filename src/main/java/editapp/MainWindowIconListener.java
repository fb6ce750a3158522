/*
 * Forwards iconify and deiconify events of the window it is registered on to the matching
 * main-window handlers of the application.
 */
package editapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowIconListener extends WindowAdapter {
    private final EditApp app;

    MainWindowIconListener(EditApp app) {
        this.app = app;
    }

    public void windowIconified(WindowEvent elmen) {
        app.mainWindowIconified();
    }

    public void windowDeiconified(WindowEvent elmen) {
        app.mainWindowDeIconified();
    }
}
