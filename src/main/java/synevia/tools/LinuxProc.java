/*
 * Wraps a started Process and passes waitFor, exitValue and the three stream getters straight to
 * it. destroy also writes the stored name to Tracer before forwarding; Executor stores the command
 * line there.
 */
package synevia.tools;

import de.synevia.util.Tracer;

import java.io.InputStream;
import java.io.OutputStream;

class LinuxProc extends Process {
        Process p;
        String name;
        LinuxProc(Process org, String name) {
                p = org;
                this.name = name;
        }
        public int waitFor() throws InterruptedException { return p.waitFor();}
        public OutputStream getOutputStream() { return p.getOutputStream(); }
        public InputStream getInputStream() { return p.getInputStream(); }
        public InputStream getErrorStream() { return p.getErrorStream(); }
        public int exitValue() { return p.exitValue(); }
        public void destroy() {
                Tracer.This.println("**** LinuxProc destroying " + name);
                p.destroy();
        }
}
