/*
 * Drives the IDE's debugger services end to end on small programs in the workspace that
 * BuildRunApp.start returns once for the class. Each local test compiles a source, presses the
 * AJRunDebug check box, gives DebuggerPlugin the main class and source path, sets a breakpoint and
 * starts "Debug Selected Class". It then polls DebuggerMainPanel.getState in 100 ms steps until
 * the expected state appears. debugTo, evaluateSelected and stepOverAndContinue bundle these
 * steps, and evaluation results are read from the first node of the NCTreeBean inside the
 * DBGEvalPanel. The remote test instead starts its own JVM with a JDWP socket agent and attaches
 * to it through the DebuggerConnect dialog.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.debugger.DBGEvalPanel;
import de.synevia.anyj.debugger.DebuggerConnect;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.debugger.EvalResultNode;
import de.synevia.anyj.debugger.FieldItem;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import editapp.EditApp;
import editapp.JServiceMenuItem;

/** Debugging a program locally and attaching to a remote JVM through the debugger services. */
public class DebuggerPluginDebugTest {
    /**
     * Workspace root from BuildRunApp.start; every program the tests debug lives under ws/src.
     */
    static File ws;

    @BeforeClass
    public static void startApp() throws Exception {
        // Runs once for the class, so all tests share one started application and one workspace.
        ws = BuildRunApp.start();
    }

    @Test(timeout = 90000)
    public void stopsAtBreakpointAndSteps() throws Exception {
        File hello = new File(ws, "src/a/Hello.java");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(hello, null);
        // Waits for the compile panel's "- done -" so the class file exists before the debugger
        // looks for a.Hello.
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
        // Presses the check box that the run test marks as running with the compile class path.
        AJRunDebug.This.getChkBox().setPressed(true);
        DebuggerPlugin.This().setMainClass("a.Hello");
        DebuggerPlugin.This().setSourcepath(new File(ws, "src").getAbsolutePath());
        DebuggerPlugin.This().setBreakpoint(3, hello, true); // editor line 3 = source line 4, the println

        EditApp.ServReg.getServiceNamed("Debug Selected Class").doProcess(hello, null);
        DebuggerMainPanel dbg = DebuggerMainPanel.This();
        // Polls at most 300 × 100 ms = 30 s, well inside the 90 s timeout; the assertion that
        // follows reports a program that never reached the breakpoint.
        for (int i = 0; i < 300 && dbg.getState() != DebuggerMainPanel.ATBREAKPOINT; i++)
            Thread.sleep(100);
        assertEquals(DebuggerMainPanel.ATBREAKPOINT, dbg.getState());
        // Waiting 1.5 s and checking again catches a stop that is reported and then resumed at
        // once.
        Thread.sleep(1500);
        assertEquals("still held at the breakpoint", DebuggerMainPanel.ATBREAKPOINT, dbg.getState());

        // Evaluate in Debugger, on the event thread as the menu runs it: the interpreter's thread in the debuggee must not hold the VM
        SwingUtilities.invokeAndWait(() -> EditApp.ServReg.getServiceNamed("Evaluate in Debugger").doProcess("\"hi \" + 2 * 3", null));
        // The newest result is node 0 of the eval tree, and its display string shows the value
        // followed by the expression in brackets: "hi " + 2 * 3 gives "hi 6".
        String evals = ((EvalResultNode) BuildRunApp.find(BuildRunApp.find(dbg, DBGEvalPanel.class), NCTreeBean.class).at(0)).getDisplayString();
        assertTrue(evals, evals.indexOf("\"hi 6\" [\"hi \" + 2 * 3]") >= 0);
        // Evaluating must leave the debuggee held at the breakpoint, not resumed.
        assertEquals(DebuggerMainPanel.ATBREAKPOINT, dbg.getState());

        stepOverAndContinue(dbg);
        // Clears the breakpoint (false) so a later debug run of Hello in this class does not stop
        // at it.
        DebuggerPlugin.This().setBreakpoint(3, hello, false);
    }

    /** A program debugged without breakpoints is shown running, so Break can stop it. */
    @Test(timeout = 90000)
    public void programWithoutBreakpointsCanBeBroken() throws Exception {
        // Nap only sleeps 5 s and has no breakpoint, so the debugger should report it as running
        // until it ends by itself.
        File nap = BuildRunApp.write(new File(ws, "src/a/Nap.java"), "package a;\npublic class Nap {\n"
                + "    public static void main(String[] args) throws Exception {\n        Thread.sleep(5000);\n    }\n}\n");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(nap, null);
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
        AJRunDebug.This.getChkBox().setPressed(true);
        DebuggerPlugin.This().setMainClass("a.Nap");
        DebuggerPlugin.This().setSourcepath(new File(ws, "src").getAbsolutePath());
        EditApp.ServReg.getServiceNamed("Debug Selected Class").doProcess(nap, null);
        DebuggerMainPanel dbg = DebuggerMainPanel.This();
        // Gives the debugger up to 3 s to show the program as running.
        for (int i = 0; i < 30 && dbg.getState() != DebuggerMainPanel.RUNNING; i++)
            Thread.sleep(100);
        // Step Break accepting a request is what shows the program as breakable while it runs.
        assertTrue(EditApp.ServReg.getServiceNamed("Step Break").canProcess(null, null));
        // The test does not break the program; it waits up to 30 s for the 5 s sleep to end and
        // the state to become STOPPED.
        for (int i = 0; i < 300 && dbg.getState() != DebuggerMainPanel.STOPPED; i++)
            Thread.sleep(100);
        assertEquals(DebuggerMainPanel.STOPPED, dbg.getState());
    }

    /** Evaluate in Debugger on an editor selection takes the stopped frame's locals, and calls the program's own method. */
    @Test(timeout = 90000)
    public void evaluatesSelectionWithTheFrameVariables() throws Exception {
        File shop = BuildRunApp.write(new File(ws, "src/a/Shop.java"), "package a;\npublic class Shop {\n"
                + "    static int price(String item) {\n        return item.length() * 10;\n    }\n"
                + "    public static void main(String[] args) {\n        int total = 0;\n        String last = null;\n"
                + "        for (String item : new String[] {\"apple\", \"fig\"}) {\n            total += price(item);\n            last = item;\n        }\n"
                + "        System.out.println(total + 5 + \" \" + last + \" \" + price(\"fig\"));\n    }\n}\n");
        DebuggerMainPanel dbg = debugTo(shop, "a.Shop", 12); // the println
        String[] sel = {"total + 5", "last", "price(\"fig\")"};
        // Expected results, index by index: 80 + 5 = 85, last is "fig", and price("fig") = 3 × 10
        // = 30.
        String[] shown = {"value (int) = 85", "\"fig\" [last]", "value (int) = 30"};
        for (int n = 0; n < sel.length; n++) {
            String got = evaluateSelected(dbg, 12, sel[n]);
            assertTrue(got, got.indexOf(shown[n]) >= 0);
        }

        stepOverAndContinue(dbg);
        DebuggerPlugin.This().setBreakpoint(12, shop, false);
    }

    /** Evaluate in Debugger on an element of a String[] local, alone and as a call's argument. */
    @Test(timeout = 90000)
    public void evaluatesArrayElementWithTheFrameVariables() throws Exception {
        File bag = BuildRunApp.write(new File(ws, "src/a/Bag.java"), "package a;\npublic class Bag {\n"
                + "    static int weight(String item) {\n        return item.length() * 10;\n    }\n"
                + "    public static void main(String[] args) {\n        String[] items = {\"apple\", \"fig\", \"kiwi\"};\n        int n = 1;\n"
                + "        System.out.println(items[n] + weight(items[n]));\n    }\n}\n");
        DebuggerMainPanel dbg = debugTo(bag, "a.Bag", 8); // the println
        String got = evaluateSelected(dbg, 8, "items[n]");
        assertTrue(got, got.indexOf("\"fig\" [items[n]]") >= 0);
        got = evaluateSelected(dbg, 8, "weight(items[n])");
        assertTrue(got, got.indexOf("value (int) = 30") >= 0);
        stepOverAndContinue(dbg);
        DebuggerPlugin.This().setBreakpoint(8, bag, false);
    }

    /** Attach to a remote JVM: Remote Debug, SocketAttach to a suspended JVM on loopback resumes it. */
    @Test(timeout = 90000)
    public void remoteDebugAttachesOverSocket() throws Exception {
        File hello = new File(ws, "src/a/Hello.java");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(hello, null);
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
        // Binding port 0 gets a free port from the OS; the socket is closed so the target JVM can
        // listen on that port.
        java.net.ServerSocket ss = new java.net.ServerSocket(0);
        int port = ss.getLocalPort();
        ss.close();
        // suspend=y keeps the target from running main until a debugger attaches; output and
        // errors share one stream so the agent's banner and the program's output are read
        // together.
        Process target = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:" + port,
                "-cp", new File(ws, "src").getAbsolutePath(), "a.Hello").redirectErrorStream(true).start();
        try {
            java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(target.getInputStream()));
            // readLine blocks until the agent prints its banner, so the attach below happens only
            // once the target is listening.
            r.readLine(); // "Listening for transport dt_socket ..."
            // These values fill in the host and port fields of the connect dialog.
            DebuggerConnect.defVals.put("hostname", "127.0.0.1");
            DebuggerConnect.defVals.put("port", "" + port);
            // Runs the service on its own thread so this thread can go on to find and drive the
            // dialog it opens.
            new Thread(() -> EditApp.ServReg.getServiceNamed("Remote Debug").doProcess(null, null)).start();
            DebuggerConnect c = BuildRunApp.waitForShowing(DebuggerConnect.class);
            javax.swing.JComboBox connectors = BuildRunApp.find(c, javax.swing.JComboBox.class);
            // Chooses the socket attach connector and presses Apply on the event thread.
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                connectors.setSelectedItem("com.sun.jdi.SocketAttach");
                c.applyBtn_actionPerformed(null);
            });
            String line;
            // Reads the target's output until "hi 1"; if the stream ends first, line is null and
            // the assertion fails.
            while ((line = r.readLine()) != null && line.indexOf("hi 1") < 0)
                ;
            assertEquals("hi 1", line);
            // Exit code 0 shows the attach resumed the suspended JVM and the program ran to its
            // end.
            assertEquals(0, target.waitFor());
        } finally {
            // Kills the target even when an assertion fails, so no suspended JVM stays behind
            // holding the port.
            target.destroy();
        }
    }

    /** Compiles src with debug info (-g), so the locals are known, debugs mainClass to a breakpoint on editor line y and opens src in the editor. */
    static DebuggerMainPanel debugTo(File src, String mainClass, int y) throws Exception {
        // Per the method's comment, the first option is the -g flag that keeps the local variables
        // the evaluation tests read.
        JavacPlugin.This().setOptions(true, false, false, false, false);
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(src, null);
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
        AJRunDebug.This.getChkBox().setPressed(true);
        DebuggerPlugin.This().setMainClass(mainClass);
        DebuggerPlugin.This().setSourcepath(new File(ws, "src").getAbsolutePath());
        DebuggerPlugin.This().setBreakpoint(y, src, true);
        EditApp.ServReg.getServiceNamed("Debug Selected Class").doProcess(src, null);
        DebuggerMainPanel dbg = DebuggerMainPanel.This();
        for (int i = 0; i < 300 && dbg.getState() != DebuggerMainPanel.ATBREAKPOINT; i++)
            Thread.sleep(100);
        assertEquals(DebuggerMainPanel.ATBREAKPOINT, dbg.getState());
        // Opening the source in the editor lets evaluateSelected take the current edit frame.
        SwingUtilities.invokeAndWait(() -> EditApp.App.openEditorOrShow(src.getAbsolutePath()));
        return dbg;
    }

    /** Selects s on editor line y, runs the Run menu's Evaluate in Debugger on what the editor offers; the newest result with its first field. */
    static String evaluateSelected(DebuggerMainPanel dbg, int y, String s) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EditFrame ef = EditFrame.Host().getCurrentEditFrame();
            // x is the column of the first occurrence of s on line y; the selection then spans
            // exactly s on that line.
            int x = ef.getDocument().lineAt(y).toString().indexOf(s);
            ef.getDocument().setSelection(x, y, x + s.length(), y);
            // Makes the edit panel the last selection provider, so buildSelection returns the
            // editor's selection as the menu would.
            EditApp.SetLastSelectionProvider(ef.editPanel);
            JServiceMenuItem item = new JServiceMenuItem(EditApp.ServReg.getServiceNamed("Evaluate in Debugger"), null);
            item.setSelection(EditApp.App.jol.buildSelection());
            item.performAction(null, null);
        });
        EvalResultNode top = (EvalResultNode) BuildRunApp.find(BuildRunApp.find(dbg, DBGEvalPanel.class), NCTreeBean.class).at(0);
        // Appends the first field of the result when it has one, for example "value (int) = 85"
        // for total + 5.
        return top.getDisplayString() + (top.hasContent() ? " " + ((FieldItem) top.contents()[0]).getDisplayString() : "");
    }

    /** Steps over the line held at, then lets the program run to its end. */
    static void stepOverAndContinue(DebuggerMainPanel dbg) throws Exception {
        dbg.stepOver();
        // Polls while the step is pending, at most 30 s; ATBREAKPOINT afterwards means the step
        // stopped on the next line.
        for (int i = 0; i < 300 && dbg.getState() == DebuggerMainPanel.WAITFORSTEP; i++)
            Thread.sleep(100);
        assertEquals(DebuggerMainPanel.ATBREAKPOINT, dbg.getState()); // on the next line
        dbg.continueExecution();
        // Waits up to 30 s for the program to finish after it is continued.
        for (int i = 0; i < 300 && dbg.getState() != DebuggerMainPanel.STOPPED; i++)
            Thread.sleep(100);
        assertEquals(DebuggerMainPanel.STOPPED, dbg.getState());
    }
}
