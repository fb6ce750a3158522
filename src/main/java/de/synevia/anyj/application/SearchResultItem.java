/*
 * Represents one hit of a text search as a selectable, expandable list entry: the file, start and
 * end line and column of the match, an optional error and an optional type suffix. It is built
 * either from explicit coordinates or from a result row of the search tool, whose columns are read
 * by position. The label shows file name, directory and line, or the error message. Expanding it
 * yields one child showing the matching source line with the search text highlighted, read from
 * the file on first expansion when no line was supplied.
 */
package de.synevia.anyj.application;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.AbstractBooleanListItem;
import de.synevia.anyj.jwidgets.HiLightingListItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

public class SearchResultItem extends AbstractBooleanListItem
{
	String file;
	String displayLine;
	int lineStart;
	int lineEnd;
	int colStart;
	int colEnd;
	boolean isError;
	String errorMsg = null;
	String toSearch;
	String resType;
	
	/**
	 * Creation time by default; setTimeStamp can replace it.
	 */
	long timeStamp = System.currentTimeMillis();
	/**
	 * Children, built once by contents() and then reused.
	 */
	IListItem[] cont;
	
	public SearchResultItem(String file, int lx, int ly, int elx, int ely, String displayLine, String srch)
	{
		this.file = file;
		this.lineStart = ly;
		this.lineEnd = ely;
		this.colStart = lx;
		this.colEnd = elx;
		this.toSearch = srch;
		this.displayLine = displayLine;
	}
	
	/**
	 * Row columns: 0 status text, 1 error message, 2 file, 3 "regex" or a selection flag, 4
	 * column, 5 line; in regex rows 6 and 7 hold end line and end column, otherwise 6 is an
	 * optional result type.
	 */
	public SearchResultItem(Object[] jgrepRow, int searchLen, String srch)
	{
		if ("regex".equals("" + jgrepRow[3]))
		{
			this.file = (String) jgrepRow[2];
			this.colStart = ((Integer) jgrepRow[4]).intValue();
			// The start line counts from 1 as in plain rows; the end line is kept as given (from 0).
			this.lineStart = ((Integer) jgrepRow[5]).intValue();
			this.colEnd = ((Integer) jgrepRow[7]).intValue();
			this.lineEnd = ((Integer) jgrepRow[6]).intValue();
			if (jgrepRow[0].toString().equals("(!) Parse Error"))
			{
				errorMsg = "Parse Error, pls ensure file is syntactically correct";
				isError = true;
			}
			toSearch = srch;
		}
		else
		{	
			this.file = (String) jgrepRow[2];
			this.colStart = ((Integer) jgrepRow[4]).intValue();
			this.lineStart = ((Integer) jgrepRow[5]).intValue();
			this.lineEnd = this.lineStart;
			// Plain matches stay on one line and end searchLen characters later: column 10 with
			// searchLen 4 gives colEnd 14.
			this.colEnd = this.colStart + searchLen;
			if (jgrepRow[0].toString().equals("(!) Parse Error"))
			{
					errorMsg = "Parse Error, pls ensure file is syntactically correct";
					isError = true;
			}
			toSearch = srch;
			if ("false".equals(jgrepRow[3])) setIsSel(false);
			// A non-empty message in column 1 marks the item as an error and replaces the
			// parse-error text set above.
			if (jgrepRow[1].toString().length() > 0)
			{
				errorMsg = jgrepRow[1].toString();
				isError = true;
			}	
			if (jgrepRow.length > 6) 
			{	
				this.resType = (String) jgrepRow[6];
			}	
		}	
	}

	public void setResType(String resType)
	{
		this.resType = resType;
	}
	
	public String getResType()
	{
		return resType;
	}

	public void setIsError(boolean isError)
	{
		this.isError = isError;
	}
	
	public boolean getIsError()
	{
		return this.isError;
	}
	
	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}
	public String getErrorMsg()
	{
		return this.errorMsg;
	}
	
	public int getDepth()
	{
		return 1;
	}

	protected void drawDisplayString(Graphics g, int stringX, int stringY)
	{
		if (!isError) super.drawDisplayString(g, stringX, stringY);
		else
		{	
			String ds = getDisplayString();
			Color old = g.getColor();
			// Error items are drawn in dark red and the caller's colour is restored, so later
			// painting is unaffected.
			g.setColor(java.awt.Color.red.darker());
			g.drawString(ds,stringX, stringY);
			g.setColor(old);
		}	
	}
		
	/**
	 * Return the image to use.
	 */
	public Image getImage()
	{
		if (getIsSel()) return NCApplication.GetImage("check1.gif");
		return NCApplication.GetImage("check0.gif");
	}
	
	/**
	 * Get flag to determine if this will be displayed differently.
	 */
	protected boolean getLinkStyle() { return true; }

	/**
	 * Return the image to use for an open node.
	 */
	public Image getOpenImage() 
	{
		return getImage();
	}

	public boolean hasContent()
	{
		// Always reported as expandable; the child is built on the first contents() call.
		return true;
	}
		
	public IListItem[] contents() 
	{ 
		if (cont == null)
		{	
			cont = constructCont();
		}
		
		return cont;
	}
		
	IListItem[] constructCont() 
	{ 
		if (displayLine ==  null)
		{	
			TextDocument doc = new TextDocument(new File(this.file));
			if (lineStart > 0) displayLine = doc.lineAt(lineStart - 1).toString().trim();
			else displayLine = doc.lineAt(lineStart).toString().trim();
		}
		return new IListItem[] {new HiLightingListItem(displayLine, toSearch)};	
	}

	public String getFile()
	{
		return file;
	}
	
	
	public String getDisplayString()
	{	
		String dir = VFile.ExtractDir(file);
		String fi = VFile.NameWithExtension(file);
		// Type suffix: empty for null, used as-is when it already starts with " [", otherwise
		// wrapped, so "Foo" becomes " [ used on Foo ]".
		String appendix = resType == null ? "" :
			resType.startsWith(" [") ? resType : " [ used on " + resType + " ]";
		// Only an error that has a message shows it in place of the line number; an error flag
		// without a message still shows the line.
		if (isError && errorMsg != null)
		{
			return fi + " [ " + dir + " ] " + " (" + errorMsg + ")" + appendix;
		}
		
		return fi + " [ " + dir + " ] " + " (" + this.lineStart + ")" + appendix;
	}
	
	public void setLineStart(int lineStart)
	{
		this.lineStart = lineStart;
	}

	public int getLineStart()
	{
		return this.lineStart;
	}
	
	public void setLineEnd(int lineEnd)
	{
		this.lineEnd = lineEnd;
	}

	public int getLineEnd()
	{
		return this.lineEnd;
	}
	
	public void setColStart(int colStart)
	{
		this.colStart = colStart;
	}

	public int getColStart()
	{
		return this.colStart;
	}
	
	public void setColEnd(int colEnd)
	{
		this.colEnd = colEnd;
	}

	public int getColEnd()
	{
		return this.colEnd;
	}	
	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	
	public long getTimeStamp()
	{
		return this.timeStamp ;
	}
}
