/*
 * Panel with a filter text field and Apply and Reset buttons; both buttons hand the filtering to
 * jol's filterFld_focusLost, Reset after clearing the text, so jol must be set before either
 * button is pressed.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ApplicationHelper;

import editapp.Jolanthe;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class AJClassTreeFilter extends JPanel {

    NCButton resetBtn;

    NCButton applyBtn;

    JTextField filterTxt;

    public Jolanthe jol;

    public AJClassTreeFilter() {
        initGui();
    }

    public void initGui() {
        new AJClassTreeFilterGUI().createGui(this);
    }

    public JTextField getFilterTxt() {
        return filterTxt;
    }

    /**
     * packageAsPath is ignored; images are looked up under images/ relative to this class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
    }

    public void applyBtn_actionPerformed(ActionEvent evt) {
        jol.filterFld_focusLost(null);
    }

    public void resetBtn_actionPerformed(ActionEvent evt) {
        filterTxt.setText("");
        jol.filterFld_focusLost(null);
    }
}
