package de.synevia.anyj.jwidgets;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import javax.swing.JTextField;

import org.junit.Test;

public class JPropEditTest {
	/**
	 * A value typed into the cell editor of the property table is written back once editing stops.
	 */
	@Test
	public void editsValueInPlace() {
		JPropEdit pe = new JPropEdit();
		pe.init();
		Hashtable h = new Hashtable();
		h.put("color", "red");
		h.put("size", "12");
		pe.setHashTable(h);
		// a click on the key column edits the value of that row
		assertEquals(true, pe.canv.doEdit(0, 1));
		((JTextField)pe.canv.valRep).setText("14");
		pe.canv.stopEditing();
		assertEquals("14", pe.getHashTable().get("size"));
		assertEquals("red", pe.getHashTable().get("color"));
	}
}
