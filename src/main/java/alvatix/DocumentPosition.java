/*
 * Holds a source location as a path plus start and end line and column, and turns one line of tool
 * output into such a location. Three static parsers cover stack-trace lines, output of the form
 * file(line,...) and javac-style path:line: output; the last two resolve relative names through
 * DeRelativePath, which searches upward from the working directory. Parsed positions start at
 * column 0, and parse failures yield null instead of an exception.
 */
package alvatix;

import BriteZo.VFile;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;


import java.io.DataInputStream;
import java.io.File;
import java.io.Serializable;

public class DocumentPosition implements Serializable
{
	public int line;
	public int col;
	public int lineEnd;
	public int colEnd;
	public String path;
	
	public DocumentPosition(String _path, int _line, int _col, int _len)
	{
		path	=_path;
		line	=_line;
		col		=_col;
		lineEnd=_line;
		colEnd	=_col+_len;
	}

	public DocumentPosition(String _path, int _line, int _col, int _lineEnd, int _colEnd)
	{
		path	=_path;
		line	=_line;
		col		=_col;
		lineEnd=_lineEnd;
		colEnd	=_colEnd;
	}

	public String getPath()
	{
		return path;
	}
	
	public int getLine()
	{
		return line;
	}
	
	public int getCol()
	{
		return col;
	}
	
	public DocumentPosition()
	{
	}
	
	/**
	 * Reads col, colEnd, line, lineEnd and path in that order, so the data must have been written
	 * in the same order.
	 */
	public void loadProperty(DataInputStream dos) throws Exception
	{
		col		=dos.readInt();
		colEnd	=dos.readInt();
		line	=dos.readInt();
		lineEnd	=dos.readInt();
		path	=dos.readUTF();
	}
	
	/**
	 * Collapses the span onto the start line, ending le columns after col.
	 */
	public void setLen(int le)
	{
		lineEnd	=line;
		colEnd	=col+le;
	}

	/**
	 * For "\tat a.b.C.m(C.java:42)" the file is "C.java" and "42" becomes the line; the text
	 * between the last space and the last dot, "a.b.C.m(C", loses two more dot segments to "a.b",
	 * giving "a.b.C". A line without a colon inside the parentheses, or a class not found on the
	 * debug source path, gives null.
	 */
	public static DocumentPosition ExtractFromStackTrace(IJEApplicationStub app, String stackLine, int len, String workingDir)
	{
		String toParse = stackLine;
		try
		{
			int i=toParse.indexOf("(");
			if (i<0) return null;
			toParse=toParse.substring(i+1);
			String file = toParse.substring(0, toParse.indexOf(':'));
			toParse = toParse.substring (file.length()+1, toParse.lastIndexOf(')'));

			String fqClazz = stackLine.substring(stackLine.lastIndexOf(' ') + 1, stackLine.lastIndexOf('.'));
			fqClazz=fqClazz.trim();
			fqClazz=fqClazz.substring(0, fqClazz.lastIndexOf('.'));		// remove method
			fqClazz=fqClazz.substring(0, fqClazz.lastIndexOf('.'));		// remove class
			fqClazz=fqClazz+"."+file.subSequence(0, file.length()-".java".length());

			File f=NCFileUtilities.SourcepathLookUp(AJCompileAndBuild.This.getDebugSourcePath(), fqClazz);
			if (f!=null)
			{
				DocumentPosition dp=new DocumentPosition(f.getAbsolutePath(),
												Integer.parseInt(toParse),
												0,
												Integer.parseInt(toParse)+1, 0);
				return dp;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns file when it exists as given; otherwise it tries the bare file name in itPath,
	 * shortening itPath with VFile.RemoveLast after each miss, and returns the unchanged input
	 * once itPath holds no separator.
	 */
	static String DeRelativePath(IJEApplicationStub app, String workingDir, String file)
	{
Tracer.This.println("DeRelativePath INIT:"+workingDir+", "+file);
	  // check file as given
	  if (new File(file).exists()) return file;

	  // build path+file
	  String itPath=VFile.RemoveLast(workingDir+File.separator+file);
	  String tmpFile=VFile.NameWithExtension(file);
	  while (true)
	  {
Tracer.This.println("DeRelativePath:"+itPath+"\\"+file);
		  try
		  {
		String newp=itPath+File.separator+tmpFile;
		while (newp.startsWith("\\\\")) newp=newp.substring(1);		// remove UNC-Path at the beginning
			File candidate=new File(newp);
			if (candidate.exists()) return candidate.getAbsolutePath();
		  }
		  catch (Exception e)
		  {
			e.printStackTrace();
		  }
		  if (itPath.indexOf(File.separator)<0) return file; // not found
		  itPath=VFile.RemoveLast(itPath);
	  }
	}


	public static DocumentPosition ExtractFromJvcOutput(IJEApplicationStub app, String toParse, int len, String workingDir) 
	{
		try
		{
			int i=toParse.indexOf("(");
			if (i<0) return null;
			String file=toParse.substring(0, i);
			toParse=toParse.substring(i+1);
			i=toParse.indexOf(",");
			if (i<0) return null;
			toParse=toParse.substring(0, i);
			file=DeRelativePath(app,workingDir,file);
			if (file==null) return null;
			DocumentPosition dp=new DocumentPosition(file,
										  Integer.parseInt(toParse),
										  0,
										  Integer.parseInt(toParse)+1,
										  0);
			return dp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static DocumentPosition ExtractFromJavacOutput(IJEApplicationStub app, String toParse, int len, String workingDir)
	{
		toParse=toParse.trim();
		if (toParse.startsWith("[javac]"))
		{
			toParse=toParse.substring(toParse.indexOf("[javac]")+7);
			toParse=toParse.trim();
		}
		try
		{
		  int fromIndex = 0;
		  DocumentPosition result=null;

		  // Each colon is tried as the end of the path, so in "C:/x/A.java:17: msg" the drive
		  // colon is passed over until "C:/x/A.java" names a readable file and 17 becomes the
		  // line.
		  while (fromIndex >= 0 && fromIndex < toParse.length()) // any colon in the string?
		  {
			fromIndex = toParse.indexOf(':', fromIndex + 1); // position of the next colon, where the path may end
			if (fromIndex == -1) break; // no more colon found

			File file = new File(toParse.substring(0, fromIndex).replace('/', File.separatorChar));

			if (file.canRead() && file.isFile())	// found a valid file name
			{
			  try
			  {
				result=new DocumentPosition();
				result.path=file.getAbsolutePath();
				result.line=Integer.parseInt(toParse.substring(fromIndex+1,
				  toParse.indexOf(':', fromIndex + 1)));
				fromIndex=toParse.indexOf(':', fromIndex+1);
				result.col=0;
			  }
			  catch (Exception e)
			  {
				NCApplication.Pln	(toParse.substring(fromIndex+1, toParse.indexOf(':', fromIndex + 1)));
				break;
			  }
			  result.setLen(len);
			  return result;
			}
		  }
		  if (toParse.length() > 2)
		  {
			try
			{
			  // Fallback when no prefix is a readable file: searching from index 2 skips a
			  // drive-letter colon, and the name is resolved against the working directory.
			  int i=toParse.indexOf(':',2);
			  if (i>=0)
			  {
				String path=toParse.substring(0, i);
				path=DeRelativePath(app,workingDir,path);
				if (path!=null)
				{
					result=new DocumentPosition();
					result.path=path;
					result.col=0;
					int secDP = toParse.indexOf(':', i+1);
					result.line=Integer.parseInt(toParse.substring(i+1, secDP));
					result.setLen(1024);
					return result;
				}
			  }
			}
			catch (Exception f)
			{}
		  }
		}
		catch(Exception ee)
		{}

		// Text after " - " is parsed again, dropping a prefix before the compiler message; each
		// retry is shorter, so the recursion ends.
		if (toParse.indexOf(" - ")>=0)
		{
			return ExtractFromJavacOutput(app,toParse.substring(toParse.indexOf(" - ")+3),
				 len, workingDir);
		}
		return null;
	}

	/**
	 * Only path, start line and start column count; end line and column are ignored.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof DocumentPosition)
		{	
			DocumentPosition dp=(DocumentPosition)o;
			return dp.col==col && dp.line==line && dp.path.equals(path);
		}
		return false;
	}
	
}
