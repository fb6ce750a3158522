/*
 * Opens the memory optimizer through the Tools menu handler on the running program and reads the
 * instance it left in MemOptimizer.This. The test checks that the frame shows with a title
 * starting "index size ", then cancels and checks that the frame is hidden.
 */
package editapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import org.junit.Test;

/** Tools ▸ optimize memory (Jolanthe.menuTools_optimizeMem) on the running program. */
public class MemOptimizerTest {

    @Test
    public void opensOverTheIndexAndCloses() throws Exception {
        final EditApp app = ShellApp.start();
        // invokeAndWait returns only after the handler ends, so MemOptimizer.This is read once the
        // dialog has been opened.
        ShellApp.onEdt(() -> app.jol.menuTools_optimizeMem(null, null));
        final MemOptimizer m = MemOptimizer.This;
        assertTrue(((Window)m.getFrame()).isShowing());
        assertTrue(m.title1Label.getText(), m.title1Label.getText().startsWith("index size "));
        ShellApp.onEdt(() -> m.actionCancel(null, null));
        assertFalse(((Window)m.getFrame()).isShowing());
    }
}
