/*
 * Turns a grammar given as string rows into parse structures. Left-hand names get ids counting up
 * from scanner.idBase(), each row becomes a PRuleInfo grouped by target id, and each nonterminal
 * gets the closed set of nonterminals that can begin it. symTreeFor builds or reuses a PSymbolTree
 * for such a set, and rootSymTree starts from PROGRAM. Symbol and id lookups ask the scanner first
 * and fall back to the grammar's own maps. lastNode, fatherNode and lastPos are written by
 * PSymbolTree.parse and read after it, so they hold the state of one parse at a time.
 */
package Jack;

import de.synevia.util.Tracer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Default serialization skips the transient rule, closure and tree-cache tables, so they come back
 * null and only init fills them again.
 */
class PRuleBase implements ISymbolTranslator, Serializable {
	static final long serialVersionUID = 7162638631330845065L;
	transient Hashtable idToRSet; //	int id-> rule set
	transient Hashtable idToNTSet; //	int id-> Non TermSet
	/**
	 * Keyed by expanded nonterminal sets, so every position that can start the same nonterminals
	 * shares one tree.
	 */
	transient Hashtable NTSetToSymTree; //	NonTermSet ->SymbolTree
	
	public transient PSymbolNode lastNode; // nodes are only 
	public transient PSymbolNode fatherNode; // set during execution of parse()
	public transient int lastPos;
	Hashtable symToId;
	Hashtable idToSym;

	JackInputStream scanner;
	
	PSymbolTree rootTree=null; //optimization for repeated Application of single Pnonterminal
	// any time you want to create a new tree
	// first look in hashtable.
	
	public PRuleBase() {
	}
	/**
	 * Shares every table, the scanner and the root tree with this base; only the per-parse fields
	 * are separate, starting as null and 0, so what a parse records on the clone leaves this
	 * base's fields alone.
	 */
	public PRuleBase createClone() {
		PRuleBase res=new PRuleBase();
		res.idToRSet=idToRSet;
		res.idToNTSet=idToNTSet;
		res.NTSetToSymTree=NTSetToSymTree;
		res.symToId=symToId;
		res.idToSym=idToSym;
		res.scanner=scanner;
		res.rootTree=rootTree;
		return res;
	}
	
	/**
	 * Order matters: names need ids before rows can become ints, rule sets must exist before
	 * closure sets, and closure sets before the first tree. rootTree is cleared so a tree from an
	 * earlier grammar is not reused.
	 */
	public void init(String[][] _rules, JackInputStream scan) {
		idToRSet=new Hashtable();
		idToNTSet=new Hashtable();
		NTSetToSymTree=new Hashtable();
		symToId=new Hashtable();
		idToSym=new Hashtable();
		scanner=scan;
		rootTree=null;
		Vector rules=convertSyntax(_rules);
		initNameMappings(rules);
		initPRuleInfos(rules, idToRSet);
		initNTSet();
		 rootSymTree();
	}
	
	/**
	 * Built on the first call and cached; the grammar needs a PROGRAM left-hand side for the
	 * lookup to find a set.
	 */
	public PSymbolTree rootSymTree() {
		if (rootTree == null)
			return rootTree=symTreeFor((PNonTermSet) idToNTSet.get(new Integer(idFor("PROGRAM"))));
			else return rootTree;
	}
	
	public void disposeHelpStructure() {
	}
	
	public String symbolFor(int i) {
		if (scanner.symbolFor(i) == null)
			return (String) idToSym.get(new Integer(i));
		else
			return scanner.symbolFor(i);
	}

	/**
	 * Returns the scanner's id when it knows the name, else the id given by initNameMappings, else
	 * -1.
	 */
	public int idFor(String symbol) {
		if (scanner.idFor(symbol) == -1) {
			Object o = symToId.get(symbol);
			if (o == null)
				return -1;
			else
				return ((Integer) o).intValue();
		} else {
			return scanner.idFor(symbol);
		}
	}
	
	/**
	 * Ids given to grammar names start at scanner.idBase(), so this separates them from the ids
	 * below it.
	 */
	public boolean isLeftHand(int id) {
		return id >= scanner.idBase();
	}
	
	/**
	 * Merges the rules of every id in the set into one new set, so one tree can hold the
	 * alternatives of several nonterminals.
	 */
	public PRuleSet ruleSetFor(PNonTermSet ntset) {
		Enumeration e;
		PRuleSet result = new PRuleSet(scanner.idBase());
		for (e = ntset.enum_(); e.hasMoreElements();) {
			result.add((PRuleSet) idToRSet.get(e.nextElement()));
		}
		return result;
	}

	/**
	 * Each id is replaced by its closure set before the lookup, so sets with the same closure
	 * share one cache entry.
	 */
	public PSymbolTree symTreeFor(PNonTermSet nts) {
		PSymbolTree symT;
		Enumeration e;
		Integer i;
		PNonTermSet newNts=new PNonTermSet();
		for (e = nts.enum_(); e.hasMoreElements();) {
			i = (Integer) e.nextElement();
			newNts.add((PNonTermSet) idToNTSet.get(i));
		}	
		
		symT = (PSymbolTree) NTSetToSymTree.get(newNts);
		if (symT == null) {
			PSymbolTree newTree = new PSymbolTree();
			// The tree goes into the cache before init, because init links nodes through
			// symTreeFor again; a recursive grammar then finds this tree instead of building it
			// without end.
			NTSetToSymTree.put(newNts, newTree);
			newTree.init(ruleSetFor(newNts), this);
			symT = newTree;
		}
		return symT;
	}

	public void print() {
		Enumeration en;
		Integer key;
		for (en = idToRSet.keys(); en.hasMoreElements();) {
			key = (Integer) en.nextElement();
			Tracer.This.println("**" + symbolFor(key.intValue()) + "**");
			((PRuleSet) idToRSet.get(key)).print(this);
		}
		Tracer.This.println("NTSETS --------------------------------------------------------");
		for (en = idToNTSet.keys(); en.hasMoreElements();) {
			key = (Integer) en.nextElement();
			Tracer.This.print(symbolFor(key.intValue()) + " : ");
			Tracer.This.println(((PNonTermSet) idToNTSet.get(key)).toString(this));
		}
	}

	/**
	 * Example: with idBase 100 and rows PROGRAM, BLOCK, BLOCK, ^STATS, the ids become PROGRAM 100,
	 * BLOCK 101, STATS 102. The second BLOCK is skipped because idFor already finds it, and '^' is
	 * stripped so ^STATS and STATS share an id. A name the scanner already knows keeps the
	 * scanner's id.
	 */
	void initNameMappings(Vector rules) {
		int id = scanner.idBase();
		for (int n = 0; n < rules.size(); n++) {
			String symbol = ((String[]) rules.elementAt(n))[0];
			if (symbol.charAt(0) == '^')
				symbol = symbol.substring(1);
			if (idFor(symbol) == -1) {
				Integer intId = new Integer(id);
				symToId.put(symbol, intId);
				idToSym.put(intId, symbol);
				id++;
			}
		}
	}

	Vector convertSyntax(String[][] s) {
		int n;
		Vector v = new Vector(s.length);
		for (n = 0; n < s.length; n++) {
			v.addElement(s[n]);
		}
		return v;
	}

	/**
	 * A leading '^' marks a copy-up rule. Every right-hand item must be an "@" reference. An
	 * unknown reference skips only that rule; later rules are still added. An item without "@"
	 * exits the VM.
	 */
	void initPRuleInfos(Vector rules, Hashtable result) {
		nextRule:
		for (int n = 0; n < rules.size(); n++) {
			String[] rule = (String[]) rules.elementAt(n);
			String symbol = rule[0];
			boolean copyUp = false;
			int[] s;
			int symIdx, tmp;
			PRuleInfo ri;
			Integer target;
			PRuleSet rs;

			if (symbol.charAt(0) == '^') {
				copyUp = true;
				symbol = symbol.substring(1);
			}

			// Left-hand names were all numbered by initNameMappings, so this lookup finds an id.
			target = new Integer(idFor(symbol));
			s = new int[rule.length - 1];
			for (symIdx = 1; symIdx < rule.length; symIdx++) {
				if (rule[symIdx].charAt(0) == '@') {
					if ((tmp = idFor(rule[symIdx].substring(1))) == -1) {
						Tracer.This.println("reference to unknown symbol:" + rule[symIdx]);
						// Abandons the whole row, dropping the ids already placed in s.
						continue nextRule;
					} else
						s[symIdx - 1] = tmp;
				} else {
					Tracer.This.println("Syntax error, no non-terminals supported in this version");
					System.exit(-1);
				}
			}
			ri = new PRuleInfo();
			ri.isCopyUp = copyUp;
			ri.intRule = s;
			ri.target = target;
			// Rows with equal target, copy-up flag and right-hand ids collapse into one entry,
			// since PRuleInfo compares by value.
			rs = (PRuleSet) result.get(target);
			if (rs == null)
				result.put(target, rs = new PRuleSet(scanner.idBase()));
			rs.add(ri);
		}
	}

	/**
	 * Example: STAT ::= EXPR SP gives STAT the start set {STAT, EXPR}; the loop then adds
	 * everything in EXPR's set, so STAT also covers the nonterminals EXPR can begin with.
	 */
	void initNTSet() {
		boolean hasChanged;
		Enumeration en, en1;
		int oldSize;
		PNonTermSet nts;
		Integer key;
		
		for(en=idToRSet.keys();en.hasMoreElements();) {
			key=(Integer) en.nextElement();
			nts=new PNonTermSet();
			nts.add(key);
			nts.add(((PRuleSet) idToRSet.get(key)).nullSymbols());
			idToNTSet.put(key,nts);
		}
		hasChanged=true;
		// Repeats until a full pass grows no set; sets only grow and are bounded by the number of
		// nonterminals, so the loop ends.
		while(hasChanged) {
			hasChanged=false;
			
			for(en=idToNTSet.elements();en.hasMoreElements();) {
				nts=(PNonTermSet) en.nextElement();
				oldSize=nts.size();
				for(en1=nts.enum_();en1.hasMoreElements();) {
					key=(Integer) en1.nextElement();
					nts.add((PNonTermSet) idToNTSet.get(key));
				}
				if (oldSize != nts.size())hasChanged=true;
			}
		}
	}

	/**
	 * Builds a scanner table and a grammar in the '@'-reference form initPRuleInfos expects,
	 * parses a small class and prints the resulting hierarchy.
	 */
	public static void Test() {
		String file = "class Test                                             "
				+ "{                                                         "
				+ "+x = a+b ;                                             "
				+ "+x(x(a))+ +a(-d+e,f+g(2,3),-2)+b;                      "
				+ "x(10,20) == 19;                                     }"
				+ "                                                      ";

		String[][] scannerRules =
			{ { "#WS", "|.    ", null },
			{ "CSTART", "/*", "*CEND" },
			{ "#CEND", "*/", null },
			{ "LCSTART", "//", "*LCEND" },
			{ "#LCEND", "|.\n\b", null },
			{ "ID", "|.ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", null },
			{ "ID", "|.ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", "ID" },
			{ "NUM", "|.0123456789", null },
			{ "NUM", "|.0123456789", "NUM" },
			{ "<WHILE", "while", "KEYCT" },
			{ "<DO", "do", "KEYCT" },
			{ "<FOR", "for", "KEYCT" },
			{ "<IF", "if", "KEYCT" },
			{ "<ELSE", "else", "KEYCT" },
			{ "<CLASS", "class", "KEYCT" },
			{ "%KEYCT", "|. ({  \n\b", null },
			{ "GKLA", "{", null },
			{ "GKLZ", "}", null },
			{ "RKLA", "(", null },
			{ "RKLZ", ")", null },
			{ "EKLA", "[", null },
			{ "EKLZ", "]", null },
			{ "SP", ";", null },
			{ "KOMMA", ",", null },

			{ "OPER", "|.*./=><&|", null,
				">>>",null,
				"<<",null,
				">>",null,
				"+=",null,
				"*=",null,
				"&=",null,
				"/=",null,
				"-=",null,
				"|=",null,
				"<=",null,
				"!=",null,
				">=",null,
				"==",null,
				"&&",null,
				"||",null },
			{ "UNAR", "++", null, "--", null },
			{ "SPECOP", "|.+-", null },
			{ "PREOP", "~", null, "!", null } };

		String[][] grammar =
			{ { "PROGRAM", "@CLASS", "@ID", "@BLOCK" },
			{ "BLOCK", "@STAT" },
			{ "BLOCK", "@GKLA", "@STATS", "@GKLZ" },
			{ "^STATS", "@STATS", "@STATS" },
			{ "^STATS", "@STAT" },
			{ "STAT", "@EXPR", "@SP" },
			{ "ARRAY", "@ID", "@EKLA", "@EXPR", "@EKLZ" },
			{ "FUNC", "@ID", "@RKLA", "@EXPRLIST", "@RKLZ" },
			{ "FUNC", "@ID", "@RKLA", "@EXPR", "@RKLZ" },
			{ "FUNC", "@ID", "@RKLA", "@RKLZ" },
			{ "EXPRLIST", "@EXPR", "@KOMMA", "@EXPR" },
			{ "EXPRLIST", "@EXPRLIST", "@KOMMA", "@EXPR" },
			{ "^EXPR", "@EXPR", "@OPER", "@EXPR" },
			{ "^EXPR", "@EXPR", "@SPECOP", "@EXPR" },
			{ "^EXPR", "@SPECOP", "@EXPR" },
			{ "^EXPR", "@UNAR", "@EXPR" },
			{ "^EXPR", "@PREOP", "@EXPR" },
			{ "^EXPR", "@EXPR", "@UNAR" },
			{ "^EXPR", "@ID" },
			{ "^EXPR", "@NUM" },
			{ "^EXPR", "@FUNC" },
			{ "^EXPR", "@ARRAY" }
			};
			
			ParserApplicationStub p=new ParserApplicationStub();
			p.initComplete(scannerRules,grammar,null,null);
			p.parse(new StringInputStream(file)).printHierarchy(p);
	}
	
}
