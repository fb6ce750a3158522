package de.synevia.runtime;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ScalingLayoutTest {

	/** Given one rectangle only, a component grows as the container does and stays inside it. */
	@Test
	public void singleRectangleScalesWithTheContainer() {
		JPanel p = new JPanel();
		ScalingLayout l = new ScalingLayout(200, 100, 400, 200);
		p.setLayout(l);
		JButton b = new JButton("Ok");
		p.add(b);
		l.putProps(b, 10, 10, 50, 20);
		p.setSize(400, 200);
		p.doLayout();
		assertEquals(new Rectangle(20, 20, 100, 40), b.getBounds());
	}
}
