/*
 * Combo box offering AWT Choice-style add and removeAll plus a String overload of setSelectedItem.
 */
package de.synevia.anyj.jwidgets;

import javax.swing.JComboBox;

public class JChoice extends JComboBox {
  public void removeAll() {
    removeAllItems();
  }
  public JChoice() {
    setDoubleBuffered(false);
  }
  public void setSelectedItem(String item) {
    // Matches by identity first, then by equals; the first match wins, and no match leaves the
    // selection unchanged.
    for (int n=0;n<getItemCount();n++)
      if (getItemAt(n)==item) {
        setSelectedIndex(n);
        break;
      } else if (getItemAt(n).equals(item)) {
        setSelectedIndex(n);
        break;
      }
  }
  public void add(String s) {
    addItem(s);
  }
}
