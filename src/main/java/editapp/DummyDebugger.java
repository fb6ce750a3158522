/*
 * Implements the debugger interface with no behaviour. Every setter and run method does nothing,
 * and every getter returns an empty string, so no value passed in can be read back.
 */
package editapp;

import java.io.File;
import java.util.Vector;

import alvatix.IJEBreakpointListener;
import alvatix.IJEDebuggerInterface;

public class DummyDebugger implements IJEDebuggerInterface {
    public void setWorkingDir(String w) {}
    public void setMainClass(String w) {}
    public void setExecLine(String w) {}
    public void setDebugLine(String w) {}
    public void setClasspath(String w) {}
    public void sendOptions() {}
    public void setBreakpoint(int i, File w, boolean b) {}
    public void sendAllBreakPoints() {}
    public void runExec() {}
    public void runDebugger() {}
    public void runRemoteDebugger() {}
    public String getWorkingDir() { return ""; }
    public String getMainClass() { return ""; }
    public String getExecLine() { return ""; }
    public String getDebugLine() { return ""; }
    public String getClasspath() { return ""; }

    /**
     * Builds a new empty vector on each call, so a caller that adds to the result never changes
     * what later calls return.
     */
    public Vector getBreakPointsIn(File s) { return new Vector(0); }

    /**
     * The listener is not stored, so no breakpoint events are delivered through this class.
     */
    public void addBreakpointListener(IJEBreakpointListener l) {}
}
