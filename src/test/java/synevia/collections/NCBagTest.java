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

	/** Removing the last occurrence takes the element out of the bag, so size no longer counts it. */
	@Test
	public void removingTheLastOccurrenceDropsTheElement() {
		NCBag bag = new NCBag(5);
		bag.add("a");
		bag.add("b");
		bag.add("b");
		assertEquals("a", bag.rem("a"));
		bag.rem("b");
		assertEquals(1, bag.size());
		assertEquals(1, bag.occurencesOf("b"));
	}

	/** Adding to and removing from a deep copy leave the counts of the original as they were. */
	@Test
	public void deepCopyCountsOnItsOwn() {
		NCBag bag = new NCBag(5);
		bag.add("a");
		NCBag copy = (NCBag)bag.copyDeep();
		copy.add("a");
		assertEquals(2, copy.occurencesOf("a"));
		assertEquals(1, bag.occurencesOf("a"));
		copy.rem("a");
		copy.rem("a");
		assertEquals(0, copy.size());
		assertEquals(1, bag.occurencesOf("a"));
	}
}
