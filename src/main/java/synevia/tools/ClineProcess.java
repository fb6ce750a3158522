/*
 * Starts a command line as an external process. Exec starts a Sucker with this object, and a
 * runner thread polls every 400 ms until the process ends, then gives the exit code to the
 * INCPrintOut listener and calls close. The handle slots and the cached exit code are shared by
 * isTerminated, exitValue and close, so exec must run before any of them.
 */
package synevia.tools;

import de.synevia.util.Tracer;

public class ClineProcess implements Runnable {
    INCPrintOut out;

    public static void main(String a[]) {

        ExecAndForget("javac ListCanvas.java", "g:\\j11\\Source\\JWidgets");
    }

    /**
     * Handle slots passed to CreateProcess. phandle[0] identifies the process for every later
     * call, and ohandle[0] is the handle that ReadChars uses.
     */
    int[] phandle = {0};
    int[] ohandle = {0, 0, 0};
    /**
     * -9999 means the exit code has not been fetched yet. exitValue queries it only while this
     * marker is still held.
     */
    int exitValue = -9999;
    Sucker sucker;
    Thread runner;

    public static ClineProcess Exec(String cline) throws Exception {
        return Exec(cline, (String) null, (INCPrintOut) null);
    }

    public static ClineProcess Exec(String cline, String workDir) throws Exception {
        return Exec(cline, workDir, (INCPrintOut) null);
    }

    public static ClineProcess Exec(String cline, INCPrintOut out) throws Exception {
        return Exec(cline, (String) null, out);
    }

    public static ClineProcess Exec(String cline, String wDir, INCPrintOut out) throws Exception {
        ClineProcess result = new ClineProcess();
        result.exec(cline, wDir, out);
        return result;
    }

    public static void ExecAndForget(String cline, String workingDir) {
        Tracer.This.println("ExecAndForget:" + cline + " wd:" + workingDir);
        MissingApi.CreateProcessAndForget(cline, workingDir);
    }

    public ClineProcess() {
        out = null;
    }

    void exec(String cline, String workingDir, INCPrintOut out) throws Exception {
        this.out = out;
        // A null or blank working directory becomes ".".
        if (workingDir == null || workingDir.trim().length() == 0) {
            workingDir = ".";
        }
        Tracer.This.println("Exec:" + cline);
        MissingApi.CreateProcess(cline, workingDir, phandle, ohandle);
        sucker = new Sucker(this);
        sucker.start();
        runner = new Thread(this);
        runner.start();
    }

    public void run() {
        while (!isTerminated()) {
            try {
                Thread.sleep(400);
                Tracer.This.println("waiting:" + exitValue());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Thread.sleep(500);
        }catch (Exception e) {
            e.printStackTrace();
        }

        Tracer.This.println("exitValue:" + exitValue);
        if (out != null) {
            out.processTerminated(exitValue);
        }
        close();
        Tracer.This.println("terminated " + exitValue());
    }

    public boolean isTerminated() {
        // Each call also refreshes the cached exit code, so polling through run keeps exitValue up
        // to date.
        exitValue = MissingApi.GetExitCode(phandle[0]);
        return MissingApi.IsTerminated(phandle[0]);
    }

    public int exitValue() {
        if (exitValue == -9999) {
            exitValue = MissingApi.GetExitCode(phandle[0]);
        }
        return exitValue;
    }

    public int close() {
        // A process that is still running is terminated with code 1. Because the cache then holds
        // 1 rather than -9999, the exitValue() call below keeps 1.
        if (!isTerminated()) {
            MissingApi.TerminateProcess(phandle[0], 1);
            exitValue = 1;
        }
        if (sucker != null) {
            sucker.stopMe();
            sucker = null;
            exitValue = exitValue();
            MissingApi.Close(phandle[0], ohandle[0], ohandle[1]);
        }
        if (runner != null) {
            // When close is called from run itself, the runner thread is only detached, not
            // stopped.
            if (runner != Thread.currentThread()) {
                runner.stop();
            }
            runner = null;
        }
        return exitValue;
    }

    public String read() {
        // Returns null once the process has ended, the sucker's buffer text while it runs, or an
        // empty string when there is no buffer.
        if (isTerminated()) {
            return null;
        }
        if (sucker != null && sucker.buffer != null) {
            return sucker.buffer.toString();
        }
        return "";
    }

    String privateRead() {
        try {
            String c = MissingApi.ReadChars(ohandle[0]);
            // An empty read after the process has ended gives an empty string. Any exception is
            // printed and also gives an empty string.
            if (c.length() == 0 && isTerminated()) {
                return "";
            }
            return c;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
