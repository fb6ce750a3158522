package plugins;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import norberia.swing.SwingEditFrame;

/**
 * Lets the plugin adjust the layout of the edit frame after it was resized.
 */
class FrameResizeListener extends ComponentAdapter {
    private final SwingEditFrame newFrame;
    private final IBPlugin plugin;

    FrameResizeListener(IBPlugin plugin, SwingEditFrame newFrame) {
        this.plugin = plugin;
        this.newFrame = newFrame;
    }

    /**
     * Called on each resize and always passes the frame given at construction, not the event
     * source.
     */
    public void componentResized(ComponentEvent e) {
        plugin.adjustLayoutAfterWinResize(newFrame);
    }
}
