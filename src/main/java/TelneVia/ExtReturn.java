/*
 * Editor action that breaks the line at the cursor through lineBreak, with no auto-indentation.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtReturn extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        doc.lineBreak();
        return false;
    }

    public String description(){
        return "performs Enter without any autoindendation";
    }
}
