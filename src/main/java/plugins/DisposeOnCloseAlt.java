package plugins;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Disposes the given frame when its window is closing.
 */
class DisposeOnCloseAlt extends WindowAdapter {
    private final JFrame frame;

    private final IBPlugin plugin;

    DisposeOnCloseAlt(IBPlugin plugin, JFrame frame) {
        this.plugin = plugin;
        this.frame = frame;
    }

    /**
     * Only the frame is disposed here. The plugin reference is not used when the window closes.
     */
    public void windowClosing(WindowEvent e) {
        frame.dispose();
    }
}
