/*
 * Editor action that pastes the clipboard at the cursor and offers itself in the menu as "paste".
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtPaste extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        // Inserts an empty string before the paste itself is run.
        doc.insertAndMove("");
        doc.clipboardPaste();
        return false;
    }
    
    public String description(){
        return "paste the current selection at cursorposition" ;
    }

    public boolean allowMenu() {
        return true;
    }

    public String menuString() {
        return "paste";
    }
}
