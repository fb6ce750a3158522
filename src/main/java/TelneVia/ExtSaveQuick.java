/*
 * Editor action that saves the document under its current name and reports a failure in a
 * non-modal message.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.Confirm;

import java.awt.Frame;

public class ExtSaveQuick extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        try{
            doc.save();
        }catch(Exception ex){
            // A new Frame serves as the owner, and the exception message is appended straight
            // after the sentence with no space.
            Confirm.UnModalMsg(new Frame(), "Can't write", new String[]{"AnyJ failed to save the file."+ex.getMessage()});
        }
        return false;
    }

    public String description(){
        return "save with curretn name";
    }
}
