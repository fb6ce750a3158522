package de.synevia.util.filecache;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  FileCache
 *  caches the bytes of smallish files
 *	the maximum size of all files is restricted as well
 */
public class FileCache {

	static int MAX_FILE_SIZE  = 200000;
	public static int MAX_FULL_SIZE  = 3000000;

	static FileCache This;
	/**
	 * Returns the global file cache, creating it on first use.
	 */
	public static FileCache This() {
		if( This == null )
			This = new FileCache();
		return This;
	}


	public FileCache() {
		// Constructing any instance replaces the shared instance returned by This().
		This = this;
		files = new HashMap( 500 );
		times = new HashMap( 500 ); // todo: do some simple LRU.
	}
		
	HashMap files, times;
	long allSize;
	
	public synchronized byte[] getFileBytes( File f ) throws Exception {
		// Evicts entries in key-set order until the total is back under MAX_FULL_SIZE. This runs
		// before the lookup, so the requested file may be evicted too.
		while ( allSize > MAX_FULL_SIZE ) {
			Iterator it = times.keySet().iterator();
			if( !it.hasNext() ) {
				times.clear();
				files.clear();
				allSize = 0L;
				break;
			}
			String next= (String) it.next();
			times.remove( next );
			byte[] b = (byte[]) files.remove( next );
			allSize -= b.length;
		}
		long tim = f.lastModified();
		Long lastTim = (Long)times.get( f.getAbsolutePath()  );
		// Cached bytes are returned only while the modification time matches; a changed file is
		// read again.
		if( lastTim != null ) {
			if( lastTim.longValue() == tim ) {
				return (byte[]) files.get( f.getAbsolutePath() );
			}
		}
		byte [] b = new byte[(int) f.length()];
		FileInputStream fin = new FileInputStream( f );
		fin.read( b );
		fin.close();
		// Files over MAX_FILE_SIZE are returned but never cached or counted in allSize.
		if( b.length > MAX_FILE_SIZE )
			return b;
		allSize += f.length();
		files.put(f.getAbsolutePath(), b );
		times.put( f.getAbsolutePath(), new Long( tim )  );
		return b;
	}
}
