/*
 * Builds a character-driven scanner for Java source as a graph of lookup tables, and ties it to a
 * text document that reports changes. Big nodes are 256-slot arrays indexed by character code, and
 * each slot points to the next node. Small nodes are three-slot arrays holding a style code with
 * flag bits, the node to continue in, and a description. createScanbase builds the root table,
 * then lets each insert method rewrite the slots it owns, so a later insertion wins for the same
 * character. processChange and startNewInstance pass line ranges to rawCreateJavaInfo, and
 * processChange then repaints the view.
 */
package Jxe.highlighters;

import Jxe.ISyntaxHighlighter;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

public class BasicHilighter {
	/**
	 * Document being highlighted; processChange reads its view and startNewInstance its line
	 * count.
	 */
	TextDocument td;
	/**
	 * Set by init together with td; initialX and initialY keep the start position passed to the
	 * constructor.
	 */
	ISyntaxHighlighter symbolKnower;
	int initialX, initialY;
	//  predefined keywords for java
	public final String[] keywords = {
		"double", "boolean", "byte", "int", "short",
		"void", "long", "char", "float",
		"volatile", "native", "abstract", "transient", "synchronized",
		"final", "static", "private", "protected", "public",
		"class", "interface", "extends", "implements", "throws", "package", "import",
		"default", "if", "throw", "do", "break", "else", "return", "try",
		"case", "catch", "finally", "super",
		"while", "switch", "const", "for", "continue", "goto",
		"this", "new", "instanceof",
	};

	/**
	* This is the root node for all initial recognition
	*/
	protected Object[] scanbase = null;
	/**
	 * Small node flagged 0x4000 that leads back to scanbase; createScanbase passes it as the
	 * comment error target, so a lone '/' lands here rather than on the error node.
	 */
	protected Object[] defaultTab;

	/**
	 * Number of big and small nodes made since the last createScanbase, which resets both to zero.
	 */
	int bigCnt, smallCnt;
	/**
	 * Returns a table indexed by character code; with a null argument every slot stays null, and
	 * the caller must fill it before the scanner walks it.
	 */
	public Object[] newBigNode(Object next) { Object[] x = new Object[256];
		if (next != null) fillScanNode(x, next);
		bigCnt++;
		return x;
	}
	/**
	 * Its length of 3 is how insertIdentifierToken tells a small node from a 256-slot table.
	 */
	public Object[] newSmallNode(int style, Object next, String str) {
    Object x[] = new Object[3];
    x[0] = new Integer(style);
    x[1] = next;
    x[2] = str;
    smallCnt++;
		return x;
	}

	// initializing array
	public void fillScanNode(Object[] node, Object obj) { int idx;
		for (idx = 0; idx < node.length; ++idx) node[idx] = obj;
	}
	/** individual overwriting of white space */
	public void fillScanNodeSpace(Object[] node, Object obj) {
		node[' '] = obj;   //32
		node['\t'] = obj;  //9
		node['\f'] = obj;  //c
		node['\n'] = obj;
		node['\r'] = obj;
	}
	/**
	* Lod = Letter or digit, individual overwriting of java letter or digits
	* if a null reference is given as alternativObj the other entries won't get changed
	*/
	public void fillScanNodeJavaLoD(Object[] node, Object obj, Object alternativObj) {
		// Every code below 256 for which Character.isJavaLetterOrDigit holds, including '$' and
		// '_', gets obj; the others get alternativObj, or keep their value when it is null.
		for (int idx = 0; idx < node.length; ++idx)
			node[idx] = Character.isJavaLetterOrDigit((char)idx) ? obj 
				: alternativObj != null ? alternativObj : node[idx];
	}
	/** Digits of arbitary number base up to 10 + ('A' to 'Z',) */
	public void fillScanNodeDigits(Object[] node, int cnt, Object obj) {
		// cnt is the number base: for 16, '0'..'9' then 'a'..'f' and 'A'..'F' are set; for 8 only
		// '0'..'7'; nothing beyond base 36 is touched.
		for (int idx = 0; idx < cnt && idx < 10; ++idx) node['0' + idx] = obj;
		for (int idx = 10; idx < cnt && idx < 36; ++idx) { 
			node['a' + idx - 10] = obj; node['A' + idx - 10] = obj; }
	}
	/**							
	*	Inserts a keyword like identifier into the scan tables; always returns false
	*/
	public boolean insertIdentifierToken(Object[] base, Object[] empty, Object[] push, 
			String word, int style, int xstyle) {
		// Walks the word from base one character at a time, growing a chain of tables whose letter
		// and digit slots fall back to empty (the plain identifier table) and whose other slots go
		// to push.
		Object[] next = null, past = base;
		int len = word.length();
		for (int idx=0; idx<len; ++idx) {
			int ch = word.charAt(idx);
			next = (Object[]) past[ch];
			// The first character sits behind an entry small node; if its successor is not empty,
			// an earlier keyword with the same first letter made it, so only its description
			// grows; otherwise a fresh entry and table replace the slot.
			if (idx == 0) {
				if (next.length <= 10 && next[1] != empty) {
					next[2] = (String)next[2] + ", " + word;
				} else {
					next = newSmallNode(0x1000 | xstyle, newBigNode(null),
						"token entry: " + word);
					fillScanNodeJavaLoD((Object[])next[1], empty, push);
					past[ch] = next;
				}
				next = (Object[]) next[1];
			}
			// Reaching empty means no earlier word shares this prefix, so a private table is split
			// off; inserting "if" after "int" reuses the 'i' entry and splits at 'f'.
			if (next == empty) {
				next = newBigNode(null);
				fillScanNodeJavaLoD(next, empty, push);
				past[ch] = next;
			} else if (next.length < 10 && idx > 0) {
				Tracer.This.println("identifier token collision for: " + word);
				return false;
			}
			past = next;
		}
		// In the word's last table every non-identifier character leads to the exit node, so "if("
		// ends with style 4 in createScanbase while "iff" still falls into empty as a plain
		// identifier.
		if (past != base) {
			next = newSmallNode(0x3000 | style, base, 
				"token exit: " + word);
			for (int idx = 0; idx < past.length; ++idx)
				if (!Character.isJavaLetterOrDigit((char)idx)) past[idx] = next;
		}
		return false;
	}
	
	/**
	*	Java String Token
	*/
	public void insertJavaStringToken(Object[] base, Object[] error, int stringstyle, int xstyle) {
		// Tables for the string body, the backslash, an octal escape after one or two digits, and
		// the four digits of a Unicode escape.
		Object[] strbase = newBigNode(null);
		Object[] bsbase = newBigNode(null);
		Object[] bsoct2 = newBigNode(null);
		Object[] bsoct1 = newBigNode(null);
		Object[] bsuni = newBigNode(null);
		Object[] bsuni2 = newBigNode(null);
		Object[] bsuni3 = newBigNode(null);
		Object[] bsuni4 = newBigNode(null);
		Object[] entry = newSmallNode(0x1000 | xstyle, strbase, "string token entry ");
		Object[] exit = newSmallNode(stringstyle, base, "string token exit ");

		base['\"']=entry;
		// In the body any character loops back, a quote exits with stringstyle to base, and a
		// newline is an error.
		fillScanNode(strbase, strbase);
		strbase['\"']=exit; strbase['\n']=error;

		strbase['\\']=bsbase; fillScanNode(bsbase, error);
		// The second call moves '0'..'3' from bsoct1 to bsoct2, so three octal digits are allowed
		// only after 0-3: "\377" goes bsoct2, bsoct1, strbase, while in "\477" the last 7 is plain
		// content.
		fillScanNodeDigits(bsbase, 8, bsoct1); fillScanNodeDigits(bsbase, 4, bsoct2); 
		bsbase['b']=strbase; bsbase['t']=strbase; bsbase['n']=strbase; 
		bsbase['f']=strbase; bsbase['r']=strbase; bsbase['\"']=strbase; 
		bsbase['\'']=strbase; bsbase['\\']=strbase;
		bsbase['u']=bsuni;

		fillScanNode(bsoct2, strbase); // simply accept next char
		fillScanNodeDigits(bsoct2, 8, bsoct1); // to end string if \n or \"
		bsoct2['\n']=error; bsoct2['\"']=exit; 
		fillScanNode(bsoct1, strbase); // simply accept next char
		bsoct1['\n']=error; bsoct1['\"']=exit;

		fillScanNode(bsuni, error); fillScanNodeDigits(bsuni, 16, bsuni2);
		fillScanNode(bsuni2, error); fillScanNodeDigits(bsuni2, 16, bsuni3);
		fillScanNode(bsuni3, error); fillScanNodeDigits(bsuni3, 16, bsuni4);
		fillScanNode(bsuni4, error); fillScanNodeDigits(bsuni4, 16, strbase);
	}

	/**
	*	simelar to string
	*/
	public void insertJavaCharacterToken(Object[] base, Object[] error, int style, int xstyle) {
		// Same layout as a string, but the body takes exactly one character or escape and then
		// needs the closing quote in coct1.
		Object[] cbase = newBigNode(null);
		Object[] bsbase = newBigNode(null);
		Object[] bsoct2 = newBigNode(null);
		Object[] bsoct1 = newBigNode(null);
		Object[] coct1 = newBigNode(null);
		Object[] cuni = newBigNode(null);
		Object[] cuni2 = newBigNode(null);
		Object[] cuni3 = newBigNode(null);
		Object[] cuni4 = newBigNode(null);
		Object[] entry = newSmallNode(0x1000 | xstyle, cbase, "character token entry " +
			Integer.toHexString(style));
		Object[] exit = newSmallNode(style, base, 
			"character token exit " + Integer.toHexString(style));

		base['\'']=entry;
		// Any first character leads to coct1, except a quote (empty literal) or a newline, which
		// are errors.
		fillScanNode(cbase, coct1); 
		cbase['\'']=error; cbase['\n'] = error; 

		cbase['\\']=bsbase; fillScanNode(bsbase, error);
		fillScanNodeDigits(bsbase, 8, bsoct1); fillScanNodeDigits(bsbase, 4, bsoct2); 
		bsbase['b']=coct1; bsbase['t']=coct1; bsbase['n']=coct1; 
		bsbase['f']=coct1; bsbase['r']=coct1; bsbase['\"']=coct1; 
		bsbase['\'']=coct1; bsbase['\\']=coct1;
		bsbase['u']=cuni;

		// The closing quote may follow after any octal digit: '\7' exits from bsoct1, while '\377'
		// walks bsoct2, bsoct1, coct1 before the quote.
		fillScanNode(bsoct2, error); fillScanNodeDigits(bsoct2, 8, bsoct1); 
		bsoct2['\'']=exit;
		fillScanNode(bsoct1, error); fillScanNodeDigits(bsoct1, 8, coct1); 
		bsoct1['\'']=exit; 
		fillScanNode(coct1, error); coct1['\'']=exit;

		fillScanNode(cuni, error); fillScanNodeDigits(cuni, 16, cuni2);
		fillScanNode(cuni2, error); fillScanNodeDigits(cuni2, 16, cuni3);
		fillScanNode(cuni3, error); fillScanNodeDigits(cuni3, 16, cuni4);

		fillScanNode(cuni4, error); fillScanNodeDigits(cuni4, 16, coct1);
	}

/**
* Java Comment Token
*/
	public void insertJavaCommentToken(Object[] base, Object[] error, 
			int commstyle, int docommstyle, int docommws, int xstyle) {
		Object[] slash = newBigNode(null); // / stage
		Object[] sslash = newBigNode(null); // regular // comment
		Object[] sstar = newBigNode(null); // after /*
		Object[] dstar = newBigNode(null); // after /**
		Object[] dbase = newBigNode(null); // general javadoc comment
		Object[] dxstar = newBigNode(null); // javadoc comment extension star
		Object[] dcpref = newBigNode(null); // javadoc comment keyword
		Object[] sbase = newBigNode(null); // multi line comment
		Object[] star = newBigNode(null); // star inside multi line comment
		Object[] entry = newSmallNode(0x1000 | xstyle, slash, "comment token entry ");
		Object[] exit = newSmallNode(commstyle, base, "comment token exit ");
		Object[] docexit = newSmallNode(docommstyle, base, "javadoc comment token exit ");
		Object[] docmw = newSmallNode(0x1000 | docommstyle, dcpref, "javadoc comment keyword token entry ");
		Object[] docmwx = newSmallNode(0x3000 | docommws, dbase, "javadoc comment keyword token exit ");

		base['/']=entry;
		// A '/' followed by neither '/' nor '*' goes to the error node passed in, which
		// createScanbase sets to defaultTab.
		fillScanNode(slash, error);
		slash['/']=sslash; slash['*']=sstar;

		// A line comment runs to the newline and exits there with commstyle.
		fillScanNode(sslash, sslash);
		sslash['\n'] = exit;

		fillScanNode(sstar, sbase); sstar['*']=dstar;
		fillScanNode(dstar, dbase); dstar['*']=dstar; dstar['/'] = exit;
		// In javadoc text '@' starts a tag in docommstyle that lasts while letters or digits
		// follow; the next other character exits with docommws back to dbase, except '*', which
		// may begin the closing.
		fillScanNode(dbase, dbase); dbase['*']=dxstar; dbase['@']=docmw;
		// A run of stars followed by '/' closes the javadoc with docommstyle; a star followed by
		// anything else falls back into the text.
		fillScanNode(dxstar, dbase); dxstar['*']=dxstar; dxstar['/'] = docexit;
		fillScanNodeJavaLoD(dcpref, dcpref, docmwx); 
		dcpref['*']=dxstar;
		fillScanNode(sbase, sbase);
		sbase['*']=star; 
		fillScanNode(star, sbase);
		star['*']=star; star['/']=exit;
	}
/**
* Java Numeric Constant Token
* miss Node applies to a . not followed by a digit
*/
	public void insertJavaNumericToken(Object[] base, Object[] error, Object[] miss, 
			int intstyle, int longstyle, int floatstyle, int doublestyle, int xstyle) {
		Object[] prefixbase = newBigNode(null); // after leading 0
		Object[] obase = newBigNode(null); // octal digits
		Object[] hbase = newBigNode(null); // hex prefix
		Object[] ibase = newBigNode(null); // hex digits
		Object[] dbase = newBigNode(null); // decimal digits
		Object[] mbase = newBigNode(null); // fraction base
		Object[] ebase = newBigNode(null); // exponent
		Object[] esbase = newBigNode(null); // exponent sign
		Object[] edbase = newBigNode(null); // exponent digits
		Object[] pbase = newBigNode(null); // fraction prefix
		Object[] oentry = newSmallNode(0x1000 | xstyle, prefixbase, "numeric token entry ");
		Object[] ientry = newSmallNode(0x1000 | xstyle, dbase, "numeric token entry ");
		Object[] fentry = newSmallNode(0x1000 | xstyle, pbase, "numeric token entry ");
		Object[] iexit = newSmallNode(0x3000 | intstyle, base, "(impl) integer token exit ");
		Object[] lexit = newSmallNode(longstyle, base, "long integer token exit ");
		Object[] flexit = newSmallNode(floatstyle, base, "floating point token exit ");
		Object[] dlexit = newSmallNode(doublestyle, base, "double precision floating point token exit ");
		Object[] fldexit = newSmallNode(0x3000 | doublestyle, base, "(impl) double precision floating point token exit ");	
		// Digits 1-9 enter decimal parsing, '0' the prefix state that also allows octal and hex,
		// and '.' the fraction prefix; these overwrite the identifier entries the root held for
		// digits.
		fillScanNodeDigits(base, 10, ientry);
		base['0']=oentry; base['.']=fentry;

		// In each state a letter or digit without its own slot is an error and any other character
		// ends the literal through an exit node; for "0x1FL", 'x' leads to hbase, '1' and 'F' to
		// ibase (F is a hex digit there), and 'L' to lexit.
		fillScanNodeJavaLoD(prefixbase, error, iexit);
		// After a leading 0 only 0-7 continue as octal; 8 and 9 keep the error slot.
		fillScanNodeDigits(prefixbase, 8, obase);
		prefixbase['L']=lexit; prefixbase['l']=lexit;
		prefixbase['F']=flexit; prefixbase['f']=flexit;
		prefixbase['D']=dlexit; prefixbase['d']=dlexit;
		prefixbase['x']=hbase; prefixbase['X']=hbase;
		prefixbase['E']=ebase; prefixbase['e']=ebase;
		prefixbase['.']=mbase;

		fillScanNodeJavaLoD(obase, error, iexit);
		fillScanNodeDigits(obase, 8, obase);
		obase['L']=lexit; obase['l']=lexit;

		// At least one hex digit must follow "0x".
		fillScanNode(hbase, error);
		fillScanNodeDigits(hbase, 16, ibase);

		fillScanNodeJavaLoD(ibase, error, iexit);
		fillScanNodeDigits(ibase, 16, ibase);
		ibase['L']=lexit; ibase['l']=lexit;

		fillScanNodeJavaLoD(dbase, error, iexit);
		fillScanNodeDigits(dbase, 10, dbase);
		dbase['L']=lexit; dbase['l']=lexit;
		dbase['F']=flexit; dbase['f']=flexit;
		dbase['D']=dlexit; dbase['d']=dlexit;
		dbase['E']=ebase; dbase['e']=ebase;
		// "1.5e-3f" walks dbase, mbase, mbase, ebase, esbase, edbase and exits through flexit.
		dbase['.']=mbase;

		// A fraction or exponent without a suffix exits through fldexit with doublestyle.
		fillScanNodeJavaLoD(mbase, error, fldexit);
		fillScanNodeDigits(mbase, 10, mbase);
		mbase['F']=flexit; mbase['f']=flexit;
		mbase['D']=dlexit; mbase['d']=dlexit;
		mbase['E']=ebase; mbase['e']=ebase;

		// An exponent needs at least one digit, optionally after a single sign.
		fillScanNode(ebase, error);
		fillScanNodeDigits(ebase, 10, edbase);
		ebase['+']=esbase; ebase['-']=esbase;

		fillScanNode(esbase, error);
		fillScanNodeDigits(esbase, 10, edbase);

		fillScanNodeJavaLoD(edbase, error, fldexit);
		fillScanNodeDigits(edbase, 10, edbase);
		edbase['F']=flexit; edbase['f']=flexit;
		edbase['D']=dlexit; edbase['d']=dlexit;

		// A '.' not followed by a digit goes to the miss node, which createScanbase sets to pbTab.
		fillScanNode(pbase, miss);
		fillScanNodeDigits(pbase, 10, mbase);
	}
/**
* Builds the scanner tables
*/
	
	public void createScanbase() {
		// Counters restart so bigCnt and smallCnt count only this build.
		smallCnt = 0; bigCnt = 0;
		scanbase = newBigNode(null);
		// emptyID holds identifiers that match no keyword; space takes one whitespace character
		// after such a name.
		Object[] emptyID = newBigNode(null);
		Object[] space = newBigNode(null);
		defaultTab = newSmallNode(0x4000, scanbase, "default mismatch (no push back)");
		Object[] idEntry = newSmallNode(0x1000, emptyID, "unrecognized identifier entry");
		Object[] idExit = newSmallNode(0x3006, scanbase, "unrecognized identifier exit");
		Object[] idMethodExit = newSmallNode(0x3002, scanbase, "method identifier exit");
		Object[] error = newSmallNode(0x0a, scanbase, "error mismatch (no push back)");
		Object[] pbTab = newSmallNode(0x7000, scanbase, "default mismatch (with push back)");

		// Letters and digits start an identifier; other characters stay at the root until the
		// inserts below claim '"', '\'', '/', '.' and the digits.
		fillScanNodeJavaLoD(scanbase, idEntry, scanbase);
		fillScanNodeJavaLoD(emptyID, emptyID, idExit);
		fillScanNodeSpace(emptyID, space);
		// A '(' right after a name, or after exactly one whitespace character, exits as a method
		// name (0x3002); with "f  (" the second space already exits through idExit.
		emptyID['(']=idMethodExit;
		fillScanNode(space, idExit);
		space['(']=idMethodExit; // method identifier
		// Style codes: 7 strings, 8 characters, 3 every number kind, 4 literals and keywords, 5
		// comments, 9 javadoc, 4 for the exit of javadoc tags; 0x0a marks errors.
		insertJavaStringToken(scanbase, error, 7, 0);
		insertJavaCharacterToken(scanbase, error, 8, 0);
		insertJavaNumericToken(scanbase, error, pbTab, 3, 3, 3, 3, 0);
		// literals
		insertIdentifierToken(scanbase, emptyID, idExit, "null", 4, 0);
		insertIdentifierToken(scanbase, emptyID, idExit, "true", 4, 0);
		insertIdentifierToken(scanbase, emptyID, idExit, "false", 4, 0);
		insertJavaCommentToken(scanbase, defaultTab, 5, 9, 4, 0);
		// Keywords come from getKeywords, so a subclass that overrides it changes the recognized
		// set without touching this method.
		String[] keywords = getKeywords();
		for (int idx = 0; idx < keywords.length; ++idx)
			insertIdentifierToken(scanbase, emptyID, idExit, keywords[idx], 4, 0);
	}

	protected int[] infoBuffer = new int[1024];

	public int rawCreateJavaInfo(int firstLine, int lastLine) {
		return 0;
	}

	
//-----------------------------------------------------------------------------
	public String[] getKeywords() { return keywords; }

	public BasicHilighter(TextDocument td, ISyntaxHighlighter _ish, int posX, int posY) {
		init(td, _ish, posX, posY);
	}
	
	public void init(TextDocument td, ISyntaxHighlighter _ish, int posX, int posY) {
		this.td =td;
		symbolKnower =_ish;
		initialX =posX;  initialY =posY;
		// A non-zero start position only produces a trace line.
		if (initialX !=0 || initialY !=0)
			Tracer.This.println("\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6");
	}

	/**
	 *	Called by TextDocument
	 * @param y      (ArrayList index) Start line index of change
	 * @param yend   (ArrayList index) end line index of change
	 * @param length length of the change
	 * @param insert unused
	 * @param update if true, the view gets updated
	 */
	public void processChange(int y, int yend, int length, boolean insert, 
		boolean update) {
		// rawCreateJavaInfo gets yend + 1 as end bound; the view is repainted from y through the
		// returned line plus one, only when update is set and the view is a different object from
		// the document.
		int maxUpdate = rawCreateJavaInfo(y, yend + 1);
		if (update && td.getView() != td) 
			td.getView().updateView(y, maxUpdate+1, 0, 1024);
	}

	/**
	 * These entry points only throw a RuntimeException; startNewInstance is the one that processes
	 * the whole document.
	 */
	public void run() { throw(new RuntimeException("deprecated")); }
	public void start() { throw(new RuntimeException("deprecated")); }
	public void start(int x, int y) { throw(new RuntimeException("deprecated")); }

	/**
	 *	blocking
	 */
	public void startNewInstance(int x, int y) {
			rawCreateJavaInfo(0, td.size());
	}
}
