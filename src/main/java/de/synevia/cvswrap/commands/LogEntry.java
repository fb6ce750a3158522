/*
 * Holds one revision from cvs log output as filled in by StatusWrapper.parseLog. Every field
 * starts as an empty string except lines, which starts as "0", and the header flag.
 */
package de.synevia.cvswrap.commands;

public class LogEntry
{
	/**
	 * Set only on the first revision block that parseLog reads.
	 */
	boolean isHeader = false;
	String revision = "";
	String descr = "";
	String author = "";
	/**
	 * The text after "lines: " in the log, such as "+3 -1".
	 */
	String lines = "0";
	String date = "";
	String tag = "";

	public void setTag( String tag)
	{
		this.tag = tag;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public void setDate( String date)
	{
		this.date = date;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void setRevision( String revision)
	{
		this.revision = revision;
	}
	
	public String getRevision()
	{
		return revision;
	}
	
	public void setLines( String linePlus)
	{
		lines = linePlus;
	}
	
	public String getLines()
	{
		return lines;
	}
	
	public void setIsHeader( boolean isHeader)
	{
		this.isHeader = isHeader;
	}
	
	public boolean getIsHeader()
	{
		return isHeader;
	}
	
	public void setDescr( String descr)
	{
		this.descr = descr;
	}
	
	public String getDescr()
	{
		return descr;
	}
	
	public void setAuthor( String author)
	{
		this.author = author;
	}
	
	public String getAuthor()
	{
		return author;
	}
}
