package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * Editor action that undoes the last change, then marks the document modified through
 * setModifiedQuiet, and offers itself in the menu as "undo".
 */
public class ExtUndo extends EditorExtension {
    public boolean action(TextDocument doc, KeyboardEvent e) {
        doc.undo();
        doc.setModifiedQuiet(true);
        return false;
    }

    public boolean allowMenu() {
        return true;
    }

    public String menuString() {
        return "undo";
    }
}
