/*
 * Scans tokens from a byte buffer with a deterministic automaton whose states are `AcceptorNode`s
 * linked through 256-entry `trans` arrays, with state 0 as the start state. The constructor gives
 * each distinct accepted symbol name an id from `FirstID` upward, reserves -3 for "SYSNOINPUT",
 * and stores the id in every node. `matchTokenFrom` follows transitions byte by byte and keeps the
 * last accepting node it saw. It then rewinds the stream through `pushBack` so the caller reads
 * the token again. It hands nodes with an `inversed` name to `anyUntil` and rescans past ignored
 * ones.
 */
package Jack;

import de.synevia.util.Tracer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Grammar transition table.
 * 
 * The <code>Acceptor</code> holds the <code>AcceptorNode</code>s of a
 * grammar. It performs the scanning and reports the
 * <code>AcceptorNode</code> that matches. <code>Acceptor</code>s are
 * constructed by a <code>RLGrammar</code>.
 */
public class Acceptor implements Serializable {
	
	/**
	 * Keyed by Integer node number, and key 0 must hold the start state; `init` walks every value.
	 */
	transient Hashtable nodes; //Intermediate construction phase
	
	AcceptorNode root;

	static final long serialVersionUID = 7164625831330845065L;
	/**
	 * CR (13) advances the line counters while scanning; LF (10) and tab (9) pass through
	 * unmapped.
	 */
	public static int LineCut      = 13;
	public static int OtherLine    = 10;
	/**
	 * Returned once fewer than two bytes remain unread; built through `JackFactory` when the class
	 * is initialised.
	 */
	public static AcceptorNode EOF = JackFactory.CreateAcceptorNode(InputObject.EOFID,"EOF",null);
	/**
	 * 65536; symbol ids are handed out from here, so smaller ids stay free for special values.
	 */
	public static int FirstID = (1<<16);

	Hashtable stringToId;
	Hashtable idToString;
	int idBase = FirstID;

	Acceptor(Hashtable nodes) {
		this.nodes = nodes;
		this.root = (AcceptorNode)this.nodes.get(new Integer(0));
		init();
	}

	/**
	 * Runs two passes over `nodes`, because each node's id is looked up by its name and all names
	 * must have ids first. Names get ids in the `Hashtable`'s enumeration order, so three nodes
	 * accepting "ALPHA", "ALPHA" and "KEY" yield two ids, 65536 and 65537, in either order. Nodes
	 * without a name get -1.
	 */
	void init() {
		stringToId = new Hashtable();
		idToString = new Hashtable();
		{
		// Same id as `InputObject.NOINPUT`.
		int i = -3;
		stringToId.put("SYSNOINPUT",new Integer(i));
		idToString.put(new Integer(i),"SYSNOINPUT");
		}
		Enumeration e = nodes.elements();
		while(e.hasMoreElements()) {
			AcceptorNode a = (AcceptorNode)e.nextElement();
			if(a.symbolName != null
			  &&  !stringToId.containsKey(a.symbolName)) {
				Integer i;
				idToString.put(i = new Integer(idBase),a.symbolName);
				stringToId.put(a.symbolName,i);
				idBase++;
				}
			}
		e = nodes.elements();
		while(e.hasMoreElements()) {
			AcceptorNode a = (AcceptorNode)e.nextElement();
			a.replaceNodeIdFrom(stringToId);
			}
		}

	/**
	 * Sign-extends the byte, so bytes 0x80 to 0xFF come back negative and fall into the
	 * control-character branch of `matchTokenFrom`, which maps them to space.
	 */
	public int dummy(byte c) {
		return c;
		}

	/**
	 * Returns the accepting node, `EOF`, or null when no accepting state was passed, and writes
	 * the token length to `matchLengthParam[0]`.
	 */
	public AcceptorNode matchTokenFrom(JackInputStream is,int[] matchLengthParam) {
		AcceptorNode ret;
		AcceptorNode cur = root;
		ret = null;
		int matchLength = 0;
		matchLengthParam[0] = 0;
		int fetch = -1;
		// Reads `bs`, `actIndex`, `col` and `line` directly, so the stream must be a
		// `ByteStringInputStream`.
		ByteStringInputStream iss = (ByteStringInputStream) is; // bad...
		byte c;
		if(ParserApplicationStub.HardcodedJavaComments == true        //automatic comments
		  && iss.actIndex < iss.bs.length -1                //there have to be two characters left
		  && (c = iss.bs[iss.actIndex]) == '/'              //is next symbol a '/'
		  && iss.bs[iss.actIndex+1]        == '*') {        //is next symbol a '*' if so,this read starts a java comment
			Tracer.This.print((char)c);                        //print it (eventually)
			iss.actIndex++;
			while( iss.actIndex < iss.bs.length-1
			  && !(c == '*'                      //check for the closing "*/"
			  && iss.bs[iss.actIndex] == '/')) {  // if so break out of the find loop
				c = iss.bs[iss.actIndex];
				iss.actIndex++;
				iss.col++;
				if(c == LineCut) {
					iss.line++;
					iss.lastLength[iss.llCnt & 0x7]=iss.col;
					iss.llCnt++;
					iss.col =0;
					}
				}
			if(iss.actIndex >= iss.bs.length-1) return EOF; 
			iss.read();
			return matchTokenFrom(is,matchLengthParam);
			}

		while(true) {
			if(iss.actIndex >= iss.bs.length-1){
				return EOF;
				}
			// Moves the raw index past one byte and counts one column; CR additionally starts a
			// new line below.
			c = iss.bs[iss.actIndex++];
			iss.col++;
			fetch = dummy(c);
			// `fetch` indexes the 256-entry `trans` array, so every value left below 0x20 other
			// than CR, LF or tab becomes 0x20, which keeps the index in range.
			if(fetch < 0x20) {  //==32
				if(fetch == LineCut) {
					iss.line++;
					iss.lastLength[iss.llCnt & 0x7]=iss.col;
					iss.llCnt++;
					iss.col =0;
					}
				else
				if(fetch != OtherLine
				  && fetch != 9 ) {  // 9 is horizontal tab
					fetch = 0x20; //all other control characters are mapped to space
					}
				}
			matchLength++;
			// Acceptance is tested before stepping, so `ret` ends as the last accepting state
			// reached before the byte with no transition.
			if(cur.symbolName != null) {
				ret = cur;
				}
			cur = cur.trans[fetch];
			if(cur == null) break;
			}
		// Leaves out the byte that had no transition: for "ab!" where "ab" is accepted, three
		// bytes are read and the length is 2.
		matchLengthParam[0] = matchLength-1;
		if(ret != null) { // put back the fetched input...
			if(ret.inversed != null) {
				// Returns the failing byte, then lets `anyUntil` run on to the node named by
				// `inversed`; its node and length replace the current ones.
				is.pushBack(1);
				ret = anyUntil(ret.inversed,iss,matchLengthParam);
				}
			if(ret.ignored) {
				// An ignored match stays consumed apart from the failing byte, and scanning
				// restarts right after it.
				is.pushBack(1);
				return matchTokenFrom(is,matchLengthParam);
				}
			// Rewinds the whole token plus the failing byte so the caller reads the token itself,
			// then drops `pushback` trailing bytes from the reported length.
			is.pushBack(matchLengthParam[0]+1);
			matchLengthParam[0] -= ret.pushback;
			}
		else {
			// Only the failing byte is returned; if the start state had no transition for the
			// first byte, nothing stays consumed.
			is.pushBack(1);
			}
		return ret;
		}

	/**
	 * Repeats automaton runs from the start state until one reaches a node whose name equals
	 * `upToEnd`. After each run it pushes back `position()-oldPos2-1` inputs.
	 * `matchLengthParam[0]` counts every byte read, including ones read again after a push back.
	 */
	public AcceptorNode anyUntil(String upToEnd,JackInputStream is,int[] matchLengthParam) {
		ByteStringInputStream iss = (ByteStringInputStream) is;
		is.position();
		AcceptorNode ret;
		int fetch;
		AcceptorNode cur;
		byte c;
		matchLengthParam[0] = 0;
		do {
			cur = root;
			ret = null;
			fetch = -1;
			int oldPos2 = is.position();
			do {
				if(cur.symbolName != null) {
					ret = cur;
					}
				// Checked after the acceptance test, so a run that reaches the buffer end returns
				// `EOF` even if it passed an accepting state.
				if(iss.actIndex >= iss.bs.length-1){
					return EOF;
					}
				c = iss.bs[iss.actIndex];
				iss.actIndex++;
				iss.col++;
				fetch = c;
				if(fetch < 0x20    //32
				  && fetch != OtherLine
				  && fetch != 9) { // 9 is horizontal tab
					if(c == LineCut) {
						iss.line++;
						iss.lastLength[iss.llCnt & 0x7]=iss.col;
						iss.llCnt++;
						iss.col =0;
						}
					else {
						fetch = 0x20; //all other control characters are mapped to space
						}
					}
				matchLengthParam[0]++;
				}
			while((cur = cur.trans[fetch]) != null);

			// The loop goes on while no state was accepted or the accepted name differs from
			// `upToEnd`.
			is.pushBack(is.position()-oldPos2-1);
			} while( (c != InputObject.EOFID)
			          && (ret == null
					||      !ret.symbolName.equals(upToEnd))
			        );
		return ret;
		}
 
	/**
	 * Tests the <code>Acceptor</code>.
	 */
	public static void Test() {
		String[][] rules = { new String[] { "#WS", " ", null, "  ", null,
						"\b", null, "\013", null }, new String[] {
						"ALPHA",
						"|.ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
						null }, new String[] {
						"ALPHA",
						"|.ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
						"ALPHA" }, new String[] { "KEY", "while ", null,
						"wend ", null } };
		RLGrammar auto = new RLGrammar();
		for (int i = 0; i < rules.length; i++) {
			auto.addOredRules(rules[i]);
		}
		Acceptor aut = auto.buildAcceptor();
		StringInputStream in = new StringInputStream(
						"while      wend Abnsdmnasj wend "
										+ " asd " + " last");
		int[] matchLengthParam = { 0 };
		AcceptorNode a;
		do {
			// Each match leaves the token pushed back, so exactly `matchLengthParam[0]` reads
			// below print its text; the loop ends on the first null.
			a = aut.matchTokenFrom(in,matchLengthParam);
			if(a != null) {
				Tracer.This.print(aut.idToString.get(new Integer(a.id))
								+ ":'");
				for(int i=0;i<matchLengthParam[0];i++){
					Tracer.This.print((char)in.read().intValue());
					}
				Tracer.This.println("'");
				}
			else
			Tracer.This.println("null");
			}
			while(a != null);
		}

	
	}
