/*
 * Runs cvs update, with -n when nothing should change, and sorts the files it reports into the
 * unknown, modified, conflicts and updated lists. Both runUpdate variants reset the lists, build a
 * command line, run it in wdir into a temp file and pass the output to parseUpdateEntries. That
 * method prefixes each reported path with wdir, and the getters return the lists from the last
 * call.
 */
package de.synevia.cvswrap.commands;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class UpdateWrapper extends CVSCommand
{
	public UpdateWrapper( String repository)
	{
		super( repository);
	}

	/**
	 * Besides "?" files, unknown also takes files scheduled for add or removal and files removed
	 * in the repository, each marked with a tag before the path.
	 */
	Vector unknown;
	Vector modified;
	Vector conflicts;
	Vector updated;

	public Vector getUpdated()
	{
		return updated;
	}

	public Vector getUnknown()
	{
		return unknown;
	}

	public Vector getModified()
	{
		return modified;
	}

	public Vector getConflicts()
	{
		return conflicts;
	}

	public String runUpdate( String wdir, Object[] absFiles)
	{
		return runUpdate( wdir, absFiles, false);
	}

	public String runUpdate( String wdir, Object[] absFiles, boolean simulate)
	{
		File tmp = CVSCommand.getTmpFile();
		unknown = new Vector();
		modified = new Vector();
		conflicts = new Vector();
		updated = new Vector();
		// -n makes cvs only report; -d in the command line lets update create directories that are
		// new in the repository.
		String opt = simulate? "-n ":"";
		String cline = CVS + opt + UPDATE + "-d ";
		// Trailing separators are stripped so that wdir.length()+1 is exactly where each relative
		// path starts.
		while( wdir.endsWith( File.separator)) {
			wdir = wdir.substring( 0, wdir.length()-1);
		}
		for( int n = 0; n < absFiles.length; n++) {
			String tmpString = absFiles[n].toString();
			// With wdir "C:\w", the path "C:\w\a\B.java" becomes "a\B.java" (from index 5). A path
			// no longer than wdir plus one character becomes an empty argument instead of
			// throwing.
			cline += " " + tmpString.substring( Math.min( wdir.length()+1, tmpString.length()));
		}
		execute( wdir, cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream( tmp);
			DataInputStream din = new DataInputStream( in);
			if( parseUpdateEntries( din, wdir) == false) {
				in.close();
				return "unexpected command output, aborting";
			}
			in.close();
		}
		catch( Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline;
		}
		return null;
	}

	/**
	 * Updates actfile, or all of wdir when actfile is null; -P also prunes empty directories.
	 */
	public String runUpdate( String wdir, boolean noOp, String actfile)
	{
		File tmp = CVSCommand.getTmpFile();
		unknown = new Vector();
		modified = new Vector();
		conflicts = new Vector();
		updated = new Vector();
		String opt = noOp? "-n ":"";
		String cline = null;
		actfile = actfile == null ? "" : actfile;
		execute( wdir, (cline=(CVS + opt + UPDATE + "-d -P " + actfile)), tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream( tmp);
			DataInputStream din = new DataInputStream( in);
			if( parseUpdateEntries( din, wdir) == false) {
				in.close();
				return "unexpected command output, aborting";
			}
			in.close();
		}
		catch( Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline;
		}
		return null;
	}

	/**
	 * Forward slashes become the platform separator first. Each pass applies one rule; a line with
	 * a status code later in it is cut there and parsed again. An "M " line directly after a line
	 * starting with "Merging" counts as a conflict rather than a modification. Lines matching
	 * nothing are ignored, and false comes only from an exception.
	 */
	public boolean parseUpdateEntries( DataInputStream din, String base)
	{
		try {
			String line = null;
			String lastLine = "";
			while( (line=din.readLine()) != null) {
				line = line.replace( '/', File.separatorChar);
				boolean cont = false;
				int i = 0;
				do {
					cont = false;
					if( line.startsWith( "A ") == true) {
						unknown.addElement( "(scheduled for add) " + base + File.separator + line.substring( 2));
					}
					else if( line.indexOf(": New directory ") >= 0) {
						// The marker is 16 characters long, so +17 also skips the opening quote:
						// "cvs update: New directory `sub' -- ignored" yields "sub" once cut at
						// the closing quote.
						String dir = line.substring( line.indexOf(": New directory ") + 17);
						dir = dir.substring( 0, dir.indexOf( '\''));
						updated.add( "[new folder in repository] " + base + File.separator + dir);
					}
					else if( line.startsWith( "U ") || line.startsWith( "P ")) {
						updated.addElement( base + File.separator + line.substring( 2));
					}
					else if( line.startsWith( "? ")) {
						unknown.addElement( base + File.separator + line.substring(2));
					}
					else if( line.indexOf( " is not (any longer) pertinent") >= 0) {
						// For "cvs update: warning: a.txt is not (any longer) pertinent", the
						// suffix and then the warning prefix are removed, leaving "a.txt".
						line = line.substring( 0, line.length()-" is not (any longer) pertinent".length());
						unknown.addElement( "[removed in repository] " + base + File.separator + line.substring( "cvs update: warning: ".length()));
					}
					else if( line.startsWith( "M ") && lastLine.startsWith( "Merging") == false) {
						modified.addElement( base + File.separator + line.substring( 2));
					}
					else if( line.startsWith( "C ") || line.startsWith( "M ") && lastLine.startsWith( "Merging")) {
						conflicts.addElement( base + File.separator + line.substring( 2));
					}
					else if( line.startsWith( "R ")) {
						unknown.addElement( "(scheduled for rem) " + base + File.separator + line.substring(2));
					}
					else if( ((i=line.indexOf( "M ")) >= 0) || (i=line.indexOf( "U ")) >= 0 || (i=line.indexOf( "R ")) >= 0 || (i=line.indexOf( "C ")) >= 0 || (i=line.indexOf("? ")) >= 0 || (i=line.indexOf( "A ")) >= 0) {
						// cut the line at the status code and parse it again
						line = line.substring( i);
						cont = true;
					}
				} while( cont);
				// The line as possibly cut here is what the next line's "Merging" check sees.
				lastLine = line;
			}
			return true;
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
