/*
 * A list item that shows its object's toString text and stays at depth zero, ignoring setDepth.
 */
package de.synevia.anyj.jwidgets;

public class BooleanItem extends AbstractBooleanListItem {
  Object text = "";
  public BooleanItem (Object text) {this.text = text;};

  public String getDisplayString () {return text.toString();}
  public void setDepth(int d) {}
  public Object getText() {return text;}
  public int getDepth() {return 0;}
}
