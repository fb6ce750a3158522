/*
 * Callbacks for breakpoint changes, each naming the line and file; the changed variant also says
 * whether one was added.
 */
package alvatix;

import java.io.File;

/**
 * interface for BreakpointListeners
 */
public interface IJEBreakpointListener
{
	public void notifyBreakpointAdded(int line, File file);
	public void notifyBreakpointRemoved(int line, File file);
	public void notifyBreakpointChanged(int line, File file, boolean added);
}
