/*
 * Base for list-widget nodes that browse an index of declarations. Loading the class registers the
 * icon images under fixed keys. Each call to contents() first has the subclass rebuild its items
 * through constructContent, then returns what the superclass holds. The node's data object, and
 * the source for decl(), is its IndexEntry field.
 */
package editapp;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.ListItem;

public abstract class BrowserNode extends ListItem {
    /**
     * Stays null unless assigned elsewhere; getEntry, decl and dataObject all read it directly.
     */
    IndexEntry ie;

    static {
        // Runs once when the class loads, before any node is built, so every key is mapped to its
        // image file by the time items are drawn.
        NCApplication.PutImage("lbox-class", "visib8.gif");
        NCApplication.PutImage("lbox-interface", "iface8.gif");

        NCApplication.PutImage("lbox-methods", "fipriv.gif");
        NCApplication.PutImage("lbox-private-methods", "field.gif");
        NCApplication.PutImage("lbox-protected-methods", "fieprot.gif");

        NCApplication.PutImage("lbox-vars", "vapub.gif");
        NCApplication.PutImage("lbox-private-vars", "vapriv.gif");
        NCApplication.PutImage("lbox-protected-vars", "vaprot.gif");

        NCApplication.PutImage("lbox-vars-a", "vapuba.gif");
        NCApplication.PutImage("lbox-private-vars-a", "vapriva.gif");
        NCApplication.PutImage("lbox-protected-vars-a", "vaprota.gif");

        NCApplication.PutImage("lbox-methods-s", "fiprivs.gif");
        NCApplication.PutImage("lbox-private-methods-s", "fields.gif");
        NCApplication.PutImage("lbox-protected-methods-s",
                              "fieprots.gif");


        NCApplication.PutImage("lbox-vars-s", "vapubs.gif");
        NCApplication.PutImage("lbox-private-vars-s", "vaprivs.gif");
        NCApplication.PutImage("lbox-protected-vars-s", "vaprots.gif");

        NCApplication.PutImage("lbox-category", "arrow8.gif");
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

    /**
     * Must fill the items that super.contents() then returns.
     */
    abstract void constructContent();

    /**
     * Gives the entry, not the object passed to the constructor or the node itself.
     */
    public Object dataObject() {
        return getEntry();
    }

}
