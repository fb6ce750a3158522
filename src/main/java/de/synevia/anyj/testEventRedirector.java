/*
 * Listener adapter that can be registered as any of eight listener types. Each callback forwards
 * its event through the inherited invoke only when the inherited methName equals that callback's
 * own name, so one instance answers a single chosen callback and ignores every other one.
 * Registering it under an interface whose methods never match methName makes it a no-op there.
 */
package de.synevia.anyj;

import javax.swing.event.ChangeEvent;

/**
 * Listeners supported are: TestEventListener, KeyListener, FocusListener, EventListener, ComponentListener, AncestorListener, ActionListener, MouseListener.
 *
 * @see de.synevia.anyj.TestEventListener
 * @see java.awt.event.KeyListener
 * @see java.awt.event.FocusListener
 * @see java.util.EventListener
 * @see java.awt.event.ComponentListener
 * @see javax.swing.event.AncestorListener
 * @see java.awt.event.ActionListener
 * @see java.awt.event.MouseListener
 */
public class testEventRedirector extends de.synevia.runtime.BasicRedirector implements de.synevia.anyj.TestEventListener, java.awt.event.KeyListener, java.awt.event.FocusListener, java.util.EventListener, java.awt.event.ComponentListener, javax.swing.event.AncestorListener, java.awt.event.ActionListener, java.awt.event.MouseListener {
    /**
     * The match uses String.equals, so it is case-sensitive: a methName of "componentmoved"
     * forwards nothing. A null methName throws NullPointerException on the first event.
     */
    public void componentMoved(java.awt.event.ComponentEvent e) {
        if (methName.equals("componentMoved")) {
            invoke(e);
        }
    }

    public void componentShown(java.awt.event.ComponentEvent e) {
        if (methName.equals("componentShown")) {
            invoke(e);
        }
    }

    /**
     * Unlike the AWT and Swing callbacks, this one and the other four event-named callbacks take a
     * ChangeEvent.
     */
    public void eventEventuallyFired(ChangeEvent e) {
        if (methName.equals("eventEventuallyFired")) {
            invoke(e);
        }
    }

    /**
     * AWT delivers press, release and click for one mouse click, but since only one name can
     * match, the redirector forwards just one of them.
     */
    public void mouseClicked(java.awt.event.MouseEvent e) {
        if (methName.equals("mouseClicked")) {
            invoke(e);
        }
    }

    /**
     * One keystroke raises keyPressed, keyTyped and keyReleased; the name check keeps only the
     * chosen phase.
     */
    public void keyPressed(java.awt.event.KeyEvent e) {
        if (methName.equals("keyPressed")) {
            invoke(e);
        }
    }

    public void eventDochNichtFired(ChangeEvent e) {
        if (methName.equals("eventDochNichtFired")) {
            invoke(e);
        }
    }

    /**
     * Ancestor callbacks report changes to the listened component's chain of parent containers.
     */
    public void ancestorRemoved(javax.swing.event.AncestorEvent e) {
        if (methName.equals("ancestorRemoved")) {
            invoke(e);
        }
    }

    /**
     * Focus gain and loss arrive as separate callbacks, so tracking both needs two redirectors.
     */
    public void focusLost(java.awt.event.FocusEvent e) {
        if (methName.equals("focusLost")) {
            invoke(e);
        }
    }

    public void ancestorMoved(javax.swing.event.AncestorEvent e) {
        if (methName.equals("ancestorMoved")) {
            invoke(e);
        }
    }

    public void keyReleased(java.awt.event.KeyEvent e) {
        if (methName.equals("keyReleased")) {
            invoke(e);
        }
    }

    public void mouseEntered(java.awt.event.MouseEvent e) {
        if (methName.equals("mouseEntered")) {
            invoke(e);
        }
    }

    public void mouseExited(java.awt.event.MouseEvent e) {
        if (methName.equals("mouseExited")) {
            invoke(e);
        }
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
        if (methName.equals("mouseReleased")) {
            invoke(e);
        }
    }

    public void eventDied(ChangeEvent e) {
        if (methName.equals("eventDied")) {
            invoke(e);
        }
    }

    public void keyTyped(java.awt.event.KeyEvent e) {
        if (methName.equals("keyTyped")) {
            invoke(e);
        }
    }

    /**
     * Resize, move, show and hide each come through their own callback, and each is filtered on
     * its own name.
     */
    public void componentResized(java.awt.event.ComponentEvent e) {
        if (methName.equals("componentResized")) {
            invoke(e);
        }
    }

    public void ancestorAdded(javax.swing.event.AncestorEvent e) {
        if (methName.equals("ancestorAdded")) {
            invoke(e);
        }
    }

    public void mousePressed(java.awt.event.MouseEvent e) {
        if (methName.equals("mousePressed")) {
            invoke(e);
        }
    }

    public void eventFired(ChangeEvent e) {
        if (methName.equals("eventFired")) {
            invoke(e);
        }
    }

    public void focusGained(java.awt.event.FocusEvent e) {
        if (methName.equals("focusGained")) {
            invoke(e);
        }
    }

    public void componentHidden(java.awt.event.ComponentEvent e) {
        if (methName.equals("componentHidden")) {
            invoke(e);
        }
    }

    /**
     * Buttons, menu items and text fields all report through this single callback.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (methName.equals("actionPerformed")) {
            invoke(e);
        }
    }

    /**
     * Like the other ChangeEvent callbacks, this forwards only when methName is exactly its own
     * name.
     */
    public void eventBurned(ChangeEvent e) {
        if (methName.equals("eventBurned")) {
            invoke(e);
        }
    }
}
