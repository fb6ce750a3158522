/*
 * Reads real class files from the running JDK with ClassFile and checks the class and superclass
 * names, the imports, the method descriptors and the helpers that turn descriptors into Java
 * types.
 */
package util;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

public class ClassFileTest {

	@Test
	public void readsClassFilesOfJdk17() throws Exception {
		ClassFile cf = new ClassFile();
		InputStream in = Object.class.getResourceAsStream("/java/lang/String.class");
		assertTrue(cf.read(in));
		assertEquals("java.lang.String", cf.getClassName());
		assertEquals("java.lang.Object", ClassFile.printClassName(cf.superClass.arg1.strValue));
		assertTrue(cf.getImports().contains("java.lang.StringLatin1"));
		// A class's own name is not counted among its imports.
		assertFalse(cf.getImports().contains("java.lang.String"));
		boolean found = false;
		for (int i = 0; i < cf.methods.length; i++)
			found |= cf.methods[i].toString().equals("length()I");
		assertTrue(found);
		// module-info holds the Module and Package constants
		assertTrue(new ClassFile().read(Object.class.getModule().getResourceAsStream("module-info.class")));
	}

	@Test
	public void descriptorsBecomeJavaTypes() {
		assertEquals("java.lang.String[] b", ClassFile.typeString("[Ljava/lang/String;I", " b"));
		// nextSig drops the first type descriptor and returns the rest; after
		// "[Ljava/lang/String;" only "I" remains.
		assertEquals("I", ClassFile.nextSig("[Ljava/lang/String;I"));
		// The descriptor J stands for long.
		assertEquals("long", ClassFile.typeString(ClassFile.nextSig("IJ"), ""));
	}
}
