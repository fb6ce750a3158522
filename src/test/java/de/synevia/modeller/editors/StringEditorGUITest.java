package de.synevia.modeller.editors;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

public class StringEditorGUITest {

	/**
	 * The generated GUI fills the target's field and places it with a ScalingLayout: design
	 * geometry at the design size, the large geometry at the large size, linear in between, and
	 * never smaller than at the design size.
	 */
	@Test
	public void generatedGuiScalesBetweenDesignAndLargeSize() {
		StringEditor ed = new StringEditor();
		assertSame(ed, ed.txtFiedl.getParent());
		ed.setSize(105, 25);
		ed.doLayout();
		assertEquals(new Rectangle(0, 0, 104, 24), ed.txtFiedl.getBounds());
		ed.setSize(1299, 157);
		ed.doLayout();
		assertEquals(1296, ed.txtFiedl.getWidth());
		ed.setSize(702, 91);
		ed.doLayout();
		assertEquals(700, ed.txtFiedl.getWidth(), 1);
		ed.setSize(50, 10);
		ed.doLayout();
		assertEquals(104, ed.txtFiedl.getWidth());
	}
}
