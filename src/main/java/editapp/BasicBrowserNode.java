package editapp;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;

/**
 * Represents a browser node that might appear in the code-browser.
 */
public abstract class BasicBrowserNode extends ListItem {

	IndexEntry ie;

	static{
    // Registered once, when the class loads. Subclasses look images up by these keys; BrowseNode
    // uses "lbox-class".
    NCApplication.PutImage("lbox-class","visib8.gif");
		NCApplication.PutImage("lbox-interface","iface8.gif");
		NCApplication.PutImage("lbox-methods","fipriv.gif");
		NCApplication.PutImage("lbox-private-methods","field.gif");
		NCApplication.PutImage("lbox-protected-methods","fieprot.gif");
		NCApplication.PutImage("lbox-vars","vapub.gif");
		NCApplication.PutImage("lbox-private-vars","vapriv.gif");
		NCApplication.PutImage("lbox-protected-vars","vaprot.gif");
		NCApplication.PutImage("lbox-vars-a","vapuba.gif");
		NCApplication.PutImage("lbox-private-vars-a","vapriva.gif");
		NCApplication.PutImage("lbox-protected-vars-a","vaprota.gif");
		NCApplication.PutImage("lbox-methods-s","fiprivs.gif");
		NCApplication.PutImage("lbox-private-methods-s","fields.gif");
		NCApplication.PutImage("lbox-protected-methods-s","fieprots.gif");
		NCApplication.PutImage("lbox-vars-s","vapubs.gif");
		NCApplication.PutImage("lbox-private-vars-s","vaprivs.gif");
		NCApplication.PutImage("lbox-protected-vars-s","vaprots.gif");
		NCApplication.PutImage("lbox-category","arrow8.gif");
	}

	/** Returns the index entry to which this object refers to. */
	public IndexEntry getEntry(){
		return ie;
	}

  public BasicBrowserNode(){
    // A node built without an argument is its own data object.
    super(null); object=this;
  }

  public BasicBrowserNode(Object o){
    super(o);
  }

	public IListItem[] contents(){
		// Children are rebuilt on every call, before the superclass returns cont.
		constructContent();
		return super.contents();
	}

  public void itemHasCollapsed(){
		// Dropping cont releases the children when the node collapses. The next contents() call
		// rebuilds them.
		cont = null;
	}

	/** The declaration that results from the entry . */
	public Declaration decl(){
		return getEntry().decl();
	}

	/** A method to construct the content. */
	abstract void constructContent();

  /**
   * Returns the data object associated with this node.
   */
  public Object dataObject(){
    return getEntry();
  }

}
