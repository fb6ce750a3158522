/*
 * Menu item bound to one service. The label is the menu name, plus "::" and the shortcut when
 * getOneKey is true, and the icon comes from the menus image folder. Callers set the selection and
 * selector before use. Selecting the item hands the first selected element the service can process
 * to that service, records the call and stops.
 */
package editapp;

import de.synevia.anyj.jwidgets.JWMenuItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;

import java.awt.Image;
import java.util.Vector;

import alvatix.JEBasicService;

public class ServiceMenuItem extends JWMenuItem {
    static Image defIm;
    INCService service;
    Vector selection;
    Object selector;

    public ServiceMenuItem(INCService serv) {
        super(
                ((JEBasicService)serv).getMenuName() + (!serv.getOneKey() ? "" : "::" + ((JEBasicService)serv).getShortCutString()),
                NCApplication.GetImage("/images/menus/" + ((JEBasicService)serv).getMenuName() + ".gif")
        );
        setActionTarget(this);
        // The menu invokes performAction on this item by name.
        setAction("performAction");
        service = serv;
    }

    public Object performAction(Object arg, Object sen) {
        // Without a selection, a click does nothing.
        if (selection == null) {
            return null;
        }
        for (int n = 0; n < selection.size(); n++) {
            if (service.canProcess(selection.elementAt(n), getSelector())) {
                service.doProcess(selection.elementAt(n), getSelector());
                ServiceRegistry.AddServiceCall(service);
                break;
            }
        }
        return null;
    }

    public INCService getService() {
        return service;
    }

    public void setSelector(Object selector) {
        this.selector = selector;
    }

    public Object getSelector() {
        return selector;
    }

    public void setSelection(Vector selection) {
        this.selection = selection;
    }

    public Vector getSelection() {
        return selection;
    }

    public boolean isEnabled() {
        // A "-" entry is a separator and is always disabled. A dynamic service is enabled only if
        // some selected element can be processed; otherwise the superclass decides.
        if (getDisplayString().equals("-")) {
            return false;
        }
        if (service != null && selection != null && service.isDynamic()) {
            for (int n = 0; n < selection.size(); n++) {
                if (service.canProcess(selection.elementAt(n), getSelector())) {
                    return true;
                }
            }
            return false;
        }
        return super.isEnabled();
    }

}
