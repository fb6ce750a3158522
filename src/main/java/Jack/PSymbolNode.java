/*
 * A node of the rule trie in PSymbolTree: connections maps the next symbol id to a child node, and
 * a node where a rule ends holds that rule's target id, its right-hand length le and its copy-up
 * flag. otherTree points to the shared tree for the nonterminals that can appear at this point.
 * Nodes and trees refer to each other, possibly in cycles, so storeTo and loadFrom write and read
 * the graph with hash tags that turn repeated objects into references.
 */
package Jack;

import DalbeRen.IntTable;

import de.synevia.util.Tracer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class PSymbolNode implements Serializable {
	static final long serialVersionUID = 7162125431330845065L;
	static int EMPTY =-1;
	static int ROOT=-2;

	/**
	 * Field initializers do not run on deserialization and transient fields are not written, so
	 * after readObject these are null until loadFrom sets them.
	 */
	transient IntTable connections = new IntTable(3); // SymbolNode
	transient PSymbolTree otherTree = null; //SymbolTree
	int id = EMPTY;
	int le = 0;
	boolean copyUp = false;
	
	PSymbolNode() {
		
	}

	static String empty="";

	/**
	 * hashCode serves as the node's tag within one stream. For otherTree and each child, a byte
	 * follows: 0 means none, 1 means a tag already written, 2 means the object is written inline.
	 * Connection slots with a negative key get byte 3. Otherwise the value goes first, then the
	 * key. loadFrom must read in exactly this order. Errors are thrown, not printed.
	 */
	public void storeTo(DataOutput out, IntTable storedToID) {
		try {
			out.writeInt(this.hashCode());
			// Registered before any child is written, so a cycle back to this node becomes a
			// byte-1 reference instead of endless recursion.
			storedToID.put(this.hashCode(),Boolean.TRUE);
			if (otherTree == null) {out.writeByte(0);}
			else {
				if (storedToID.fastGet(otherTree.hashCode()) != null) {out.writeByte(1);out.writeInt(otherTree.hashCode());}
				else {
					out.writeByte(2);
					otherTree.storeTo(out, storedToID);
				}
			}

			if (connections != null) {
				out.writeByte(1);
				out.writeInt(connections.numberOfElements);
				// The raw slot count is written as well, so loadFrom can rebuild the table with
				// the same slot layout.
				out.writeInt(connections.keys.length);
				for(int n=0; n<connections.keys.length;n++) {if (connections.keyAt(n)<0) out.writeByte(3);
				else { 
		if (connections.valueAt(n) == null) {out.writeByte(0);}
		else {
			if (storedToID.fastGet(connections.valueAt(n).hashCode()) != null) {out.writeByte(1);out.writeInt(connections.valueAt(n).hashCode());}
			else {
				out.writeByte(2);
				((PSymbolNode) connections.valueAt(n)).storeTo(out, storedToID);
			}
		}
		out.writeInt(connections.keyAt(n));}}
			}
			else {
				out.writeByte(0);
			}
			out.writeInt(id);
			out.writeInt(le);
			out.writeBoolean(copyUp);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public void loadFrom(DataInput in,IntTable storedToID) {
		try {
			int hcode = in.readInt();
			// Stored under its tag before its children are read, so byte-1 references to this node
			// later in the stream resolve to it.
			storedToID.put(hcode,this);
			
			int sw;
			sw = in.readByte();
			switch (sw) { 
			case 0: otherTree = null; break;
			case 1:
				otherTree = (PSymbolTree)storedToID.fastGet(in.readInt());
				break;
			case 2:
				otherTree = new PSymbolTree();
				otherTree.loadFrom(in, storedToID);
				break;
			}
			
			sw = in.readByte();
			if (sw != 0) {
				int nelem = in.readInt();
				int len = in.readInt();
				// Slots are filled in place at their stored indexes and the element count is set
				// directly, giving the layout the table had when stored; a slot marked 3 is left
				// as the new table holds it.
				connections=new IntTable(len);
				connections.numberOfElements=nelem;
				for(int n=0; n<len;n++) {
					sw=(int)in.readByte();
					Object val=null;
					int key;
					switch(sw) {
					case 0: key = in.readInt();connections.setKeyValuePrivileged(n,key,val);break;
					case 1: int code=in.readInt();val=storedToID.fastGet(code); key = in.readInt();connections.setKeyValuePrivileged(n,key, val);break;
					case 2: val= new PSymbolNode();((PSymbolNode) val).loadFrom(in, storedToID); key = in.readInt();connections.setKeyValuePrivileged(n,key, val);break;
					}}
			}
			else {
				connections = null;
			}
	
			id = in.readInt();
			le = in.readInt();
			copyUp = in.readBoolean();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void readObject( ObjectInputStream oi) throws IOException, ClassNotFoundException {
		oi.defaultReadObject();
		Tracer.This.println("PSymbolNode::readObject");
	}

	private void writeObject( ObjectOutputStream oo) throws IOException {
		oo.defaultWriteObject();
		Tracer.This.println("PSymbolNode::writeObject");
	}
	
	public PSymbolNode(int _id) {
		id = _id;
	}

	boolean isValidRuleEnd() {
		// Only real targets count; EMPTY (-1) and ROOT (-2) fail this test.
		return id > 0;
	}

	boolean hasNonTerms() {
		return otherTree != null;
	}

	PSymbolNode match(int i) {
		return (PSymbolNode) connections.fastGet(i);
	}

	/**
	 * The nonterminal keys among this node's children, that is, the nonterminals that may come
	 * next after this prefix.
	 */
	PNonTermSet computeNTSet(PRuleBase prb) {
		int n;
		int[] e = connections.keys();
		PNonTermSet result = new PNonTermSet();
		for (n = 0; n < e.length; n++) {
			if (prb.isLeftHand(e[n]))
				result.add(e[n]);
		}
		return result;
	}

	int[] keys() {
		return connections.keys();
	}

	void printKeys(ISymbolTranslator st) {
		int[] e = keys();
		for (int n = 0; n < e.length; n++) {
			Tracer.This.println(st.symbolFor(e[n]));
		}
	}
}
