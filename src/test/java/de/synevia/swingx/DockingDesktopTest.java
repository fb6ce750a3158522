package de.synevia.swingx;

import static org.junit.Assert.*;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class DockingDesktopTest {

	/** A saved layout whose save id holds a dash and whose last row is empty restores every cell. */
	@Test
	public void savedLayoutRestores() {
		DockingDesktop d = new DockingDesktop() {
			protected JComponent createFromSaveId(String saveId, Object userContext, DockingComponentInfo info) {
				return new JLabel(saveId);
			}
		};
		d.init();
		assertEquals(0, d.setLayoutConfiguration("0,0:-200,|300,Find - Results:-100,", null).size());
	}
}
