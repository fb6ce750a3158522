package de.synevia.anyj.jwidgets;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArrayToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A layout written with StoreArray reads back equal: shared and non-ASCII strings, nested
	 * arrays, null and more leaves than one code digit holds.
	 */
	@Test
	public void storedLayoutLoadsBack() throws Exception {
		Object[] numbers = new Object[30];
		for (int i = 0; i < numbers.length; ++i)
			numbers[i] = new Integer(i);
		Object[] layout = {"Label", "Gr\u00f6\u00dfe", new Rectangle(1, 2, 30, 40),
			new Object[] {"Label", Boolean.TRUE, null, Color.red}, numbers};
		File f = tmp.newFile("test.jib");
		ArrayTool.StoreArray(ArrayTool.EncodeArray(layout), f.getPath());
		assertArrayEquals(layout, (Object[])ArrayTool.DecodeArray(ArrayTool.LoadArrayFromFile(f.getPath())));
	}
}
