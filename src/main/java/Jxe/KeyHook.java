/*
 * Key hook pairing an event filter, shouldProcessEvent, with a keyTyped handler.
 */
package Jxe;

import java.awt.event.KeyEvent;

public interface KeyHook {
	public boolean shouldProcessEvent(KeyEvent e);
	public void keyTyped(KeyEvent e);
}
