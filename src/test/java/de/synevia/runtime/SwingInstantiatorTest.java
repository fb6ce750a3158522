/*
 * Loads the form file SwingInstantiatorTest.gml into a panel, with this test object as the event
 * target. It then checks that the panel uses a ScalingLayout, the button's text and bounds, and a
 * slider nested in a box. Clicking okBtn must call okBtn_actionPerformed on this object.
 */
package de.synevia.runtime;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.Test;

public class SwingInstantiatorTest {
	/**
	 * Counts calls to the handler that the form binds to okBtn by name.
	 */
	int clicks;

	public void okBtn_actionPerformed(ActionEvent e) {
		clicks++;
	}

	@Test
	public void formFileBecomesSwingComponentsInTarget() {
		JPanel target = new JPanel();
		SwingInstantiator inst = SwingInstantiator.New(target, this, "SwingInstantiatorTest.gml", null);
		assertTrue(target.getLayout() instanceof ScalingLayout);
		JButton ok = (JButton) inst.getObject("okBtn");
		assertSame(target, ok.getParent());
		assertEquals("OK & go", ok.getText());
		assertEquals(new Rectangle(10, 20, 80, 25), ok.getBounds());
		// nested container; attributes are applied in file order, so the maximum comes first
		JSlider level = (JSlider) inst.getObject("level");
		assertSame(inst.getObject("box"), level.getParent());
		assertEquals(150, level.getValue());
		ok.doClick(0);
		assertEquals(1, clicks);
	}
}
