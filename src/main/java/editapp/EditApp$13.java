package editapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditApp$13 extends WindowAdapter {
    private final EditApp app;

    EditApp$13(EditApp app) {
        this.app = app;
    }

    /**
     * Iconifying and restoring the main window are passed straight to the application.
     */
    public void windowIconified(WindowEvent elmen) {
        app.mainWindowIconified();
    }

    public void windowDeiconified(WindowEvent elmen) {
        app.mainWindowDeIconified();
    }
}
