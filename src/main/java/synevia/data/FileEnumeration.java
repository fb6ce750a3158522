/*
 * Reads IRecord values one at a time from a file with TableSupport.LoadRecord, filling a new copy
 * of the template record for each. hasMoreElements reads ahead and keeps the result in next,
 * nextElement hands it out and clears it, and the stream is closed once no complete record is
 * left. enumerate reopens the same file with the same template.
 */
package synevia.data;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;

import synevia.collections.INCEnumerateable;

/**
* An enumeration on a File.
*/
public class FileEnumeration implements Enumeration, INCEnumerateable {
	IRecord next;
	IRecord rec;
	DataInput in;
	FileInputStream fin;
	StringBuffer buff;
	File file;

	public FileEnumeration( File fi, IRecord rec ) {
		try {
		    file= fi;
		    fin= new FileInputStream( fi );
		    in= new DataInputStream( fin );
		    this.rec= rec;
		    buff= new StringBuffer( 100 );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public boolean hasMoreElements() {
		try {
		    if( next != null ) return true;
		    next= rec.copy();
		    if( TableSupport.LoadRecord( next, in, buff )) {
			return true;
		    }
		    next= null;
		    close();
		} catch ( Exception e ) {
			next= null;
			e.printStackTrace();
		}
		return false;
	}

	public Enumeration enumerate() {
		return new FileEnumeration( file, rec );
	}

	public void close() {
		try {
		       fin.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public Object nextElement() {
		// When nothing is left, next stays null, so this returns null rather than throwing.
		if( next == null ) hasMoreElements();
		Object tmp= next;
		next= null;
		return tmp;
	}
}
