package editapp;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JApplication;
import de.synevia.anyj.jwidgets.ListItem;

public abstract class BrowserNode extends ListItem {
    IndexEntry ie;

    static {
        JApplication.PutImage("lbox-class", "visib8.gif");
        JApplication.PutImage("lbox-interface", "iface8.gif");

        JApplication.PutImage("lbox-methods", "fipriv.gif");
        JApplication.PutImage("lbox-private-methods", "field.gif");
        JApplication.PutImage("lbox-protected-methods", "fieprot.gif");

        JApplication.PutImage("lbox-vars", "vapub.gif");
        JApplication.PutImage("lbox-private-vars", "vapriv.gif");
        JApplication.PutImage("lbox-protected-vars", "vaprot.gif");

        JApplication.PutImage("lbox-vars-a", "vapuba.gif");
        JApplication.PutImage("lbox-private-vars-a", "vapriva.gif");
        JApplication.PutImage("lbox-protected-vars-a", "vaprota.gif");

        JApplication.PutImage("lbox-methods-s", "fiprivs.gif");
        JApplication.PutImage("lbox-private-methods-s", "fields.gif");
        JApplication.PutImage("lbox-protected-methods-s",
                              "fieprots.gif");


        JApplication.PutImage("lbox-vars-s", "vapubs.gif");
        JApplication.PutImage("lbox-private-vars-s", "vaprivs.gif");
        JApplication.PutImage("lbox-protected-vars-s", "vaprots.gif");

        JApplication.PutImage("lbox-category", "arrow8.gif");
    }

    public IndexEntry getEntry() {
        return ie;
    }

    public BrowserNode() {
        super(null);
        // The node serves as its own data object.
        object = this;
    }

    public BrowserNode(Object storage) {
        super(storage);
    }

    /**
     * Content is rebuilt on every call, so each listing reflects the current source base.
     */
    public IListItem[] contents() {
        constructContent();
        return super.contents();
    }

    /**
     * Throws NullPointerException if no entry is found.
     */
    public Declaration decl() {
        return getEntry().decl();
    }

    abstract void constructContent();

    public Object dataObject() {
        return getEntry();
    }

}
