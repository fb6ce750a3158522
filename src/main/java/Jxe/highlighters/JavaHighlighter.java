/*
 * Styles Java source in a TextDocument by scanning it through a DocumentStream. Block and line
 * comments, string and char literals and punctuation get fixed style codes, while each identifier
 * is classified by the ISyntaxHighlighter. highlightAll rescans the whole document. processChange
 * reads the styles just outside the edited lines to learn whether the edit sits inside a block
 * comment, then runToEscEnd reruns run() in a bounded mode and widens the rescan when the edit
 * opened or closed a comment. run() is steered by the shared mode fields, so callers set them
 * first, and computeKlaDepth then stores brace depths per line.
 */
package Jxe.highlighters;

import Jxe.AttributedTextLine;
import Jxe.DocumentStream;
import Jxe.IHighlighter;
import Jxe.ISyntaxHighlighter;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

import editapp.SourceBase;

public class JavaHighlighter implements IHighlighter {

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#highlightAll(Jxe.TextDocument)
	 */
	public void highlightAll(TextDocument doc) {	
		Tracer.This.println("***** Highligh All");
		if (this.doc != doc)
			setDoc(doc);
		// Restart the shared stream at the top so the full pass begins at the first character.
		ds.setPosition(0,0);
		start();
	}

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#processChange(Jxe.TextDocument, int, int, int, boolean, boolean)
	 */
	public void processChange(TextDocument doc, int y, int yend, int length, boolean insert, boolean update) {	
		if (this.doc != doc)
			setDoc(doc);
		processChange(y, yend, length, insert, update);
	}

	

	/**
	 * Style codes written through setStyle; SqlHighlighter reuses COMMENT and the value 4 for
	 * keywords.
	 */
	public static int CLASS = 1;
	public static int METHOD = 2;
	public static int NUMBER = 3;
	public static int KEYWORD = 4;
	public static int COMMENT = 5;
	public static int ID = 6;
	public static int STRING = 7;
	public static int CHAR = 8;
	public static int LINECOMMENT = 9;
	
	
	ISyntaxHighlighter ish;
	DocumentStream ds;
	TextDocument doc;
	
	/**
	 * When set, run() returns on reaching a block comment opening, before styling it.
	 */
	boolean stopAtFirstComment = false;
	/**
	 * When this or onlyLines is set, run() returns after a block comment unless ignoreLines is off
	 * and the comment ends at or before minimumY.
	 */
	boolean stopAfterFirstComment = false;
	boolean doUpdate = true;
	/**
	 * Stops block-comment scanning past minimumY, so an unclosed comment cannot drag the scan
	 * beyond the edited lines.
	 */
	boolean onlyLines = false;
	/**
	 * Lets run() continue past minimumY instead of returning once a token ends below it.
	 */
	boolean ignoreLines = false;
	/**
	 * COMMENT makes run() begin as if already inside a block comment; 0 begins in plain code.
	 */
	int startState = 0;
	/**
	 * Last line a bounded pass must cover; start() sets it to the document size so a full pass
	 * never stops early.
	 */
	int minimumY = 0;
	
	public void setDoc(TextDocument doc) {
		this.ds = new DocumentStream(doc, 0, 0);
		this.doc = doc;
		
	}
	public TextDocument getDoc() {
		return doc;
	}

	/**
	 * Uses SourceBase.This() as classifier when that class loads, otherwise none, and then every
	 * identifier gets style 0.
	 */
	public JavaHighlighter() {
		try {
			init(null, SourceBase.This(), 0, 0);
		} catch (NoClassDefFoundError e) {
			init(null, null, 0, 0);
		}
	}

	public JavaHighlighter(ISyntaxHighlighter _ish) {
		init(null, _ish, 0, 0);
	}

	public JavaHighlighter(TextDocument td, ISyntaxHighlighter _ish, 
													int posX, int posY) {
		init(td, _ish, posX, posY);
	}
	
	public void startNewInstance(int x, int y) {
		(new JavaHighlighter(ds.getDoc(), ish, x, y)).start();
	}
	
	/**
	 * Runs a separate instance repeatedly until its stream passes line minY or the document end,
	 * each call stopping after a block comment.
	 */
	public void startNewInstance(int x, int y, int minX, int minY) {
		JavaHighlighter jh = new JavaHighlighter(ds.getDoc(), ish, x, y);
		jh.minimumY = minY;
		jh.stopAfterFirstComment = true;
		while (jh.ds.posY() < ds.getDoc().size() && jh.ds.posY() <= minY) {
			jh.run();
		}
	}
	
	public void init(TextDocument td, ISyntaxHighlighter _ish, int posX, int posY) {
		ds = new DocumentStream(td, posX, posY);
		doc = td;
		ish = _ish;
	}
	
	public void computeKlaDepth() {
		computeKlaDepth(0, doc.size());
	}

	/**
	 * Carries the brace depth from the previous line's kldepth and stores the depth reached before
	 * each line's first character; returns the last line reached or endLine if larger, or -1 on a
	 * negative line.
	 */
	int computeKlaDepth(int startLine, int endLine) {
		DocumentStream ds = new DocumentStream(doc, 0, startLine);
		int c = 0;
		int style = 0;
		int d = 0;
		if (ds.posY() > 0)
			d = doc.lineAt(ds.posY()-1).kldepth;
		while ((c = ds.read()) > 0) {
			if (ds.posY() < 0)
				return -1;		
			if (ds.posX() == 0) {
				AttributedTextLine li = doc.lineAt(ds.posY());
				// Past endLine, a line whose stored depth already matches means the lines below
				// are unchanged.
				if (ds.posY() > endLine && li.kldepth == d)
					break;
				li.kldepth = (short)d;
			}
			// Braces count only while the style read after the previous character is 0, so braces
			// in comments, strings or classified words are skipped.
			if (style == 0) {
				if (c == '{') {
					d++;
				} else if (c == '}') {
					d--;
				}
			}
			style = doc.styleAt(ds.posX(), ds.posY());
		}
		return Math.max(ds.posY(), endLine);
	}

	

	public void processChange(int _ystart, int _yend, int length, boolean insert, boolean update) {
		try {
			int leftStyle = 0;
			int rightStyle = 0;
			int lcx = 0;
			int y = _ystart;
			int yend = _ystart;
			if (y > 0) {
				while ((lcx = doc.getLastCharX(y-1)) < 0 && y > 1) y--;
				if (lcx >= 0) {
					leftStyle = doc.styleAt(lcx, y-1);
					if (lcx > 0 && doc.charAt(lcx, y-1) == '/' && 
											doc.charAt(lcx-1, y-1) == '*')
						leftStyle = 0;
		 		}
			} else {
				doc.getView().updateView(_ystart, _yend, 0, 1024);
			}
			y = _ystart;
			if (y < doc.size()-1) {
				while (y < doc.size()-1 && 
					(lcx = doc.getFirstCharX(y+1)) >= doc.lineAt(y+1).size()) y++;
				if (lcx >= 0 && y < doc.size()-1) {
					rightStyle = doc.styleAt(lcx, y+1);
					if (lcx < doc.lineAt(y+1).size()-1 && 
							doc.charAt(lcx, y+1) == '/' && 
							doc.charAt(lcx+1, y+1) == '*')
						rightStyle = 0;
				}	
			}
			runToEscEnd(_ystart, _yend, leftStyle, rightStyle, update);
		} catch (Exception e) {
			e.printStackTrace(Tracer.This);
			// On failure only brace depths are recomputed and the edited lines repainted.
			computeKlaDepth();
			doc.getView().updateView(_ystart, _yend, 0, 1024);
		}
	}
	
	public void runToEscEnd(int line, int lineEnd, 
								int leftStyle, int rightStyle, boolean update) {
		ds.docX = 0;
		ds.docY = line;
		// First pass: restyle from the line start through lineEnd-1 only, resuming inside a
		// comment when leftStyle says so.
		minimumY = lineEnd-1;
		doUpdate = false;
		ignoreLines = false;
		if (leftStyle == COMMENT) {
			startState = COMMENT;
		} else {
			startState = 0;				
		}
		stopAfterFirstComment = false;
		stopAtFirstComment = false;
		onlyLines = true;
		run();
		int lcx = doc.getLastCharX(lineEnd-1);
		int lineEndStyle;
		if (lcx != -1 && ((lcx > 0 && doc.charAt(lcx, lineEnd-1) == '/' && 
						doc.charAt(lcx-1, lineEnd-1) == '*') || 
				doc.styleAt(lcx, lineEnd-1) != COMMENT))
			lineEndStyle = 0;
		else
			lineEndStyle = COMMENT;
		if (rightStyle == COMMENT && lineEndStyle != COMMENT) {
			startState = 0;
			stopAfterFirstComment = true;
			stopAtFirstComment = true;
			onlyLines = false;
			ignoreLines = true;
			run();
		}
		// The edit leaves a comment open that the following text was not in: rescan from the line
		// start with no line bound until the comment closes.
		if (rightStyle != COMMENT && lineEndStyle == COMMENT) {
			if (leftStyle == COMMENT) {
				startState = COMMENT;
			} else {
				startState = 0;				
			}
			ds.docX = 0;
			ds.docY = line;
			stopAfterFirstComment = true;
			stopAtFirstComment = false;
			onlyLines = false;
			ignoreLines = false;
			run();
		}
		// Depths are recomputed from two lines above the edit, and the repaint reaches the last
		// line whose depth may have changed.
		int klaRep = computeKlaDepth(line-2, ds.posY()+1);
		if (update)
			doc.getView().updateView(line, klaRep, 0, 1024);
	}
	
	public void start(int x, int y) {
		ds.docX = x;
		ds.docY = y;
		start();
	} 
	
	public void start() {
		stopAtFirstComment = false;
		stopAfterFirstComment = false;
		doUpdate = true;
		onlyLines = false;
		startState = 0;
		minimumY = doc.size();
		run();
	}
	
	public void run() {
		StringBuffer word = new StringBuffer(50);
		int wsLine = ds.posY();
		int wsCol = ds.posX();
		int weLine = ds.posY();
		int weCol = ds.posX();
		// '\uffff' marks the end of the stream
		char c;
		int prevC;
		c = (char) ds.read();
		
		while (c != '\uffff') {
			// startState COMMENT forces entry even when the first character could start an
			// identifier.
			while ((c != '\uffff' && !Character.isJavaIdentifierPart(c))||startState==COMMENT) {
				wsLine = ds.posY();
				// Positions are read after a token's first character, so wsCol is one past it and
				// is decremented before styling.
				wsCol = ds.posX();
				if (c == '/' || startState == COMMENT) {
					if (startState == COMMENT) {
						startState = 0;
						c = '*';
					} else {
						c = (char) ds.read();
					}
					switch(c) {
						case '/':
							if (wsCol > 0)
								wsCol--;
							while (c != '\uffff' && ds.posY() == wsLine) {
								weLine = ds.posY();
								weCol = ds.posX();
								c = (char) ds.read();
							}
							ds.getDoc().setStyle(LINECOMMENT, 
									wsCol, wsLine, weCol, weLine, false);
							if (!ignoreLines && weLine > minimumY) {
								return;
							} else {
								word.setLength(0);
								wsCol = weCol;
								wsLine = weLine;
							}
						break;
						case '*':
							if (stopAtFirstComment) {
								return;
							}
							prevC = (char) ds.read();
							c = (char) ds.read();

							while (c != '\uffff' && (c != '/' || prevC != '*') && 
												(!onlyLines || ds.posY() <= minimumY)) {
								prevC = c;
								c = (char) ds.read();
							}
							if (wsCol > 0)
								wsCol--;
							weLine = ds.posY();
							weCol = ds.posX();
							ds.getDoc().setStyle(COMMENT, wsCol, wsLine, weCol, weLine, false);
							word.setLength(0);
							wsCol = weCol;
							wsLine = weLine;
							if ((!stopAfterFirstComment && !onlyLines) || 
									(!ignoreLines && weLine <= minimumY)) {
								c = (char) ds.read();
								continue;
							} else {
								return;
							}
						// A lone '/' is styled plain; the character after it is handled on the
						// next iteration.
						default:
							if (wsCol > 0)
								wsCol--;
							weLine = ds.posY();
							weCol = ds.posX();
							ds.getDoc().setStyle(0, wsCol, wsLine, weCol, weLine, false);
							word.setLength(0);
							wsCol = weCol;
							wsLine = weLine;
						continue;
					}
				} else if (c == '"') {
					c = (char) ds.read();
					// A backslash skips the next character, so for "a\"b" the escaped quote is
					// passed and the fifth quote ends the literal; a line change also ends it.
					while (c != '\uffff' && c != '"' && wsLine == ds.posY()) {
						if (c == '\\') {
							c = (char) ds.read();
						}
						c = (char) ds.read();
					}
					if (wsCol > 0)
						wsCol--;
					// An unterminated string stops at the line break; step back so the styled span
					// stays on its own line.
					if (ds.posY() > wsLine) {
						ds.readBackward();
					}
					weLine = ds.posY();
					weCol = ds.posX();
			
					ds.getDoc().setStyle(STRING, 
								wsCol, wsLine, weCol, weLine, false);
					if (ignoreLines || weLine <= minimumY) {
						word.setLength(0);
						weCol = ds.posX();
						weLine = ds.posY();
						c = (char) ds.read();
						continue;
					}
					return;
				} else if (c == '\'') {
					c = (char) ds.read();
					if (c=='\\') {
						c = (char) ds.read();
					}
					weLine = ds.posY();
					weCol = ds.posX();
					c = (char) ds.read();
					if (wsCol > 0) {
						wsCol--;
					}
					weLine = ds.posY();
					weCol = ds.posX();
					ds.getDoc().setStyle(CHAR, 
								wsCol, wsLine, weCol, weLine, false);
					word.setLength(0);
					weCol = ds.posX();
					weLine = ds.posY();
					c = (char) ds.read();
					if (!ignoreLines && weLine > minimumY) {
						return;
					}
					continue;
				} else {
					// Any other character: step back to find its start and style that single
					// character 0.
					ds.readBackward();
					wsCol = ds.posX();
					wsLine = ds.posY();
					ds.read();
					if (ds.posY() < ds.getDoc().size()) {
						ds.getDoc().setStyle(0, wsCol, wsLine, ds.posX(), ds.posY(), c != ' ' &
							false);
					}
					if (!ignoreLines && weLine > minimumY) {
						return;
					}
					wsCol = ds.posX();
					wsLine = ds.posY();
					c = (char) ds.read();
					continue;
				}
			}
			if (c != '\uffff') {
				while (Character.isJavaIdentifierPart(c)) {
					word.append(c);
					weLine = ds.posY();
					weCol = ds.posX();
					c = (char) ds.read();
				}
				// Skipping whitespace lets "foo (" be looked up as "foo(", telling calls from
				// plain names; the style still covers only the identifier.
				while (c <= ' ') {
					c = (char) ds.read();
				}
				if (c == '(') {
					word.append(c);
				}
				int style = 0;
				if (ish != null) {
					style = ish.typeOf(word.toString());
				}
				ds.getDoc().setStyle(style, wsCol, wsLine, weCol, weLine, false);
				
				word.setLength(0);
				wsCol = weCol;
				wsLine = weLine;
				if (!ignoreLines && weLine > minimumY) {
					return;
				}
			} 
		}
		// Reached only at the end of the stream.
		computeKlaDepth();
		if (doUpdate)
			doc.getView().repaintAll();
		Tracer.This.println("hl end");
	}
}
