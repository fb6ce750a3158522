/*
 * Checks that the NCStringMapper singleton turns a Rectangle, a Color, a boolean and an int into
 * strings and back, and that a Rectangle encodes as x,y,width,height, the same order its
 * construction code uses.
 */
package de.synevia.util.stringpersistance;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;

import org.junit.Test;

public class NCStringMapperTest {
	@Test
	public void valuesRoundTripThroughStrings() {
		NCStringMapper m = NCStringMapper.This();
		Rectangle r = new Rectangle(1, -2, 30, 40);
		assertEquals("1,-2,30,40", m.encode(r));
		assertEquals(r, m.decode(Rectangle.class, m.encode(r)));
		assertEquals("new Rectangle(1,-2,30,40)", m.createConstructionCode(r));
		assertEquals(new Color(0x123456), m.decode(Color.class, m.encode(new Color(0x123456))));
		assertEquals(Boolean.TRUE, m.decode(boolean.class, "TRUE"));
		assertEquals(Integer.valueOf(-7), m.decode(int.class, "-7"));
	}
}
