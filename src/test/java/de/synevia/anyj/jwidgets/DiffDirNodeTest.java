/*
 * Compares two temporary directory trees with NCFileUtilities.compare and checks the added,
 * removed and changed sets, then the DiffDirNode tree built from the result. The helpers turn a
 * set into a sorted string of its entries and a node list into "name plus diff-type char;" per
 * item, so each assertion compares one string.
 */
package de.synevia.anyj.jwidgets;

import static org.junit.Assert.assertEquals;

import de.synevia.util.NCFileUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffDirNodeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Going through a TreeSet sorts the names, so the result does not depend on enumeration order.
	 */
	String names(DalbeRen.JSet s) {
		return new TreeSet(Collections.list(s.enumerate())).toString();
	}

	String types(IListItem[] items) {
		String res = "";
		for (int i = 0; i < items.length; ++i)
			res += ((DiffDirNode)items[i]).getFile().getName() + (char)((DiffDirNode)items[i]).getDiffType() + ";";
		return res;
	}

	/**
	 * Names only in A are added, only in B removed, and files whose text differs changed; the tree
	 * lists both sides merged, a directory only in A marked as added.
	 */
	@Test
	public void comparesDirectories() throws Exception {
		File a = tmp.newFolder("a"), b = tmp.newFolder("b");
		write(a, "same.java", "class X {}\n");
		write(b, "same.java", "class X {}\n");
		write(a, "changed.java", "class X {}\n");
		write(b, "changed.java", "class Y {}\n");
		write(a, "sub/onlyA.java", "class X {}\n");
		write(a, "skipped.txt", "x\n");
		write(b, "onlyB.java", "class X {}\n");
		// The filter keeps .java files and every directory so that compare descends into sub.
		// skipped.txt is therefore in no set.
		FilenameFilter javaFiles = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".java") || new File(dir, name).isDirectory();
			}
		};
		DirDiffResult res = NCFileUtilities.compare(a, b, javaFiles, false, true);
		String sep = File.separator;
		// Entries are paths relative to the compared roots and begin with the separator, e.g.
		// "/sub/onlyA.java".
		assertEquals("[" + sep + "sub" + sep + "onlyA.java]", names(res.getAdded()));
		assertEquals("[" + sep + "onlyB.java]", names(res.getRemoved()));
		assertEquals("[" + sep + "changed.java]", names(res.getDiffs()));

		// Top-level items come out sorted by name, which puts "sub" at index 3; its contents hold
		// onlyA.java.
		IListItem[] top = new DiffDirNode(new File(File.separator), res).contents();
		// same.java gets ' ' because its text matches on both sides; sub gets '+' because it
		// exists only in a.
		assertEquals("changed.javaD;onlyB.java-;same.java ;sub+;", types(top));
		assertEquals("onlyA.java+;", types(top[3].contents()));
	}
}
