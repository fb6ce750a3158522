/*
 * Reads one version record of a ".diff" history file and can turn the text of the following
 * version back into this one. Lines with direction false belong to this version but are absent
 * from the next one, keyed by their line number here. Lines with direction true exist only in the
 * next version, keyed by their number there.
 */
package versioncontrol;

import Jxe.AttributedTextLine;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

import java.io.RandomAccessFile;
import java.util.Date;

//###################################
//###################################
//###################################
public class FileDiffEntry
	{
	/**
	 * The stream must sit just past the record's leading next-record offset; last is true for the
	 * newest record.
	 */
	public FileDiffEntry(RandomAccessFile fi, boolean last) throws Exception
		{
		readFrom(fi,last);
		}
	
	String displayString;
	public String fileName;
	public long date;
	public String comment;
		
	public boolean[] directions;
	public int[] lineNums;
	public String[] lines;
	
	//###################################
	public void readFrom(RandomAccessFile fi, boolean last) throws Exception
		{		
		date=fi.readLong();
		comment=fi.readUTF();
		fileName=fi.readUTF();
		int entriesA=0;
		int entriesB=0;
		// The newest record has no counts or lines yet, because saveDiffs only writes them when
		// the next version is saved.
		if(!last)
			{
			entriesA=fi.readInt();
			entriesB=fi.readInt();
			}else
				{
					entriesA=0;entriesB=0;
				}
		directions=new boolean[entriesA+entriesB];
		lineNums=new int[entriesA+entriesB];
		lines=new String[entriesA+entriesB];
		for(int n=0;n<entriesA;n++)
			{
			directions[n]=false;
			lineNums[n]=fi.readInt();
			lines[n]=fi.readUTF();
			}
		for(int n=entriesA;n<entriesA+entriesB;n++)
			{
			directions[n]=true;
			lineNums[n]=fi.readInt();
			lines[n]=fi.readUTF();
			}
		}
	//###################################
	public void applyBackwardTo(TextDocument doc)
		{
		for(int n=directions.length-1;n>=0;n--)
			if(directions[n])
				doc.remLineWithoutUndoAt(lineNums[n]);
		// Removed lines are then reinserted in ascending order at their old numbers, so each one
		// lands where it was.
		for(int n=0;n<directions.length;n++)
			{
			try{
			if(!directions[n])
				doc.addLineWithoutUndoAt(lineNums[n],
											new AttributedTextLine(lines[n]));}catch(Exception e)
												{
												// A line that cannot be inserted is appended at the
												// end as "!number!text" instead of being lost.
												doc.addLineWithoutUndoAt(doc.size(),new AttributedTextLine("!"+lineNums[n]+"!"+lines[n]));
												}
			}
		}
	//###################################
	public void dump()
		{
		Tracer.This.println("File: "+fileName);
		Tracer.This.println("Comment: "+comment);
		Tracer.This.println("Date   : "+new Date(date));
		Tracer.This.println("Changes: "+directions.length);
		}
	}
