/*
 * Forwards each change event of the card's tab pane to AJJolantheCard.cardPanel_stateChanged,
 * which refreshes the popup's close items.
 */
package de.synevia.anyj;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CardStateListener implements ChangeListener {
    private final AJJolantheCard target;
    private final AJJolantheCardGUI gui;

    CardStateListener (AJJolantheCardGUI gui, AJJolantheCard target) {
        this.gui = gui;
        this.target = target;
    }

    public void stateChanged(ChangeEvent evt) {
        target.cardPanel_stateChanged(evt);
    }
}
