package de.synevia.anyj.parsing;

import Jack.InputObject;
import Jack.ParserApplicationStub;
import Jack.StringInputStream;

import de.synevia.util.NCStringUtilities;
import de.synevia.util.filecache.ParseTreeCache;

import editapp.EditApp;
import editapp.JGrep;
import editapp.JWJavaParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * class SyntaxAnalyzer is a batch-analyzer for Java-sources with the
 * following features:
 * ai from given files builds a (hopefully) correct parse tree
 * ai corrects the 'weird' ordering of operators within expressions
 * ai builds a scope representation of the given file
 */

public class SyntaxAnalyzer {
	ParserApplicationStub clone;
	HashMap scopeMap;
	ScopeRegistry reg;
	boolean hadErrors;
	Scope rootScope;
	
	/**
	 * ops is static, so every instance rebuilds the same space-separated list with a trailing
	 * space.
	 */
	public SyntaxAnalyzer() {
		ops = "";
		for (int i = 0; i < opOrder.length; i++)
			ops += opOrder[i] + " ";
	}

	/**
	 * finds all files within a given directory that contain a given string
		@param path the directory to look for strings
		@param toSearch the sting to search for
		@param recursive if to descend into subfolders
		@param matchWord only mach on word-boundaries
		@returns a set of the names of the matching java-files
	 */

	public static HashSet FindString(String path, String toSearch, boolean recursive, boolean matchWord) {
		Vector fileVec = new Vector(50);

		// Each match entry is an Object[] holding the file name at index 2. Only .java names are
		// kept, and the set collapses duplicates.
		new JGrep().doGrep(path, toSearch, recursive, true, matchWord, fileVec, EditApp.App, false, false);

		HashSet fileSet = new HashSet(fileVec.size());

		for (int n = 0; n < fileVec.size(); n++) {
			Object[] match = (Object[]) fileVec.elementAt(n);

			if (((String) match[2]).endsWith(".java"))
				fileSet.add(match[2]);// add the filename to the returned set
		}
		return fileSet;
	}


	public boolean hadErrors() {return hadErrors;}
	
	/**<br>
	 * does this:<br>
	 * parse the file<br>
	 * do error-correction, so that the following building of symbols checks<br>
	 * reorder expression-operators
	 
		@param f the file to parse
		@param reorderOperators reorder expression-operators
		@return just the parse
	 */
	
	public Vector pureParse(File f, boolean reorderOperators) throws Exception {	// this simply parses a file
		return pureParse(f, reorderOperators, true);
	}
	
	Vector pureParse(File f, boolean reorderOperators, boolean checkForErrors) throws Exception {
		
		Vector v = ParseTreeCache.This().getFileParseTree(f);		
		clone = ParseTreeCache.This().getLastParser();
		
		// try to repair what's broken!
		if (checkForErrors)
			for (int n = 0; n < v.size(); n++) {
				InputObject act = (InputObject) v.elementAt(n);

				// n-- compensates for the shift after a removal, so the next element is not
				// skipped. An empty vector makes elementAt(0) throw.
				if (clone.symbolFor(act.getIntVal()) == null) {
					v.removeElementAt(n);
					n--;
				}

			}

		if (reorderOperators)
			reOrderOperators(null, (InputObject) v.elementAt(0));
	
		return v;
	}

	Vector pureParse(InputStream in, boolean reorderOperators, boolean checkForErrors) throws Exception {
		// The parser from an earlier parse is reused when present.
		if (clone == null)
			clone = JWJavaParser.getParser().cloneParser();
		clone.setErrorHandler(new MyErrorHandler());
		clone.setInput(StringInputStream.StreamFromStream(in));
			
		// A parse exception is printed and swallowed, and the partial input vector is still used.
		// In that case in is not closed.
		try {
			clone.parse();
			in.close();
		}
		catch (Exception e) {e.printStackTrace();}
		
		Vector v = clone.getInputVector();
			
		// try to repair what's broken!
		if (checkForErrors)
			for (int n = 0; n < v.size(); n++) {
				InputObject act = (InputObject) v.elementAt(n);
				if (clone.symbolFor(act.getIntVal()) == null) {
					v.removeElementAt(n);
					n--;
				}
			}

		if (reorderOperators)
			reOrderOperators(null, (InputObject) v.elementAt(0));

		return v;
	}
	/**<br>
	 * does this:<br>
	 * parse the file<br>
	 * reorder expression-operators<br>
	 * build the scope of the file <br>
	 * does NOT add sub-scopes for methods, only blocks!<br>
	 
		@param file the file to parse
		@param root the scope to add the result to
		@return just the parse
	 */

	public Vector parseBuildingScope(String file, Scope root) throws Exception {
		root.setFile(file);
		return parseBuildingScope(new File(file), root);
	}
	
	public Vector parseBuildingScope(InputStream in, Scope root) throws Exception {
		Vector v = pureParse(in, true, true);
		
		if (hadErrors)
			return null;
	
		buildScopesFromTree(v, root);
		
		return v;
	}
	/**
	 * Unlike pureParse, this does not drop nodes that lack a symbol.
	 */
	public Vector parseBuildingScope(File f, Scope root) throws Exception {
		Vector v = ParseTreeCache.This().getFileParseTree(f);
		clone = ParseTreeCache.This().getLastParser();

		reOrderOperators(null, (InputObject) v.elementAt(0));
		
		buildScopesFromTree(v, root);
		
		return v;
	}

	/**
	 * The type of the variable or field name in the scope at the line of the text, or null. The
	 * line itself is left out of the parse, as it holds the expression being typed; the rest must
	 * parse.
	 */
	public String varTypeAt(String text, int line, String name, String sourcePath) {
		String[] lines = text.split("\n", -1);
		lines[line] = "";
		Scope root = new Scope("root", null);
		root.setScopeRegistry(ScopeRegistry.New(sourcePath));
		try {
			Vector v = parseBuildingScope(new ByteArrayInputStream(String.join("\n", lines).getBytes()), root);
			return v == null || v.size() != 1 ? null : scopeAt((InputObject) v.elementAt(0), root, line).getVarType(name);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The innermost scope open at the line, which holds no node (as in findSpecRecursive: 65597 opens a scope, 65598 ends it). */
	Scope scopeAt(InputObject act, Scope scope, int line) {
		Scope scop = scope;
		InputObject[] obj = act.getContent();
		for (int n = 0; obj != null && n < obj.length && obj[n].lineStartPosition() < line; n++) {
			if (obj[n].getIntVal() == 65597) scop = (Scope) scopeMap.get(obj[n]);
			else if (obj[n].getIntVal() == 65598) scop = scope;
			else if (obj[n].lineEndPosition() > line) return scopeAt(obj[n], scop, line);
		}
		return scop;
	}

	private void buildScopesFromTree(final Vector v, final Scope root) {
		rootScope = root;
		currentScope = root;
		// The root's registry takes precedence. Otherwise the one from an earlier call is kept and
		// handed to root.
		if (root.getScopeRegistry() != null)
			reg = root.getScopeRegistry();
		if (reg != null)
			rootScope.setScopeRegistry(reg);
			
		// imports is filled later in buildScope; a fresh set is started for every file this
		// instance builds.
		imports = new HashSet();
		rootScope.setImports(getImports()); // pass on the imports
				
		// Each build replaces the map, so getScopeMap reflects only the last file.
		scopeMap = new HashMap(1000); // build a scope-map
		
		buildScope((InputObject) v.elementAt(0), null, scopeMap, -1);
	}
	
	// this is used to reorder expression-components in order to reflect the operator precedence
	// according to the highly ambiguous grammer for java-expressions in jls
	// this HAS to be done in order to turn a flat sequence of expression-components into a correct
	// parse tree!
	
	static String[] opOrder = {".", "*", "/", "%", "+", "-", "<<", ">>", "<<<", ">>>", "<", ">", ">=", "<=", "!=", "==", "&", "^", "|", "&&", "||", "=",
													   "*=", "/=", "%=", "&=", "|=", "~=", "^=", "+=", "-=", "instanceof", ","};

	// precedence level of each entry of opOrder, lower levels bind tighter
	private static int[] opLevel = {0, 1, 1, 1, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 6, 7, 8, 9, 10, 11,
													   11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 13};

	private static int opLevelOf(String op) {
		for (int i = 0; i < opOrder.length; i++)
			if (opOrder[i].equals(op))
				return opLevel[i];
		return -1;
	}
													   
	static String ops;
	
	// reorder the operator precedence
	// this siftet through the parse tree ONCE, so even
	// if you get correct parse-trees out of the parser, the
	// results of their 'massaging' could be wrong! (dunno,
	// still testing, well... this rearrange thing works well
	// for "normal" code...
	private void reOrderOperators(InputObject parent, InputObject current) {
		InputObject[] content = current.getContent();
		if (content != null) {
			
			// hierarchy is flat so we have to reconstruct the hierarchy, uh ain't that swell
			// so first split by comma's and then rebuild the proper hierarchy!
			if (current.getIntVal() == 65618) {
				ArrayList resList = new ArrayList(5);
				int lastStart = 0;
				for (int n = 0; n < content.length; n++) {
					// The content is split at every 65589 node, and the last element closes the
					// final group. Example: length 5 with 65589 at index 2 gives groups [0..1] and
					// [3..4] with the 65589 node kept between them, so resList holds three
					// entries.
					if (content[n].getIntVal() == 65589 || n == content.length - 1) { // step three
						// The size leaves out the separator but includes the final element when
						// the group ends the array.
						InputObject[] exprCont = new InputObject[n - lastStart + (content[n].getIntVal() == 65589 ? 0 : 1)];
						for (int i = lastStart; i < lastStart + exprCont.length; i++)
							exprCont[i - lastStart] = content[i];
						
						InputObject res = new InputObject(65623);
						res.setContent(exprCont);
						resList.add(res);
						if (content[n].getIntVal() == 65589)
							resList.add(content[n]);
						lastStart = n + 1;
					}
				}
				if (resList.size() > 0) { // damnit! fix the content
					InputObject[] newCont = new InputObject[resList.size()];
					for (int i = 0; i < resList.size(); i++)
						newCont[i] = (InputObject) resList.get(i);
					current.setContent(newCont);
					content = newCont;
				}
			}

			
			// recursive
			for (int n = 0; n < content.length; n++)
				reOrderOperators(current, content[n]);

			// find unnessecary nodes
			InputObject prev = null;
			for (int n = 0; n < content.length; n++) { // step one: unwrap trivial berries!
				if (((content[n].getIntVal() == 65623) ||
					 (content[n].getIntVal() == 65621) ||
					 (content[n].getIntVal() == 65602)) && (content[n].getContent().length == 1) &&
					((content[n].getContent()[0].getIntVal() == 65617) ||
					 (content[n].getContent()[0].getIntVal() == 65537))) {
					content[n] = content[n].getContent()[0];
				}
				else if ((content[n].getIntVal() == 65620) && (prev != null) && (content.length > 2)) {
					// The 65620 node is paired with the node before it and the array shrinks by
					// one. Example: [a, b(65620), c] becomes [(a b), c].
					content[n - 1] = new InputObject(65623, new InputObject[] {prev, content[n]});
					
					InputObject[] newCont = new InputObject[content.length - 1];
					System.arraycopy(content, 0, newCont, 0, n);
					System.arraycopy(content, n + 1, newCont, n, content.length - n - 1);
					
					content = newCont;
					current.setContent(content);
				}
				// After a merge at the last index, n equals the new length, so it must not be
				// read.
				if (n < content.length)
					prev = content[n];
			}
			
			if ((parent != null) &&
				((parent.getIntVal() == 65634) ||
				 (parent.getIntVal() == 65623) ||
				 (parent.getIntVal() == 65621))) {
				// Trailing 65596/65595 nodes are dropped only when their count is even and a node
				// remains before them. Example: [x, 65595, 65596] becomes [x], while a single
				// trailing node leaves the content unchanged.
				int klIdx = content.length - 1;
				int fwdCnt = 0;
				while ((klIdx >= 0) && ((content[klIdx].getIntVal() == 65596) || (content[klIdx].getIntVal() == 65595))) {
					klIdx--;
					fwdCnt++;
				}
				
				if ((klIdx != content.length - 1) && (klIdx >= 0) && ((fwdCnt % 2) == 0)) {
					InputObject[] newCont = new InputObject[klIdx + 1];
					System.arraycopy(content, 0, newCont, 0, klIdx + 1);

					content = newCont;

					current.setContent(newCont);
				}
			}
			
			// this is plain dirty hack: mark as anonymous class instantiation
			if ((current.getIntVal() == 65619) &&
				(current.getContent().length > 3) &&
				(current.getContent()[3].getIntVal() == 65608))
				current.setIntVal(40000);

			
			prev = null;
			for (int n = 0; n < content.length; n++) {
				if (((content[n].getIntVal() == 65623) ||
					 (content[n].getIntVal() == 65621)) &&
					(content[n].getContent().length == 1) &&
					(content[n].getContent()[0].getIntVal() == 65617)) {
					content[n] = content[n].getContent()[0];
				}
				prev = content[n];
			}
		}

		// Operands sit at even and operators at odd indices. For each precedence level of opOrder
		// in turn, every match is folded left to right with its two neighbours into a new 65623
		// triple, so lower levels bind tighter. Example: [a, +, b, *, c] folds "*" first into [a, +, (b * c)].
		// Folding stops once three or fewer nodes remain.
		switch (current.getIntVal()) {
			    case 65621:
			    case 65623: {
					// JAVA RULES SUCK, this we could have read from the rambler-rules

					content = current.getContent();
					if (content.length > 3) {
						for (int lvl = 0; lvl <= opLevel[opLevel.length - 1]; lvl++) {
							for (int n = 1; (n < content.length) && (content.length > 3); n = n + 2)
								if (opLevelOf(content[n].toString().trim()) == lvl) {
									int startIdx = n - 1;
									int endIdx = n + 1;
									
									// content[n] sitz mitten drin
									InputObject[] newContent = new InputObject[3];
									InputObject[] smaller = new InputObject[content.length - 2];
									newContent[0] = content[n - 1];
									newContent[1] = content[n];
									newContent[2] = content[n + 1];

									System.arraycopy(content, 0, smaller, 0, n - 1);
									System.arraycopy(content, n + 2, smaller, n, content.length - n - 2);
									content = smaller;

									current.setContent(smaller);
									smaller[n - 1] = new InputObject(65623, newContent);

									// The array shrank by two, so stepping back makes the next
									// pass test the operator that slid into index n.
									n -= 2;	
								}
						}
					}
					break;
			    }
			    default:
			    	break;
		}
	}

	HashSet imports = new HashSet();
	
	public HashMap getScopeMap() {return scopeMap;}
	public HashSet getImports() {return imports;}
	
	Vector errors = new Vector(3);

	 // used in scope-building
	HashMap argDefs = new HashMap();
	 // used in scope-building
	Scope currentScope;
	String actPackage = "";
	String nextScopesClass;
	boolean nextScopesClassIsInterface = false;
	boolean nextScopesClassIsInnner = false;
	ArrayList nextScopesClassSupers = new ArrayList(10);
	int anoncount = 0;
	
	// build plain scopes from parse tree
	// does NOT add sub-scopes for methods, only blocks!
	private void buildScope(InputObject act, InputObject parent, HashMap scopeMap, int parentIndex) {
		switch (act.getIntVal()) {

		case 65540: // new scope
		case 65562: {
			if (parent != null)
				if (parent.getIntVal() == 65605) {
					String curClz = currentScope.getClazz();
					if (curClz == null)
						nextScopesClass = parent.getContent()[parentIndex + 1].toString();
					else {
						nextScopesClass = curClz + "$" + parent.getContent()[parentIndex + 1].toString();
						nextScopesClassIsInnner = true;
					}

					nextScopesClassIsInterface = act.getIntVal() == 65540;
					
					nextScopesClassSupers.clear();
					
					InputObject[] parCont = parent.getContent();
					boolean wasExtends = false;
					boolean wasImplements = false;

					// Every node after a 65548 or 65538 marker, except 65589 nodes, counts as a
					// supertype.
					for (int n = 0; n < parCont.length; n++)
						if (parCont[n].getIntVal() == 65548)
							wasExtends = true;
						else if (parCont[n].getIntVal() == 65538)
							wasImplements = true;
						else if (wasExtends || wasImplements)
							if (parCont[n].getIntVal() != 65589) {
								String toAdd = parCont[n].toString();
								// Text with a comma after its first character is split into
								// separate supertypes.
								if (toAdd.indexOf(",") > 0)
									nextScopesClassSupers.addAll(NCStringUtilities.SplitSeparatedString(",", toAdd));
								else
									nextScopesClassSupers.add(toAdd);
							}
				}
				
				break;
		}
		
		case 40000: { // anonymous class instantiation
			// The name is the enclosing class, the instantiated type and a running counter, e.g.
			// Outer$Runnable$0 and then Outer$Runnable$1. The counter is never reset for this
			// instance. A null enclosing class yields a name starting with "null$".
			nextScopesClass = currentScope.getClazz() + "$" + act.getContent()[1].getContent()[0].toString() + "$" + (anoncount++);
			nextScopesClassIsInterface = false;
			nextScopesClassIsInnner = true;				
			nextScopesClassSupers.clear();
			nextScopesClassSupers.add(act.getContent()[1].getContent()[0].toString());
			break;
		}
		
		// The pending class data applies only to this first block and is cleared afterwards, so
		// nested blocks become plain scopes. An inner class is registered with the enclosing class
		// scope before the child scope is made.
		case 65597: { // new scope
			if (nextScopesClass != null) {
				if (nextScopesClassIsInnner)
					currentScope.getClazzScope().addInner(nextScopesClass);
			}

			currentScope = new Scope(currentScope.name + currentScope.hashCode() + "_sub", currentScope);
			currentScope.setScopeRegistry(reg);

			currentScope.setStartLine(act.lineStartPosition());
			
			if (nextScopesClass != null) {
				currentScope.setClazz(nextScopesClass);
				currentScope.setIsInterface(nextScopesClassIsInterface);
				currentScope.setIsInnerClazz(nextScopesClassIsInnner);
				currentScope.setIsClazzScope(true);

				for (int n = 0; n < nextScopesClassSupers.size(); n++)
					currentScope.addSuperClazz(nextScopesClassSupers.get(n).toString());
				
				nextScopesClassIsInnner = false;
			}
			
			nextScopesClass = null;

			scopeMap.put(act, currentScope);
			if (nextScopesClass != null) {
				currentScope.setClazz(nextScopesClass);
				nextScopesClass = null;
			}

			// copy argument-related vars
			if (argDefs.size() > 0) {
				currentScope.setIsFunScope(true);

				Iterator en = argDefs.keySet().iterator();
				while (en.hasNext()) {
					String key = (String) en.next();
					currentScope.putVar(key, (String) argDefs.get(key));
				}

				argDefs.clear();
			}

			break;
		}
		
		case 65598: // end scope
			// Interfaces, and class scopes without supertypes, get java.lang.Object when closed.
			// An unmatched close leaves currentScope null for the nodes that follow.
			if ((currentScope.getIsClazzScope() && (currentScope.getSuperClasses().size() == 0)) || currentScope.getIsInterface())
				currentScope.addSuperClazz("java.lang.Object");

			currentScope = currentScope.supScope;
			break;
		case 65600: {	
			String imp = act.toString();
			
			// The text between the keyword and ";" or ".*;" is recorded, skipping the current
			// package and java.lang. The comparison is exact, so any remaining whitespace counts.
			if (!imp.endsWith(".*;")) {
				String pk = imp.substring("import".length(), imp.length() - 1);
				if ((!pk.equals(actPackage)) && (!"java.lang".equals(pk)))
					imports.add(pk);

				imp = "import " + imp.substring("import".length());
			}
			else {
				String pk = imp.substring("import".length(), imp.length() - 3);
				if ((!pk.equals(actPackage)) && (!"java.lang".equals(pk)))
					imports.add(pk);
			}
			break;
		}

		
		case 65601: { // package-constant

			actPackage = act.getContent()[1].toString();
			currentScope.setPack(actPackage);
			break;
		}
		case 65610: {
			InputObject[] obj = act.getContent();
			
			String type = "unknowntype";
			
			int startIdx = obj[0].getIntVal() == 65604 ? 1 : 0;
			type = obj[startIdx].toString();
			
			ldec_v:
			for (int n = startIdx + 1; (obj != null) && (n < obj.length); n++) {					

				if (obj[n].getIntVal() == 65592)
					break ldec_v;

				if (obj[n].getIntVal() == 65537)
					currentScope.putVar(obj[n].toString(), type);

				else if (obj[n].getIntVal() == 65612) {
					InputObject[] objCList = obj[n].getContent();
					for (int nn = 0; (objCList != null) && (nn < objCList.length); nn++) {
						if (objCList[nn].getIntVal() == 65592) {
							break;
						}

						if (objCList[nn].getIntVal() == 65537)
							currentScope.putVar(objCList[nn].toString(), type);
					}
				}
			}
			
			break;
		}					
		
		case 65628:
		case 65629: {
			InputObject[] ia = act.getContent();
			String funName = null;
			String funType = null;
			
			int ix = 0;
			if (ia[ix].getIntVal() == 65604)
				ix++;
			
			// For 65628 the same node yields both type and name. For 65629 the name follows the
			// type.
			if (act.getIntVal() == 65628) {
				funType = ia[ix].toString();
			}
			else {
				funType = ia[ix].toString();
				ix++;
			}
			
			funName = ia[ix].toString();
		
			currentScope.putMethod(funName, funType);
			// collect the argument declarations for the following block scope
			for (int nn = 0; nn < ia.length; nn++)
				if (ia[nn].getIntVal() == 65630) {
					InputObject[] args = ia[nn].getContent();

					for (int na = 0; na < args.length; na++) {
						if (args[na].getIntVal() == 65589)
							na++;

						if (args[na].getIntVal() == 65563)
							na++;
							
				   	 	// The name is the first node after the type that is neither 65595 nor
				   	 	// 65596. A repeated name overwrites the earlier entry.
				   	 	int off = 1;
						while (((na + off) < args.length) && ((args[na + off].getIntVal() == 65595) || (args[na + off].getIntVal() == 65596)))
							off++;

						if ((na + off) < args.length) {
							argDefs.put(args[na + off].toString(), args[na].toString());
						}
						
						na = na + 2;
						while ((na < args.length) && ((args[na].getIntVal() == 65595) || (args[na].getIntVal() == 65586) || (args[na].getIntVal() == 65596)))
							na++;
					}
				}

			break;
		}
		case 65638: {
			InputObject[] ia = act.getContent();
			for (int n = 0; (n < ia.length) && (ia[n].getIntVal() != 65585); n++) {}
				
			break;
		}

		default:
			break;
		}
		
		// Children are visited after the node's own case, so class data set for a declaration is
		// still pending when its body's 65597 node is reached.
		InputObject[] obj = act.getContent();
		
		for (int n = 0; (obj != null) && (n < obj.length); n++)
			buildScope(obj[n], act, scopeMap, n);
	}
}
