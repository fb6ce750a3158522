/*
 * Installs the Kunststoff look and feel, then checks that a tabbed pane, a text field and a split
 * pane each get a UI delegate and paint into an offscreen image without throwing, and that the
 * split pane's divider is the Kunststoff divider.
 */
package com.incors.plaf.kunststoff;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.junit.Test;

public class KunststoffLookAndFeelTest {

	@Test
	public void everyRegisteredDelegateIsFoundAndPaints() throws Exception {
		// Kept so the finally block can put it back; without that every later test in the same JVM
		// would run under Kunststoff.
		LookAndFeel old = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new KunststoffLookAndFeel());
		try {
			JSplitPane split = new JSplitPane();
			JComponent[] comps = { new JTabbedPane(), new JTextField("x"), split };
			for (int i = 0; i < comps.length; i++) {
				assertNotNull(comps[i].getUI());
				// Sized to match the 100 by 30 image so the delegate paints the whole component
				// into it.
				comps[i].setSize(100, 30);
				comps[i].paint(new BufferedImage(100, 30, BufferedImage.TYPE_INT_ARGB).getGraphics());
			}
			assertTrue(((BasicSplitPaneUI)split.getUI()).getDivider() instanceof KunststoffSplitPaneDivider);
		} finally {
			UIManager.setLookAndFeel(old);
		}
	}
}
