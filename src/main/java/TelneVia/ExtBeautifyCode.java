/*
 * Re-indents Java source by brace depth and by keywords, over the selected lines or the whole
 * document. Format picks the line range and Format1 makes three passes. First it scans tokens,
 * starting at an enclosing brace, and records a target depth for each line. Then it replaces each
 * line's leading whitespace to match that depth. Last, it adds one level to a line that follows a
 * block keyword used without braces. The document's view is detached during the edits and restored
 * in finally.
 */
package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.JXEOptions;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;
import Jxe.TextView;
import Jxe.highlighters.JavaHighlighter;

import java.io.File;

public class ExtBeautifyCode extends EditorExtension
{

public boolean action( TextDocument doc, KeyboardEvent ke)
	{
        Format( doc);
	return true;
	}

    public static void Format( TextDocument doc )
	{
	int startLine = doc.selStartY();
	int endLine = doc.selEndY();
	// With no selection, every line from 0 to size-1 is formatted.
	if( doc.hasSelection() == false )
	    {
	    startLine = 0;
	    endLine = doc.size()-1;
	    }
        Format1( doc, startLine, endLine );
	}

    public static void Format1( TextDocument doc, int startLine, int endLine )
	{
        TextView oldView = doc.getView();
        try{
	doc.setView( null);
	doc.unsetSelection();
	int actDepth = 0;
        int startDS;
	// Starts from the line above the range and walks up to the nearest non-blank line, which is
	// where the token scan begins.
	for (startDS=Math.max( 0, startLine-1); startDS >= 0; startDS--)
	    {
	    if( doc.lineAt(startDS).toString().trim().length() != 0 ) break;
	    }
	DocumentStream ds = new DocumentStream( doc, 0, startDS);
	// Reads backward to the previous '{', so that the indentation of that line gives the base
	// depth.
	while( ds.posY() > 0 )
	    {
	    if( ds.readBackward() == '{' ) break;
	    }
	startDS = Math.max( 0, ds.posY() );
	actDepth = doc.lineAt( startDS).translateX( doc.lineAt( startDS).getFirstChar()) / JXEOptions.INDENT;
	if( ds.posY() == 0) actDepth = 0;

	StringBuffer s = new StringBuffer( 200);
	// Each array is indexed by line. depthArr holds the target depth, blockCommand marks lines
	// with if, else, do, while, for or try, and klauf keeps the last bracket-like token seen on
	// the line.
	int[] depthArr = new int[ doc.size()];
	boolean[] blockCommand = new boolean[ doc.size()];
	char[] klauf = new char[ doc.size()];
	// switchindent adds levels inside a switch, switchdepth is the depth used for case labels, and
	// breaked records whether the previous case ended in break.
	int switchindent = 0, switchdepth = 0;
	boolean breaked = false;
	int prevLine = 0;
	do
	    {
	    s.setLength(0);
	    ds.readJavaToken( s, false);
	    String tok = s.toString().trim();
	    final int li = ds.posY();
	    if( !tok.startsWith( "/*") && !tok.startsWith( "//") )
		{
		// break removes the level that the case label added, never dropping below 0.
		if( tok.equals( "break") )
		    {
		    klauf[ li] = '{';
		    breaked = true;
		    if( --switchindent < 0 ) switchindent = 0;
		    }
		else if( tok.equals( "}") || tok.equals( ")") )
		    {
		    // A closer lowers the depth before lines are assigned, so a line starting with '}'
		    // lands at the outer level.
		    klauf[ li] = tok.charAt(0);
		    if( actDepth == switchdepth )
			{
			switchindent = 0;
			}
		    actDepth--;
		    }
		}
	    // Every line from after the previous token's line through this token's line gets the
	    // current depth. Blank lines and comment lines between tokens inherit it.
	    for( int n=prevLine+1; n <= li; n++)
		{
		if( n >= doc.size() ) break;
		depthArr[ n] = actDepth+switchindent;
		}
	    if( tok.equals( "if") || tok.equals( "else") ||
		tok.equals( "do") || tok.equals( "while") ||
		 tok.equals( "for") || tok.equals( "try"))
		{
		blockCommand[ li] = true;
		}
	    if( tok.equals( "switch") )
		{
		klauf[ li] = '{';
		switchindent = actDepth + 1;
		switchdepth = switchindent;
		breaked = true;
		}
	    else if( tok.equals( "case") || tok.equals( "default") )
		{
		klauf[ li] = '{';
		// A case that follows one without a break is placed at the switch label depth.
		if( !breaked ) depthArr[ li] = switchdepth;
		switchindent = 1;
		breaked = false;
		}
	    else if( tok.equals( "{") || tok.equals( "(") )
		{
		klauf[ li] = tok.charAt(0);
		actDepth++;
		}
	    prevLine = li;
	    }while( s.length() > 0 && ds.posY() < (endLine+2) );
	for( int n=startDS; n <= endLine; n++)
	    {
	    // Lines before startLine were scanned only for context and are never rewritten.
	    if( n < startLine || n > endLine || n >= doc.size() ) continue;
	    int i = doc.getFirstCharX( n);
	    // A line that starts inside a comment keeps its indentation.
	    if( doc.styleAt( i, n) != JavaHighlighter.COMMENT )
		{
		doc.delete( n, 0, i);
		doc.insertTabInternal( n, depthArr[ n]*JXEOptions.INDENT);
		}
	    }
	for( int n=startDS; n <= endLine; n++)
	    {
	    if( n < startLine || n > endLine || n >= doc.size() || n<=0 ) continue;
	    // A line after a block keyword gets one extra level when both lines share the same depth
	    // and neither holds '{', such as the body of an if without braces.
	    if( blockCommand[ n-1] )
		{
		if( depthArr[ n-1] == depthArr[ n] )
		    {
		    if( klauf[ n-1] != '{' && klauf[ n] != '{' )
			{
			int i = doc.getFirstCharX( n);
			if( doc.styleAt( i, n) != JavaHighlighter.COMMENT )
			    {
			    doc.delete( n, 0, i);
			    doc.insertTabInternal( n, (1+depthArr[ n])*JXEOptions.INDENT);
			    }
			}
		    }
		}
	    }
	}
        finally
            {
            // Restoring the view in finally means an exception during formatting does not leave
            // the document without its view.
            doc.setView( oldView);
            doc.repaintAll();
            }
	}
public String description() { return "insert consequent tabbing"; }
    public static void main( String[] args )
		throws Exception
    {
        TextDocument doc = new TextDocument( new File( "d:\\temp\\Test.java"));
        doc.save();
    }
}
