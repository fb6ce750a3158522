package Jxe;

import DalbeRen.JCollection;

import Jxe.highlighters.JavaHighlighter;

import de.synevia.util.Tracer;

import java.awt.Point;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;

/**
* The class offers methods for moving forward and backward and combined with 
* Java Style information. The current last line of the document could be customized.
* Some smart algorithms working with the DocumentStream are static class functions.
*/
public class DocumentStream extends InputStream
{
	/**
	 * Column and line of the next char that read() returns.
	 */
	public int docX, docY;
	TextDocument doc;
	
	public static Vector  ScanClassDefs(TextDocument doc)
	{		
		DocumentStream    ds = new DocumentStream(doc,0,0);
		return ds.findClassDefs();
	}
	public static StringBuffer FindJavaDoc(java.io.File file,int y)
	{
		try 
		{
			// Starting at the beginning of line y+1 lets the backward scan cover line y itself.
			return new DocumentStream(new TextDocument(file),0,y+1).findPrevJavaDoc();
		}
		catch(Exception ex)
		{
			ex.printStackTrace(Tracer.This);
		}
		return new StringBuffer();
	}
	public static String   ScanClassDefFor(int actLine,TextDocument doc)
	{
		Vector v = ScanClassDefs(doc);
		// Entries are {Integer line, String name} in document order. Scanning from the end returns
		// the last class starting above actLine.
		for( int n = v.size()-1;n>= 0;n--)
		{
			Object[] o = (Object[])v.elementAt(n);
			if( ((Integer)o[0]).intValue() < actLine) return o[1].toString();
		}
		return null;	
	}
	public static String   ScanPackage(File f)
	{
		if( !f.getName().endsWith(".java"))
			return "";
		if( f.exists())
			return ScanPackage(new TextDocument(f));
		else 
			return "";
	}
	/**
	 * Returns the line of the first import, or the line after the package statement. Otherwise
	 * returns the line where class/interface was met or the scan ended.
	 */
	public static int ScanLineForFirstInmportStatement(TextDocument doc)
	{
		DocumentStream    ds = new DocumentStream(doc,0,0);
		String            s;
		StringBuffer      token = new StringBuffer(50);
		while(ds.readJavaToken(token) && !(s=token.toString()).equals("class") 	&& !s.equals("interface"))
		{
			if( s.equals("import"))
				return ds.posY();
			if( s.equals("package"))
				return ds.posY()+1;
			token.setLength(0);
		}	
		return ds.posY();
	}
	public static String   ScanPackage(TextDocument doc)
	{
		// The line inserted here shifts every line by one. It is removed on each return path, so
		// any new exit must remove it too.
		doc.insertLine(0,new AttributedTextLine("     "));
		DocumentStream    ds = new DocumentStream(doc,0,0);
		int               y;
		String            s;
		StringBuffer      token = new StringBuffer(200);
		String            result = "";
		// Returns "" when an import comes before any package, and null when the text ends inside
		// the package statement.
		while(ds.readJavaToken(token) && !(s=token.toString()).equals("class") 				&& !s.equals("interface"))
		{
			if( s.equals("import"))
			{
				doc.remLineAt(0);
				return "";
			}
			if( s.equals("package"))
			{
				y = ds.docY;
				StringBuffer pack = new StringBuffer(30);
				// Tokens are concatenated up to ';' or the end of the line, so "java . util ;"
				// yields "java.util".
				while(true)
				{
					token.setLength(0);
					if( !ds.readJavaToken(token))
					{
						doc.remLineAt(0);
						return null;
					}
					if( !token.toString().equals(";") && y == ds.docY)
						pack.append(token);
					if( token.toString().equals(";") || y != ds.docY) 
						break;
				}
				String s1 = pack.toString();
				result = s1;
				break;
			}
			token.setLength(0);
		}
		doc.remLineAt(0);
		return result;
	}
	
	public static String  ScanImports(TextDocument doc, JCollection addTo)
	{
		return ScanImports(doc,addTo,false);
	}
	/**@param exact implies that scanned imports are added as real import statement
	*                  and here e.g. not besubstringed
	*/
	public static String  ScanImports(TextDocument doc, JCollection addTo, boolean exact)
	{
		DocumentStream    ds = new DocumentStream(doc,0,0);
		int               y,i;
		String            s;
		StringBuffer      token = new StringBuffer(200);
		String            result = null;
		while(ds.readJavaToken(token) && !(s=token.toString()).equals("class") 				&& !s.equals("interface"))
		{
			if( s.equals("import"))
			{
				y = ds.docY;
				StringBuffer pack = new StringBuffer(30);
				while(true)
				{
					token.setLength(0);
					if( !ds.readJavaToken(token)) 
						return null;
					if( !token.toString().equals(";") && y == ds.docY)
						pack.append(token);
					if( token.toString().equals(";") || y != ds.docY) 
						break;
				}
				// Non-exact mode keeps only the package: "java.util.Vector" and "java.util.*" both
				// become "java.util". Exact mode keeps "java.util.Vector".
				if( exact)
				{
					s = pack.toString();
				}
				else if( pack.charAt(pack.length()-1) != '*')
				{
					i=pack.toString().lastIndexOf('.');
					if (i>= 0) s=pack.toString().substring(0,i);
				}
				else 
				{
					pack.setLength(pack.length()-2);
					s = pack.toString();
				}
				addTo.add(s);
			}
			else if( s.equals("package"))
			{
				y = ds.docY;
				StringBuffer pack = new StringBuffer(30);
				while(true)
				{
					token.setLength(0);
					if( !ds.readJavaToken(token)) 
						return null;
					if( !token.toString().equals(";") && y == ds.docY)
						pack.append(token);
					if( token.toString().equals(";") || y != ds.docY) 
						break;
				}
				String s1 = pack.toString();
				addTo.add(s1);
				result = s1;
			}
			token.setLength(0);
		}
		// java.lang is always added, except on the early null returns. The result is the package
		// name, or null when there is none.
		addTo.add("java.lang");
		return result;
	}
	public DocumentStream(TextDocument td,int posX, int posY)
	{
		doc = td;
		setPosition(posX, posY);
	}
	public StringBuffer   findPrevJavaDoc()
	{
		StringBuffer res = new StringBuffer(200);
		return findPrevJavaDoc(res);
	}
	public StringBuffer   findPrevJavaDoc(StringBuffer res)
	{
		int c=0,pc = 0,ppc = 0;
		int orgY = posY();
		
		int lastLine = -1;
		int firstLine = 0;
		
		while((c=readBackward()) >= 0)
		{
			if( pc == '/' && c == '*') lastLine = posY();
			if( ppc == '*' && pc == '*' && c == '/' && lastLine > 0)
			{
				firstLine = posY();
				break;
			}
			ppc = pc;
			pc = c;	
		}
		// The comment must close within 5 lines of the start. Example: start line 20 and closing
		// line 14 give 6, so nothing is returned.
		if( Math.abs(lastLine-orgY) > 5)
			return res;
		boolean prevWasEmpty = false;
		int idx;
		String actLine;
		// Only lines strictly between the opening and closing lines are used. Text after the first
		// '*' is kept, and "@param x" becomes "<br><strong>param</strong> x".
		for( int n=firstLine+1;
				 n >= 0 && n < doc.size() && n<lastLine;
				 n++)
		{
			actLine = doc.lineAt(n).toString();
			if( (idx=actLine.indexOf('*')) >= 0)
				actLine = actLine.substring(idx+1);
			actLine = actLine.trim();
			if( actLine.startsWith("@"))
			{
				String wrd = "";
				idx = actLine.indexOf(' ');
				if( idx < 0) idx = actLine.length();
				wrd = actLine.substring(1,idx);
				actLine = "<br><strong>"+wrd+"</strong>"+actLine.substring(idx);
			}
			if( actLine.length() ==  0) 
			{
				actLine = null;
			}
			else 
			{
				prevWasEmpty = false;
			}
			if( actLine != null)
				if( n != lastLine-1)
					res.append(actLine+" \n");
				else
					res.append(actLine);
		}
		return res;
	}
	int findAboveFunHeaderLine(int startLine)
	{
		// Bracket depths are recomputed first so kldepth is current before it is searched.
		if( doc.getHighlighter() instanceof JavaHighlighter)
		{
			((JavaHighlighter)doc.getHighlighter()).setDoc(doc);
			((JavaHighlighter)doc.getHighlighter()).computeKlaDepth();
		}
		int n;
		for(  n=startLine;n >= 0 && n < doc.size() && doc.lineAt(n).kldepth != 1;n--)
		{}
		if( n < 0) return -1;
		return n;
	}
	/**
	* Goes backward from the current position to the line with bracket depth 1 above it
	* and from there back to the last '}' or ';' outside of comments.
	* Returns the resulting position or null if no such line is found.
	*/
	public Point    searchFunctionHeader()
	{
		int line = this.posY();
		line = findAboveFunHeaderLine(line);
		if( line <0) return null;
		this.docY = line;
		this.docX = doc.lineAt(line).size();
		int ch=0,style=0;
		do 
		{
			// The low byte is the char and the rest is the style. End of document (-1) returns
			// null.
			ch=readBackwardWithStyle();
			if(ch<0) return null;
			style=ch>>8;
			ch&=0xff;
		} while(style==JavaHighlighter.COMMENT || style==JavaHighlighter.LINECOMMENT || (ch != '}' && ch != ';' && ch != 255));
		// Steps forward past the found '}' or ';' and one char further.
		read();read(); 
		if(ch<0) return null;
		else return new Point(docX,docY);
	}
	/**
	* Returns the TextDocument the Stream is loacted on.
	*/
	public TextDocument    getDoc()
	{
		return doc;	
	}
	/**
	* Sets the Position (X/Y)
	*/
	public void           setPosition(int x,int y)
	{
		docX = x;
		docY = y;
		// Resets comment state, so readIgnoreComments starts outside a comment.
		inComment = false;
		inSlashComment = false;
	}
	/**
	* Reads forward until Java Token are found
	*/
	public boolean  readJavaToken(StringBuffer result)
	{
		return readJavaToken(result,false);		
	}
	/**
	* Reads forward until Java class definitions are found.
	*/
	public Vector   findClassDefs()
	{
	 Vector result = new Vector(4);
	 StringBuffer res = new StringBuffer(1000);
	 int y;
	 
	 String pack = "";
	 do 
	 {
	   res.setLength(0);
		 readJavaToken(res,false);
		 // Length and first-char checks avoid building a String for most tokens. Entries are
		 // {Integer line of "class", qualified name}.
		 if( res.length()==7 && res.charAt(0)=='p' && "package".equals(res.toString()))
		 {
			StringBuffer ptmp = new StringBuffer(30);
			y = docY;
			while(true)
			{
			 res.setLength(0);
			 // Returns null if the text ends inside the package statement.
			 if( !readJavaToken(res)) return null;
			 if( !res.toString().equals(";") && y == docY)
				ptmp.append(res);
			 if( res.toString().equals(";") || y != docY) 
				break;
			}
			pack=ptmp.toString();
		 }
		 else if( res.length()==5 && res.charAt(0)=='c' && "class".equals(res.toString()))
		 {
			res.setLength(0);
			Integer i = new Integer(posY());
			readJavaToken(res,false);
			if( res.length() > 0 && 
					Character.isJavaIdentifierStart(res.charAt(0)))
			{
				if( pack.length() > 0)
					result.addElement(new Object[]{i,pack+"."+res.toString()});
				else
					result.addElement(new Object[]{i,res.toString()});
			}
		 }
	 }  while(res.length() > 0);
	 return result;
	}
	
	/**
	* Different from readToken in the means that readJavaToken
	* hits on { , }, ( , ) ... ; while a .java file.
	*/
	public boolean  readJavaToken(StringBuffer result,
																boolean treatCommentsAsCode)
	{
		// Appends to result, so the new token starts at index len. Returns true only when more
		// input follows the token.
		int len = result.length();
		if( readToken(result))
		{
			if( result.length() == len) return false;
			int currLine = posY();
			char c;
			// Comments come back as a single token. A line comment stops before its '\n', which
			// readBackward puts back.
			if( !treatCommentsAsCode && result.charAt(len) == '/')
			{
				if( this.peekRight() == '*')
				{
					result.append((char)read());
					do 
					{
						c=(char)read();result.append(c);
					} while((c != '*' || this.peekRight() != '/') && c != (char)-1);
					result.append((char)read()); // /
				}
				else if( this.peekRight() == '/')
				{
					int y = docY;
					while(y == docY && this.peekRight()>= 0)
						result.append((char)read());
					readBackward();
				}
			}
			char ce;
			// String and char literals are read as one token, never past the current line.
			if( (ce=result.charAt(len)) == '"' ||
					 ce == '\'') // String Constanten ? Immer auf eine Zeile beschr„nkt
			{
				char prev = ce;
				do 
				{
					prev = (prev == '\\') ? ' ' : result.charAt(result.length()-1);
					result.append(c = (char)read());
				} while(c != (char)-1 && (c != ce || prev == '\\') && 
								posY() == currLine);
				c = (char)read();
				readBackward();
			}
			return this.peekRight() >= 0;
		}
		else return false;
	}
	/**
	* Reads one java token. In Java this is a contiguous set of 
	* Java Identifier characters. Brackets [ ] directly following an identifier are included.
	*/
	public boolean   readToken(StringBuffer result)
	{
		// "String[]" is one token, and any non-identifier char is a one-char token. Returns false
		// only at the end of the document.
		this.skipWS();
		int c = this.read();
		if( Character.isJavaIdentifierStart((char)c))
		{
			result.append((char)c);
			char peek = (char)this.peekRight();
			while(peek == '[' || peek == ']' || Character.isJavaIdentifierPart(peek))
				{ result.append((char)this.read());peek = (char)this.peekRight();}
		}
		else if( c>= 0)
			result.append((char)c);
		return c >= 0;
	}
	/**
	* Skips white space characters forward
	*/
	public void       skipWS()
	{
		char Space;
		while((Space=(char)this.peekRight()) == ' ' || Space == '\n' ||
					Space == '\t' || Space == '\r' || Space == '\f')
			this.read();
	}
	/**
	* Skips white space characters backward
	*/
	public void       skipWSBackward()
	{
		int c = ' ';
		while((c=peekLeft()) == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f')
			this.readBackward();
	}
	/**
	* Peeks the next symbol but does not go forward wrt the position.
	*/
	public int        peekRight()
	{
		int c = read();
		// Steps back only when read succeeded, so peeking at the end leaves the position
		// unchanged.
		if( c >= 0) readBackward();
		return c;
	}
	/**
	* Returns the last Line of the document. Could be customized by subclass.
	*/
	public int          endY()
	{
		return doc.size();
	}
	/**
	* Returns the size of the last line.
	*/
	public int          lastXSize()
	{
		// Requires endY() to be at least 1.
		return doc.lineAt(endY()-1).size();
	}
	/**
	* Returns the first line of the document. Could be customized by subclass.
	*/
	public int         docStart()
	{
		return 0;
	}
	
	/**
	* Returns the first X of the first line.
	*/
	public int         firstXStart()
	{
		return 0;
	}
	
	boolean inComment = false;
	boolean inSlashComment = false;
	
	/**
	* Read method which ignores comments.
	*/
	public int  readIgnoreComments()
	{
		// Comment state persists across calls. Newlines inside block comments are still returned,
		// so line count is preserved, and a line comment yields its terminating '\n'.
		int res = 0;
		if( inComment) // inside a java comment /* ... */
		{
			int prev= 0;
			do 
			{
				res = read();
				if( res == '/' && prev == '*')
				{
					inComment = false;
					return readIgnoreComments();
				}
				if( res == '\n') return res;
				prev = res;
			} while(res >= 0);
			inComment = false;
			return res;
		}
		else if( inSlashComment)
		{
			while(res != '\n' && res>=0)
				res = read();
			inSlashComment = false;
			return res;
		}
		res = read();
		if( res == '/')
		{
			int next = peekRight();
			if( next == '/')
			{
				inSlashComment = true;
				return readIgnoreComments();
			}
			else if( next == '*')
			{
				inComment = true;
				read(); // *
				return readIgnoreComments();
			}
		}
		return res;
	}
	public int  readWithStyle()
	{
		// Same as read() but puts the style in the upper bits: style<<8 + char.
		if(docY >= endY() || (docY == endY()-1 && docX >= lastXSize())) return -1;
		if( docX >= doc.lineAt(docY).size()){docY++;if( docY >= doc.size()) return -1;docX = 0;return '\n';}
		if( docX < 0 || docY < 0) 
		{
			docX++;
			return -1;
		}
		return (doc.styleAt(docX,docY)<<8)+doc.charAt(docX++,docY);
	}
	/**
	* Reads the character below the stream position and
	* advances the docX doxY position.
	*/
	public int  read()
	{
		// Lines hold no '\n'. Moving past a line end returns '\n', and no '\n' is returned after
		// the last line.
		if(docY >= endY() || (docY == endY()-1 && docX >= lastXSize())) return -1;
		if( docY < 0 || docX >= doc.lineAt(docY).size()){docY++;if( docY >= doc.size()) return -1;docX = 0;return '\n';}
		if( docX < 0 || docY < 0) 
		{
			docX++;
			return -1;
		}
		return doc.charAt(docX++,docY);
	}
	/**
	* Reads backward with Style information.
	*/
	public int readBackwardWithStyle()
	{
		if(docY < docStart() || (docY == docStart() && docX < firstXStart())) return -1;
		if( docX <= 0){docY--;if(docY < 0) return -1; docX = doc.lineAt(docY).size(); return '\n';}
		docX--;
		return (doc.styleAt(docX,docY)<<8)+doc.charAt(docX,docY);
	}
	/**
	* Reads backward.
	*/
	public int readBackward()
	{
		if(docY < docStart() || (docY == docStart() && docX < firstXStart())) return -1;
		// Crossing to the previous line returns '\n' and places docX after that line's last char.
		if( docX <= 0){docY--;if(docY < 0) return -1; docX = doc.lineAt(docY).size(); return '\n';}
		return doc.charAt(--docX,docY);
	}
	/**
	* Reads the character to the left of the current position.
	* Undoes the advancement wrt to the position.
	* Hence the position gets only advanced by read()
	*/
	public char peekLeft()
	{
		readBackward();
		if(docY >= 0)
		{
			char result = docX < doc.lineAt(docY).size() ? doc.charAt(docX,docY) : '\n';
			read();
			return result;
		}
		else 
		{
			read();
			return (char)65535;	
		}
	}
	/**
	* Reads the styleinformation of the character to the left of 
	* current position. You don't advance the X/Y Position of the
	* Stream. Steps back and forth.
	*/
	public char peekStyleLeft()
	{
		readBackward();
		if(docY >= 0)
		{
			char result = doc.styleAt(docX,docY);
			read();
			return result;
		}
		else 
		{
			read();
			return 0;
		}
	}
	/**
	* Returns current X.
	*/
	public int  posX()
	{
		return docX;	
	}
	/**
	* Returns current Y.
	*/
	public int  posY()
	{
		return docY;	
	}
	/**
	* The DocumentStream heart algorithm. Finds a string in the document forward
	* @param ignoreCase no case matters the case
	* @param wholeWord the word is only the full word if it is a full word, no left right letters.
	* @return true if the requested String was found in the document, resp. true if string to find is empty String.
	*/
	public boolean  findNext(String s, boolean ignoreCase,boolean wholeWord)
	{
		// An empty string matches without moving. After a mismatch the scan restarts one char
		// after the partial match start: in "abx" seeking "abc" it resumes at 'b'. On success the
		// position is just after the match.
		if( s.length() == 0) return true;
		int sIdx = 0;
		int read;
		int prevC = peekLeft();
		while((read=read()) != -1 && sIdx < s.length())
		{
			if(  read != s.charAt(sIdx) &&
				 (!ignoreCase || Character.toUpperCase((char)read) != Character.toUpperCase(s.charAt(sIdx))))
			{
				for(int n=0;n<sIdx;n++)
					readBackward();
				sIdx = 0;
			}
			else if( sIdx == 0 && wholeWord && Character.isJavaIdentifierPart((char)prevC))
			{
				for(int n=0;n<sIdx;n++)
					readBackward();
				sIdx = 0;
			}
			else sIdx++;					      
			if( wholeWord && sIdx >= s.length() && 
					Character.isJavaIdentifierPart((char)peekRight()))
			{
				for(int n=0;n<sIdx;n++)
					readBackward();
				sIdx = 0;							
			}
			prevC = read;
		}
		// The loop condition reads one char beyond the match, and this undoes it.
		if( read != -1) readBackward();
		return sIdx == s.length();
	}
	/**
	* See comment for findNext(..) 
	*/
	public boolean  findPrev(String s,boolean ignoreCase,boolean wholeWord)
	{
		if( s.length() == 0) return true;
		int sIdx = s.length()-1;
		int readBackward;
		int prevC = peekRight();
		// Matches from the last char of s backward. On success the final read() leaves the
		// position at the start of the match.
		while((readBackward=readBackward()) != -1 && sIdx >= 0)
		{
			if( readBackward != s.charAt(sIdx) &&
				(!ignoreCase || Character.toUpperCase((char)readBackward) != Character.toUpperCase(s.charAt(sIdx))))
			{
				for(int n=sIdx+1;n<s.length();n++)
					read();
				sIdx = s.length()-1;
			}
			else if( wholeWord && s.length()-1 == sIdx && Character.isJavaIdentifierPart((char)prevC))
			{
				sIdx = s.length()-1;				              
			}
			else sIdx--;
			
			if( sIdx < 0 && wholeWord && Character.isJavaIdentifierPart(peekLeft()))
						sIdx = s.length()-1;
			prevC = readBackward;
		}
		if(docY >=0) read();
		return sIdx == -1;
	}
	public int available()
	{
		// Counts every remaining char including line-break '\n's, then restores the position.
		// Costs a full scan.
		int oldX = docX,oldY = docY;
		int result = 0;
		while(read() != -1) result++;
		docX = oldX;docY = oldY;
		return result;
	}
	public static void main(String[] arg)
	{
		TextDocument doc = new TextDocument();
		doc.init(null);
		doc.coreLoad(new File("g:\\j11\\classes11\\JWidgets\\JApplication.java"));
		Vector v = ScanClassDefs(doc);
		for( int n=0;n<v.size();n++)
			Tracer.This.println(((Object[])v.elementAt(n))[1]);
	}
}
