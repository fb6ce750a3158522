/*
 * Infers a type name, as a string, for expression nodes of a parse tree: full class names, "int",
 * "char", "java.lang.String", or the marker "integral", used both for primitive results and for
 * "no receiver yet". parseTreeCallback is the entry point and sends nested expressions to
 * evalExpr, dotted chains to evalPointList and single tokens to evaluateExpressionLeaf, which
 * recurse into one another. Names are looked up through Scope and its registry: variable, method,
 * class-root and package types. Non-null results of nested expressions are cached in ioToType by
 * node, and failures are logged to the batch host's "debug" output.
 */
package de.synevia.anyj.parsing;

import Jack.ISymbolTranslator;
import Jack.InputObject;

import java.util.HashMap;
import java.util.Vector;

import alvatix.JEBatchHostFrame;

public class ExpressionEvaluator {
	String ops;
	ISymbolTranslator symTrans;
	/**
	 * Cache from expression node to inferred type, read first by evalExpr; only non-null results
	 * are stored, and nothing here removes entries.
	 */
	HashMap ioToType;
	/**
	 * Builds ops as a space-terminated operator list so evalExpr can test membership with
	 * indexOf(op+" "); for opOrder {"+","."} it is "+ . ", and the trailing space keeps "+" from
	 * matching "+=".
	 */
	public ExpressionEvaluator(ISymbolTranslator symb) {
		symTrans = symb;
		ops = "";
		for(int n = 0; n < SyntaxAnalyzer.opOrder.length;n++) {
			ops += SyntaxAnalyzer.opOrder[n] + " ";
		}
		ioToType = new HashMap(1000);
	}
	/**
	 * Running count of expressions parseTreeCallback failed to type, used only in its debug
	 * message.
	 */
	int unressolved = 0;
	public void setSymTrans(ISymbolTranslator symTrans) {
		this.symTrans = symTrans;
	}
	
	public ISymbolTranslator getSymTrans() {
		return symTrans;
	}
	
	/**
	 * Returns the type of current, or null; index is current's position in parent and is passed on
	 * unchanged.
	 */
	public String parseTreeCallback(Scope currentScope, InputObject parent, InputObject current, int index) {
		switch(current.getIntVal()) {
			case 65621:
			case 65623: {
				String type = evalExpr("integral", currentScope, parent, current, index);
				if (type == null) {
					unressolved++;
					debugOut("UNRESSOLEVED EXPR "+unressolved+":"+current.toString());
				}
				return type;
			}
			case 65602: {
				// The whole content is treated as one dotted chain with no receiver.
				return evalPointList("integral",current.getContent(), 0, current.getContent().length, currentScope, false);
			}
			// Each child except separators is typed with current as its parent, and only the last
			// child's type is returned.
			case 65618: {
				InputObject[] cnt = current.getContent();
				String lastRes = null;
				for(int n = 0; n < cnt.length; n++) {
					switch(cnt[n].getIntVal()) {
						// separator tokens carry no type
						case 65589:
						case 65595:
						case 65596:
							break;
						default:
							lastRes = evaluateExpressionLeaf("integral", currentScope, current, cnt[n], n);
							break;
					}
				}
				return lastRes;
			}				
			default:
				return evaluateExpressionLeaf("integral", currentScope, parent, current, index);
		}
	}
	
	void debugOut(String message) {
		JEBatchHostFrame.This().createOutput("debug").printLine(message);
	}
	
	/**
	 * Only logs the call; par may be null and is then printed as "NULL".
	 */
	protected void handleFunCall(String calledOn, InputObject par, InputObject funCallID, Scope currentScope) {
		String p = null;
		if (par != null) 
			p = par.toString();
		else
			p = "NULL";
		
		debugOut("FUNCALL:"+p+" "+funCallID+" on "+calledOn+" in "+currentScope.getFile());
	}

	/**
	 * Resolves cont[start..end) left to right, each identifier inside the class scope of the
	 * previous one's type; with function set, the last identifier is a method name whose return
	 * type comes from getMethodType. For a.b with a of type com.x.A, type becomes com.x.A and b is
	 * looked up in A's class root.
	 */
	public String evalPointList(String inType, InputObject[] cont, int start, int end, Scope currentScope, boolean function) {
		String type = inType;
		Scope actScope = currentScope;
		
		if (!"integral".equals(inType))
			actScope = actScope.getScopeRegistry().getClazzRoot(inType);
		
		// The walk stops early once a type has no class root, and the type reached so far is
		// returned.
		for(int n = start; actScope != null && n < end; n++) {
			// identifier
			if (cont[n].getIntVal() == 65537) {
				if (n == end -1 && function) {
					String id = cont[n].toString();
					if ("super".equals(id) || "this".equals(id))
					{
						type = "integral";
					} else {
						handleFunCall(type, null, cont[n], currentScope);
						type = actScope.getMethodType(id);
					}
				} else {
					type = actScope.getVarType(cont[n].toString());
					if (type == null)
						type = currentScope.ressolveFullQualifiedClazz(cont[n].toString());
				}
				// Moves into the scope of the type just found, which becomes null when that type
				// has no class root.
				actScope = actScope.getScopeRegistry().getClazzRoot(type);
			} else if (cont[n].getIntVal() != 65590) {
				debugOut("(WATNU):"+cont[n]);
			}
		}
		
		// When nothing resolved, the text of every element in the range is joined with dots
		// (elements a and b give "a.b") and tried as a package type, prefixed by inType when a
		// receiver exists.
		if (type == null) {
			String pk = "";
			for(int n = start; n < end; n++) {
				pk += cont[n].toString();
				if (n < end -1) pk += ".";
			}
			if (inType.equals("integral")) {
				type = currentScope.getScopeRegistry().checkForPackageType(pk);
				return type;
			} else {
				type = currentScope.getScopeRegistry().checkForPackageType(inType+"."+pk);
				return type;
			}
		}
		
		return type;
	}
	
	/**
	 * Expects at least two children; the class name is the second child, or that child's first
	 * child when the second is a function call node.
	 */
	String evalNewCall(InputObject cnt, Scope currentScope) {
		String res = "";
		if (cnt.getContent()[1].getIntVal() == 65617)
			res = cnt.getContent()[1].getContent()[0].toString();
		else
			res = cnt.getContent()[1].toString();
		return currentScope.ressolveFullQualifiedClazz(res);	
	}
	
	/**
	 * "length" is always integral whatever the receiver, while this and super yield inType; other
	 * ids are tried as package types, prefixed by inType when it is not "integral".
	 */
	String ressolveBuiltIn(String inType, Scope currentScope, String id) {
		if (id.equals("length"))
			return "integral";
		if (id.equals("this") || id.equals("super")) {
			if ("integral".equals(inType))
				return "integral";
			else
				return inType;
		}
		if ("integral".equals(inType))
			return currentScope.getScopeRegistry().checkForPackageType(id);
		else
			return currentScope.getScopeRegistry().checkForPackageType(inType+"."+id);
	}
	
	/**
	 * Types a single node act against the receiver type inType; for identifiers the lookup uses
	 * the current scope for an integral receiver and the receiver's class root otherwise, then
	 * falls back to built-ins and class names.
	 */
	String evaluateExpressionLeaf(String inType, Scope currentScope, InputObject parent, InputObject act, int parentIndex) {
		String result = null;
		switch(act.getIntVal()) {
			// identifier
			case 65537:
				if (isIntegral(inType)) {
					result = currentScope.getVarType(act.toString());
				} else {
					Scope sc = currentScope.getScopeRegistry().getClazzRoot(inType);
					if (sc != null)
						result = sc.getVarType(act.toString());
				}
				if (result == null) 
					result = ressolveBuiltIn(inType, currentScope, act.toString());
				if (result == null) 
					result = currentScope.ressolveFullQualifiedClazz(act.toString());
				if (result == null) {
					debugOut("UNRESOLVED ID (3.7):"+parent.toString()+" "+act.toString());
					debugOut("INTYPE:"+inType);
					parent.printMe(symTrans,"   ");
				}
				break;
			// new call
			case 65619: 
				result = evalNewCall(act, currentScope);
				if (result == null) {
					debugOut("UNEXPECTED NEWCALL (3.10):"+parent.toString());
					debugOut("INTYPE:"+inType);
					parent.printMe(symTrans,"   ");
				}
				break;
			// Literal tokens map straight to fixed type names.
			case 65568:
			case 65573:
				result = "int";
				break; 
			case 65572:
				result = "char";
				break; 
			case 65577:
				result = "java.lang.String";
				break;
			// function call
			case 65617: {
				// A non-identifier first child holds the dotted chain as its content; otherwise
				// the call node's own first child is the method name, passed as the one-element
				// range 0..1.
				if (act.getContent()[0].getIntVal() != 65537) {
					result = evalPointList(inType, act.getContent()[0].getContent(), 0, 
						act.getContent()[0].getContent().length, currentScope, true);
				} else
					result = evalPointList(inType, act.getContent(), 0, 1, currentScope, true);
				if (result == null) {
					debugOut("UNEXPECTED FUNCALL (3.5):"+parent.toString());
					debugOut("INTYPE:"+inType);
				}
				break;
			}
			// These node kinds take their type from a class name in the second child, which for
			// 40000 sits one level deeper.
			case 65622:
			case 65624:
				result = currentScope.ressolveFullQualifiedClazz(act.getContent()[1].toString());
				break;
			case 40000:
				result = currentScope.ressolveFullQualifiedClazz(act.getContent()[1].getContent()[0].toString());
				break;
			// nested expression
			case 65621:
			case 65623: 
				// The receiver type is passed down, and a success is cached so evalExpr answers
				// this node from ioToType on later visits.
				result = evalExpr(inType, currentScope, parent, act, 0);
				if (result != null)
					ioToType.put(act,result);
				if (result == null) {
					debugOut("UNEXPECTED (3.11):"+parent.toString()+" ACT:"+act);
					debugOut("INTYPE:"+inType);
				}
				break;
			default:
				debugOut("UNEXPECTED (3.2):"+parent.toString()+
					" sym:"+symTrans.symbolFor(act.getIntVal()));
				debugOut(act.toString());
				break;
		}
		
		return result;
	}
	
	/**
	 * Answers from the cache first, then chooses a case by the number of children (1, 2, 3 or 5);
	 * any unhandled shape is logged and gives null.
	 */
	public String evalExpr(String inType, Scope currentScope, InputObject parent, InputObject act, int parentIndex) {	
		String type = (String)ioToType.get(act);
		if (type != null)
			return type;
		switch(act.getContent().length) {
			case 1: {					
				InputObject cnt = act.getContent()[0];
				switch(cnt.getIntVal()) {		
					case 40000:
						return currentScope.ressolveFullQualifiedClazz(cnt.getContent()[1].getContent()[0].toString());
					case 65568:
					case 65573:
						return "int";
						
					case 65572:
						return "char";
					
					case 65577:
						return "java.lang.String";

					case 65619: 
						return evalNewCall(cnt, currentScope);
					case 65615:
						debugOut("ARRAYCONST not implemented");
						return null;
					case 65622:
					case 65624: 
						return currentScope.ressolveFullQualifiedClazz(cnt.getContent()[1].toString());
					// Falls back to the built-in names on the whole node's text, so a lone
					// "length" gives "integral".
					default: {
							
							String res = ressolveBuiltIn(inType, currentScope, act.toString());
							if (res != null) {
								return res;
							}
							debugOut("UNEXPECTED (1):"+act.toString());
							act.printMe(symTrans,"   ");							
							return null;
					}
				}
			}
			
			// A unary operator token on either side makes the result "integral"; a 65620 second
			// child instead types the first child as a variable or a class.
			case 2: {
				InputObject[] cnt = act.getContent();

				// unary operator in front of or behind the operand
				if (cnt[0].getIntVal() == 65588 || 
					cnt[0].getIntVal() == 65579 ||
					cnt[0].getIntVal() == 65584) 
					return "integral";
					
					if (cnt[1].getIntVal() == 65588 || 
						cnt[1].getIntVal() == 65579 ||
						cnt[1].getIntVal() == 65584) {
						return "integral";
				} else if (cnt[1].getIntVal() == 65620) {
					String res = currentScope.getVarType(cnt[0].toString());
					if (res == null)
						res = currentScope.ressolveFullQualifiedClazz(cnt[0].toString());
					return res;
				} else {
					debugOut("UNEXPECTED (2):"+act.toString());
					act.printMe(symTrans,"   ");
				}
				break;
			}		
			// The middle child's text is the operator; text outside ops is checked below for
			// parentheses.
			case 3: {
				InputObject[] cnt = act.getContent();
				String op = cnt[1].toString();
				if (ops.indexOf(op+" ") >= 0) {
					// Only the left operand decides: "a" + 1 gives "java.lang.String", but 1 + "a"
					// gives "integral". The right operand's result is dropped; it is typed only
					// for its debug output and skipped when it is a nested expression.
					if (op.equals("+")) {
						String res = evaluateExpressionLeaf("integral", currentScope, act, cnt[0],0);
						if (res == null) {
							debugOut("UNEXPECTED (4.0):"+act.toString());
							act.printMe(symTrans,"   ");
							return null;
						} else {
							if (cnt[2].getIntVal() != 65623 && cnt[2].getIntVal() != 65621) {
								evaluateExpressionLeaf("integral", currentScope, act, cnt[2],2);
							}
							if (!"java.lang.String".equals(res))
								return "integral";
							return "java.lang.String";
						}
					} else if (op.equals(".")) {
						// The left side is typed with the outer receiver, then the right side with
						// the left type as its receiver; for s.length with s a String and no field
						// named length, the lookup falls to ressolveBuiltIn and gives "integral".
						String leftType = evaluateExpressionLeaf(inType, currentScope, act, cnt[0],0);
						if (leftType == null) {
							debugOut("UNEXPECTED (3.8):"+act.toString()+" INTYPE:"+inType);
							return null;
						} else {
							if (cnt[2].getIntVal() == 65562) {
								return currentScope.ressolveFullQualifiedClazz(cnt[2].toString());
							} else {
								String res = evaluateExpressionLeaf(leftType, currentScope, act, cnt[2],2);
								if (res == null) {
									debugOut("UNEXPECTED (3.9):"+act.toString());
									act.printMe(symTrans,"   ");
									return null;
								}
								return res;
							}
						}
					} else if ("= += -= *= /= &= |= ^= %= ~= ".indexOf(op+" ") >= 0) {
						String res = evaluateExpressionLeaf("integral", currentScope, act, cnt[0],0);
						if (res == null) {
							debugOut("UNEXPECTED (4.0):"+act.toString());
							act.printMe(symTrans,"   ");
							return null;
						} else {
							if (cnt[2].getIntVal() != 65623 && cnt[2].getIntVal() != 65621) {
								evaluateExpressionLeaf("integral", currentScope, act, cnt[2],2);
							}
							return res;
						}					
					} else {
						if (cnt[0].getIntVal() != 65623 && cnt[0].getIntVal() != 65621) {
							evaluateExpressionLeaf("integral", currentScope, act, cnt[0],0);
						}
						if (cnt[2].getIntVal() != 65623 && cnt[2].getIntVal() != 65621) {
							evaluateExpressionLeaf("integral", currentScope, act, cnt[2],2);
						}
						
						return "integral";
					}
				} else {
					// expression in parentheses
					if (cnt[0].getIntVal() == 65585 &&
						cnt[2].getIntVal() == 65586 &&
						(cnt[1].getIntVal() == 65623 || cnt[1].getIntVal() == 65621)) 
					{
						// A parenthesized nested expression is evaluated recursively and cached
						// under the inner node.
						String res = evalExpr(inType, currentScope, parent, cnt[1], parentIndex);
						if (res != null)
							ioToType.put(cnt[1],res);
						return res;
					} else if (cnt[0].getIntVal() == 65585 &&
						(cnt[1].getIntVal() == 65617)) 
					{
						// A parenthesis before a function call gives the call's type.
						String res = evaluateExpressionLeaf("integral", currentScope, act, cnt[1], 1);
						if (res == null) {
							debugOut("UNEXPECTED (4.1):"+act.toString());
							act.printMe(symTrans,"   ");
							return null;
						} else {
							return res;
						}	
					} else {
						debugOut("UNEXPECTED (3):"+act.toString()+" OP:"+op);
						act.printMe(symTrans,"   ");					
					}
				}
				break;
			}
			case 5: {
				InputObject[] cnt = act.getContent();
				// conditional expression: type of the first branch
				if (cnt[1].getIntVal() == 65594) {
					// Typed with the "integral" receiver, and the second branch is never examined.
					return evaluateExpressionLeaf("integral", currentScope, act, cnt[2],2);
				}
				debugOut("UNEXPECTED (5):"+act.toString());
				act.printMe(symTrans,"   ");
				break;
			}
			default:
				debugOut("FATAL: EXPR.cont == "+act.getContent().length+" "+act.toString());
				act.printMe(symTrans,"   ");
		}
		return null;
	}
	
	/**
	 * True for the "integral" marker, "void" and the eight primitive names, false for null;
	 * evaluateExpressionLeaf uses it to choose between the current scope and the receiver's class
	 * root.
	 */
	public static boolean isIntegral(String inType) {
		if (	"integral".equals(inType) ||
			"void".equals(inType) ||
			"boolean".equals(inType) ||
			"byte".equals(inType) ||
			"short".equals(inType) ||
			"int".equals(inType) ||
			"long".equals(inType) ||
			"float".equals(inType) ||
			"double".equals(inType) ||
			"char".equals(inType))
			return true;
		return false;
	}
	public void errorOccured(Vector stack) {
		
	}
}
