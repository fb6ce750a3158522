package synevia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Enumeration;

import org.junit.Test;

public class NCBagTest {

	/** Enumerating a bag gives its elements, each once, not their counters. */
	@Test
	public void enumerateGivesTheElements() {
		NCBag bag = new NCBag(5);
		bag.add("a");
		bag.add("a");
		Enumeration e = bag.enumerate();
		assertEquals("a", e.nextElement());
		assertFalse(e.hasMoreElements());
	}
}
