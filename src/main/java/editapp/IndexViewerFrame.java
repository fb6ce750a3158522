/*
 * Frame around a given panel. Each time it is activated, it makes its index viewer the app's last
 * selection provider, then runs the usual activation handling.
 */
package editapp;

import de.synevia.anyj.AJIndexViewer;
import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.jwidgets.NCPanel;

class IndexViewerFrame extends NCFrame {

    private final AJIndexViewer viewer;

    private final EditApp app;

    IndexViewerFrame(EditApp reference, AJIndexViewer viewer, NCPanel pane) {
        super(pane);
        this.app = reference;
        this.viewer = viewer;
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
        EditApp.SetLastSelectionProvider(viewer);
        super.windowActivated(e);
    }
}
