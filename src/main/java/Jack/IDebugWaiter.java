package Jack;

/** Used to break in line-based debug mode...
 */
public interface IDebugWaiter {
	/**
	 * Receives the file position and line number of the current step.
	 */
	void waitForStep(int filePos,int line);
	}
