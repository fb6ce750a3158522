/*
 * Re-highlights the whole document when a highlighter is set, then repaints everything. The
 * repaint runs whether or not a highlighter exists.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * refresh the document using the current highlighter
 */

public class ExtRefresh extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        if(doc.getHighlighter() != null) doc.highlightAll();
        doc.repaintAll();
        return false;
    }
}
