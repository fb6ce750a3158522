/*
 * Takes event sets from the attached VM's event queue until panel.machine becomes null, and
 * dispatches each event to the panel. Breakpoint and step events go to their handlers with no
 * resume here. A VM start clears the GUI, sets RUNNING, lists the classes and resumes.
 * Class-prepare events are handled and then resumed, and unknown events are only resumed. Death or
 * disconnect stops the debugger and then this thread.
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

import de.synevia.util.Tracer;

/** 
 * Loop which processes all incoming events from the JVM while a machine is attached.
 */
class EventLoopThread extends Thread {

  private final DebuggerMainPanel panel;

  /**
   * Constructor.
   */
  EventLoopThread(final DebuggerMainPanel panel) {
    this.panel = panel;
  }

  @SuppressWarnings({"ChainedMethodCall"})
  public void run() {
    try {
      // The null check runs only between event sets, because remove() blocks until the next set
      // arrives.
      while (panel.machine != null) {
        final EventSet evSet = panel.machine.eventQueue().remove();
        final EventIterator it = evSet.eventIterator();
        Event e = null;
        while (it.hasNext()) {
          final Object event = it.nextEvent();
          Tracer.This.println(event.getClass().getName());
          if (event instanceof BreakpointEvent) {
            panel.handleBreakpointEvent((BreakpointEvent) event);
          } else if (event instanceof StepEvent) {
            panel.handleStepEvent((StepEvent) event);
          } else if (event instanceof VMStartEvent) {
            panel.clearGUI();
            panel.setState(DebuggerMainPanel.RUNNING);
            panel.listAllClasses();
            panel.machine.resume();
          } else if (event instanceof VMDeathEvent) {
            panel.stopDebugger();
            // Thread.stop throws ThreadDeath, which is an Error, so the catch of Exception below
            // does not take it.
            Thread.currentThread().stop();
          } else if (event instanceof VMDisconnectEvent) {
            panel.stopDebugger();
            Thread.currentThread().stop();
          } else if (event instanceof ClassPrepareEvent) {
            panel.handleClassPrepareEvent((ClassPrepareEvent) event);
            panel.machine.resume();
          } else {
            panel.machine.resume();
          }
        }
      }
    } catch (final Exception ex) {
      panel.processException("EventLoop", ex);
    }
  }
}
