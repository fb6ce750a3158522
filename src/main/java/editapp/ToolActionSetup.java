/*
 * Modal dialog for editing the application's tool actions as a property table, with its layout
 * loaded from toolactions.jib. EditTools wraps a new panel in a JIBDialog owned by the parent
 * window, then sizes, centres and shows it. init finds the named components, puts a JPropEdit
 * filled from the current tool actions into customCanvas, and wires the buttons. OK writes the
 * edited table back and closes; Cancel closes without saving.
 */
package editapp;

import de.synevia.anyj.jwidgets.JIBDialog;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.JPropEdit;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ToolActionSetup extends JIBPanel {

    JPropEdit prop;
    NCButton okBtn;
    NCButton cancelBtn;
    Container customCanvas;

    public static void EditTools(Window parent) {
        ToolActionSetup tl = null;
        JIBDialog dg = null;
        if (parent instanceof Frame) {
            dg = new JIBDialog((Frame)parent, tl = new ToolActionSetup(), true);
        } else {
            // Any parent that is not a Frame is cast to Dialog, so the parent must be one or the
            // other.
            dg = new JIBDialog((Dialog)parent, tl = new ToolActionSetup(), true);
        }
        tl.init(EditApp.App);
        dg.pack();
        JWidgetsUtil.CenterWindow(dg);
        dg.show();
    }

    public void init() {
        super.init();
        customCanvas = (Container)getComponent("customCanvas");
        okBtn = (NCButton)getComponent("okBtn");
        cancelBtn = (NCButton)getComponent("cancelBtn");

        prop = new JPropEdit();
        customCanvas.setLayout(new BorderLayout());
        customCanvas.add("Center", prop);
        prop.init();
        prop.setHashTable(EditApp.App.getToolActions());
        
        okBtn.addTarget(this, "actionOk");
        cancelBtn.addTarget(this, "actionCancel");
    }

    public Object actionOk(Object arg, Object sen) {
        // Edits take effect only here; closing through Cancel discards them.
        EditApp.App.setToolActions(prop.getUnsafeHashTable());
        ((Window)getFrame()).dispose();
        return null;
    }

    public Object actionCancel(Object arg, Object sen) {
        ((Window)getFrame()).dispose();
        return null;
    }

    public String getJIBName() {
        return "toolactions.jib";
    }
}
