/*
 * A trie over the right-hand sides of one rule set, used by a bottom-up parser that works on an
 * input stack. parse walks the trie along the input, first letting each node's otherTree run at
 * the current position, remembers the longest completed rule, passes its start, length and target
 * to inputStack.replace, and then starts again at the same position. init fills the trie and links
 * nodes to shared subtrees through PRuleBase. storeTo and loadFrom carry the transient root graph
 * when the tree is serialized.
 */
package Jack;

import DalbeRen.IntTable;

import de.synevia.util.Tracer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

public class PSymbolTree implements Serializable {
	static final long serialVersionUID = 7162625927330845065L;

	static int NOMATCH = 0;
	static int REPLACED = 1;

	public static int MAXPARSEDEPTH = 5000;
	transient PSymbolNode root = new PSymbolNode(PSymbolNode.ROOT);
	transient PRuleBase sKnower;

	static String empty="";
	
	/**
	 * out must also be an ObjectOutput, since the rule base is written as an object first.
	 */
	public void storeTo(DataOutput out, IntTable storedToID) {
		try {
			((ObjectOutput)out).writeObject(sKnower);
			out.writeInt(this.hashCode());
			storedToID.put(this.hashCode(),Boolean.TRUE);
			root.storeTo(out, storedToID);
		} catch (Exception e) {
			throw new RuntimeException("PSymbolTree could not be stored", e);
		}
	}
	
	
	public void loadFrom(DataInput in, IntTable storedToID) {
		try {
			sKnower = (PRuleBase) ((ObjectInput)in).readObject();
			int hcode = in.readInt();
			storedToID.put(hcode,this);

			root = new PSymbolNode();
			root.loadFrom(in, storedToID);
		} catch (Exception e) {
			throw new RuntimeException("PSymbolTree could not be loaded", e);
		}
	}

	private void readObject( ObjectInputStream oi) throws IOException, ClassNotFoundException {
		oi.defaultReadObject();
		Tracer.This.println("PSymbolTree::readObject");
		IntTable tab = new IntTable(1000);
		loadFrom(oi, tab);
	}

	/**
	 * Default serialization writes nothing here, as both fields are transient; the node graph goes
	 * through storeTo with a fresh tag table.
	 */
	private void writeObject( ObjectOutputStream oo) throws IOException {
		oo.defaultWriteObject();
		Tracer.This.println("PSymbolTree::writeObject");
		IntTable tab = new IntTable(1000);
		storeTo(oo, tab);
	}
	
	public PSymbolTree() {
	}

	
	public void init(PRuleSet rset, PRuleBase prb) {
		sKnower = prb;
		Enumeration e = rset.enum_();
		while (e.hasMoreElements()) {
			add((PRuleInfo) e.nextElement(), prb);
		}
		recursivelyLink(root, prb);
	}

	public void parse(PInputStack inputStack, int initialPosition) {
		parse(inputStack, initialPosition, 0);
	}

	public void parse(PInputStack inputStack, int initialPosition, int depth) {
		// stack overflow test
		depth++;
		// Each nested tree and each reduction adds one level, so long or deeply nested input can
		// pass MAXPARSEDEPTH and end in a RuntimeException.
		if (depth > MAXPARSEDEPTH) {
			throw new RuntimeException("Parser Stackoverflow");
		}
		
		boolean tryagain = true;
		PSymbolNode bestMatch = null;
		PSymbolNode actNode = root;
		int position = initialPosition;
		PSymbolNode sn;

		inputStack.ensureReadAHead(initialPosition);
		if ((sn = actNode.match(inputStack.at(position).getIntVal())) == null)return;
		position++;
		actNode = sn;

		for(;;) {
			// The subtree runs first at position, so any reduction it makes there is seen by the
			// match below.
			if (actNode.hasNonTerms()) {
				sKnower.fatherNode = actNode;
				actNode.otherTree.parse(inputStack, position, depth);
			}
			if (actNode.isValidRuleEnd()) {
				bestMatch = sn;
			}
			if ((sn = actNode.match(inputStack.at(position).getIntVal())) == null) {
				if (bestMatch == null) return;
				// Example: after ID RKLA RKLZ the node holds target FUNC with le 3, so replace
				// gets initialPosition, 3, FUNC and the copy-up flag.
				inputStack.replace(initialPosition,
					bestMatch.le,
					bestMatch.id,
					bestMatch.copyUp,
					sKnower);
				sKnower.lastNode = sKnower.fatherNode;
				sKnower.lastPos = initialPosition + 1;
				// Parsing again from the same start lets the new nonterminal begin a longer rule,
				// as in EXPR ::= EXPR OPER EXPR.
				parse(inputStack, initialPosition, depth);
				return;
			}
			position++;
			actNode = sn;
		} 
	}

	//####################################
	//################### StorageUtilities
	//####################################

	void add(PRuleInfo pri, PRuleBase prb) {
		PSymbolNode sn = root;
		PSymbolNode tmp;
		int[] intRule = pri.intRule;
		for (int rIdx = 0; rIdx < intRule.length; rIdx++) {
			if ((tmp = (PSymbolNode) sn.connections.fastGet(intRule[rIdx])) == null) {
				tmp = new PSymbolNode(PSymbolNode.EMPTY);
				sn.connections.put(intRule[rIdx], tmp);
			}
			sn = tmp;
		}
		// A second rule with the same right-hand side but a different target or copy-up flag is
		// reported and dropped; which one stays follows the rule set's enumeration order.
		if (sn.id != PSymbolNode.EMPTY) {
			Tracer.This.println("ambigous Rule while building symboltree " + sn.id);
			Tracer.This.println(prb.symbolFor(sn.id));
			Tracer.This.println(pri.toString(prb));
			return;
		}
		sn.id = pri.target;
		sn.le = intRule.length;
		if (pri.isCopyUp)
			sn.copyUp = true;
	}

	void recursivelyLink(PSymbolNode actNode, PRuleBase prb) {
		int n;
		PNonTermSet nts = actNode.computeNTSet(prb);
		if (nts.size() > 0) {
			// symTreeFor expands the set to its closure and returns a cached tree when one exists,
			// so subtrees are shared across nodes and trees.
			actNode.otherTree = prb.symTreeFor(nts);
		}	
		Object[] e = actNode.connections.elements();
		for (n = 0; n < e.length; n++) {
			recursivelyLink((PSymbolNode) e[n], prb);
		}
	}
	
	/**
	 * Call it after a call to parse(); returns the keys of the last
	 * node recorded by parse(), or null if there is none.
	 */
	public int[] keysAtLastNode() {
		return (sKnower.lastNode==null) ? null : sKnower.lastNode.keys();
	}
	
	public void printKeysAtLastNode() {
			if (sKnower.lastNode != null) sKnower.lastNode.printKeys(sKnower);
	}
}
