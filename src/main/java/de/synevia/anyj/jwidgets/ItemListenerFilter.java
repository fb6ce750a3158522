package de.synevia.anyj.jwidgets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Filters an itemListener to call a string action, and not the general
 * itemStateChanged. Initiated with a target, the action-string is then performed
 * on the target at callback.
 */
public class ItemListenerFilter implements ItemListener {
    String action;Object target;
    public ItemListenerFilter(Object _target,String _action) {
        target=_target;
        action=_action;
    }
    /**
     * Selection and deselection both trigger the same action. The event and this filter are passed
     * along.
     */
    public void itemStateChanged(ItemEvent e) {
        NCApplication.PerformAction(target,action,e,this);
    }
}
