/*
 * Listener that forwards an ActionEvent to a named action on a target through
 * NCApplication.PerformAction, passing the event and its source.
 */
package de.synevia.anyj.jwidgets;

import java.awt.event.ActionEvent;

/**
 * Activate targets upon Action
 */

public class ActionFilter implements java.awt.event.ActionListener
{
String action;
Object target;
int code;

public ActionFilter(int modifiers, Object _target, String _action)
{
    target = _target;
    action = _action;
    code = modifiers;
}

public ActionFilter(Object _target, String _action)
{
    this(0, _target, _action);
}

public void actionPerformed(ActionEvent e)
{
    // This is an exact match: with the two-argument constructor code is 0, so an event with Shift
    // held is ignored.
    if(e.getModifiers() == code)
        NCApplication.PerformAction(target,
                                    action,
                                    e,
                                    e.getSource());
}
}
