package alvatix;

import java.io.File;

/**
 * Per-file locking through an external version control system.
 */
public interface IVControl {
	/**
	 * lock the given file for us.
	 */
	public String setLock(File file);
	public String releaseLock(File file);
	/**
	 * get the user name of the caller of the system control, call this in a wrapper script
	 * which suits your system control!
	 */
	public String getUserName();
	/**
	 * get current owner of a file :
	 * answers: name of owner or null if no one
	 */
	public String getOwnerOf(File file);

	/**
	 * Shared instance used when no other implementation is chosen.
	 */
	public static IVControl DefaultImpl=new ACDefaultImpl();
}
