/*
 * Undo step for one property edit on a layout component, keeping the property's old and new values
 * as strings.
 */
package plugins.ibpin;

import norberia.LayoutableComponent;
import norberia.swing.BopUndoAction;

import plugins.IBPlugin;

public class PropertyChangeUndo extends BopUndoAction {

    String oldValue;
    String newValue;
    String propName;
    IBPlugin pin;

    public PropertyChangeUndo(LayoutableComponent target, IBPlugin pin_, String propName_, String oldValue_, String newValue_) {
        super(target);
        propName = propName_;
        oldValue = oldValue_;
        newValue = newValue_;
        pin = pin_;
    }

    /**
     * Both directions first make the target the only selection and refresh the plugin's selection
     * state, so applyProperty acts on the target rather than on whatever is selected now. Undo
     * then applies the old value and redo the new one; success is always reported.
     */
    public boolean performAction(boolean undo) {
        if (undo) {
            pin.active.deselect();
            pin.active.setSelected(target, true);
            pin.actionSelChange(null, pin.active.getRoot().getControllerBop());
            pin.applyProperty(propName, oldValue);
        } else {
            pin.active.deselect();
            pin.active.setSelected(target, true);
            pin.actionSelChange(null, pin.active.getRoot().getControllerBop());
            pin.applyProperty(propName, newValue);
        }
        return true;
    }

    public String getDescription() {
        return "property Change " + propName;
    }
}
