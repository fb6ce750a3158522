/*
 * A list entry that holds a group of message lines and expands into one child item per line.
 * contents chooses each child's type and icon from a two-character prefix and strips that prefix
 * from the displayed text.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.TimeStampListItem;

import java.awt.Image;
import java.util.Vector;

class ErrorTreeItem extends ListItem {
  /**
   * The constructor replaces this initial empty vector with the caller's vector; its elements must
   * be Strings for the cast in contents.
   */
  Vector lines = new Vector(5);

  public ErrorTreeItem(String packageName, Vector lineList) {
    super(packageName);
    this.lines = lineList;
    setDepth(0);
  }

  public IListItem[] contents() {
    IListItem[] res = new IListItem[lines.size()];
    for (int n = 0; n < res.length; n++) {
      String li = (String) lines.elementAt(n);
      // For example, "* Foo.java:12" becomes a child showing "Foo.java:12" with the compile-error
      // icon.
      if (li.startsWith("* ")) {
        res[n] =
            new TimeStampListItem(li.substring(2), NCApplication.GetImage("compile-error"), true);
      } else if (li.startsWith("! ")) {
        res[n] =
            new TimeStampListItem(li.substring(2), NCApplication.GetImage("compile-warning"), true);
      } else if (li.startsWith("> ")) {
        res[n] = new ListItem(li.substring(2), NCApplication.GetImage("compile-msg"));
      } else {
        // Lines without a known prefix keep their full text and get no icon.
        res[n] = new ListItem(lines.elementAt(n));
      }
    }
    return res;
  }

  public Image getImage() {
    return NCApplication.GetImage("lbox-arrow");
  }

  /**
   * Always reports content, so the entry stays expandable even when the vector is empty.
   */
  public boolean hasContent() {
    return true;
  }

  public String getDisplayString() {
    return wrappedObject().toString();
  }
}
