/*
 * Base for the CVS wrappers: execute runs a cvs command line through Executor, passing this object
 * as the INCPrintOut receiver, then writes the collected lines to the given file for a subclass to
 * parse. printLine appends each line to output and echoes it to a CVS-Log window. The command word
 * constants each end in a space so subclasses can concatenate them into command lines.
 */
package de.synevia.cvswrap.commands;

import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.INCPrintOut;

public class CVSCommand implements INCPrintOut {
	public static String CVS = "cvs ";
	public static String ADD = "add ";
	public static String UPDATE = "update ";
	public static String REMOVE = "remove ";
	public static String COMMIT = "commit ";
	public static String CHECKOUT = "checkout ";
	public static String HISTORY = "history ";
	public static String IMPORT = "import ";
	public static String DIFF = "diff ";
	public static String STATUS = "status ";
	public static String LOG = "log ";
	public static String TAG = "rtag ";

	String repositoryDir;

	Vector output = null;
	String tmpFile;
	volatile boolean term = false;
	int lastExitValue = 0;

	/**
	 * Static, so one log output is created lazily and then shared by every command instance.
	 */
	static INCPrintOut log;

	public CVSCommand(String repository) {
		repositoryDir = repository;
	}

	public static File getTmpFile() {
		return NCFileUtilities.GetTmpFile();
	}

	public void processTerminated(int exitValue) {
		term = true;
	}

	void cvsLog(String line) {
		// The log window is only created when EditApp.App is set; otherwise cvsLog does nothing.
		if (log == null && EditApp.App != null) {
			log = JEBatchHostFrame.This().createOutput("CVS-Log");
		}
		if (log != null) {
			log.printLine(line);
		}
	}

	public void printLine(String s) {
		cvsLog(s);
		output.addElement(s);
	}

	public int execute(String wdir, String command, String tmpFile) {
		try {
			this.tmpFile = tmpFile;
			// Output and the termination flag are reset on each call, so one instance cannot run
			// two commands at the same time.
			output = new Vector(500);
			term = false;
			Process p = Executor.Exec(command, wdir, this);

			cvsLog("==================================================");
			cvsLog("working dir:" + wdir);
			cvsLog(command);
			cvsLog("==================================================");

			if (p != null) {
				p.waitFor();
				Tracer.This.println("proc ended ");
				// After waitFor returns, these waits continue until processTerminated has set term
				// and at least one line has arrived. They wait 100 ms, then 200 ms, then up to
				// five rounds of 500 ms, plus a final fixed 500 ms, so between 0.5 and 3.3 seconds
				// in all.
				if (!term || output.size() == 0) {
					Thread.sleep(100);
				}
				if (!term || output.size() == 0) {
					Thread.sleep(200);
				}
				for (int count = 0; (!term || output.size() == 0) && count < 5; count++) {
					Tracer.This.println("wait cvs proc");
					Thread.sleep(500);
				}
				Thread.sleep(500);
				Tracer.This.println(
						"WRITE " + tmpFile + " " + output.size());

				PrintStream out = new PrintStream(new FileOutputStream(tmpFile));
				for (int n = 0; n < output.size(); n++) {
					out.println(output.elementAt(n));
				}
				out.close();
				// Returns the exit value. 99 means Executor gave no process or something threw,
				// and lastExitValue keeps either value.
				return lastExitValue = p.exitValue();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lastExitValue = 99;
	}

	public void setRepositoryDir(String repositoryDir) {
		this.repositoryDir = repositoryDir;
	}

	public String getRepositoryDir() {
		return repositoryDir;
	}

	public void setOutput(Vector output) {
		this.output = output;
	}

	public Vector getOutput() {
		return output;
	}
}
