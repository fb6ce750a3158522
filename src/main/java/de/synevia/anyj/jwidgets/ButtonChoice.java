package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A vertical stack of equal-sized buttons, one per object, labeled with toString. Pressing or
 * dragging selects the row under the mouse, and releasing notifies the binder with the selected
 * index. Rows are drawn into an off-screen image, and a selection change redraws only the rows
 * between the old and new selection. adjustScreenPos moves the parent so that the selected row
 * stays on screen.
 */
class ButtonChoice extends NCPanel {
  Vector objects = new Vector();
  /**
   * selection is -1 when nothing is selected; buttonHeight and buttonWidth apply to every row.
   */
  int selection, // without sel = -1
  buttonHeight, buttonWidth; // all
  Image buffer;

  public ButtonChoice() {
    addMouseListener(new me(this));
    addMouseMotionListener(new me(this));
  }
  static class me extends MouseAdapter implements MouseMotionListener {
    private final ButtonChoice choice;
    me(ButtonChoice choice) {
      this.choice = choice;
    }
    public void mousePressed(MouseEvent e) {
      // The row is y divided by row height, e.g. y 45 with height 20 gives row 2; rows above the
      // top give 0 or a negative number, which setSelection clamps to 0.
      choice.setSelection(e.getY()/choice.buttonHeight);
      choice.repaint();
      e.consume();
    }
    public void mouseReleased(MouseEvent e) {
      choice.binder().notifyTargets(choice.selection);
      e.consume();
    }
    public void mouseDragged(MouseEvent e) {mousePressed(e);}
    public void mouseMoved(MouseEvent e) {}
  }
  Object selectedObject() {
    if (selection >= 0)
      return objects.elementAt(selection);
    else
      return null;
  }
  public void removeAll() {objects = new Vector(); selection = -1;}
  //	-------------------------------------------------------------------- class api
  void clearSelection() {selection = -1;}
  //	-------------------------------------------------------------------- accessing utilities
  String getSelectionLabelAt(int n) {
    return objects.elementAt(n).toString();
  }
  //	-------------------------------------------------------------------- metrics utilities
  int computeMaxWidth() {
    int max = buttonWidth;
    for (int n = 0; n < objects.size(); n++)
      max = Math.max(getFontMetrics(getFont()).stringWidth(objects.elementAt(n).toString()), max);
    // Starts from the current buttonWidth, so width never shrinks; the 12 pixels leave room for
    // the text drawn at x 6.
    return max+12;
  }
  //	-------------------------------------------------------------------- drawing utilities
  public void setSelection(int n) {
    // Indices past the last row are ignored.
    if (n >= objects.size())
      return;
    int oldsel = Math.max(0, selection);
    n = Math.max(0, n);
    selection = n;
    // Redraws from the lower to the higher row, with end exclusive: old 1 and new 4 redraw rows 1
    // to 4. An old value of -1 counts as 0.
    paintBuffer(Math.min(n, oldsel), Math.max(n, oldsel) + 1);
  }
  public void adjustScreenPos() {
    if (selection == -1)
      return;
    Point p = getLocationOnScreen();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Screen y of the selected row. With screen height 800, p.y 700, height 20 and selection 5,
    // curr is 800, so the parent moves to y 680 to bring the row back on screen.
    int curr = p.y + buttonHeight * selection;
    if (curr + buttonHeight > d.height) {
      getParent().setLocation(p.x,p.y + d.height - curr - buttonHeight);
    } else if (curr < 0) {
      getParent().setLocation(p.x,p.y - curr);
    }
  }
  public void build(int max) {
    // Without a font nothing can be measured; max only sets a lower bound on the width.
    if (getFont() == null)
      return;
    buttonWidth = max;
    buttonWidth = computeMaxWidth();
    buttonHeight = getFontMetrics(getFont()).getHeight()+4 ;
  }
  public void paintBuffer(int start, int end) {
    Dimension d = preferredSize();
    // A new image is blank, so a size change forces every row to be redrawn.
    if (buffer == null || buffer.getWidth(this) != d.width || buffer.getHeight(this) != d.height) {
      if (buffer != null) buffer.flush();
      buffer = createImage(d.width,d.height);
      start = 0;
      end = objects.size();
    }
    if (buffer == null)
      return;
    Graphics bg = buffer.getGraphics();
    d = new Dimension(buttonWidth,buttonHeight);
    // d now holds the last pixel of a row (inclusive), which the border lines use.
    d.width--; d.height--;

    bg.translate(0,buttonHeight*start);
    for (int n = start; n < end; n++) {
      bg.setColor(getBackground());
      bg.fillRect(0,0,buttonWidth,buttonHeight);

      bg.setColor(JWColor.For("label.text"));
      int th = bg.getFontMetrics().getMaxAscent()-2;
      // Centers the text vertically, using the max ascent minus 2.
      bg.drawString(objects.elementAt(n).toString(),6, (buttonHeight-th)/2+th);

      // Unselected rows get a light top and left with a dark bottom and right, so they look
      // raised; the selected row gets the reverse.
      if (n != selection) {
        bg.setColor(JWColor.For("background.++"));
        bg.drawLine(0,0,d.width,0);
        bg.drawLine(0,0,0,d.height);
        bg.setColor(JWColor.For("background"));
        bg.drawLine(1,d.height-1,d.width-1,d.height-1);
        bg.drawLine(d.width-1,d.height-1,d.width-1,1);
        bg.setColor(Color.black);
        bg.drawLine(0,d.height,d.width,d.height);
        bg.drawLine(d.width,d.height,d.width,0);
      } else {
        bg.setColor(Color.black);
        bg.drawLine(0,0,d.width,0);
        bg.drawLine(0,0,0,d.height);
        bg.setColor(JWColor.For("background"));
        bg.drawLine(1,1,d.width-1,1);
        bg.drawLine(1,1,1,d.height-1);
        bg.setColor(JWColor.For("background.++"));
        bg.drawLine(0,d.height,d.width,d.height);
        bg.drawLine(d.width,d.height,d.width,0);
      }
      bg.translate(0,buttonHeight);
    }
    d.width++; d.height++;
    bg.dispose();
  }
  public void jwPaint(Graphics g) {
    if (buffer == null || buffer.getWidth(this) != buttonWidth)
      paintBuffer(0, objects.size());
    g.drawImage(buffer,0,0,this);
  }
  public Dimension preferredSize() {
    // Computes metrics lazily if build has not run; the height covers all rows.
    if (buttonWidth == 0 || buttonHeight == 0) {
      buttonWidth = computeMaxWidth();
      buttonHeight = getFontMetrics(getFont()).getHeight() + 4;
    }
    return new Dimension(buttonWidth,buttonHeight*objects.size());
  }
}
