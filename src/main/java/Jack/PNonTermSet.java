/*
 * A set of integer ids kept as Hashtable keys, with all values Boolean.TRUE. equals and hashCode
 * depend only on the members, so equal sets compare equal whatever order they were filled in.
 */
package Jack;

import java.util.Enumeration;
import java.util.Hashtable;

class PNonTermSet {
	Hashtable ht = new Hashtable();

	public void add(int id) {
		ht.put(new Integer(id), Boolean.TRUE);
	}

	public void add(Integer id) {
		ht.put(id, Boolean.TRUE);
	}

	public void add(PNonTermSet nts) {
		for (Enumeration en = nts.ht.keys(); en.hasMoreElements();) {
			add((Integer) en.nextElement());
		}
	}

	public void rem(int id) {
		ht.remove(new Integer(id));
	}

	public boolean contains(int id) {
		return ht.containsKey(new Integer(id));
	}

	public boolean contains(Integer id) {
		return ht.containsKey(id);
	}

	public boolean equals(Object o) {
		// The argument is cast without a type test, so it must be a PNonTermSet. The set sizes are
		// compared first, so the membership loop only has to check one direction.
		PNonTermSet r = (PNonTermSet)o;
		if (ht.size() != r.ht.size()) {
			return false;
		}
		for (Enumeration e = ht.keys(); e.hasMoreElements();) {
			if (!r.contains((Integer)e.nextElement())) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		int result=0;
		for (Enumeration e = ht.keys(); e.hasMoreElements();) {
			// XOR does not depend on order, so equal sets hash alike. For example, {3,5} gives 6.
			result ^= ((Integer)e.nextElement()).intValue();
		}
		return result;
	}

	/**
	 * Names each member through prb, in Hashtable key order, with a space after every name.
	 */
	public String toString(PRuleBase prb) {
		StringBuffer s = new StringBuffer(ht.size() * 10);
		for (Enumeration en = enum_();	en.hasMoreElements();	) {
			s.append(prb.symbolFor(((Integer) en.nextElement()).intValue()) + " ");
		}
		return s.toString();
	}

	public Enumeration enum_() {
		return ht.keys();
	}

	public int size(){
		return ht.size();
	}

}
