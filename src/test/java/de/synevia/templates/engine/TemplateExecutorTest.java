/*
 * Runs the template engine end to end on files in a JUnit temporary folder. run writes the
 * template text to t.jpl, executes it against the given context object and returns the target file
 * it wrote. The two tests check the generated text and the exception raised for a template that
 * does not compile.
 */
package de.synevia.templates.engine;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateExecutorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call creates t.jpl afresh, and TemporaryFolder.newFile fails if the name already
	 * exists, so a test can call run only once.
	 */
	File run(String template, Object context) throws Exception {
		File tpl = tmp.newFile("t.jpl"), target = new File(tmp.getRoot(), "out.txt");
		Files.write(tpl.toPath(), template.getBytes());
		TemplateExecutor exec = new TemplateExecutor(new File(tmp.getRoot(), "tmp").getPath());
		exec.setFiles(tpl, target, context);
		assertTrue(exec.execute());
		return target;
	}

	@Test
	public void templateRunAgainstContextWritesTarget() throws Exception {
		// With the context [Point, x, y], the class name comes from element 0 and the loop
		// starting at 1 writes one int field for each remaining element.
		File target = run("<%@ import java.util.Vector; %>// \"a\\b\"\nclass <%= ((Vector) context).get(0) %> {\n"
			+ "<% for (int i = 1; i < ((Vector) context).size(); i++) { %>  int <%= ((Vector) context).get(i) %>;\n<% } %>}\n",
			new Vector(Arrays.asList(new String[] {"Point", "x", "y"})));
		assertEquals("// \"a\\b\"\nclass Point {\n  int x;\n  int y;\n}\n", new String(Files.readAllBytes(target.toPath())));
		// The executor's working folder, tmp under the root, must be left empty after a successful
		// run.
		assertEquals(0, new File(tmp.getRoot(), "tmp").list().length);
	}

	@Test(expected = TemplateExecutionException.class)
	public void templateThatDoesNotCompileThrows() throws Exception {
		run("<% undefinedCall(); %>", "");
	}
}
