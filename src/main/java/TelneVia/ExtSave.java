/*
 * Editor action that saves the document through saveAs and shows a message dialog if any exception
 * escapes.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.ConfirmDiag;

public class ExtSave extends EditorExtension {
    public boolean action(TextDocument doc, KeyboardEvent e) {
        try {
            doc.saveAs();
        } catch (Exception ex) {
            // Every failure ends in the same generic message, with no parent window.
            ConfirmDiag.Msg(null, "unable to write File");
        }
        return false;
    }

    public String description() {
        return "Save As";
    }
}
