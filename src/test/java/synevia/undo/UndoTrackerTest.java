package synevia.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UndoTrackerTest {

	/** An action that counts how often it is done. */
	static class Step implements IUndoAction {
		int done = 1;
		boolean mark;
		public boolean performAction(boolean undo) { done += undo ? -1 : 1; return true; }
		public void setMark(boolean state) { mark = state; }
		public boolean getMark() { return mark; }
		public String getDescription() { return "step"; }
	}

	/** One undo takes back the whole first group, its first action too, and one redo brings it back. */
	@Test
	public void undoTakesBackTheWholeFirstGroup() {
		UndoTracker t = new UndoTracker();
		Step a = new Step(), b = new Step();
		t.addUndoAction(a);
		t.addUndoAction(b);
		t.undo();
		assertEquals(0, a.done);
		assertEquals(0, b.done);
		assertFalse(t.canUndo());
		t.redo();
		assertEquals(1, a.done);
		assertEquals(1, b.done);
	}
}
