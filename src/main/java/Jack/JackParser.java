/*
 * Turns a grammar file into a working parser. createParser first builds a single shared bootstrap
 * parser, stored in the static field, from hard-coded scanner rules and a hard-coded grammar.
 * ConstructParserFrom then uses that parser to read a grammar file and passes the resulting tree
 * to semanticAnalysis. semanticAnalysis collects scanner rules into an RLGrammar and parser
 * productions into a string table, and checks symbol consistency with the set helpers. If every
 * check passes, it returns a new ParserApplicationStub; otherwise it returns null. Init must run
 * before ConstructParserFrom, because both that method and semanticAnalysis dereference the static
 * parser.
 */
package Jack;

import de.synevia.util.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;

public class JackParser {
	static ParserApplicationStub parser = null;

	/**
	 * Character set for the anyNWS rule item: codes 33 to 255, excluding backslash, slash, both
	 * quote characters, parentheses, braces and asterisk.
	 */
	static String ANYNONWS;
	static {
		StringBuffer s = new StringBuffer(1024);

		// Starting at 33 leaves out the space (32) and every control character below it.
		for (int n = 33; n < 256; n++) {
			if ((n != '\\') && (n != '/') && (n != '\"') && (n != '\'')) {
				if ((n != '(') && (n != ')') && (n != '{') && (n != '}') && (n != '*')) {
					s.append((char) n);
				}
			}
		}
		ANYNONWS = s.toString();
		Tracer.This.println("anyNWS: " + ANYNONWS);
	}

	/**
	 * Decodes escapes in a quoted terminal body. A backslash followed by a digit starts a
	 * two-digit decimal character code, so "a\65b" becomes "aAb". A backslash followed by anything
	 * else is copied unchanged, together with the next character. A backslash must not be the last
	 * character, and a digit escape needs two digits; otherwise charAt, substring or
	 * Integer.valueOf throws.
	 */
	static String scanTermString(String source) {
		StringBuffer res = new StringBuffer(source.length());
		int n = 0;
		String num = "0123456789";
		while (n < source.length()) {
			if (source.charAt(n) != '\\') {
				res.append(source.charAt(n++));
			} else if (num.indexOf(source.charAt(n + 1)) == -1) {
				res.append(source.charAt(n++));
			} else {
				// "\NN" escape: two decimal digits give the character code
				res.append((char) Integer.valueOf(source.substring(n + 1, n + 3)).intValue());
				n += 3;
			}
		}

		return res.toString();

	}

	/**
	 * The Hashtables are used as sets. Keys carry the meaning and values are always Boolean.TRUE.
	 * This returns the keys of a that are also keys of b.
	 */
	static Hashtable intersection(Hashtable a, Hashtable b) {
		Hashtable res = new Hashtable();
		Enumeration en = a.keys();
		while (en.hasMoreElements()) {
			Object o = en.nextElement();
			if (b.containsKey(o)) {
				res.put(o, Boolean.TRUE);
			}
		}
		return res;
	}

	/**
	 * Set union of the keys of a and b, in a new table; neither input is changed.
	 */
	static Hashtable join(Hashtable a, Hashtable b) {
		Hashtable res = new Hashtable();
		Enumeration en = a.keys();
		while (en.hasMoreElements()) {
			res.put(en.nextElement(), Boolean.TRUE);
		}
		en = b.keys();
		while (en.hasMoreElements()) {
			res.put(en.nextElement(), Boolean.TRUE);
		}
		return res;
	}

	/**
	 * Set difference: the keys of a that are not keys of b. semanticAnalysis relies on this for
	 * most of its undefined-symbol checks.
	 */
	static Hashtable minus(Hashtable a, Hashtable b) {
		Hashtable res = new Hashtable();
		Enumeration en = a.keys();
		while (en.hasMoreElements()) {
			Object o = en.nextElement();
			if (!b.containsKey(o)) {
				res.put(o, Boolean.TRUE);
			}
		}
		return res;
	}

	/**
	 * Walks the tree from the bootstrap parser in two passes, scanner blocks first and then parser
	 * lines, and then runs the consistency checks. An undefined scanner target returns null at
	 * once. The remaining checks only set a flag, so all of them are reported through err before
	 * null is returned.
	 */
	static ParserApplicationStub semanticAnalysis(
		InputObject root,
		ErrorHandler err,
		JackInputStream scan) {
		Hashtable leftScanner = new Hashtable();
		Hashtable rightScanner = new Hashtable();
		Hashtable ignoreList = new Hashtable();
		Hashtable pushbackList = new Hashtable();
		Hashtable lambdaList = new Hashtable();
		Hashtable leftParser = new Hashtable();
		Hashtable rightParser = new Hashtable();
		boolean scanPublic = false;
		RLGrammar scanG = new RLGrammar();

		// Node kinds are compared by numeric id, so the names are first resolved through the
		// bootstrap parser's symbol table.
		int publicId = parser.idFor("PUBLIC");
		int privateId = parser.idFor("PRIVATE");
		int ignoreId = parser.idFor("IGNORE");
		int symbolId = parser.idFor("SYMBOL");
		int ruleitemId = parser.idFor("RULEITEM");
		int orId = parser.idFor("OR");
		int gagzId = parser.idFor("GAGZ");
		int gakzId = parser.idFor("GAKZ");
		int kakzId = parser.idFor("KAKZ");
		int termId = parser.idFor("TERM");
		int copyId = parser.idFor("COPY");
		int lambdaId = parser.idFor("LAMBDA");
		int anyNonWS = parser.idFor("ANYNONWS");
		int pushbackId = parser.idFor("PUSHBACK");
		//************************** scanner analyse
		InputObject[] content = root.getContent();

		// Index 1 matches the DEFBLOCKS position in the PROGRAM productions of createParser.
		content = content[1].getContent();

		for (int n = 0; n < content.length; n++) {
			InputObject[] defblockContent = content[n].getContent();
			if (defblockContent[0].getIntVal() == ignoreId) {
				InputObject[] ignoreContent = defblockContent[1].getContent();
				// Null content is the single-symbol form; anything else there only produces a warning.
				if (ignoreContent == null) {
					if (defblockContent[1].getIntVal() == symbolId) {
						ignoreList.put(defblockContent[1].toString(), Boolean.TRUE);
						Tracer.This.println("*** ignore " + defblockContent[1].toString());
					} else {
						Tracer.This.println("*** Warning: No ignorecontent found ***");
					}
				} else {
					for (int idx = 0; idx < ignoreContent.length; idx++) {
						if (ignoreContent[idx].getIntVal() == symbolId) {
							ignoreList.put(ignoreContent[idx].toString(), Boolean.TRUE);
							Tracer.This.println("*** ignore " + ignoreContent[idx].toString());
						}
					}
				}
			} else if (defblockContent[0].getIntVal() == pushbackId) {
				InputObject[] pushbackContent = defblockContent[1].getContent();
				// The pushback list is read in steps of three: symbol, number, comma. The number
				// at idx+1 is parsed from its text.
				for (int idx = 0; idx < pushbackContent.length; idx += 3) {
					if (pushbackContent[idx].getIntVal() == symbolId) {
						pushbackList.put(
							pushbackContent[idx].toString(),
							new Integer(pushbackContent[idx + 1].toString()));
					}
				}
			} else {
				// PUBLIC or PRIVATE sets the visibility for every rule line in this block.
				if (defblockContent[0].getIntVal() == publicId) {
					scanPublic = true;
				} else if (defblockContent[0].getIntVal() == privateId) {
					scanPublic = false;
				} else {
					// An unexpected block head prints diagnostics and terminates the JVM with
					// status -1.
					Tracer.This.println(
						"Internal error semantic 0 "
							+ parser.symbolFor(defblockContent[0].getIntVal())
							+ " "
							+ (char) (defblockContent[0].getIntVal())
							+ " "
							+ defblockContent[0].getIntVal());
					for (int nn = 0; nn < defblockContent.length; nn++) {
						defblockContent[nn].printMe(parser, "");
					}
					((InputObject) parser.getInputVector().elementAt(0)).printMe(parser, "");
					System.exit(-1);
				}
				InputObject[] ruledefsContent = defblockContent[1].getContent();
				for (int lineIdx = 0; lineIdx < ruledefsContent.length; lineIdx++) {
					// A rule line is SYMBOL DEF RULEITEMS SP, so index 0 is the defined symbol and
					// index 2 holds the items. Separating bars are skipped by the RULEITEM test
					// below.
					InputObject[] lineContent = ruledefsContent[lineIdx].getContent();
					String leftSym = lineContent[0].toString();
					// If a symbol is defined in several blocks, the flag from the last block wins.
					leftScanner.put(leftSym, new Boolean(scanPublic));
					InputObject[] itemsContent = lineContent[2].getContent();
					for (int itemIdx = 0; itemIdx < itemsContent.length; itemIdx++) {
						if (itemsContent[itemIdx].getIntVal() == ruleitemId) {
							InputObject[] itemContent = itemsContent[itemIdx].getContent();
							int i = 0;
							boolean or = false;
							String symb = new String();
							String linkSym = null;
							// An optional leading OR shifts the character-class node to index 1.
							if (itemContent[i].getIntVal() == orId) {
								i++;
								or = true;
							}
							// A TERM token keeps its quotes, so the first and last characters are
							// cut off before escapes are decoded: 'ab' becomes "ab".
							if (itemContent[i].getIntVal() == gakzId) {
								symb = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
							} else if (itemContent[i].getIntVal() == gagzId) {
								symb = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
							} else if (itemContent[i].getIntVal() == kakzId) {
								symb = "abcdefghijklmnopqrstuvwxyz";
							} else if (itemContent[i].getIntVal() == anyNonWS) {
								symb = ANYNONWS;
							} else if (itemContent[i].getIntVal() == termId) {
								String tmp = itemContent[i].toString();
								symb = scanTermString(tmp.substring(1, tmp.length() - 1));
							} else {
								Tracer.This.println("Internal error semantic 1");
								System.exit(-1);
							}
							// An optional SYMBOL or SCANSYM after the character class becomes the
							// link target; without one, linkSym stays null.
							i++;
							if (itemContent.length > i) {
								linkSym = itemContent[i].toString();
							}
							if (or) {
								scanG.addOrRule(leftSym, symb, linkSym, scanPublic);
							} else {
								scanG.addRule(leftSym, symb, linkSym, scanPublic);
							}
							// A SCANSYM token starts with '*'. The star is passed to the RLGrammar
							// as is, but stripped here so the definedness checks compare plain
							// names.
							if ((linkSym != null) && (linkSym.charAt(0) == '*')) {
								linkSym = linkSym.substring(1);
							}
							if (linkSym != null) {
								rightScanner.put(linkSym, Boolean.TRUE);
							}
						}
					}
				}
			}
		}

		//********************** parser analyse
		content = root.getContent();
		// Index 5 matches the PARSEDEFS or PARSEBLOCK position in PROGRAM.
		InputObject[] parseDefs = content[5].getContent();
		// A last element starting with LAMBDA is the lambda list, so it never becomes a parseGram line.
		InputObject[] lambdaDefs = parseDefs[parseDefs.length - 1].getContent();
		// lineCount leaves out the lambda list, so parseGram has one row per production line.
		int lineCount = (lambdaDefs[0].getIntVal() == lambdaId) ? parseDefs.length - 1 : parseDefs.length;
		String[][] parseGram = new String[lineCount][];
		for (int lineIdx = 0; lineIdx < lineCount; lineIdx++) {
			InputObject[] parseLine = parseDefs[lineIdx].getContent();
			String sym;
			InputObject[] symbols;
			// A COPY line carries the extra leading ^ token, so every offset moves by one. Its row
			// name gets a "^" prefix, but leftParser records the bare name.
			if (parseLine[0].getIntVal() == copyId) {
				sym = "^" + parseLine[1].toString();
				leftParser.put(parseLine[1].toString(), Boolean.TRUE);
				symbols = parseLine[3].getContent();
			} else {
				sym = parseLine[0].toString();
				leftParser.put(sym, Boolean.TRUE);
				symbols = parseLine[2].getContent();
			}
			parseGram[lineIdx] = new String[symbols.length + 1];
			parseGram[lineIdx][0] = sym;

			for (int symIdx = 0; symIdx < symbols.length; symIdx++) {
				// Right-hand symbols get an "@" prefix, the same row layout as the grammar table
				// in createParser. For example, "A ::= B C ;" becomes {"A", "@B", "@C"}.
				parseGram[lineIdx][symIdx + 1] = "@" + symbols[symIdx].toString();
				rightParser.put(symbols[symIdx].toString(), Boolean.TRUE);
			}
		}

		if (lambdaDefs[0].getIntVal() == lambdaId) {
			InputObject[] symbols = lambdaDefs[1].getContent();
			for (int n = 0; n < symbols.length; n++) {
				if (symbols[n].getIntVal() == symbolId) {
					lambdaList.put(symbols[n].toString(), Boolean.TRUE);
				}
			}
		}
		//******************** check:
		Hashtable tmp = minus(rightScanner, leftScanner);
		// A link target that no scanner line defines makes the scanner grammar unusable, so
		// analysis stops here.
		if (tmp.size() != 0) {
			err.missingItems("undefined Scanner Symbols", tmp.keys());
			return null;
		}
		tmp = minus(ignoreList, leftScanner);
		boolean error = false;
		if (tmp.size() != 0) {
			err.missingItems("undefined Scanner Symbols in ignore statement ", tmp.keys());
			error = true;
		}

		tmp = minus(pushbackList, leftScanner);
		if (tmp.size() != 0) {
			err.missingItems("undefined Scanner Symbols in pushback statement ", tmp.keys());
			error = true;
		}

		// A name may be defined by the scanner or by the parser, but not by both.
		tmp = intersection(leftParser, leftScanner);
		if (tmp.size() != 0) {
			err.missingItems("Symbol defined in Scanner and Parser", tmp.keys());
			error = true;
		}

		// Parser right-hand symbols must be defined either as parser rules or as scanner symbols.
		tmp = minus(minus(rightParser, leftParser), leftScanner);
		if (tmp.size() != 0) {
			err.missingItems("Undefined Symbols in Parser", tmp.keys());
			error = true;
		}

		tmp = minus(lambdaList, leftParser);
		if (tmp.size() != 0) {
			err.missingItems("Undefined Symbols in lambda List", tmp.keys());
			error = true;
		}

		// The bootstrap parser's error count is checked as well, so syntax errors in the grammar
		// file also prevent construction.
		if ((!error) && (parser.getErrorHandler().errCount == 0)) {
			/* no errors so far so create lexer and parser */

			Enumeration en = ignoreList.keys();
			while (en.hasMoreElements()) {
				scanG.ignore((String) en.nextElement());
			}
			en = pushbackList.keys();
			while (en.hasMoreElements()) {
				Object o = en.nextElement();
				scanG.setPushback((String) o, (Integer) pushbackList.get(o));
			}

			// A new Scanner is built from scanG only when no scanner is passed in. A given Scanner
			// only gets err as its error handler; scanG, with its ignore and pushback settings, is
			// not passed to it.
			if (scan == null) {
				scan = new Scanner(scanG, err);
			} else if (scan instanceof Scanner) {
				((Scanner) scan).errorHandler = err;
			}
			ParserApplicationStub p = new ParserApplicationStub();
			p.initWithScanner(scan, parseGram);
			return p;

		} else {
			return null;
		}
	}

	static void createParser(ErrorHandler err) {
		// Only the first call builds the bootstrap parser; later calls, even with a different err,
		// return at once.
		if (parser != null) {
			return;
		}
		String[][] scannerRules = {
			{ "#WS", "|.  \t", null },
			{ "CSTART", "/*", "*CEND" },
			{ "#CEND", "*/", null },
			{ "LCSTART", "//", "*LCEND" },
			{ "#LCEND", "|.\n\r", null },
			{ "SYMBOL", "|.ABCDEFGHIJKLMNOPQRSTUVWXYZ", null },
			{ "SYMBOL", "|.ABCDEFGHIJKLMNOPQRSTUVWXYZ", "SYMBOL" },
			{ "SCANSYM", "*", "SYMBOL" },
			{ "NUM", "|.0123456789", null },
			{ "NUM", "|.0123456789", "NUM" },
			{ "<SCAN", "scanner", "KEYCT" },
			{ "<PARSE", "parser", "KEYCT" },
			{ "<PUBLIC", "public", "KEYCT" },
			{ "<PRIVATE", "private", "KEYCT" },
			{ "<IGNORE", "ignore", "KEYCT" },
			{ "<PUSHBACK", "pushback", "KEYCT" },
			{ "<GAGZ", "A..Z", "KEYCT" },
			{ "<ANYNONWS", "anyNWS", "KEYCT" },
			{ "<KAKZ", "a..z", "KEYCT" },
			{ "<GAKZ", "A..z", "KEYCT" },
			{ "<BAR", "|", "KEYCT" },
			{ "<LAMBDA", "lambda", "KEYCT" },
			{ "<END", "end", "KEYCT" },
			{ "<COPY", "^", "PREFIX" },
			{ "<OR", "or", "KEYCT" },
			{ "%KEYCT", "|.\t'({,;  \n\r", null },
			{ "%PREFIX", "|.ABCDEFGHIJKLMNOPQRSTUVWXYZ", null },
			{ "GKLA", "{", null },
			{ "GKLZ", "}", null },
			{ "RKLA", "(", null },
			{ "RKLZ", ")", null },
			{ "SP", ";", null },
			{ "KOMMA", ",", null },
			{ "DEF", "::=", null },
			{ "TERM", "\'", "ANY" },
			{ "%ANY", "\\", "ESCANY" },
			{ "%ANY", "|.0123456789\t\rabcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ()=><,;.:-_#+*~?=}][{/&%$!| ", "ANY" },
			{ "%ANY", "|.0123456789\t\rabcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ()=><,;.:-_#+*~?=}][{/&%$!| ", "EANY" },
			{ "%EANY", "\'", null },
			{ "%EANY", "\\", "ESCANY" },
			{ "%ESCANY", "|.0123456789", "ESCANY1" },
			{ "%ESCANY1", "|.0123456789", "ANY" },
			{ "%ESCANY1", "|.0123456789", "EANY" }
		};
		// The two PROGRAM rows fix the child positions that semanticAnalysis reads: index 1 for
		// DEFBLOCKS, and index 5 for PARSEDEFS or PARSEBLOCK.
		String[][] grammar = {
			{ "PROGRAM", "@SCAN", "@DEFBLOCKS", "@END", "@SCAN", "@PARSE", "@PARSEDEFS", "@END", "@PARSE" },
			{ "PROGRAM", "@SCAN", "@DEFBLOCKS", "@END", "@SCAN", "@PARSE", "@PARSEBLOCK", "@END", "@PARSE" },
			{ "^DEFBLOCKS", "@DEFBLOCK" },
			{ "^DEFBLOCKS", "@DEFBLOCKS", "@DEFBLOCKS" },
			{ "DEFBLOCK", "@PUBLIC", "@RULEDEFS" },
			{ "DEFBLOCK", "@PRIVATE", "@RULEDEFS" },
			{ "DEFBLOCK", "@IGNORE", "@SYMBOLLIST", "@SP" },
			{ "DEFBLOCK", "@IGNORE", "@SYMBOL", "@SP" },
			{ "DEFBLOCK", "@PUSHBACK", "@SYMNUMLIST", "@SP" },
			{ "^RULEDEFS", "@RULELINE" },
			{ "^RULEDEFS", "@RULEDEFS", "@RULEDEFS" },
			{ "RULELINE", "@SYMBOL", "@DEF", "@RULEITEMS", "@SP" },
			{ "^RULEITEMS", "@RULEITEM" },
			{ "^RULEITEMS", "@RULEITEMS", "@BAR", "@RULEITEMS" },
			{ "RULEITEM", "@GAGZ" },
			{ "RULEITEM", "@GAKZ" },
			{ "RULEITEM", "@KAKZ" },
			{ "RULEITEM", "@TERM" },
			{ "RULEITEM", "@GAGZ", "@SYMBOL" },
			{ "RULEITEM", "@GAKZ", "@SYMBOL" },
			{ "RULEITEM", "@ANYNONWS", "@SYMBOL" },
			{ "RULEITEM", "@KAKZ", "@SYMBOL" },
			{ "RULEITEM", "@TERM", "@SYMBOL" },
			{ "RULEITEM", "@GAGZ", "@SCANSYM" },
			{ "RULEITEM", "@GAKZ", "@SCANSYM" },
			{ "RULEITEM", "@KAKZ", "@SCANSYM" },
			{ "RULEITEM", "@TERM", "@SCANSYM" },
			{ "RULEITEM", "@OR", "@GAGZ" },
			{ "RULEITEM", "@OR", "@GAKZ" },
			{ "RULEITEM", "@OR", "@KAKZ" },
			{ "RULEITEM", "@OR", "@TERM" },
			{ "RULEITEM", "@OR", "@GAGZ", "@SYMBOL" },
			{ "RULEITEM", "@OR", "@GAKZ", "@SYMBOL" },
			{ "RULEITEM", "@OR", "@KAKZ", "@SYMBOL" },
			{ "RULEITEM", "@OR", "@ANYNONWS", "@SYMBOL" },
			{ "RULEITEM", "@OR", "@TERM", "@SYMBOL" },
			{ "RULEITEM", "@OR", "@GAGZ", "@SCANSYM" },
			{ "RULEITEM", "@OR", "@GAKZ", "@SCANSYM" },
			{ "RULEITEM", "@OR", "@ANYNONWS", "@SCANSYM" },
			{ "RULEITEM", "@OR", "@KAKZ", "@SCANSYM" },
			{ "RULEITEM", "@OR", "@TERM", "@SCANSYM" },
			{ "^SYMBOLLIST", "@SYMBOLLIST", "@KOMMA", "@SYMBOL" },
			{ "^SYMBOLLIST", "@SYMBOL", "@KOMMA", "@SYMBOL" },
			{ "^SYMNUMLIST", "@SYMNUMLIST", "@KOMMA", "@SYMNUMLIST" },
			{ "^SYMNUMLIST", "@SYMBOL", "@NUM" },
			{ "^PARSEDEFS", "@PARSELINE" },
			{ "^PARSEDEFS", "@PARSEDEFS", "@PARSEDEFS" },
			{ "^PARSEBLOCK", "@PARSEDEFS" },
			{ "^PARSEBLOCK", "@PARSEBLOCK", "@PARSEBLOCK" },
			{ "^PARSEBLOCK", "@PARSEDEFS", "@LAMBDALIST" },
			{ "PARSELINE", "@SYMBOL", "@DEF", "@SYMBOLS", "@SP" },
			{ "PARSELINE", "@COPY", "@SYMBOL", "@DEF", "@SYMBOLS", "@SP" },
			{ "LAMBDALIST", "@LAMBDA", "@SYMBOLLIST", "@SP" },
			{ "^SYMBOLS", "@SYMBOL" },
			{ "^SYMBOLS", "@SYMBOLS", "@SYMBOL" }
		};
		parser = new ParserApplicationStub();

		parser.initComplete(scannerRules, grammar, err, null);
		Tracer.This.println("JackInit ok");
	}


	/**
	 * Sets the PInputStack debug level to 0 and then builds the bootstrap parser with a fresh
	 * ErrorHandler.
	 */
	public static void Init() {
		PInputStack.DBG = 0;
		createParser(new ErrorHandler());

	}

		/**
		 * Returns null when the parsed file yields no tree at stack position 0, or when semantic
		 * analysis rejects it. The parse time is always traced.
		 */
		public static ParserApplicationStub ConstructParserFrom(
		String grammarFile,
		ErrorHandler err,
		JackInputStream scan) {
			ParserApplicationStub result = null;
			long tim = System.currentTimeMillis();
			PInputStack is = parser.parse(StringInputStream.StreamFromFile(grammarFile));
			InputObject tree = is.at(0);		
			if (tree != null) {
				result = semanticAnalysis(tree, err, scan);
			}
			Tracer.This.println("parsed "
				+parser.filePosition()
				+" in "
				+(System.currentTimeMillis() - tim)
				+" ms ");
			
			System.gc();
			return result;
		}
		
		
		
	
}
