/*
 * Editor action that selects the word under the cursor through selectCurrentWord, returning false
 * as the other editing actions here do.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * select the word at the current cursorposition.
 */

public class ExtSelectWordAtCursor extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        doc.selectCurrentWord();
        return false;
    }
    
    public String description(){
        return "select the word at cursor position";
    }
}
