/*
 * Starts a command line as a child process, passes its output line by line to an INCPrintOut, and
 * then reports the exit value through processTerminated. Exec expands environment variables
 * through the application's template engine and falls back to File.separator when the working
 * directory does not exist. It then picks a launcher by platform: an sh script under IsLinux, a
 * cmd batch file under IsOS2, or a direct Runtime.exec otherwise. The script launchers send all
 * output into a numbered tmpN.out file, which one thread polls together with the exit status every
 * 500 ms. The direct launcher reads stdout and stderr through pipes on two threads and polls for
 * exit on a third.
 */
package synevia.tools;

import BriteZo.VFile;

import Jxe.JXEOptions;

import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

/**
* Helper class that executes the specified command-line on the
* local machine with the specified working directory and prints it's
* output to a printout object.
*/
public class Executor {

        /**
        * Launch a process and report its output and termination to po.
        */
        public static Process Exec(String cline, String wDir0, INCPrintOut po) {
                // Output is read and termination is reported. Use ExecAndForget, or the
                // four-argument form with forget true, to skip the termination report.
                return Exec(cline, wDir0, po, false);
        }

        /**
         * Puts the string in double quotes, first doubling a trailing backslash so the closing
         * quote never follows a single backslash; for example C:\tmp\ comes out as "C:\tmp\\"
         * including the quotes. Because embedded quotes are swapped out first, the result contains
         * only the two quotes added here.
         */
        static String wrapForExec(String in) {
                if (in.endsWith("\\")) in = in + "\\";
                in = in.replace('"', (char)255); // Internal quote escaping
                return "\"" + in + "\"";
        }
        /**
         * Runs the command directly, with no shell or script file. It starts two threads draining
         * stderr and stdout into po and, unless forget is set, a third waiting for exit.
         * With forget set, po never hears of termination. If the
         * launch fails, exit value 1 is reported to po and null is returned.
         */
        public static Process ExecJava(String cline0, String wDir0, final INCPrintOut po, boolean forget) {
                try {
                        // When this is reached from Exec, both strings have already been expanded
                        // once, so this is a second pass over them.
                        final String cline = EditApp.App.getTemplateEngine().insertEnvVars(cline0, null);
                        wDir0 = EditApp.App.getTemplateEngine().insertEnvVars(wDir0, null);
                        Tracer.This.println("START JPROC:" + cline);
                        // Runtime.exec splits the string at whitespace into a program and its
                        // arguments, with no shell involved, so pipes or redirections in cline
                        // reach the program as plain arguments. A null environment makes the child
                        // inherit this JVM's environment.
                        final Process result = Runtime.getRuntime().exec(cline, null, new File(wDir0));
                        Thread t;

                             // print stderr
                             t = null;
                             // Each pipe is read on its own thread, so the child does not stall on
                             // a full pipe buffer while the other stream goes unread. The variable
                             // t is reused for every thread and no reference to them is kept.
                             t = new Thread("SUCKER") { public void run() { try {
                                                int c;
                                                StringBuffer buffer = new StringBuffer(200);
                                                // Bytes are cast to char one by one, so multi-byte
                                                // characters are not decoded. Each '\n' sends the
                                                // buffered line to po. A tab is replaced by
                                                // JXEOptions.CreateTabString(8), and other
                                                // characters below 32, such as '\r', are dropped.
                                                // Text after the last '\n' is passed on at the end. If
                                                // po is null, raw bytes go to Tracer instead.
                                                while ((c = result.getErrorStream().read()) >= 0) {
                                                        // An exception from po or Tracer is printed and
                                                        // reading goes on with the next byte. If printLine
                                                        // throws on a newline, the buffer is not cleared, so
                                                        // that line's text stays in front of the next line.
                                                        try {
                                                                if (po != null) {
                                                                        if (c == '\n') {
                                                                                po.printLine(buffer.toString());
                                                                                buffer.setLength(0); // "clear"
                                                                        } else if (c == '\t') {
                                                                                buffer.append(JXEOptions.CreateTabString(8));
                                                                        } else if (c >= 32)
                                                                                buffer.append((char)c);
                                                                } else Tracer.This.print((char)c);
                                                        } catch(Exception ex) { ex.printStackTrace();}
                                                }
                                                if (po != null && buffer.length() > 0)
                                                        po.printLine(buffer.toString());
                                        } catch(Exception ex) { ex.printStackTrace();} }
                                };
                                t.start();

                             // print stdout
                             t = null;
                             // Applies the same byte-to-line handling as the stderr thread to
                             // stdout. The two threads run concurrently, so lines from the two
                             // streams can reach po in any interleaving.
                             t = new Thread("SUCKER1") { public void run() { try {
                                                int c;
                                                StringBuffer buffer = new StringBuffer(200);
                                                while ((c = result.getInputStream().read()) >= 0) {
                                                        try {
                                                                if (po != null) {
                                                                        if (c == '\n') {
                                                                                po.printLine(buffer.toString());
                                                                                buffer.setLength(0); // "clear"
                                                                        } else if (c == '\t') {
                                                                                buffer.append(JXEOptions.CreateTabString(8));
                                                                        } else if (c >= 32)
                                                                                buffer.append((char)c);
                                                                } else Tracer.This.print((char)c);
                                                        } catch(Exception ex) { ex.printStackTrace();}
                                                }
                                                if (po != null && buffer.length() > 0)
                                                        po.printLine(buffer.toString());
                                        } catch(Exception ex) { ex.printStackTrace();} }
                                };
                                t.start();

                             // wait for end
                             if (!forget) {
                             t = null;
                             // Without forget, this is the only code in ExecJava that calls
                             // po.processTerminated after a successful start.
                             t = new Thread("ENDWAIT") { public void run() { try {
                                                boolean end = false;
                                                while (!end) {
                                                        Tracer.This.println("waiting for process");        // needed for java vm thread
                                                        Thread.sleep(500);
                                                        try {
                                                                // exitValue throws IllegalThreadStateException while
                                                                // the child is still running, which resets end to
                                                                // false, so end stays true only once the process has
                                                                // exited. The exit can be noticed up to half a
                                                                // second late.
                                                                end = true;
                                                                result.exitValue();
                                                        } catch(Exception ex) {
                                                                end = false;
                                                        }
                                                }
                                        } catch(Exception ex) { ex.printStackTrace();} 
                                        try {
                                                // A further 500 ms pause comes before the report.
                                                // Nothing waits for the two reader threads, so lines
                                                // may still reach po after processTerminated.
                                                Thread.sleep(500);
                                                result.destroy();
                                                po.processTerminated(result.exitValue());
                                        } catch(Exception ee) {
                                                po.printLine(ee.getMessage());
                                                ee.printStackTrace(Tracer.This);
                                                po.processTerminated(1);
                                        }
                                }
                             };
                             t.start();
                        }

                        // The Process is returned while its threads are still running, so output
                        // and termination usually arrive after the caller has it.
                        return result;
                } catch(Exception ee) {
                        po.printLine(ee.getMessage());
                        po.processTerminated(1);
                }
                return null;
        }

        /**
         * Writes the command into a numbered batch file, runs that file with cmd /C, and collects
         * the combined output from tmpN.cmd.out instead of from pipes. Exec raises tmpCount before
         * calling this, so each call in a run of the program uses its own pair of files.
         */
        static Process ExecOS2(final String cline, String wDir0, final INCPrintOut po, boolean forget) {
                final String tmpName = VFile.ResolveName("#process/tmp" + (tmpCount) + ".cmd");
                File tmpFile = new File(tmpName);
                // Removes any file already carrying this number; tmpCount starts at 0 again each
                // time the class is loaded, so numbers repeat from run to run.
                try { tmpFile.delete(); } catch (Exception e) { e.printStackTrace(Tracer.This); };
                try { // create batch-file to execute the process ;-(
                        FileOutputStream out = new FileOutputStream(tmpName);
                        // Opening and closing this stream creates or empties the output file
                        // before the process starts. The reader thread can then open it at once
                        // and never sees an earlier run's output.
                        FileOutputStream outTmp = new FileOutputStream(tmpName + ".out");
                        outTmp.close();
                        PrintStream pout = new PrintStream(out);
                        if ((wDir0 != null) && (wDir0.trim().length() > 0)) {
                                // Because cd alone does not switch drives in cmd, a drive prefix
                                // gets a line of its own. D:\work gives the line D: followed by cd
                                // D:\work.
                                if (wDir0.length() > 1 && wDir0.charAt(1) == ':')
                                        pout.println(wDir0.substring(0, 2));
                                pout.println("cd " + wDir0);
                        }
                        // 2>&1 sends stderr into the same file as stdout, so po gets both streams
                        // as one sequence of lines. cline is written as it is, so the batch
                        // interpreter parses any quoting or operators in it.
                        pout.println(cline + " 1>\"" + tmpName + ".out\"" + " 2>&1");
                        out.close();
                } catch (Exception ee) { ee.printStackTrace(Tracer.This); }

                // If writing the script fails, the error is only traced and the launch still goes
                // ahead.
                try {
                        Tracer.This.println("EXEC:start \"" + tmpName + "\"" + " 1>" + tmpName + ".out" + " 2>&1");
                        // The wrapped process is the cmd interpreter, so exitValue is the batch
                        // run's status. LinuxProc adds cline to the trace line that destroy
                        // writes.
                        final Process result = new LinuxProc(Runtime.getRuntime().exec("cmd /C \"" + tmpName + "\""), cline);
                        Thread t = null;
                        if (!forget) {
                                // With forget set, no thread reads the output file and po hears
                                // nothing after launch.
                                t = new Thread("Executor " + cline) { public void run() {
                                        boolean end = false;
                                        FileInputStream outIn = null;
                                        int c;
                                        StringBuffer buffer = new StringBuffer(200);
                                        try {
                                                File fout = new File(tmpName + ".out");
                                                outIn = new FileInputStream(fout);
                                                while (!end) {
                                                        c = 0;
                                                        Tracer.This.println("waiting for process");        // needed for java vm thread
                                                        Thread.sleep(500);
                                                        // Exit is checked before the file is drained, so the
                                                        // last pass still reads what the process wrote
                                                        // before it exited.
                                                        try {
                                                                end = true;
                                                                result.exitValue();
                                                        } catch(Exception ex) {
                                                                end = false;
                                                        }
                                                        // End of file here means the end of what has been
                                                        // written so far, and the next pass goes on from the
                                                        // same position. A zero byte also ends the pass and
                                                        // is skipped.
                                                        while ((c = outIn.read()) > 0) {
                                                                if (po != null) {
                                                                        if (c == '\n') {
                                                                                po.printLine(buffer.toString());
                                                                                buffer.setLength(0); // "clear"
                                                                        } else if (c == '\t') {
                                                                                buffer.append(JXEOptions.CreateTabString(8));
                                                                        } else if (c >= 32)
                                                                                buffer.append((char)c);
                                                                } else Tracer.This.print((char)c);
                                                        }
                                                }
                                                if (po != null && buffer.length() > 0)
                                                        po.printLine(buffer.toString());
                                                outIn.close();
                                        } catch (Exception ee) { ee.printStackTrace(Tracer.This); }
                                        try {
                                                // Termination is reported even if reading failed. An
                                                // exception at this point, including one from po,
                                                // becomes a printed message and exit value 1.
                                                po.processTerminated(result.exitValue());
                                        } catch(Exception ee) {
                                                po.printLine(ee.getMessage());
                                                ee.printStackTrace(Tracer.This);
                                                po.processTerminated(1);
                                        }
                                }
                                };
                                t.start();
                        }
                        return result;
                } catch(Exception ee) {
                        po.printLine(ee.getMessage());
                        po.processTerminated(1);
                }
                return null;
        }

        /**
         * Uses the same file-based scheme as ExecOS2, except that sh runs the script and the
         * script file has no extension, so output lands in tmpN.out.
         */
        static Process ExecLinux(final String cline, String wDir0, final INCPrintOut po, boolean forget) {
                final String tmpName = VFile.ResolveName("#process/tmp" + (tmpCount));
                File tmpFile = new File(tmpName);
                try { tmpFile.delete(); } catch (Exception e) { e.printStackTrace(Tracer.This); };
                try { // create batch-file to execute the process ;-(
                        FileOutputStream out = new FileOutputStream(tmpName);
                        FileOutputStream outTmp = new FileOutputStream(tmpName + ".out");
                        outTmp.close();
                        PrintStream pout = new PrintStream(out);
                        if ((wDir0 != null) && (wDir0.trim().length() > 0)) {
                                // Single quotes stop the shell from expanding the path, and each
                                // embedded quote becomes '\'' so the quoting can close and reopen
                                // around it; /home/a'b gives cd '/home/a'\''b'.
                                pout.println("cd '" + wDir0.replace("'", "'\\''") + "'");
                        }
                        // The child's JAVA_HOME comes from the workspace property
                        // Directory.jdkHome and is written without quotes.
                        pout.println("JAVA_HOME=" + EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
                        pout.println("export JAVA_HOME");
                        // exec replaces the shell with the command, so exitValue reports the
                        // command's own status. Both streams are appended to the .out file that
                        // was emptied above.
                        pout.println("exec " + cline + " 1>>'" + tmpName + ".out'" + " 2>>'" + tmpName + ".out'");
                        out.close();
                } catch (Exception ee) { ee.printStackTrace(Tracer.This); }

                // Because the script path goes to sh as a separate array element, a path
                // containing spaces is not split.
                try {
                        // Output gets into tmpN.out only through the
                        // script's own >> redirections.
                        final Process result = new LinuxProc(Runtime.getRuntime().exec(new String[] { "sh", tmpName }), cline);
                        Thread t = null;
                        if (!forget) {
                                // Follows the same loop as the ExecOS2 reader: sleep 500 ms, test
                                // for exit, drain tmpN.out, then report the exit value.
                                t = new Thread("Executor 1:" + cline) { public void run() {
                                        boolean end = false;
                                        FileInputStream outIn = null;
                                        int c;
                                        StringBuffer buffer = new StringBuffer(200);
                                        try {
                                                File fout = new File(tmpName + ".out");
                                                outIn = new FileInputStream(fout);
                                                while (!end) {
                                                        c = 0;
                                                        Tracer.This.println("waiting for process");        // needed for java vm thread
                                                        Thread.sleep(500);
                                                        try {
                                                                end = true;
                                                                result.exitValue();
                                                        } catch(Exception ex) {
                                                                end = false;
                                                        }
                                                        while ((c = outIn.read()) > 0) {
                                                                if (po != null) {
                                                                        if (c == '\n') {
                                                                                po.printLine(buffer.toString());
                                                                                buffer.setLength(0); // "clear"
                                                                        } else if (c == '\t') {
                                                                                buffer.append(JXEOptions.CreateTabString(8));
                                                                        } else if (c >= 32)
                                                                                buffer.append((char)c);
                                                                } else Tracer.This.print((char)c);
                                                        }
                                                }
                                                if (po != null && buffer.length() > 0)
                                                        po.printLine(buffer.toString());
                                                outIn.close();
                                        } catch (Exception ee) { ee.printStackTrace(Tracer.This); }
                                        try {
                                                po.processTerminated(result.exitValue());
                                        } catch(Exception ee) {
                                                po.printLine(ee.getMessage());
                                                ee.printStackTrace(Tracer.This);
                                                po.processTerminated(1);
                                        }
                                }
                                };
                                t.start();
                        }
                        return result;
                } catch(Exception ee) {
                        po.printLine(ee.getMessage());
                        po.processTerminated(1);
                }
                return null;
        }


        /**
         * When Platforms.IsSunVM holds, the line is queued on the Swing event thread; invokeLater
         * runs tasks in the order they were posted, so lines keep their order. On any other VM,
         * printLine runs at once on the calling thread.
         */
        static void asyncPrintLine(final INCPrintOut po, final String s) {
                if (Platforms.IsSunVM()) {
                   try {
                        SwingUtilities.invokeLater(new Runnable() { public void run() { po.printLine(s); } });
                   } catch (Exception ex) {
                        ex.printStackTrace(Tracer.This);
                   }
                } else {
                        po.printLine(s);
                }
        }
        /**
         * Raised by Exec before it picks a launcher, so the first run uses tmp1. It is raised for
         * ExecJava as well, even though ExecJava writes no files.
         */
        static int tmpCount = 0;
        public static Process Exec(String cline0, String wDir0, final INCPrintOut po, boolean forget) {

                // Without an application instance the command and directory are used exactly as
                // given.
                final String cline = (EditApp.App != null) ? EditApp.App.getTemplateEngine().insertEnvVars(cline0, null) : cline0;
                wDir0 = (EditApp.App != null) ? EditApp.App.getTemplateEngine().insertEnvVars(wDir0, null) : wDir0;
                // In this case po gets only the message and no processTerminated call.
                if (cline.trim().length() == 0) {
                        po.printLine("no commandline specified");
                        return null;
                }
                tmpCount++;
                // A missing directory does not cause a failure: the command runs from
                // File.separator, which is / on Unix-like systems.
                if (!new File(wDir0).exists())
                        wDir0 = File.separator;
                // A platform accepted by neither test goes to ExecJava.
                if (Platforms.IsLinux()) {
                        return ExecLinux(cline, wDir0, po, forget);
                } else if (Platforms.IsOS2()) {
                        return ExecOS2(cline, wDir0, po, forget);
                } else return ExecJava(cline, wDir0, po, forget);
        }
        /**
         * The printout ignores everything and forget is true, so termination goes unreported.
         */
        public static Process ExecAndForget(String cline, String wDir) {
                // With forget true, ExecJava still starts its two reader threads, while the script
                // launchers start no reader, so script output accumulates unread in tmpN.out.
                return Exec(cline, wDir, new INCPrintOut() {
                        public void printLine(String s) {}
                        public void processTerminated(int exitValue) {}
                }, true);
        }
}
