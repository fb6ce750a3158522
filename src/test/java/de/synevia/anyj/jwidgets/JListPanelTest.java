/*
 * Tests type-ahead selection in JListPanel. The list helper builds a panel from row strings with
 * an initial selection index, where -1 means none. The type helper sends one KEY_TYPED event per
 * character to the panel's sctrl listener.
 */
package de.synevia.anyj.jwidgets;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

/** Typing letters into a list selects the next row whose text starts with them. */
public class JListPanelTest {
	JListPanel list(String[] rows, int selection) {
		JListPanel list = new JListPanel();
		list.init();
		Vector v = new Vector();
		for (int n = 0; n < rows.length; n++)
			v.addElement(new ListItem(rows[n]));
		list.setList(v, 0, selection);
		return list;
	}

	void type(JListPanel list, String keys) {
		for (int n = 0; n < keys.length(); n++)
			list.sctrl.keyTyped(new KeyEvent(list.listCanvas(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, keys.charAt(n)));
	}

	@Test
	public void letterWithoutSelectionSelectsTheFirstMatchingRow() {
		JListPanel list = list(new String[] {"Alpha", "Beta", "Apple"}, -1);
		type(list, "a");
		assertEquals(0, list.getSelectionIndex());
	}

	@Test
	public void prefixMatchingTheSelectedRowKeepsIt() {
		JListPanel list = list(new String[] {"Alpha", "Beta", "Lima"}, 0);
		// After "a" then "l", "Al" still matches Alpha, so the selection stays at 0 instead of
		// moving to Lima on 'l'.
		type(list, "al");
		assertEquals(0, list.getSelectionIndex());
	}
}
