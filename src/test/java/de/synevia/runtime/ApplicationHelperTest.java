package de.synevia.runtime;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.junit.Test;

public class ApplicationHelperTest {

	public ActionEvent got;

	public void open_actionPerformed(ActionEvent e) {
		got = e;
	}

	/** A menu item calls the target's public handler of the given name with the event. */
	@Test
	public void menuItemCallsTheNamedHandler() {
		JMenuItem item = ApplicationHelper.Singleton().createMenuItem(this, "Open", 'O', "open_actionPerformed");
		item.doClick();
		assertNotNull(got);
		assertSame(item, got.getSource());
	}

	/** A separator of more than one character is cut off whole between the elements. */
	@Test
	public void splitCutsOffALongSeparatorWhole() {
		assertEquals(java.util.Arrays.asList("a", "b", "c"), ApplicationHelper.Singleton().splitSeparatedString("a::b::c", "::"));
	}

	/** Resources are looked up beside the class first, then at the class-path root. */
	@Test
	public void resourcesResolveInThePackageThenAtTheRoot() {
		URL inPackage = ApplicationHelper.Singleton().ressolveRessource("SwingInstantiatorTest.gml", getClass());
		assertTrue(inPackage.toString().endsWith("/de/synevia/runtime/SwingInstantiatorTest.gml"));
		URL atRoot = ApplicationHelper.Singleton().ressolveRessource("jibs/generalplugin.jib", getClass());
		assertTrue(atRoot.toString().endsWith("/jibs/generalplugin.jib"));
		assertNull(ApplicationHelper.Singleton().ressolveRessource("no/such.gif", getClass()));
	}

	/** Two classes in different packages that ask for the same name each get their own package's image. */
	@Test
	public void sameImageNameInTwoPackagesGivesEachItsOwn() {
		ApplicationHelper h = new ApplicationHelper();
		assertEquals(16, new ImageIcon(h.getImage(de.synevia.util.Tracer.class, "images/open.gif")).getIconWidth()); // at the root
		assertEquals(1, new ImageIcon(h.getImage(getClass(), "images/open.gif")).getIconWidth()); // beside this class
	}
}
