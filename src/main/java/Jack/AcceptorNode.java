/*
 * A single state of the scanning automaton: `trans` maps each byte value to the next state, or to
 * null where there is none. While a grammar is being built, `transitions` holds target node
 * numbers, and `resolveSymbolicTransitionIn` turns them into node references. Every field is
 * transient, so `writeObject` and `readObject` stream the graph themselves through `storeTo` and
 * `loadFrom`. A node is written in full on its first visit and as a reference to its `hashCode()`
 * on later visits, which keeps shared and cyclic links intact.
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
import java.util.Hashtable;

/**
 * Element of a transition table.
 */
class AcceptorNode implements Serializable{
	
	static final long serialVersionUID = 7162625831330845035L;
	transient IntTable transitions = new IntTable(2);	//Intermediate construction phase
	
	transient AcceptorNode[] trans;
	
	transient String symbolName = null;
	transient String inversed = null;
	transient int    id = -1;
	transient int    pushback = 0;
	transient boolean ignored = false;

	transient boolean identity = false;
	

	public AcceptorNode(){}

	AcceptorNode(int id,String symbolName,String inversed){
		this.id = id;
		this.symbolName = symbolName;
		this.inversed = inversed;
		this.trans = JackFactory.CreateAcceptorNodeArray(256);
		}

	static String empty = "";
	/**
	 * The layout is the node's hash and the array length. Then, for each non-null entry, either
	 * `i<<16` followed by the nested node, or `i` followed by the target's hash. A -1 ends the
	 * list, followed by `symbolName`, `inversed`, `id`, `pushback` and `ignored`.
	 */
	public void storeTo(DataOutput o,IntTable done){
		try {
			o.writeInt(this.hashCode());
			// Marked before the children are written, so a cycle leading back here is written as a
			// reference rather than recursing forever.
			done.put(this.hashCode(),Boolean.TRUE);
			o.writeInt(this.trans.length);
			for(int i=0;i<this.trans.length;i++){
				if(this.trans[i] == null)
					nullLinks++;
				else {
					Object DoneEntry;
					if( (DoneEntry = done.get(this.trans[i].hashCode())) == null) {
						o.writeInt(i<<16);
						inlinedNodes++;
						this.trans[i].storeTo(o,done);
						}
					else {
						o.writeInt(i);
						sharedLinks++;
						o.writeInt(this.trans[i].hashCode());
						}
					}
				}
			// Indices are never negative, so -1 can end the list.
			o.writeInt(-1);
			if(symbolName == null)
				{o.writeUTF(empty);}
			else
				o.writeUTF(symbolName);
			if(inversed == null)
				{o.writeUTF(empty);}
			else
				o.writeUTF(inversed);
			o.writeInt(id);
			o.writeInt(pushback);
			o.writeBoolean(ignored);
			}
		catch(Exception e){throw new RuntimeException(e);};
		}

	static int nullLinks = 0;
	static int inlinedNodes = 0;
	static int sharedLinks = 0;
	/**
	 * Mirrors `storeTo`: the node registers under its stored hash first, so later references to
	 * it, including cycles, resolve through `resolveTable`.
	 */
	public void loadFrom(DataInput in,IntTable resolveTable){
		try {
			resolveTable.put(in.readInt(),this); 	//self
			this.trans = JackFactory.CreateAcceptorNodeArray(in.readInt()); //transitions
			int key;
			while((key = in.readInt()) >= 0){
				if(key >= (1<<16)) {	// inlined
					this.trans[key>>16] = JackFactory.CreateAcceptorNode();
					this.trans[key>>16].loadFrom(in,resolveTable);
					inlinedNodes++;
					}
				else {
					int refKey = in.readInt(); // SharedLink
					if(resolveTable.get(refKey)==null)
						Tracer.This.println("!!!!!!!!!!!!!!!!AcceptorNode::load unresolved id");
					this.trans[key] = (AcceptorNode)(resolveTable.get(refKey));
					sharedLinks++;
					}
				}
			symbolName = in.readUTF();
			inversed = in.readUTF();
			// `storeTo` writes null names as empty strings; they become null again here.
			if(symbolName.length() == 0)
				symbolName = null;
			if(inversed.length() == 0)
				inversed = null;
			id = in.readInt();
			pushback = in.readInt();
			ignored = in.readBoolean();
			}
		catch(Exception e){throw new RuntimeException(e);};
		}

	private void readObject(ObjectInputStream in) throws IOException,
																ClassNotFoundException {
		in.defaultReadObject();
		Tracer.This.println("AcceptorNode::readObject");
		IntTable resolveTable = new IntTable(1000);
		// The counters are static and shared, so they are reset before each node graph is read and
		// then traced.
		nullLinks = 0; inlinedNodes = 0; sharedLinks = 0;
		loadFrom(in,resolveTable);
		Tracer.This.println(nullLinks+" "+ inlinedNodes+" "+sharedLinks);
		}
                                                
	private void writeObject(ObjectOutputStream out) throws IOException {
		Tracer.This.println("AcceptorNode::writeObject");
		out.defaultWriteObject();
		IntTable storeTable = new IntTable(1000);
		nullLinks = 0; inlinedNodes = 0; sharedLinks = 0;
		storeTo(out,storeTable);
		Tracer.This.println(nullLinks+" "+ inlinedNodes+" "+sharedLinks);
		}
                                                
	/**
	 * `to` is a node number, resolved later by `resolveSymbolicTransitionIn`.
	 */
	void addSymbolicTransition(int c,Integer to) {
		transitions.put(c,to);
		}

	/**
	 * `map` is keyed by node number, like `Acceptor.nodes`. Each entry fills `trans` and also
	 * replaces the value in `transitions` with the node itself, so after one call the table no
	 * longer holds numbers.
	 */
	void resolveSymbolicTransitionIn(Hashtable map) {
		int[] keys = transitions.keys();
		for (int i = 0; i < keys.length; i++) {
			trans[keys[i]] = (AcceptorNode) map.get(transitions.get(keys[i]));
			transitions.put(keys[i],map.get(transitions.get(keys[i])));
			}
		}

	/**
	 * Every non-null `symbolName` must be a key of `map`, otherwise unboxing the missing entry
	 * throws `NullPointerException`; `Acceptor.init` fills the map first.
	 */
	void replaceNodeIdFrom(Hashtable map) {
		if(symbolName == null) {
			id = -1;
			}
		else
		id = ((Integer)map.get(symbolName)).intValue();
		}

	public void print() {
		Tracer.This.println("Node " + id + " accepts:" + symbolName);
		int[] keys = transitions.keys();
		for (int i = 0; i < keys.length; i++) {
			Tracer.This.println("    '" + (char) keys[i] + "' => "
							+ transitions.get(keys[i]));
			}
		}
}
