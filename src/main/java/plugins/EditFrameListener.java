/*
 * Tracks one interface-editor frame for the plugin. Activation reports that document's root
 * controller as the new selection and records the window as the last selection provider. Closing
 * undoes both, and clears the plugin's active state only if this frame was the active one.
 */
package plugins;

import de.synevia.anyj.jwidgets.ISelectionProvider;

import editapp.EditApp;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import norberia.ILayoutDoc;
import norberia.swing.SwingEditFrame;

/**
 * The WindowListener for the EditFrames containing the interface editors. It
 * unregisters the frame, disables toolbar actions and finally deselects
 * everything.
 */
class EditFrameListener extends WindowAdapter {
    private final SwingEditFrame newFrame;
    private final IBPlugin plugin;

    EditFrameListener(IBPlugin plugin, SwingEditFrame newFrame) {
        this.plugin = plugin;
        this.newFrame = newFrame;
    }

    public void windowClosing(WindowEvent e) {
        // The window is disposed only when unregisterFrame returns true, so a frame the plugin
        // refuses to unregister stays open.
        if (plugin.unregisterFrame((Window) e.getSource()))
            ((Window) e.getSource()).dispose();
        // Identity check, so closing an inactive frame leaves the active frame, toolbar and
        // selection untouched.
        if (plugin.active == newFrame) {
            plugin.active = null;
            plugin.enableToolbarActions(false);
            plugin.deselect();
        }
        EditApp.SetLastSelectionProvider(null);
    }

    public void windowActivated(WindowEvent e) {

        // The event source is cast to both ILayoutDoc and ISelectionProvider, so the window must
        // implement both.
        plugin.actionSelChange(null, ((ILayoutDoc) e.getSource()).getRoot()
                .getControllerBop());
        EditApp.SetLastSelectionProvider((ISelectionProvider) e.getSource());
    }
}
