/*
 * Stub IVControl: locking does nothing and returns null, and every file belongs to the fixed user.
 */
package alvatix;

import java.io.File;

class ACDefaultImpl implements IVControl
{
	public String setLock(File f)
	{
		return null;
	}

	public String releaseLock(File f)
	{
		return null;
	}
	
	public String getUserName()
	{
		return "user";
	}

	public String getOwnerOf(File f)
	{
		return "user";
	}

}
