/*
 * Shows a modal dialog with a checkable list of items and returns the texts the user leaves
 * ticked. ChooseFromList builds the panel, fills it through setSel, shows the dialog and blocks
 * until it is disposed. Clicking an item's icon toggles it through actionIconClick; Ok collects
 * the ticked texts into result in list order and closes, while Cancel or closing the window
 * disposes without setting result, so the caller gets null.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.BooleanItem;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class AJChooseMulti extends NCPanel {

    NCButton applyBtn;

    NCButton cancelBtn;

    JLabel label;

    NCTreeBean list;

    public static List ChooseFromList(Frame par, String title, String labelText,
            List l, List initialSel, int w, int h) {
        AJChooseMulti cm = new AJChooseMulti();
        JDialog dg = new JDialog(par, title, true);
        dg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dg.getContentPane().add(cm);
        dg.setSize(w, h);
        JWidgetsUtil.CenterOnScreen(dg);
        // Filling must happen before show, because show blocks on a modal dialog until it is
        // disposed.
        cm.setSel(labelText, l, initialSel);
        dg.show();
        return cm.getSelection();
    }

    public AJChooseMulti() {
        initGui();
    }

    public void initGui() {
        new AJChooseMultiGUI().createGui(this);
        // The handler is bound by its name, so actionIconClick must keep this name and its public
        // (Object, Object) signature.
        list.binderIconClick().addTarget(this, "actionIconClick");
    }

    public Object actionIconClick(Object arg, Object sen) {
        // arg carries the clicked row index; indexes outside 0 to listSize()-1 are ignored, and
        // only that one row is repainted.
        int sel = ((IntValue) arg).intValue();
        if (sel >= 0 && sel < list.listSize()) {
            BooleanItem item = (BooleanItem) list.at(sel);
            item.setIsSel(!item.getIsSel());
            list.repaintStartingAt(sel, 1);
        }
        return null;
    }

    public void setSel(String title, List strings, List sel) {
        label.setText(title);

        for (int i = 0; i < strings.size(); i++) {
            BooleanItem item = new BooleanItem(strings.get(i));
            list.addItem(item);
            // An item starts ticked when initialSel contains an equal element; sel must not be
            // null, since contains is called on it for every string.
            item.setIsSel(sel.contains(strings.get(i)));
        }
    }

    ArrayList result;

    public List getSelection() {
        return result;
    }

    /**
     * packageAsPath is ignored; the image is resolved as images/ plus the name relative to this
     * class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(this.getClass(),
                "images/" + imageName);
    }

    public void cancelBtn_actionPerformed(ActionEvent evt) {
        ((Window) getTopLevelAncestor()).dispose();
    }

    public void applyBtn_actionPerformed(ActionEvent evt) {
        result = new ArrayList();
        for (int i = 0; i < list.listSize(); i++) {
            if (((BooleanItem) list.at(i)).getIsSel())
                result.add(((BooleanItem) list.at(i)).getText());
        }
        ((Window) getTopLevelAncestor()).dispose();
    }

    public static void main(String[] args) {
        List l = ChooseFromList(new Frame(), "IUH", "OIJ", Arrays.asList(new Object[] {
            "X", "Y", "Z", "OO" }), Arrays.asList(new Object[] { "Z", "OO" }), 400,
                400);
        for (int i = 0; l != null && i < l.size(); i++)
            System.out.println(l.get(i));
    }

}
