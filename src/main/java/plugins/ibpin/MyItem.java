/*
 * List entry showing a separate, changeable display string for its object.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.ListItem;

class MyItem extends ListItem {

    String s;

    public MyItem(String display, Object object) {
        super(object);
        s = display;
    }

    public String getDisplayString() {
        return s;
    }
}
