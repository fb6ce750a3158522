/*
 * Keeps per-file edit locks as small files in a lock directory, each holding the owner's name
 * written with writeUTF, and appends every lock and unlock as a text line to a log under a
 * "history" subdirectory. A file path becomes a lock name by replacing '/', '\\' and ':' with '_'
 * and cutting off the user root set through setUserPath. setUserPath must therefore be called
 * before getOwner, setLock or clearLock, since they compare against that root. setLock and
 * clearLock look up the current owner first and refuse, returning that owner, when another user
 * holds the lock.
 */
package versioncontrol;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

//##########################################
//##########################################
//##########################################
public class AccessControl
{
	/**
	 * Directory holding the ".lock" files and the "history" subdirectory.
	 */
	String lockDirectory;
	/**
	 * User root in lock-name form and upper case, e.g. "C:\proj" becomes "C__PROJ"; it is stripped
	 * from lock names.
	 */
	String userPath;
	/**
	 * User root as given, used by setLock to skip files outside it.
	 */
	String originalUserPath;
	//##########################################
	public AccessControl(String aLockPath)
	{
		setLockDirectory(aLockPath);
	}
	//##########################################
	public synchronized void setLockDirectory(String d)
	{
		lockDirectory=d;
		File ld=new File(d);
		if(ld.exists() && ld.isDirectory())
		{
			// The history subdirectory is only created when the lock directory already exists;
			// without it, opening a ".hist" log fails.
			new File(d+File.separator+"history").mkdir();
		}
	}
	//##########################################
	public synchronized String getLockDirectory()
	{
		return lockDirectory;
	}
	//##########################################
	public void setUserPath(String upath)
	{
		originalUserPath=upath;
		userPath=privateGetLockNameFromFileName(upath).toUpperCase();
	}
	//##########################################
	public String getUserPath()
	{
		return userPath;
	}
	//##########################################
	String getLockNameFromFileName(String s)
	{
		s=privateGetLockNameFromFileName(s);
		// The prefix test ignores case, and the cut uses the prefix length, e.g.
		// "C:\proj\src\A.java" becomes "C__proj_src_A.java" and then "_src_A.java".
		if(s.toUpperCase().startsWith(getUserPath()))
			s=s.substring(getUserPath().length());
		return s;
	}
	//##########################################
	String privateGetLockNameFromFileName(String s)
	{
		s=s.replace('/','_');
		s=s.replace('\\','_');
		s=s.replace(':','_');
		return s;
	}
	//##########################################
	//##########################################
	//##########################################
	public synchronized String getOwner(String filename)
	{
		filename=getLockNameFromFileName(filename);
		String lockfile=lockDirectory+File.separator+filename+".lock";
		if(!new File(lockfile).exists())
		{
			Tracer.This.println("getOwner, file does not exist:"+lockfile);
			// A missing lock file means nobody holds the lock; a read error below also yields
			// null, so callers treat both as unlocked.
			return null;
		}
		try
		{
			FileInputStream lin=new FileInputStream(lockfile);
			try
			{
				DataInputStream in=new DataInputStream(lin);
				String name=in.readUTF();
				Tracer.This.println("getOwner, result:"+name);
				return name;
			}finally
			{
				lin.close();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	//##########################################
	public synchronized String setLock(String filename,String username) throws IOException
	{
		// Files outside the user root are never locked; the caller gets its own name back as if
		// the lock had succeeded.
		if(!filename.toUpperCase().startsWith(originalUserPath.toUpperCase()))
		{
			Tracer.This.println(filename.toUpperCase()+
								" not starting with accesscontrol root:"+
								getUserPath().toUpperCase());
			return username;
		}
		String file=getLockNameFromFileName(filename);
		String lockfile=lockDirectory+File.separator+file+".lock";
		String history=lockDirectory+File.separator+"history"+File.separator+file+".hist";
		String owner=getOwner(filename);
		// A lock held by another user is left alone and its owner is returned, while a lock
		// already held by the same user is rewritten.
		if(owner!=null && !owner.equals(username))
			return owner;
		try
		{
			// The history log is opened for appending, while the lock file is overwritten with
			// just the owner's name.
			FileOutputStream fout=new FileOutputStream(history,true);
			FileOutputStream lockout=new FileOutputStream(lockfile);
			try
			{
				PrintStream dout=new PrintStream(fout);
				DataOutputStream plockout=new DataOutputStream(lockout);
				dout.println("locked   :"+username+",  "+DateFormat.getDateTimeInstance().format(new Date()));
				plockout.writeUTF(username);
			}finally
			{
				fout.close();
				lockout.close();
			}
		}catch(Exception ex){ex.printStackTrace();throw ex;}
		// Returning the caller's own name signals success, so comparing the result with username
		// tells whether the lock was obtained.
		return username;
	}
	//##########################################
	public synchronized Vector listLocks()
	{
		// list() yields null when the directory is missing, which leads to the empty Vector below.
		String[] s=new File(lockDirectory).list();
		Vector result=null;
		if(s!=null && s.length>0)
		{
			result=new Vector(s.length);
			for(int n=0;n<s.length;n++)
			{
				// Only ".lock" entries are read, and the result holds owner names, not the locked
				// file names; unreadable lock files are skipped.
				if(s[n].endsWith(".lock"))
				{
					try
					{
						FileInputStream fin=new FileInputStream(lockDirectory+
																File.separator+
																s[n]);
						try
						{
							DataInputStream in=new DataInputStream(fin);
							String line=in.readUTF();
							
							result.addElement(line);
						}finally
						{
							fin.close();
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			return result;
		}else return new Vector(1);
	}
	//##########################################
	public synchronized String clearLock(String filename,String username)
	{
		String file=getLockNameFromFileName(filename);
		String lockfile=lockDirectory+File.separator+file+".lock";
		String history=lockDirectory+File.separator+"history"+File.separator+file+".hist";
		// Releasing needs the same ownership check as locking; when no lock exists, an unlock is
		// still logged.
		String owner=getOwner(filename);
		if(owner!=null && !owner.equals(username))
			return owner;
		try
		{
			FileOutputStream fout=new FileOutputStream(history,true);
			try
			{
				PrintStream dout=new PrintStream(fout);
				dout.println("unlocked :"+username+",  "+DateFormat.getDateTimeInstance().format(new Date()));
				// The lock file is only deleted after the history log has opened; if that open
				// fails, the exception is printed and the lock stays.
				File f=new File(lockfile);f.delete();
			}finally
			{
				fout.close();
			}
		}catch(Exception ex){ex.printStackTrace();}
		// null means released or not locked; a non-null result from the check above is the other
		// owner.
		return null;
	}
}
