/*
 * Checks that the size slider, the bold button and the family box of the font chooser bean each
 * fire one fontChanged event. The last font reported combines all three changes: Monospaced, bold,
 * size 20.
 */
package de.synevia.examplebeans.fontchooser;

import static org.junit.Assert.*;

import java.awt.Font;
import java.util.Vector;

import org.junit.Test;

public class NCFontChooserBeanTest {

	@Test
	public void changingTheControlsTellsTheListenerTheNewFont() {
		NCFontChooserBean bean = new NCFontChooserBean();
		// The starting font is set before the listener exists, so that change is not counted among
		// the three.
		bean.setSelectedFont(new Font("Serif", Font.PLAIN, 12));
		final Vector fonts = new Vector();
		bean.addNCFontChooserListener(new NCFontChooserListener() {
			public void fontChanged(NCFontChooserEvent event) {
				fonts.addElement(((NCFontChooserBean)event.getSource()).getSelectedFont());
			}
		});
		bean.slider.setValue(20);
		bean.boldButton.doClick();
		bean.fontsBox.setSelectedItem("Monospaced");
		assertEquals(3, fonts.size());
		assertEquals(new Font("Monospaced", Font.BOLD, 20), fonts.lastElement());
	}
}
