/*
 * Runs cvs tag against an explicitly named repository for a module and looks for errors in the
 * output. runTag clears msg, runs the command from the current directory and lets parseTagResult
 * scan the output; a null result means no error line was seen.
 */
package de.synevia.cvswrap.commands;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class TagWrapper extends CVSCommand
{
	public TagWrapper( String repository)
	{
		super( repository);
	}

	String msg = null;
	
	public String runTag( String module, String tagName, boolean force, boolean createBranch)
	{
		File tmp = CVSCommand.getTmpFile();
		msg = null;
		// -b makes the tag a branch tag and -F moves an existing tag of the same name.
		String cline = CVS + "-d " + repositoryDir+ " " + TAG + (createBranch? "-b ":"") + (force ? "-F ":"") + tagName + " "+ module;
		String wdir = ".";
		execute( wdir, cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream( tmp);
			DataInputStream din = new DataInputStream( in);
			if( parseTagResult( din) == false) {
				in.close();
				if( msg != null)
					return msg;
				return "There were errors. Please check the CVS-log in the Output Window";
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
	 * Stops at the first line that starts with "W " or contains "[rtag aborted]:". Only the second
	 * kind is stored in msg, so runTag falls back to its generic message for the first.
	 */
	public boolean parseTagResult( DataInputStream din)
	{
		try {
			String line = null;
			while( (line=din.readLine()) != null) {
				if( line.startsWith( "W ") == true) {
					return false;
				}
				if( line.indexOf("[rtag aborted]:") >= 0) {
					msg = line;
					return false;
				}
			}
			return true;
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
