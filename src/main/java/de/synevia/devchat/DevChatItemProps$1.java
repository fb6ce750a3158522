package de.synevia.devchat;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener for the item editor panel.
 */
class DevChatItemProps$1 implements DocumentListener {
    private final DevChatItemProps props;

    DevChatItemProps$1(DevChatItemProps devChatItemProps) {
        this.props = devChatItemProps;
    }

    /**
     * Inserts and removals are ignored; only attribute changes call checkDoneBtn.
     */
    public void insertUpdate(DocumentEvent e) {
    }

    public void removeUpdate(DocumentEvent e) {
    }

    public void changedUpdate(DocumentEvent e) {
        this.props.checkDoneBtn();
    }
}
