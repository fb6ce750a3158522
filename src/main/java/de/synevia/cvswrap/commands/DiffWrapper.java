/*
 * Runs a CVS diff for one file and turns its output into a list of DiffEntry objects, one per
 * change hunk. runDiff first captures the full text of the diff's old-side revision into revFile,
 * then runs the diff into a second temp file and hands it to parseDiff, which calls parseDiffHead
 * for each change header. Results stay in the revFile and diffEntries fields, so the getters are
 * meaningful only after runDiff has returned null, and a later call replaces them.
 */
package de.synevia.cvswrap.commands;

import BriteZo.VVolume;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class DiffWrapper extends CVSCommand
{
	Vector diffEntries;
	Vector revFile;
	/**
	 * When true, runDiff puts -w into the diff command so that whitespace-only changes are not
	 * reported.
	 */
	boolean ignoreWS = false;

	public DiffWrapper( String repository)
	{
		super( repository);
	}

	public Vector getRevFile()
	{
		return revFile;
	}

	public void setIgnoreWS( boolean ignore )
	{
		ignoreWS = ignore;
	}

	public boolean getIgnoreWS()
	{
		return ignoreWS;
	}

	/**
	 * Returns null on success, otherwise an error message. With revision1 null the working file is
	 * diffed against revision; otherwise revision1 is diffed against revision.
	 */
	public String runDiff( String wdir, String revision, String revision1, String actfile)
	{
		File tmp = CVSCommand.getTmpFile();
		File revTmp = null;
		String cline = null;
		String opt = ignoreWS ? " -w " : "";
		// the viewer's document holds the diff's old side: revision1, or revision when the local
		// file is diffed against it
		{
			// -p writes the revision's content to standard output, which lands in the temp file;
			// the global -n keeps cvs from changing the working copy.
			execute( wdir, (cline=CVS+"-q -n " + UPDATE+"-p -r" + (revision1 == null ? revision : revision1) + " " + actfile), tmp.getAbsolutePath());
			revTmp = tmp;
			// A fresh temp file is taken so that the diff output does not overwrite the revision
			// text that is about to be read.
			tmp = CVSCommand.getTmpFile();
			try {
				FileInputStream in = new FileInputStream( revTmp);
				DataInputStream din = new DataInputStream( in);
				// Each element is one line of that revision, without its line terminator, in file
				// order.
				revFile = new Vector(1000);
				String line = null;
				while( (line=din.readLine()) != null) {
					revFile.addElement( line);
				}
				in.close();
			}
			catch( Exception ex) {
				ex.printStackTrace();
				return "error reading command output of " + cline + " " + actfile;
			}
			execute( wdir, (cline=CVS + DIFF + " "+opt + (revision1 == null ? "" : "-r" + revision1 + " ") + "-r" + revision+" "+ actfile), tmp.getAbsolutePath());
		}
		try {
			FileInputStream in = new FileInputStream( tmp);
			try {
				DataInputStream din = new DataInputStream( in);
				if( parseDiff( din) == false) {
					return "unexpected command output, aborting";
				}
			}
			finally {
				in.close();
			}
		}
		catch( Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline + " " + actfile;
		}
		return null;
	}

	/**
	 * Parses a normal-diff header into a type and line numbers: slots 0 and 1 hold the old range,
	 * 2 and 3 the new one. For "3,5c7" neither 'a' nor 'd' is found, 'c' is at index 3, so pre is
	 * "3,5" and past is "7", giving slot 0 = 3, slot 1 = 5, slot 2 = 7 and slot 3 unset. A letter
	 * at index 0 counts as not found, and non-numeric parts throw NumberFormatException.
	 */
	public void parseDiffHead( String line, DiffEntry toInsertIn)
	{
		line = line.trim();
		String type = "a";
		int i = line.indexOf( "a");
		if( i <= 0) {
			i = line.indexOf( "d");
			type = "d";
		}
		if( i <= 0) {
			i = line.indexOf( "c");
			type = "c";
		}
		if( i <= 0)
			throw new RuntimeException( "unknown difftype:" + line);
		String pre = line.substring( 0, i);
		String past = line.substring( i+1, line.length());
		toInsertIn.setType( type);
		if( pre.indexOf( ",") >= 0) {
			toInsertIn.setLineNoAt( 0, Integer.parseInt( pre.substring( 0, pre.indexOf( ","))));
			toInsertIn.setLineNoAt( 1, Integer.parseInt( pre.substring( pre.indexOf( ",")+1)));
		}
		else
		{
			toInsertIn.setLineNoAt( 0, Integer.parseInt( pre));
		}
		if( past.indexOf( ",") >= 0) {
			toInsertIn.setLineNoAt( 2, Integer.parseInt( past.substring( 0, past.indexOf( ","))));
			toInsertIn.setLineNoAt( 3, Integer.parseInt( past.substring( past.indexOf( ",")+1)));
		}
		else
		{
			toInsertIn.setLineNoAt( 2, Integer.parseInt( past));
		}
	}

	public Vector getDiffEntries()
	{
		return diffEntries;
	}

	/**
	 * Lines before the first row of equals signs are ignored. After it, lines starting with '<' or
	 * '>' go into the current entry and lines starting with '-' are dropped. Any other line is
	 * taken as a new header. The method returns true when the stream ends; read errors propagate
	 * to the caller.
	 */
	public boolean parseDiff( DataInputStream din) throws Exception
	{
		String line = null;
		DiffEntry act = null;
		diffEntries = new Vector(); 
		boolean started = false;
		while( (line=din.readLine()) != null) {
			if( line.startsWith( "===================================================================")) {
				act = new DiffEntry();
				diffEntries.addElement( act);
				while( (line=din.readLine()).startsWith( "diff ") == false);
				// the line after the "diff " line holds the first change header
				line = din.readLine();
				parseDiffHead( line, act);
				started = true;
			}
			else {
				if( started) {
					if( line.startsWith( ">") || line.startsWith( "<") || line.startsWith( "-")) {
						if( line.startsWith( "-") == false) {
							act.getLines().addElement( line);
						}
					}
					else {
						// If the header does not parse, act still points at this unlisted entry,
						// so the lines that follow until the next header are not kept.
						act = new DiffEntry();
						try {
							parseDiffHead( line, act);
							diffEntries.addElement( act);
						}
						catch( NumberFormatException ex) {
							Tracer.This.println( "NumberFormatException:" + line);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Sample run against a fixed repository and working directory that prints each parsed entry.
	 */
	public static void main( String[] args)
	{
		DiffWrapper wrapper = new DiffWrapper( "\\\\cvshost.example\\D\\cvsroot");
		VVolume.New( "process", "c:\\temp");
		Tracer.This.println( wrapper.runDiff( "D:\\user_home\\projects\\anyj\\source\\plugins", "1.1", null, "JavacPlugin.java"));
		Vector logEntries = wrapper.diffEntries; 
		for( int n = 0; n < logEntries.size(); n++) {
			DiffEntry ent = (DiffEntry) logEntries.elementAt( n);
			ent.dump( System.out);
		}
	}
}
