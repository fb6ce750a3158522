/*
 * One grammar production as ints: target nonterminal, right-hand symbol ids and copy-up flag, with
 * value equality so rule sets drop duplicates.
 */
package Jack;

class PRuleInfo {
	int[] intRule;
	boolean isCopyUp = false;
	int target = -1;

	public boolean equals(Object o) {
		PRuleInfo ri = (PRuleInfo) o;
		if (target == ri.target
			&& isCopyUp == ri.isCopyUp
			&& intRule.length == ri.intRule.length) {
			int n;
			for (n = 0; n < intRule.length; n++) {
				if (intRule[n]!=ri.intRule[n]) return false;
			}
			return true;
		} else
			return false;
	}

	public int hashCode() {
		// Example: target 5, no copy-up, rule {7} gives (5*31+0)*31+7 = 4812.
		int h = target * 31 + (isCopyUp ? 1 : 0);
		int n;
		for (n = 0; n < intRule.length; n++) {
			h = h * 31 + intRule[n];
		}
		return h;
	}

	public String toString(PRuleBase prb) {
		int n;
		StringBuffer s = new StringBuffer(30);
		if (isCopyUp)
			s.append("^");
		s.append(prb.symbolFor(target) + " ::= ");
		for (n = 0; n < intRule.length; n++) {
			s.append(prb.symbolFor(intRule[n]) + " ");
		}
		return s.toString();
	}
}
