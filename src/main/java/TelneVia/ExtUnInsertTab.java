package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * unindents the selection if multiline, else un-inserts a tab
 * at the cursor position
 */


public class ExtUnInsertTab extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        // lockUpdate(false) is called before unInsertTab changes the text. Keep this order.
        doc.lockUpdate(false);
        doc.unInsertTab();
        return false;
    }
 
    public String description(){
        return "un-insert a tab at cursorpos, or blockindent when multi-line selection";
    }
}
