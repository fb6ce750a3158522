/*
 * Supplies a popup menu for a sender and an item, optionally narrowed by a string array.
 */
package de.synevia.anyj.jwidgets;

import javax.swing.JPopupMenu;

public interface IPopupGetter {
  public JPopupMenu getMenu(Object sender,Object item);
  public JPopupMenu getMenu(Object sender,Object item,String[] what);
}
