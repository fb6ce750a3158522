/*
 * Runs the JDI event loop for the panel's debuggee, blocking on the virtual machine's event queue
 * and passing each event of a set to the panel. Breakpoint and step events go to panel handlers
 * with no resume call after them, while start, class-prepare and unknown events are each followed
 * by machine.resume(). Death or disconnect shuts the debugger down and ends this thread. Any
 * exception goes to processException tagged "EventLoop".
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;

class DebuggerMainPanel$11 extends Thread {

  private final DebuggerMainPanel panel;

  DebuggerMainPanel$11(DebuggerMainPanel panel) {
    this.panel = panel;
  }

  public void run() {
    try {
      while (panel.machine != null) {
        // remove() blocks until the next event set arrives; its exceptions end the loop through
        // the catch below.
        EventSet eventSet = panel.machine.eventQueue().remove();
        Event event = null;
        for (EventIterator it = eventSet.eventIterator(); it.hasNext(); ) {
          event = it.nextEvent();
          if (event instanceof BreakpointEvent) {
            panel.handleBreakpointEvent( (BreakpointEvent) event); // not resumed here
          }
          else if (event instanceof StepEvent) {
            panel.handleStepEvent( (StepEvent) event); // not resumed here
          }
          else if (event instanceof VMStartEvent) {
            panel.clearGUI();
            panel.setState(DebuggerMainPanel.RUNNING);
            // Classes are listed before resume(), while the started VM is still suspended.
            panel.listAllClasses();
            panel.machine.resume();
          }
          else if (event instanceof VMDeathEvent) {
            panel.stopDebugger();
            // stop() throws ThreadDeath, an Error, so the Exception catch below does not report
            // it.
            Thread.currentThread().stop();
          }
          else if (event instanceof VMDisconnectEvent) {
            panel.stopDebugger();
            Thread.currentThread().stop();
          }
          else if (event instanceof ClassPrepareEvent) {
            panel.handleClassPrepareEvent( (ClassPrepareEvent) event);
            panel.machine.resume();
          }
          else {
            panel.machine.resume();
          }
        }

      }
    }
    catch (Exception e) {
      panel.processException("EventLoop", e);
    }
  }
}
