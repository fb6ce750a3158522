/*
 * Editor action that breaks the line at the cursor through lineBreakAutoIndent, the indenting
 * counterpart of ExtReturn.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtReturnAutoIndent extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        doc.lineBreakAutoIndent();
        return false;
    }
    
    public String description(){
        return "performs Enter + Autoindendation" ;
    }
}
