/*
 * A set of rules backed by a Hashtable keyed by the rules themselves, with TRUE as a placeholder
 * value.
 */
package Jack;

import de.synevia.util.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;

class PRuleSet {
	Hashtable ht = new Hashtable();
	int idBase=-1;

	public PRuleSet(int _idBase) {
		idBase=_idBase;
	}
	
	public PRuleSet add(PRuleInfo ri) {
		ht.put(ri, Boolean.TRUE);
		return this;
	}

	public void add(PRuleSet rset) {
		Enumeration en=rset.enum_();
		while(en.hasMoreElements()) add((PRuleInfo) en.nextElement());
	}

	public PRuleSet rem(PRuleInfo ri) {
		ht.remove(ri);
		return this;
	}

	public boolean contains(PRuleInfo ri) {
		return ht.containsKey(ri);
	}

	public Enumeration enum_() {
		return ht.keys();
	}

	public int size() {
		return ht.size();
	}

	/**
	 * Equal when the sizes match and each rule here is contained in the other set.
	 */
	public boolean equals(Object o) {
		PRuleSet r = (PRuleSet) o;
		Enumeration e = ht.keys();
		if (r.size() != size())
			return false;
		for (e = ht.keys(); e.hasMoreElements();) {
			if (!r.contains((PRuleInfo) e.nextElement()))
				return false;
		}
		return true;
	}
	
	/**
	 * Collects the first right-hand symbol of each rule when it is a grammar nonterminal, at or
	 * above idBase; for EXPR ::= EXPR OPER EXPR and EXPR ::= FUNC that gives {EXPR, FUNC}. Each
	 * rule needs at least one right-hand symbol.
	 */
	public PNonTermSet nullSymbols() {
		PNonTermSet nts=new PNonTermSet();
		Enumeration en=ht.keys();
		PRuleInfo ri;
		while(en.hasMoreElements()) {
			ri=(PRuleInfo) en.nextElement();
			if(ri.intRule[0] >= idBase) nts.add(ri.intRule[0]);
		}
		return nts;
	}	
	
	public void print(PRuleBase prb) {
		Enumeration en = enum_();
		while (en.hasMoreElements()) {
			Tracer.This.println(((PRuleInfo) en.nextElement()).toString(prb));
		}
	}
}
