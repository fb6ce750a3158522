package Jack;

import de.synevia.util.Tracer;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	A class representing a regular grammar with 
	linear rules.
	
	A RLGrammar translates a convenient way for specifying
	regular systems into an Acceptor wich can be used by a
	scanner to read in the input stream.
	
	The use is straitforward: use addOredRules and addRule
	to specify your grammar, then call buildAcceptor to
	translate the rules into an Acceptor. this may be time
	consuming.
	
	@see Acceptor
	@see RuleSet
	@see RLRule
 */

class RLGrammar {

	Vector rules=new Vector();
	Hashtable ruleIndex=new Hashtable();
	
	Vector nodes=new Vector();
	Hashtable nodeIndex=new Hashtable();
	
	Hashtable ignoredNodes=new Hashtable();
	Hashtable pushbackNodes=new Hashtable();
	
	public RLGrammar(){
	}


	// creates a rule with multiple terminals
	public void addOredRules(String rule[]){
		String symbol=rule[0];
		boolean _isTop=true;
		if (symbol.charAt(0)=='%') {
			symbol=symbol.substring(1);
			_isTop=false;
		} else if (symbol.charAt(0)=='#') {
			symbol=symbol.substring(1);
			ignoredNodes.put(symbol,Boolean.TRUE);
		}
		int pb=0;
		while(symbol.charAt(0)=='<'){
			symbol=symbol.substring(1);
			pb++;
		}
		if (pb>0) setPushback(symbol,pb);
		for(int n=1;n<rule.length;n+=2){
			String term=rule[n];
			if (term.length()>1 && term.substring(0,2).equals("|.")) {
				term=term.substring(2);
				addOrRule(symbol,term,rule[n+1],_isTop);
			} else {
				addRule(symbol,term,rule[n+1],_isTop);	
			}
		}
	}
	
	// adds one alternative rule for each of the terminal characters
	public void addOrRule(String symbol,String terminals, String furtherSymbol,boolean _isTop){
		int n;
		for (n=0;n<terminals.length();n++){
			addRule(symbol,terminals.charAt(n),furtherSymbol,_isTop);
		}
	}
	
	char idChar=1;
	// creates a new rule with one ore more terminals
	// using complex nonterminal symbols if necessary
	public void addRule(String symbol, String terminals,String furtherSymbol,boolean _isTop){
		if (terminals.length()==1){
			addRule(new RLRule(symbol,terminals.charAt(0),furtherSymbol,_isTop));
			return;
		}
		addRule(new RLRule(symbol,terminals.charAt(0),""+(idChar+1+'_')+symbol,_isTop));
		idChar++;
		int n;
		for(n=1;n<terminals.length()-1;n++){
			addRule(new RLRule(""+(idChar+'_')+symbol,terminals.charAt(n),""+(idChar+1+'_')+symbol,false));
			idChar++;
		}
		addRule(new RLRule(""+(idChar+'_')+symbol,terminals.charAt(n),furtherSymbol,false));		
	}
	
	// creates a new rule with only one terminal
	public void addRule(String symbol,char c,String furtherSymbol,boolean _isTop){
		addRule(new RLRule(symbol,c,furtherSymbol,_isTop));
	}
	
	public void addRule(String symbol, String terminals){
		addRule(symbol,terminals,null,true);
	}

	void addRule(RLRule r){
		r.checkInverse();
		rules.addElement(r);		
	}
	
	void ignore(String symbol){
		ignoredNodes.put(symbol,new Boolean(true));
	}
	
	void setPushback(String symbol, int i){
		pushbackNodes.put(symbol,new Integer(i));
	}
	
	// returns all Terminals used in the grammar
	Character[] getAllTerminals(){

		Hashtable v=new Hashtable();
		// enter all terminals into the hashtable
		// to remove duplicated
		int n;
		for (n=0;n<rules.size();n++){
			RLRule r=(RLRule)rules.elementAt(n);
			v.put(r.terminal,r.terminal);
		}

		// create enough room for the terminals
		Character result[];
		result=new Character[v.size()];
		
		// fill the array with the keys of the hashtable
		Enumeration en=v.keys();
		n=0;
		while(en.hasMoreElements()){
			result[n++]=(Character)en.nextElement();
		}
		
		return result;
	}

	// builds and returns the set of startsymbols for an scanner
	RuleSet buildStartSymbols(){
		RuleSet rs=new RuleSet();
		int n;
		for (n=0;n<rules.size();n++){
			if (((RLRule)rules.elementAt(n)).isTop) rs.addRule((RLRule)rules.elementAt(n));
		}
		return rs;
	}

	// build ruleIndex
	void buildRuleIndex(){
		for (int n=0;n<rules.size();n++){
			RLRule rl=(RLRule)rules.elementAt(n);
			String sid=rl.name+"+"+rl.terminal;
			if (ruleIndex.get(sid)==null){
				ruleIndex.put(sid,new Vector(3));
			}
			Vector v=(Vector)ruleIndex.get(sid);
			v.addElement(rl);
		}
	}
	
	// builts an acceptor using the rules in rules
	// each RuleSet in the list is a node in the resulting
	// acceptor
	// each RLRule created wile parsing the table creates a transition
	// from the source node to the node specified in the RLRule
	
	public Acceptor buildAcceptor(){

		Hashtable transitionMatrix;			 // Matrix for building the acceptor
		transitionMatrix=new Hashtable();

		Character terminals[];
		terminals=getAllTerminals();
		
		int nodeIdx;
		
		// builds a start RuleSet and a first Node in nodes.
		// the RuleSet is added to ruleSetList and nodes

		addRuleSetIfNotContained(buildStartSymbols());

		Point p=new Point(0,0);

		buildRuleIndex();
		// now wie have at least all start symbols for actNode=0!
		
		Vector v;								// an auxilliary vector
		for (nodeIdx=0;nodeIdx<nodes.size();nodeIdx++){
			RuleSet currentSet=(RuleSet)nodes.elementAt(nodeIdx);
			Enumeration currentRules=currentSet.elements();
			
			// fill the row of row 
			// depending on the Rule
			while(currentRules.hasMoreElements()){
				RLRule currentRule=(RLRule)currentRules.nextElement();
				
				int n;
				for(n=0;n<terminals.length;n++){

					// get the current entire of the Matrix
					// a rule is created, if no entry exists
					p.x=n;
					p.y=nodeIdx;
					RuleSet currentMatrixField;
					currentMatrixField=(RuleSet)transitionMatrix.get(p);
					if (currentMatrixField==null){
						currentMatrixField = new RuleSet();					
						transitionMatrix.put(new Point(n,nodeIdx),currentMatrixField);
					}
					
					// get all Matching rules for the node
					// enter them according to Type
					v=(Vector)ruleIndex.get(currentRule.name+"+"+terminals[n]);
					if (v!=null){
						for (int ruleIdx=0;ruleIdx<v.size();ruleIdx++){
							// insert the rules into the matrix
							RLRule rlrule = (RLRule)v.elementAt(ruleIdx);
							if (rlrule.linkSymbol==null){
								/* eliminate linkage */
								/* accepts */
								currentMatrixField.isAccepting(currentRule.derivedFrom);
								currentMatrixField.isInversing(rlrule.inverse);							
							} else {
								// standard action
								currentMatrixField.addRule(new RLRule(rlrule.linkSymbol,null,null,false,currentRule.derivedFrom));
							}
						}
					}
				}
			}
			
			// finaly add all Sets of the current row to the 
			// NodeList
			
			int cols;
			for (cols=0;cols<terminals.length;cols++){
				p.x=cols;
				p.y=nodeIdx;
				RuleSet rset=(RuleSet)transitionMatrix.get(p);
				if (rset!=null) addRuleSetIfNotContained(rset);
			}
		}
		
		// create the acceptor	
		// create acceptor and the two indices needed for it

		Hashtable nodeIds=new Hashtable(nodes.size()*2);
		Hashtable acceptorNodes=new Hashtable(nodes.size()*2);
		
		// initialisiere acceptorNodes
		for (nodeIdx=0;nodeIdx<nodes.size();nodeIdx++){
			Integer id=new Integer(nodeIdx);
			RuleSet rs = (RuleSet)nodes.elementAt(nodeIdx);
			nodeIds.put(rs.stringId(),id);
			acceptorNodes.put(id,JackFactory.CreateAcceptorNode(id.intValue(),rs.accepts,rs.inverse));
		}
		
		AcceptorNode an;
		
		// add transitions to acceptorNodes
		int numberOfTransitions=0;
		for (nodeIdx=0;nodeIdx<nodes.size();nodeIdx++){
			Integer sourceId=new Integer(nodeIdx);
			int cols;
			for (cols=0;cols<terminals.length;cols++){
				p.x=cols;
				p.y=nodeIdx;
				RuleSet rs = (RuleSet)transitionMatrix.get(p);				
				if (rs!=null && (rs.size()!=0 || rs.accepts!=null)){   // all Matrix fields are not empty anymore (even if they don't contain rules, when they accept) 
					Integer targetId = (Integer)nodeIds.get(rs.stringId());
					an=(AcceptorNode)acceptorNodes.get(sourceId);
					an.addSymbolicTransition(terminals[cols].charValue(),targetId);
					numberOfTransitions++;
				}
			}
		}
		
		// resolve all transitions
		// mark ignored and pushback nodes
		for (nodeIdx=0;nodeIdx<nodes.size();nodeIdx++){
			Integer id=new Integer(nodeIdx);
			an=(AcceptorNode)acceptorNodes.get(id);
			an.resolveSymbolicTransitionIn(acceptorNodes);
			if (an.symbolName!=null && ignoredNodes.containsKey(an.symbolName)){
				an.ignored=true;
			} 
			if (an.symbolName!=null && pushbackNodes.containsKey(an.symbolName)) {
				an.pushback=(Integer)pushbackNodes.get(an.symbolName);
			}
		}
		Tracer.This.println("** Acceptor created, "+acceptorNodes.size()+" nodes, "+terminals.length+" terminals and "+numberOfTransitions+" transitions **");
		return new Acceptor(acceptorNodes);	
	}
	
	void addRuleSetIfNotContained(RuleSet rSet){
		if (nodeIndex.get(rSet.stringId())!=null) return;
		nodeIndex.put(rSet.stringId(),rSet);
		nodes.addElement(rSet);
	}

	
}
