package plugins;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Disposes the given frame when its window is closing.
 */
class DisposeOnClose extends WindowAdapter {
    private final JFrame frame;

    /**
     * Package-private so that OpenOptionsTask can reach the plugin through this closer.
     */
    final IBPlugin plugin;

    DisposeOnClose(IBPlugin plugin, JFrame frame) {
        this.plugin = plugin;
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
        frame.dispose();
    }
}
