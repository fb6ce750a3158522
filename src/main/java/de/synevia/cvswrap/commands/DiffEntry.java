/*
 * Holds one diff hunk: two line ranges, a change type, the hunk's lines and an add flag, and dump
 * prints them.
 */
package de.synevia.cvswrap.commands;

import java.io.PrintStream;
import java.util.Vector;

public class DiffEntry {
	boolean isAdd = true;
	Vector lines = new Vector();
	/* two line ranges, each as start and end */
	int[] lineNo = new int[4];
	String type;

	public DiffEntry() {
		// -1 marks a bound that is not yet set.
		lineNo[0] = lineNo[1] = lineNo[2] = lineNo[3] = -1;
	}

	public void setLineNoAt(int n, int value) {
		lineNo[n] = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getLineNoAt(int n) {
		return lineNo[n];
	}

	public void setLines(Vector lines) {
		this.lines = lines;
	}

	public Vector getLines() {
		return lines;
	}

	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean getIsAdd() {
		return isAdd;
	}

	public void dump(PrintStream out) {
		// Bounds 3,5 and 4,6 with type t print '3,5 t 4,6', followed by each stored line.
		out.println(lineNo[0] + "," + lineNo[1] + " " + type + " " + lineNo[2]
				+ "," + lineNo[3]);
		for (int n = 0; n < lines.size(); n++) {
			out.println(lines.elementAt(n));
		}
	}
}
