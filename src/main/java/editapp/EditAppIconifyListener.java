/*
 * Forwards iconify and de-iconify events from a window to the app's matching main-window
 * callbacks, so the app can react when the window is minimised or restored.
 */
package editapp;

class EditAppIconifyListener extends java.awt.event.WindowAdapter {
    private final EditApp app;

    EditAppIconifyListener(EditApp reference) {
        this.app = reference;
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
        app.mainWindowIconified();
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
        app.mainWindowDeIconified();
    }
}
