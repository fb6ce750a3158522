/*
 * Builds a parse tree with two leaves and checks where it ends. It then writes the tree to a byte
 * stream and reads it into a fresh object, checking that its value, text, start position and child
 * values survive.
 */
package Jack;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class InputObjectTest {

	static InputObject leaf(int id, int line, int col, String s) {
		InputObject o = new InputObject(id, 0, line, col, null);
		o.myString = s.getBytes();
		o.myStringUsage = s.length();
		return o;
	}

	@Test
	public void parseTreeSurvivesTheCacheRoundTrip() throws Exception {
		InputObject tree = new InputObject(7, new InputObject[] { leaf(1, 2, 4, "foo"), leaf(2, 2, 8, "/* a\n bc */") });
		assertEquals(3, tree.lineEndPosition());
		assertEquals(6, tree.colEndPosition());
		assertEquals(6, tree.getContent()[0].colEndPosition());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tree.writeTo(new DataOutputStream(out));
		InputObject back = new InputObject(0);
		back.readFrom(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(7, back.getIntVal());
		assertEquals(tree.toString(), back.toString());
		assertEquals(2, back.lineStartPosition());
		assertEquals(3, back.colStartPosition());
		assertEquals(2, back.getContent()[1].getIntVal());
	}
}
