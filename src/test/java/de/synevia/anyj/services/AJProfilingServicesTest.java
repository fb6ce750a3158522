package de.synevia.anyj.services;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import de.synevia.application.services.INCService;
import editapp.EditApp;
import editapp.ToolsApp;

public class AJProfilingServicesTest {

	/** Tools > Read Heap Dump prints each site and sample with the TRACE block it cites. */
	@Test(timeout = 120000)
	public void printsSitesAndSamplesWithTheirTraces() throws Exception {
		String out = readHeapDump("TRACE 301:\n\tjava.lang.String.<init>(String.java:1)\n"
			+ "TRACE 302:\n\tjava.lang.Object.wait(Object.java:2)\n"
			+ "SITES BEGIN (ordered by live bytes)\n"
			+ "          percent          live          alloc'ed  stack class\n"
			+ " rank   self  accum     bytes objs     bytes  objs trace name\n"
			+ "    1 10.00% 10.00%    1000    10     2000    20 301 java.lang.String\n"
			+ "SITES END\n"
			+ "CPU SAMPLES BEGIN (total = 100)\n"
			+ "rank   self  accum   count trace method\n"
			+ "   1 50.00% 50.00%      50 302 java.lang.Object.wait\n"
			+ "CPU SAMPLES END\n");
		assertTrue(out, out.contains("HEAP:java.lang.String ---"));
		assertTrue(out, out.contains("bytes    :1000"));
		assertTrue(out, out.indexOf("String.java:1") > out.indexOf("HEAP:"));
		assertTrue(out, out.contains("SAMPLE:java.lang.Object.wait ---"));
		assertTrue(out, out.indexOf("Object.java:2") > out.indexOf("SAMPLE:"));
	}

	/** A CPU-only dump (no SITES block): the TRACE blocks end where the samples begin, and a sample whose TRACE is missing is still printed. */
	@Test(timeout = 120000)
	public void cpuOnlyDumpKeepsTheSampleRowsOutOfTheTraces() throws Exception {
		String out = readHeapDump("TRACE 302:\n\tjava.lang.Object.wait(Object.java:2)\n"
			+ "CPU SAMPLES BEGIN (total = 100)\n"
			+ "rank   self  accum   count trace method\n"
			+ "   1 50.00% 50.00%      50 302 java.lang.Object.wait\n"
			+ "   2 30.00% 80.00%      30 303 java.lang.Thread.sleep\n"
			+ "CPU SAMPLES END\n");
		assertTrue(out, out.indexOf("Object.java:2") > out.indexOf("SAMPLE:java.lang.Object.wait ---"));
		assertFalse(out, out.contains("CPU SAMPLES BEGIN"));
		assertTrue(out, out.contains("SAMPLE:java.lang.Thread.sleep ---") && out.contains("count    :30"));
	}

	/** Runs Tools > Read Heap Dump on a dump file with this text and returns what it prints. */
	static String readHeapDump(String dump) throws Exception {
		ToolsApp.start();
		File f = File.createTempFile("dump", ".txt");
		Files.write(f.toPath(), dump.getBytes());
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			INCService s = EditApp.ServReg.getServiceNamed("Read Heap Dump");
			assertTrue(s.canProcess(f, null));
			s.doProcess(f, null);
		} finally {
			System.setOut(old);
			f.delete();
		}
		return buf.toString();
	}
}
