package Jack;

/**
	an interface-class for convinient creation of RuleSet's from strings.
	the rules form a part of some type of grammar.
	 
	@see RuleSet
*/

class RLRule {
	String name;			// name of the result symbol (AcceptNode)
	String derivedFrom;     // name of the source noder Rule descended from
	Character terminal;		// terminal used to decide weather to use this rule or not
	String linkSymbol;		// name of the calling symbole
	boolean isTop=true;	    // true, if this Rule is accessible from outside
	
	String inverse=null;    // if this is set then the name is unused and rather the inverse set is to be appended at the inverse stack
	
	public RLRule(String na,char c,String link,boolean _isTop){
		this(na,new Character(c),link,_isTop,_isTop ? na:null);
	}
	
	public RLRule(String na,Character c,String link,boolean _isTop,String derived){
		name=na;
		terminal=c;
		linkSymbol=link;
		isTop=_isTop;
		derivedFrom=derived;
	}
	
	void checkInverse(){
		if (linkSymbol!=null && linkSymbol.charAt(0)=='*') {
			inverse=linkSymbol.substring(1);
			linkSymbol=null;
		}
	}
	
	public boolean equals(Object o){
		RLRule r=(RLRule)o;
		boolean tmp=name.equals(r.name) && terminal.equals(r.terminal) && isTop==r.isTop;
		tmp &= (derivedFrom==null) ? r.derivedFrom==null : derivedFrom.equals(r.derivedFrom);
		tmp &= (linkSymbol==null) ? r.linkSymbol==null : linkSymbol.equals(r.linkSymbol);
		return tmp;
	}
}
