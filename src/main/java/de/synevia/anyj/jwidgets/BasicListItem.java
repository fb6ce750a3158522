package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

import synevia.tools.Platforms;

/**
 * Base list item with no children, depth 0 and no image by default; every instance created
 * increments InstanceCount, which is never decremented here.
 */
public abstract class BasicListItem implements IListItem, Serializable, IDataItem {
  /** for debugging/for regression testing to see how many listitems are around */
  public static int InstanceCount = 0;
  public static Color selectionColor = de.synevia.anyj.jwidgets.JWColor.For("selection.bg");
  public static Color selectionTextColor = de.synevia.anyj.jwidgets.JWColor.For("selection.fg");
  public static Color selectionNoFocusTextColor = de.synevia.anyj.jwidgets.JWColor.For("selection.fg.nofocus");

  {
    InstanceCount++;
  }

  public IListItem[] contents() {
    return new IListItem[0];
  }

  public int getDepth() {
    return 0;
  }

  public void setDepth(int d) {}

  /**
   *	Gets the zero-based x coordinate of the pixel that is just outside
   *	the hot zone, or 0 if the item has no image. */
  public int hotZoneX(Component comp) {
    // Uses the same 6 pixel gap that widthIn adds after the image, so a 16 pixel image gives a hot
    // zone ending at x 22.
    return getImage() == null ? 0 : getImageWidth(comp) + 6;
  }

  public void paint(Graphics g, NCPanel sender, boolean selected, boolean isExpanded, int index) {
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int
      height = heightIn(sender),
      imHeight = getImageHeight(sender),
      stringWidth = fm.stringWidth(getDisplayString()),
      stringHeight = fm.getHeight(),
      stringAscent = fm.getAscent(),
      xoff = 0,
      imoff = 0,
      textoff = 0,
      selHeight = stringHeight;

    if (Platforms.IsLinux()) // linux has its problems with fonts
      selHeight -= 2;

    Image im = isExpanded ? getOpenImage() : getImage();
    // Centers the shorter of image and text against the taller one: an image 20 high with text 14
    // high gives textoff 3 and imoff 0.
    if (imHeight > stringHeight) {
      imoff = 0;
      textoff = (imHeight - stringHeight) / 2;
    } else {
      textoff = 0;
      imoff = (stringHeight - imHeight) / 2;
    }
    if (im != null) {
      // The highlight background is only painted while no drag is running; the outline below is
      // drawn in either case.
      if (
          (sender instanceof ListCanvas) &&
          ( index >= 0 ) &&
          ( ((ListCanvas)sender).getHiIndex() == index ) && // highlight thing
          !((ListCanvas)sender).isDragging()) {
        g.setColor(JWColor.BBARBG);
        g.fillRect(0, imoff, getImageWidth(sender), imHeight);
      }
      g.drawImage(im, 0, imoff, sender);
      if ((sender instanceof ListCanvas) && (index >= 0) && (((ListCanvas)sender).getHiIndex() == index)) {
        g.setColor(new Color(0, 0, 0, 96));
        g.drawRect(0, imoff, getImageWidth(sender), imHeight);
      }
      // The text offset follows the width of the image actually drawn, which is the open image
      // when the item is expanded.
      xoff = im.getWidth(sender) + 2;
    }
    // Text starts 3 pixels right of the image, leaving 1 pixel of the 7 pixel selection box on
    // each side.
    int stringX = 3 + xoff,
      stringY = stringAscent + textoff;

    Color textFG = getTextColor(sender);
    if (selected) {
      //			Selection Line: draw Background (if sender doesn't have focus, just grey it out
      //			draw a keyboard focus box if sender has focus
      if (!sender.hasFocus()) {
        g.setColor(JWidgetsUtil.Brightness(sender.getBackground(), 80));
        g.fillRect(xoff, textoff, stringWidth + 7, selHeight + 2);
        g.setColor(textFG);
        drawDisplayString(g, stringX, stringY);
      } else {
        g.setColor(getSelectionColor());
        g.fillRect(xoff, textoff, stringWidth + 7, selHeight + 2);
        g.setColor(getSelectionForeground());
        g.drawRect(xoff, textoff, stringWidth + 6, selHeight + 1);
        drawDisplayString(g, stringX, stringY);
      }
    } else {
      //			Non-Selection Line
      g.setColor(textFG);
      drawDisplayString(g, stringX, stringY);
    }

    if ((sender instanceof ListCanvas) && (index >= 0) && (((ListCanvas)sender).getHiIndex() == index)) {
      // While dragging, a ghost of the dragged item is drawn next to the row under the mouse, but
      // not on the dragged item's own row.
      if (
        ((ListCanvas)sender).isDragging()
        ) { // draw this thing as badge on mouse
        IListItem it = ((ListCanvas)sender).getDragItem();
        // we have to draw perhaps a ghost of the item
        ListCanvas lCanvas;
        lCanvas = (ListCanvas)sender;

        if (it != this) {
          // Moves the ghost 20 pixels right and half a row up; line 132 undoes this so later
          // painting on g is not shifted.
          g.translate(20, -height/ 2);
          if (!lCanvas.canDrop(this, it)) {
            // if drop is disabled, render the item and grey it out
            g.setColor(new Color(208,208,208, 50));
            g.fillRect(0, 0, it.widthIn(sender), height);
            // Nested painting stops here because, inside the dragged item's paint, the drag item
            // equals this.
            it.paint(g, sender, false, false, index);
            g.setColor(new Color(208,208,208, 200));
            g.fillRect(0, 0, it.widthIn(sender), height);
          } else {
            // if drop is enabled, render with greyish background
            g.setColor(new Color(208,208,208, 200));
            g.fillRect(0, 0, it.widthIn(sender), height);
            it.paint(g, sender, false, false, index);
          }
          g.setColor(Color.black);
          g.drawRect(0, 0, it.widthIn(sender), height);
          g.translate(-20, height / 2);
        }
      }
    }
  }

  static Color linkColor = new Color(0,0,128);

  protected Color getTextColor(NCPanel sender) {
    Color c = sender.getForeground();
    if (getLinkStyle()) {
      int ci = c.getRGB() & 0xffffff;
      // Averages the three channels, so 0x808080 gives 128 and counts as dark text.
      ci = (((ci & 0xff0000) >> 16) + ((ci & 0xff00) >> 8) + (ci & 0x00ff)) / 3;
      if (ci <= 128) { // dark text
        return linkColor;
      }
    }
    return c;
  }

  protected void drawDisplayString(Graphics g, int stringX, int stringY) {
    g.drawString(getDisplayString(), stringX, stringY);
    if (getLinkStyle()) {
      // Underlines link-style text 2 pixels below the baseline, across the full string width.
      g.drawLine(stringX, stringY + 2, stringX + g.getFontMetrics().stringWidth(getDisplayString()), stringY + 2);
    }
  }

  protected boolean getLinkStyle() {
    return false;
  }

  public Image getOpenImage () { return getImage(); }

  public Color getSelectionColor() {return selectionColor;}

  public Color getSelectionForeground() {return selectionTextColor;}

  public Color getNoFocusSelectionForeground() {return selectionNoFocusTextColor;}

  public Image getImage() {return null;}

  public int getImageHeight(Component comp) {
    if (getImage() == null)
      return 0;

    return getImage().getHeight(comp);
  }

  public int getImageWidth(Component comp) {
    if (getImage() == null)
      return 0;

    return getImage().getWidth(comp);
  }


  public int widthIn(Component comp) {
    if (getImage() == null)
      return comp.getFontMetrics(comp.getFont()).stringWidth(getDisplayString());

    return getImageWidth(comp) + 6 + comp.getFontMetrics(comp.getFont()).stringWidth(getDisplayString());
  }

  /** text or image, depending on which is taller */
  public int heightIn(Component comp) {
    if (getImage() == null)
      return comp.getFontMetrics(comp.getFont()).getHeight();

    // Row height is whichever is taller, the font line or the image.
    return Math.max(comp.getFontMetrics(comp.getFont()).getHeight(), getImage().getHeight(comp));
  }

  // ******** IDataItem interface
  public abstract String getDisplayString();
  public boolean hasContent() {return false;}

  public Object dataObject() {
    Object res = wrappedObject();

    // unwrap nested data items until a plain object (or this item, or an item yielding itself) is reached
    Object next;
    while (res instanceof IDataItem && res != this && (next = ((IDataItem)res).dataObject()) != res)
      res = next;

    return res;
  }

  public Object wrappedObject() {return this;}

  // ******** IListItem interface
  public void itemHasCollapsed() {}
  static final long serialVersionUID = 7163625831330845068L;
}
