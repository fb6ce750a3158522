package resources;

import static org.junit.Assert.*;

import de.synevia.anyj.AJSimpleOutput;
import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.Test;

public class ScreenImagesTest {
	/** A generated screen finds its button images, so building it runs on to wire the buttons. */
	@Test
	public void outputPanelGetsItsButtonImagesAndListeners() {
		Vector v = new Vector();
		JWidgetsUtil.AllComponents(v, new AJSimpleOutput());
		JButton clear = null;
		for (int n = 0; n < v.size(); n++)
			if (v.get(n) instanceof JButton && "Clear".equals(((JButton) v.get(n)).getToolTipText()))
				clear = (JButton) v.get(n);
		assertNotNull(clear.getIcon());
		assertTrue(clear.getActionListeners().length > 0);
	}
}
