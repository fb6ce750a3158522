/*
 * Runs cvs log on a single file and turns the output into LogEntry objects, one per revision
 * block. runLog rejects directories, runs the command into a temp file and passes that file to
 * parseLog. parseLog first collects tags from the symbolic names section and then attaches them to
 * the matching revisions. The entries stay in logEntries, so getLogEntries and dumpLog are only
 * meaningful after a runLog call that returned null.
 */
package de.synevia.cvswrap.commands;

import BriteZo.VVolume;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class StatusWrapper extends CVSCommand
{
	Vector logEntries;

	public StatusWrapper( String repository)
	{
		super( repository);
	}

	public String runLog( String wdir, String file)
	{
		File tmp = CVSCommand.getTmpFile();
		if( new File( wdir, file).isDirectory()) {
			return "not applicable to directories";
		}
		// A non-zero result from execute counts as failure before any output is read.
		if( execute( wdir, CVS+LOG+file, tmp.getAbsolutePath()) != 0) {
			return "unable to execute cvs log " + file;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream( tmp);
			DataInputStream din = new DataInputStream( in);
			if( parseLog( din) == false) {
				return "unexpected command output, aborting";
			}
			in.close();
		}
		catch( Exception ex) {
			ex.printStackTrace();
			return "error reading command output of cvs log " + file;
		}
		finally {
			if( in != null) {
				try {
					in.close();
				}
				catch( Exception ex) {
				}
			}
		}
		return null;
	}

	public Vector getLogEntries()
	{
		return logEntries;
	}

	/*
	 * Parses "cvs log" output: the symbolic names section maps revisions to tags,
	 * each revision block starts with a dashed line followed by the revision line,
	 * the date/author/lines line and the description.
	 */

	public boolean parseLog( DataInputStream din) throws Exception
	{
		String line = null;
		LogEntry act = null;
		String revision = null;
		logEntries = new Vector(); 
		boolean appendDescr = false;
		// Maps a revision string to the comma-joined names of every tag on it.
		Hashtable symbolics = new Hashtable(31);
		while( (line=din.readLine()) != null) {
			if( line.startsWith( "symbolic names:")) {
				// The section ends at a line starting with "--" or "keyword ", and that line is
				// consumed.
				while( (line=din.readLine()).startsWith( "--") == false && line.startsWith( "keyword ") == false) {
					line = line.trim();
					Tracer.This.println( line);
					int i = line.indexOf( ":");
					// For "REL_1: 1.4", i is 5, so the label is "REL_1" and i+2 skips the colon
					// and space, leaving "1.4". A line without a colon, or with nothing after it,
					// ends the section early.
					if( i < 0 || (i+2) >= line.length())
						break;
					String label = line.substring( 0, i);
					String version = line.substring( i + 2);
					Object prev = symbolics.get( version);
					if( prev == null)
						symbolics.put( version, label);
					else
						symbolics.put( version, prev + "," + label);
				}
			}
			else {
				if( line.equals( "----------------------------")) {
					boolean head;
					// Only the first block gets the header flag, because act is still null there.
					if( act == null) {
						head = true;
					}
					else {
						head = false;
					}
					act = new LogEntry();
					act.setIsHeader( head);
					logEntries.addElement( act);
					line = din.readLine();
					String tag = null;
					// Adding 9 skips "revision ", so "revision 1.4" yields "1.4".
					revision = line.substring( line.indexOf( "revision ") + 9);
					act.setRevision( revision);
					line = din.readLine();
					// The date runs from after "date: " up to the first semicolon on the line.
					act.setDate( line.substring( line.indexOf( "date: ") + 6, line.indexOf( ";")));
					// The line is cut to start at "author: ", so offset 8 is the author's first
					// character and the next semicolon ends the name.
					line = line.substring( line.indexOf( "author: "));
					act.setAuthor( line.substring( 8, line.indexOf( ";")));
					int i = line.indexOf( "lines: ");
					if( i >= 0) {
						line = line.substring( i + 7);
						act.setLines( line);
					}
					// This is the first description line; later lines are appended with " ; "
					// until the row of equals signs.
					act.setDescr( din.readLine());
					tag = (String) symbolics.get( revision);
					if( tag != null)
						act.setTag( tag);
					appendDescr = true;
				}
				else {
					if( appendDescr && line.startsWith( "=======================================") == false)
					{
						act.setDescr( act.getDescr() + " ; " + line);
					}
				}
			}
		}
		// The last block parsed gets the description "Initial revision" and an empty lines value,
		// replacing what was read.
		if( act != null) {
			act.setDescr( "Initial revision");
			act.setLines( "");
		}
		return true;
	}

	/**
	 * Prints each entry through Tracer; logEntries must already have been set by parseLog.
	 */
	public void dumpLog()
	{
		for( int n = 0; n < logEntries.size(); n++) {
			LogEntry ent = (LogEntry) logEntries.elementAt( n);
			Tracer.This.println( "======" + ent.getIsHeader());
			Tracer.This.println( "Rev:" + ent.getRevision());
			Tracer.This.println( "Dat:" + ent.getDate());
			Tracer.This.println( "Des:" + ent.getDescr());
			Tracer.This.println( "Aut:" + ent.getAuthor());
			Tracer.This.println( "Cha:" + ent.getLines());
		}
	}

	public static void main( String[] args)
	{
		StatusWrapper wrapper = new StatusWrapper( "\\\\cvshost.example\\D\\cvsroot");
		VVolume.New( "process", "c:\\temp");
		Tracer.This.println( wrapper.runLog( "D:\\work\\anyj\\source\\plugins", "JavacPlugin.java"));
		Vector logEntries = wrapper.logEntries; 
		for( int n = 0; n < logEntries.size(); n++) {
			LogEntry ent = (LogEntry) logEntries.elementAt( n);
			Tracer.This.println( "======" + ent.getIsHeader());
			Tracer.This.println( "Rev:" + ent.getRevision());
			Tracer.This.println( "Dat:" + ent.getDate());
			Tracer.This.println( "Des:" + ent.getDescr());
			Tracer.This.println( "Aut:" + ent.getAuthor());
			Tracer.This.println( "Cha:" + ent.getLines());
		}
	}
}
