/*
 * Holds a fixed-capacity array of InputObjects read from a JackInputStream, used as a shift-reduce
 * working stack. ensureReadAHead pulls tokens from the stream until enough lookahead entries
 * exist. replace collapses a run of entries into one new node. init must be called first, because
 * it sets the stream and the lookahead depth.
 */
package Jack;

import de.synevia.util.Tracer;

public class PInputStack {
	public static int DBG = 5;

	final static int MAX_STACK = 10000;
	JackInputStream input;
	InputObject[] inputStack = new InputObject[MAX_STACK];
	int stackCount = 0;
	public int readAHead;
	IDebugWaiter dbWaiter = null;

	public void init(int maxReadahead, JackInputStream inp) {
		input = inp;
		readAHead = maxReadahead;
		ensureReadAHead(0);
	}

	public int idBase() {
		return input.idBase();
	}

	public void setDebug(IDebugWaiter dbw) {
		dbWaiter = dbw;
	}

	/**
	 * Keeps reading until the stack holds readAHead + position + 1 entries. For example, readAHead
	 * 2 and position 0 fill indices 0 to 2.
	 */
	public void ensureReadAHead(int position) {
		while (stackCount <= readAHead + position) {
			inputStack[stackCount++] = input.read();
		}
	}

	/**
	 * Cuts length entries starting at start, closes the gap by shifting the tail left, and stores
	 * the new node at start. Example: [a,b,c,d] with start 1 and length 2 becomes [a,N,d], N
	 * holding b and c, and stackCount goes from 4 to 3. With length 0, an empty node is inserted
	 * and stackCount grows by one.
	 */
	public void replace(int start, int length, int id, boolean copyUp, ISymbolTranslator strans) {

		InputObject[] result = new InputObject[length];
		System.arraycopy(inputStack, start, result, 0, length);
		System.arraycopy(inputStack, start + length, inputStack, start + 1, stackCount - start - length + 1);
		if (copyUp) {
			// flatten the contents of copy-up children into the new node
			int le = 0;
			// The first pass counts the flattened size and the second fills the array. Only
			// copy-up children whose content is an InputObject array are expanded, and only by one
			// level.
			for (int n = 0; n < result.length; n++) {

				if ((result[n].copyUp) && (result[n].getContent() instanceof InputObject[])) {
					le += result[n].getContent().length;
				} else {
					le++;
				}
			}
			InputObject[] newResult = new InputObject[le];
			le = 0;
			for (int n = 0; n < result.length; n++) {
				if ((result[n].copyUp) && (result[n].getContent() instanceof InputObject[])) {
					InputObject[] cont = result[n].getContent();
					System.arraycopy(cont, 0, newResult, le, cont.length);
					le += cont.length;
				} else {
					newResult[le] = result[n];
					le++;
				}
			}
			result = newResult;
		}
		inputStack[start] = new InputObject(id, result, copyUp);
		stackCount -= length - 1;
		if (dbWaiter != null) {
			dbWaiter.waitForStep(start, start + length);
		}
	}

	public void freeMem() {
		// Drops every entry by allocating a new array; stackCount is not changed here.
		inputStack = new InputObject[MAX_STACK];
	}

	public InputObject at(int position) {
		return inputStack[position];
	}

	public int size() {
		return stackCount;
	}

	public void printStack(ISymbolTranslator st) {
		printStack(0, stackCount, st);
	}

	public void printStack(int start, int end, ISymbolTranslator st) {
		for (int n = start; n < Math.min(end, stackCount); n++) {
			InputObject is = inputStack[n];
			// Ids below Acceptor.FirstID are raw characters and are printed quoted; higher ids are
			// printed by symbol name.
			if (is.getIntVal() < Acceptor.FirstID) {
				Tracer.This.print("'" + (char) is.getIntVal() + "'");
			} else {
				Tracer.This.print(" @" + st.symbolFor(is.getIntVal()));
			}
		}
		Tracer.This.println();
	}

	public void printHierarchy(ISymbolTranslator st) {
		for (int n = 0; n < stackCount; n++) {
			if (inputStack[n].getIntVal() != InputObject.EOFID) {
				inputStack[n].printMe(st, "");

			}
		}
	}
}
