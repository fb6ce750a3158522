/*
 * Editor action that redoes the last undone change, then marks the document modified through
 * setModifiedQuiet, and offers itself in the menu as "redo".
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtRedo extends EditorExtension {
    public boolean action(TextDocument doc, KeyboardEvent e) {
        doc.redo();
        doc.setModifiedQuiet(true);
        return false;
    }

    public boolean allowMenu() {
        return true;
    }

    public String menuString() {
        return "redo";
    }
}
