/*
 * Keeps a set of rules keyed by name and derivation, together with an optional accepting symbol
 * and inverse name. The keys and the accepting symbol make up stringId, which tells one set from
 * another.
 */
package Jack;

import de.synevia.util.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
	A set of rules for AcceptorNodes.	
	
	@see RLRule
*/

class RuleSet {
	
	Hashtable rules=new Hashtable(3);
	String accepts=null;
	String inverse;
	
	public int size(){
		return rules.size();
	}
	
	public void addRule(RLRule r){
		// The key joins name and derivedFrom, so a second rule with the same pair replaces the
		// first; for example, name "a" with derivedFrom null gives the key "a++null".
		rules.put(r.name+"++"+r.derivedFrom,r);
	}

	public Enumeration elements(){
		return rules.elements();
	}
	
	public void isInversing(String s){
		inverse=s;
	}
	
	public void isAccepting(String s){
		// A null symbol stops the whole process with exit code -1.
		if (s==null) {Tracer.This.println("fatal internal: underived Terminating Node");
			System.exit(-1);
		} else {
			// The first accepting symbol wins, and a different later one is only reported; setting
			// the same symbol again changes nothing.
			if (accepts!=null && !accepts.equals(s)) {
				Tracer.This.println("Ambiguity in Grammar  oldsymbol:"+accepts+" new symbol:"+s+" id:"+stringId());
				return;
			}
		}
		accepts=s;
	}
	
	public boolean contains(RLRule r) {
		return rules.get(r.name+"++"+r.derivedFrom)!=null;
	}
	
	// implementation of equals as frequently used method
	
	public boolean equals(Object o){
		RuleSet s=(RuleSet)o;
		// Compares accepts and checks the key sets in both directions; inverse is not compared.
		if (accepts==null ? s.accepts!=null : !accepts.equals(s.accepts)) return false;
		Enumeration en;
		for(en=s.rules.keys();en.hasMoreElements();){
			if (rules.containsKey(en.nextElement())) continue;
			return false;
		}
		for(en=rules.keys();en.hasMoreElements();){
			if (s.rules.containsKey(en.nextElement())) continue;
			return false;
		}
		return true;
	}
	
	// implementation of an id for given rule-sets
	
	public String stringId(){
		Enumeration en;
		StringBuffer name=new StringBuffer(32);
		// Each key is followed by a comma, then "a:" and the accepting symbol; for example,
		// "a++null,a:null;".
		for (en=rules.keys();en.hasMoreElements();){
			name.append(en.nextElement().toString());
			name.append(",");
		}
		name.append("a:"+accepts+";");
		return name.toString();
	}

	
	public void print(){
		Tracer.This.print(stringId());
	}
	
	
}
