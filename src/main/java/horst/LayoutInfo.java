/*
 * Carries state through a layout pass: stacks of left and right floaters whose widths sum into the
 * current margins, inset amounts, and the band of the next page break when paginating. Floaters
 * are pushed as they are placed and popped or cleared as the flow passes them. clear resets the
 * stacks, margins and page break for a new pass.
 */
package horst;

import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

public class LayoutInfo {
  /**
   * Each stack holds FloatStackItems, with the most recently pushed floater on that side on top.
   */
  private Stack left = new Stack();
  private Stack right = new Stack();
  Vector pendingFloaters = new Vector();
  int leftMargin;
  int rightMargin;
  int insetsRight;
  int insetsLeft;
  int nPageBreaks;
  int pageBreakHeight = 40;
  int pageHeight = 300;
  int pageWidth;
  Rectangle pageBreak;
  boolean bPaginate;

  public LayoutInfo() {
    // The first page break band starts at pageHeight and spans the full width.
    pageBreak = new Rectangle(0, pageHeight, Integer.MAX_VALUE, pageBreakHeight);
    bPaginate = false;
  }

  void clear() {
    left.removeAllElements();
    right.removeAllElements();
    leftMargin = 0;
    rightMargin = 0;
    nPageBreaks = 0;
    pageBreak = new Rectangle(0, pageHeight, Integer.MAX_VALUE, pageBreakHeight);
  }

  /**
   * Empties the left stack and returns the largest yEnd among its floaters, or -1 if there were
   * none, so the caller can move below them.
   */
  int clearLeftMargin() {
    int yEnd = -1;
    FloatStackItem item;
    while (left.size() > 0) {
      item = (FloatStackItem) left.pop();
      yEnd = Math.max(yEnd, item.yEnd);
    }
    leftMargin = 0;
    return yEnd;
  }

  /**
   * Returns the lower end of both sides, or -1 when neither side had floaters.
   */
  int clearMargins() {
    int leftEnd = clearLeftMargin();
    int rightEnd = clearRightMargin();
    return Math.max(rightEnd, leftEnd);
  }

  int clearRightMargin() {
    int yEnd = -1;
    FloatStackItem item;
    while (right.size() > 0) {
      item = (FloatStackItem) right.pop();
      yEnd = Math.max(yEnd, item.yEnd);
    }
    rightMargin = 0;
    return yEnd;
  }

  void decreaseInsetsLeft(int amount) {
    insetsLeft -= amount;
    // Insets never go below 0.
    if (insetsLeft < 0)
      insetsLeft = 0;
  }

  void decreaseInsetsRight(int amount) {
    insetsRight -= amount;
    if (insetsRight < 0)
      insetsRight = 0;
  }

  /**
   * Reports only the top floater's end, or -1 when that side is empty.
   */
  int getLeftYEnd() {
    int yEnd = -1;
    FloatStackItem item;
    if (left.size() > 0) {
      item = (FloatStackItem) left.peek();
      yEnd = item.yEnd;
    }
    return yEnd;
  }

  int getRightYEnd() {
    int yEnd = -1;
    FloatStackItem item;
    if (right.size() > 0) {
      item = (FloatStackItem) right.peek();
      yEnd = item.yEnd;
    }
    return yEnd;
  }

  void increaseInsetsLeft(int amount) {
    insetsLeft += amount;
  }

  void increaseInsetsRight(int amount) {
    insetsRight += amount;
  }

  FloatStackItem popLeft() {
    FloatStackItem item = null;
    if (left.size() > 0) {
      item = (FloatStackItem) left.pop();
      leftMargin -= item.width;
      // The margin is kept non-negative.
      leftMargin = Math.max(0, leftMargin);
    }
    return item;
  }

  FloatStackItem popRight() {
    FloatStackItem item = null;
    if (right.size() > 0) {
      item = (FloatStackItem) right.pop();
      rightMargin -= item.width;
      rightMargin = Math.max(0, rightMargin);
    }
    return item;
  }

  void pushLeft(FloatStackItem item) {
    leftMargin += item.width;
    left.push(item);
  }

  void pushRight(FloatStackItem item) {
    rightMargin += item.width;
    right.push(item);
  }

  /**
   * Finds the page break band that contains y or comes first after it, always counting from the
   * first page. With pageHeight 300 and a 40-pixel band, the bands are 300-340, 640-680 and so on,
   * so y = 500 selects 640 and y = 100 selects 300. Nothing changes unless bPaginate is set.
   */
  void setPageBreak(int y) {
    if (bPaginate) {
      int start = pageHeight;
      int end = start + pageBreakHeight;
      while (y < start || y > end) {
        if (y < start)
          break;
        start = end + pageHeight;
        end = start + pageBreakHeight;
      }
      pageBreak.setBounds(0, start, Integer.MAX_VALUE, pageBreakHeight);
    }
  }
}
