/*
 * AWT action event carrying a target and an argument.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Event;

public class JEvent extends Event {
  public JEvent(Object target,Object arg) {
    super(target,Event.ACTION_EVENT,arg);
  }
}
