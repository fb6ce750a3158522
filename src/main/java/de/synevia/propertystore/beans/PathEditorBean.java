package de.synevia.propertystore.beans;

import de.synevia.anyj.AJPathEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * This class allows nested class paths to be edited.
 */
public class PathEditorBean extends PropertyFileSel
{
    /**
     * This implements the action on the select button of this component.
     * The current value of the text field is passed to the path editor.
     * If the dialog is confirmed, then the resulting path is set into the text field.
     *
     * @param event ActionEvent
     */
    public void chooseDirBtn_actionPerformed(ActionEvent event)
    {
        // The top-level ancestor is cast to Window, so this bean must sit inside a window when the
        // button is pressed.
        String f = AJPathEditor.EditPathModal((Window) getTopLevelAncestor(),
                                              dirTxt.getText(), label, getAcceptedExtensions());
        // A null result means the dialog was not confirmed, and the text is left unchanged.
        if (f != null)
        {
            dirTxt.setText(f);
        }
    }
}
