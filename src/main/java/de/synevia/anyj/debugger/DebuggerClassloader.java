package de.synevia.anyj.debugger;

import de.synevia.util.Tracer;

import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Classloader used by the debugger. Classes are taken from the system
 * classloader first (except Bootstrap classes); otherwise they are loaded
 * from the given jar.
 */

public class DebuggerClassloader extends ClassLoader {

	/**
	 * Stays null if the jar cannot be opened. findClass then always ends in
	 * ClassNotFoundException.
	 */
	ZipFile tools;

	/** The classloader must be called with the name of the resource jar 
	 *  from which it loads classes if they do not exist in the default classloader.
	 *  that is the system classloader.
	 * @param toolsFile path of the jar
	 */
	public DebuggerClassloader (String toolsFile) {
		try {
			tools = new ZipFile(toolsFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected synchronized Class loadClass(String name, boolean ressolve)
			throws ClassNotFoundException {
		System.out.println("DebuggerClassLoader LOADCLASS:" + name);
		Class c = null;
		// Names ending in ".Bootstrap" skip the system loader, so that class is defined here from
		// the jar. The classes it references are then resolved through this loader as well.
		if (!name.endsWith(".Bootstrap")) {
			try {
				return ClassLoader.getSystemClassLoader().loadClass(name);
			} catch (ClassNotFoundException e) {
				// not found there, try the jar below
			}
		}
		// Checking first avoids defining the same class twice, which defineClass rejects.
		c = findLoadedClass(name);
		if (c == null) {
			try {
				c = findClass(name);
			} catch (ClassNotFoundException e) {
				// A class absent from the jar falls back to the system loader. Its
				// ClassNotFoundException propagates to the caller.
				return ClassLoader.getSystemClassLoader().loadClass(name);
			}
			if (ressolve)
				this.resolveClass(c);
		}
		return c;
	}

	public URL getResource(String name) {
		return super.getResource(name);
	}

	public InputStream getResourceAsStream(String name) {
		// Jar entries take precedence over the parent's resources, the reverse of the class lookup
		// order.
		ZipEntry ze = tools == null ? null : tools.getEntry(name);
		if (ze != null)
			try {
				return tools.getInputStream(ze);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return super.getResourceAsStream(name);
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		try {
			System.out.println("FINDCLASS:" + name);
			// Example: "a.b.C" becomes "a/b/C.class".
			String zname = name.replace('.', '/') + ".class";
			ZipEntry ze = tools.getEntry(zname);
			// A missing entry makes getInputStream fail. The catch below turns every failure into
			// ClassNotFoundException.
			InputStream zis = tools.getInputStream(ze);

			if (zis == null)
				throw new ClassNotFoundException(name + " in DEBUGCLASSLOADER");

			// The buffer is sized from the entry's declared size. An unknown size of -1 throws
			// here and ends as ClassNotFoundException.
			byte[] buf = new byte[(int) ze.getSize()];
			for (int nn = 0; nn < buf.length; nn++) {
				buf[nn] = (byte) zis.read();
			}
			zis.close();
			Class res = defineClass(buf, 0, buf.length);
			Tracer.This.println("defined class:" + res);
			return res;
		} catch (Exception e) {
			throw new ClassNotFoundException(name + " in DEBUGCLASSLOADER1");
		}
	}
}
