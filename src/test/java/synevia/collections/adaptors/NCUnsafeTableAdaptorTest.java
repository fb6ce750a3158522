package synevia.collections.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Enumeration;

import org.junit.Test;

public class NCUnsafeTableAdaptorTest {

	/** enumerateKeys gives the keys and enumerate the values, as on the other mappings. */
	@Test
	public void enumerateKeysGivesTheKeys() {
		NCUnsafeTableAdaptor map = new NCUnsafeTableAdaptor(5);
		map.put("key", "value");
		Enumeration keys = map.enumerateKeys();
		assertEquals("key", keys.nextElement());
		assertFalse(keys.hasMoreElements());
		assertEquals("value", map.enumerate().nextElement());
	}
}
