/*
 * Follows a process whose id and output arrive through files. It polls for the file at handleName,
 * reads a number from it and stores that number in the ConsoleProc passed as p. It then polls for
 * the output file tmpName and passes its lines to po until p has exited. Lines go through
 * Executor.asyncPrintLine, but processTerminated is called directly on this thread. If a file does
 * not appear in time, the run ends with a message and exit value -2; after a normal exit, both
 * files are deleted.
 */
package synevia.tools;

import BriteZo.VFile;

import Jxe.JXEOptions;

import de.synevia.util.Tracer;

import java.io.File;
import java.io.FileInputStream;

class HandleWatcher extends Thread {
        private final String handleName;
        private final INCPrintOut po;
        private final Process p;
        private final String tmpName;

        HandleWatcher(String handleName, INCPrintOut po, Process p, String tmpName, String name) {
                super(name);
                this.handleName = handleName;
                this.po = po;
                this.p = p;
                this.tmpName = tmpName;
        }

        public void run() {
                try {
                        FileInputStream in;
                        int cnt = 0;
                        // cnt is shared by both waits. The handle wait makes up to 51 checks 300
                        // ms apart, and the output wait carries on from the same count up to 200.
                        // If the handle appears at cnt 10, the output file gets 191 checks of 500
                        // ms each.
                        do {
                                if (new File(handleName).exists()) {
                                        in = new FileInputStream(handleName);
                                        int ch;
                                        StringBuffer s = new StringBuffer(10);
                                        while ((ch = in.read()) > 32) s.append((char)ch);
                                        in.close();
                                        int pHandle = 0;
                                        try {
                                                // A non-numeric text, or a p that is not a
                                                // ConsoleProc, throws into the catch below and
                                                // leaves the handle unset. The watcher still goes on
                                                // to wait for output.
                                                int i = Integer.parseInt(s.toString());
                                                Tracer.This.println("************ got Handle " + i);
                                                    ((ConsoleProc)p).handle = i;
                                                try {
                                                        // The #process entry named after the number is
                                                        // deleted even when the number is -1.
                                                        VFile vf = new VFile("#process/" + i);
                                                        vf.delete();
                                                } catch(Exception e) {e.printStackTrace(Tracer.This);}
                                                if (i == -1) {
                                                        Executor.asyncPrintLine(po, "unable to read PID");
                                                        po.processTerminated(-2);
                                                        return;
                                                }
                                        } catch(Exception e) {e.printStackTrace(Tracer.This);}

                                        // wait for output ;-(
                                        do {
                                                if (new File(tmpName).exists()) {
                                                        in = new FileInputStream(tmpName);
                                                        boolean wait = true;
                                                        StringBuffer buffer = new StringBuffer(200);
                                                        while (wait) {
                                                                int read;
                                                                // Reads what has been written so far. End of file or
                                                                // a zero byte ends the pass, and the next pass
                                                                // resumes 500 ms later.
                                                                while ((read = in.read()) > 0) {
                                                                        if (po != null) {
                                                                                if (read == '\n') {
                                                                                        Executor.asyncPrintLine(po, buffer.toString());
                                                                                        buffer.setLength(0); // "clear"
                                                                                } else if (read == '\t') {
                                                                                        buffer.append(JXEOptions.CreateTabString(8));
                                                                                } else if (read >= 32)
                                                                                        buffer.append((char)read);
                                                                        } else Tracer.This.print((char)read);
                                                                }
                                                                try {
                                                                        // exitValue throws while p is running; the catch
                                                                        // traces the exception and keeps waiting, so a
                                                                        // running process produces one stack trace every 500
                                                                        // ms.
                                                                        int res = p.exitValue();
                                                                        if (po != null) {
                                                                                if (buffer.length() > 0) Executor.asyncPrintLine(po, buffer.toString());
                                                                                Tracer.This.println("**proc returned:" + res);
                                                                                try {
                                                                                        // Because this call does not go through
                                                                                        // asyncPrintLine, po may see termination before
                                                                                        // lines still queued on the event thread.
                                                                                        po.processTerminated(res);
                                                                                } catch(Exception e) {e.printStackTrace(Tracer.This);}
                                                                        }
                                                                        wait = false;
                                                                } catch (Exception e) {e.printStackTrace(Tracer.This); wait = true;}
                                                                Thread.sleep(500);
                                                        }
                                                        in.close();
                                                        Tracer.This.println("terminating process...");
                                                        // Only this path deletes the output and handle
                                                        // files; both timeout exits leave them on disk.
                                                        new File(tmpName).delete();
                                                        new File(handleName).delete();
                                                        Tracer.This.println("... process terminated");
                                                        return;
                                                } else Thread.sleep(500);
                                                cnt++;
                                                Tracer.This.println("waiting for file");        // needed for java vm thread

                                        } while (cnt <= 200);
                                        // Reached once cnt passes 200 and the output file still
                                        // has not appeared.
                                        Executor.asyncPrintLine(po, "failed to start process or no output done");
                                        po.processTerminated(-2);
                                        return;
                                }
                                Tracer.This.println("waiting for Handle " + handleName);        // needed for java vm thread
                                Thread.sleep(300);
                        } while (++cnt <= 50);
                        // Reached when the handle file does not appear within 51 checks.
                        Executor.asyncPrintLine(po, "failed to start process");
                        po.processTerminated(-2);
                        return;
                } catch (Exception e) { e.printStackTrace(Tracer.This); }
        }
}
