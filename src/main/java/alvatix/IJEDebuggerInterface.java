/*
 * Declares how a program is started plainly, under a debugger or remotely, with its string
 * settings reached through getter and setter pairs, plus per-file line breakpoints and
 * registration of breakpoint listeners.
 */
package alvatix;

import java.io.File;
import java.util.Vector;

public interface IJEDebuggerInterface
{
    public void runExec(); 
    public void runDebugger();
    public void runRemoteDebugger();
    public void setBreakpoint(int line, File sourceFile, boolean onoff);
    public void addBreakpointListener(IJEBreakpointListener breakListener);
    public String getWorkingDir();
    public String getClasspath();
    public String getExecLine();
    public String getMainClass();
    public String getDebugLine();
    public void setWorkingDir(String s);
    public void setClasspath(String s);
    public void setExecLine(String s);
    public void setMainClass(String s);
    public void setDebugLine(String s);
    /**
     * The Vector is raw, so callers must cast its elements; this interface does not fix their
     * type.
     */
    public Vector getBreakPointsIn(File aFile);
    public void sendAllBreakPoints();
    public void sendOptions();
}
