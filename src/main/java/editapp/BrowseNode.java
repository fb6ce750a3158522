/*
 * Builds a code-browser node for one class whose children are that class's subclasses, looked up
 * in the shared SourceBase, sorted by class name and then field name, and kept only when their
 * package passes the browser package filter. The first child is a FieldsNode for the class's own
 * entry, and each remaining subclass becomes a ClassNode. The class entry is looked up on first
 * use and cached in ie.
 */
package editapp;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import java.util.Enumeration;

/**
* This class contains the content of an extends-hierarchy.
*/
public class BrowseNode extends BasicBrowserNode{
	String name, pk;

  public BrowseNode(String s, String pack){
    object = this; name = s; pk = pack;
		im = NCApplication.GetImage("lbox-class");
  }

  /**
   * When name is null or an exception is caught, cont is left unchanged, so after a collapse the
   * node shows no children.
   */
  void constructContent(){
		if (name != null){
			JArray v = SourceBase.This().subclassesOf(name,pk,true);
			JArray.QuickSort(v, new ISortFunc(){
				public boolean isGreaterOrEqual(Object g, Object k){
					int tmp = ((IndexEntry)g).className().compareTo(((IndexEntry)k).className());
					if (tmp != 0) return tmp > 0;
					return ((IndexEntry)g).fieldName().compareTo(((IndexEntry)k).fieldName()) >= 0 ? true : false;
				}
			});
			JSet filter = new JSet(10);
			filter.addAll(EditApp.App.jol.getBrowserPackageFilter().elements());
			try{
				v.addAt(0, new FieldsNode("", getEntry()));
				// Index 0 now holds the FieldsNode, so filtering starts at 1; an empty filter
				// keeps every subclass.
				if (filter.size() > 0) for (int n = 1; n < v.size(); n++){
					String pack = ((IndexEntry)v.at(n)).getPackageName();
					Enumeration en = filter.enumerate();
					boolean meets = false;
					// A package passes when it starts with any filter prefix, e.g. "java.util.zip"
					// passes the prefix "java.util".
					while(en.hasMoreElements())
						if (pack.startsWith((String)en.nextElement())){
							meets = true; break;
						}
					if (!meets){
						// Removing shifts the next entry into slot n, so n steps back to test that
						// slot again; if entries 1 and 2 both fail, entry 2 moves to 1 and is
						// checked next.
						v.remAt(n--);
					}
				}
	      cont = new IListItem[v.size()];
				cont[0] = (IListItem)v.at(0);
				for (int n = 1; n < cont.length; n++) cont[n] = new ClassNode((IndexEntry)v.at(n));
	      return;
			}catch(Exception e){ e.printStackTrace(Tracer.This); }
    }
  }

  /**
   * Resolves the entry by class and package name only once; later calls return the cached ie.
   */
  public IndexEntry getEntry(){
				if (ie == null) ie = SourceBase.This().getClassDef(name, pk);
				return ie;
  }

  public boolean hasContent(){
    return true;
  }

  /** Gets the string that is displayed. */
	public String getDisplayString(){
		return name+",  "+pk; 
	}

}
