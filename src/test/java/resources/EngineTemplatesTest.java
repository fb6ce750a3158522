/*
 * Runs the shipped TestSuite.jpl template through TemplateExecutor, with a working folder in the
 * temporary directory. It then checks the generated AllTests.java with the JDK compiler.
 */
package resources;

import static org.junit.Assert.*;

import de.synevia.templates.engine.TemplateExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTemplatesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** "Generate TestSuite": the shipped template turns the test classes into a suite that compiles. */
	@Test
	public void testSuiteTemplateWritesACompilingSuite() throws Exception {
		File target = new File(tmp.getRoot(), "AllTests.java");
		TemplateExecutor exec = new TemplateExecutor(tmp.newFolder("process").getPath());
		exec.setFiles(new File("src/main/dist/templates/engine/TestSuite.jpl"), target,
			new Vector(Arrays.asList(new Object[] {new File("A.java"), "junit.framework.TestCase"})));
		assertTrue(exec.execute());
		// run returns 0 only when compilation succeeds. The test classpath is passed so that
		// classes the generated suite refers to can be found.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-cp", System.getProperty("java.class.path"), "-d", tmp.getRoot().getPath(), target.getPath()));
	}
}
