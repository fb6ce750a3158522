/*
 * Window listener that has the app refresh its global menus whenever a watched window starts
 * closing.
 */
package editapp;

class EditAppCloseListener extends java.awt.event.WindowAdapter {
    private final EditApp app;

    EditAppCloseListener(EditApp reference) {
        this.app = reference;
    }

    public void windowClosing(java.awt.event.WindowEvent e) {
        app.updateGlobalMenus();
    }
}
