package de.synevia.propertystore.beans;

import de.synevia.runtime.BasicRedirector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

public class PropertyOKCancelEventRedirector extends BasicRedirector implements ActionListener, EventListener
{
    /**
     * Invoked when an action occurs.
     *
     * @see de.synevia.runtime.BasicRedirector
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    { // begin actionPerformed
        // Forwards only when this redirector is bound to "actionPerformed"; any other binding
        // ignores the event.
        if (methName.equals("actionPerformed"))
        { // invoke the target method
            invoke(e);
        }
    } // end actionPerformed
}
