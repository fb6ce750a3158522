/*
 * Runs cvs remove on one file or directory and collects the messages it prints. runRemove builds
 * the command from the path's last name, runs it in the parent directory, then lets
 * parseRemoveEntries fill msg with each message stripped of its "cvs remove: " prefix.
 */
package de.synevia.cvswrap.commands;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class RemoveWrapper extends CVSCommand
{
	public RemoveWrapper( String repository)
	{
		super( repository);
	}

	Vector msg;

	public Vector getMsg()
	{
		return msg;
	}

	public String runRemove( String dirOrFile, boolean recursive)
	{
		File tmp = CVSCommand.getTmpFile();
		File f = new File(dirOrFile); 
		// -f deletes the working file too; -R recurses into subdirectories, while -l stays in the
		// named directory.
		String cline = CVS + REMOVE + "-f " + (recursive ? "-R " : "-l ") + f.getName();
		String wdir = f.getParent();
		execute( wdir , cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream( tmp);
			DataInputStream din = new DataInputStream( in);
			if( parseRemoveEntries( din, wdir) == false) {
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
	 * Any line without the prefix makes the whole output unexpected and returns false, leaving msg
	 * with the lines read so far.
	 */
	public boolean parseRemoveEntries( DataInputStream din, String base)
	{
		try {
			String line = null;
			msg = new Vector();
			while( (line=din.readLine()) != null) {
				if( line.startsWith( "cvs remove: ") == false) {
					return false;
				}
				msg.addElement( line.substring( "cvs remove: ".length()));
			}
			return true;
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
