package plugins;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import norberia.ILayoutDoc;

/**
 * Selects the controller of the parent layout document when the window is activated.
 */
class ActivationListener extends WindowAdapter {
    private final IBPlugin plugin;

    ActivationListener(IBPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The activated window's parent must be an ILayoutDoc, otherwise the cast throws
     * ClassCastException.
     */
    public void windowActivated(WindowEvent e) {
        plugin.actionSelChange(null, (((ILayoutDoc) ((Window) e.getSource())
                .getParent()).getRoot().getControllerBop()));
    }
}
