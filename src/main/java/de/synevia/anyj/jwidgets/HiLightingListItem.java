/*
 * List item that draws its display string with every occurrence of a search text in red.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Graphics;

public class HiLightingListItem extends ListItem {
  String toHilight;

  public HiLightingListItem(Object o, String toHilight) {
    super(o);
    this.toHilight=toHilight;
  }

  /**
   * Measures the item's image against sender, or uses 0 without an image, so the base paint places
   * the text after it.
   */
  public void paint(Graphics g, NCPanel sender, boolean selected, boolean isExpanded, int index) {
    if(getImage()!=null)
      imWidth=getImage().getWidth(sender);
    else
      imWidth=0;
    super.paint(g,sender,selected,isExpanded,index);
  }

  protected void drawDisplayString(Graphics g, int stringX, int stringY) {
    String ds=getDisplayString();
    // Each pass draws the text before the next match in the current colour, draws the match in
    // red, and moves x past both. For example, "abcab" with "ab" draws red "ab", then "c", then
    // red "ab", then the empty rest. An empty search text skips the loop, since indexOf would
    // match at 0 forever.
    int i=-1;
    while(toHilight.length()>0&&(i=ds.indexOf(toHilight))>=0) {
      String pre=ds.substring(0,i);
      ds=ds.substring(i);
      g.drawString(pre,stringX,stringY);
      stringX+=g.getFontMetrics().stringWidth(pre);
      pre=ds.substring(0,toHilight.length());
      Color old=g.getColor();
      g.setColor(Color.red);
      g.drawString(toHilight,stringX,stringY);
      stringX+=g.getFontMetrics().stringWidth(toHilight);
      ds=ds.substring(toHilight.length());
      g.setColor(old);
    }
    g.drawString(ds,stringX,stringY);
  }
}
