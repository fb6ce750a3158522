/*
 * Implements the draggable bar between the two parts of a JSplitLayout. Dragging moves the bar
 * along one axis: vertically when isHorizontal is true, horizontally otherwise. On release the
 * bar's centre becomes the new split, given to the layout as parts per 10000 of the parent's size;
 * a double-click snaps it to the nearer end. With popupEnabled, a button is drawn and a click in
 * the strip from x 4 to 12 goes to the binder instead.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.NCFrame;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import synevia.tools.Platforms;

public class JTilerCanvas extends BorderingCanvas {

  boolean popupEnabled = false;
  int sY;

  public JTilerCanvas() {
    Object ml;
    // One ML object serves as both the motion and the button listener.
    addMouseMotionListener((MouseMotionListener) (ml = new ML(this)));
    addMouseListener((MouseListener) ml);
    setBackground(JWColor.For("background"));
    init();
  }

  public boolean wantsFocusTraversal() {
    return false;
  }

  public void jwPaint(Graphics g) {
    // The bar is tinted while pressed or while the pointer is inside it.
    if (!isDown && !isIn) {
      g.setColor(JWColor.For("background"));
    } else {
      g.setColor(JWColor.For("background.-"));
    }
    g.fillRect(0, 0, getSize().width, getSize().height);
    if (popupEnabled) {
      JWidgetsUtil.DrawButton(g, 52, 2, -2, JSplitLayout.tilerSize + 4, JSplitLayout.tilerSize +
          4);
    }
  }

  public void setPopupEnabled(boolean popupEnabled) {

    this.popupEnabled = popupEnabled;

  }

  public boolean getPopupEnabled() {
    return popupEnabled;
  }

  boolean isDown = false;
  boolean isHorizontal = true;

  boolean isIn = false;

  static class ML extends MouseAdapter implements MouseMotionListener {
    private final JTilerCanvas canvas;

    ML(JTilerCanvas canvas) {
      this.canvas = canvas;
    }

    public void mouseMoved(MouseEvent e) {
      // A plain move means no button is down, so any leftover pressed tint is cleared.
      if (canvas.isDown) {
        canvas.isDown = false;
        canvas.repaint();
      }

      if (!canvas.popupEnabled) {
        return;
      }

      // Outside the popup strip, and only in an active NCFrame, the resize cursor is shown;
      // otherwise the hand cursor marks the button.
      if (JWOptions.DO_SET_CURSOR && canvas.getFrame() instanceof NCFrame
          && ((NCFrame) canvas.getFrame()).isActive() && (e.getX() > 12 || e.getX() < 4)) {
        canvas.setCursor(Cursor.getPredefinedCursor(canvas.isHorizontal ? Cursor.N_RESIZE_CURSOR : Cursor.W_RESIZE_CURSOR));
      } else {
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
    }

    public void mouseDragged(MouseEvent e) {
      // sY is the pointer's offset inside the bar at press time; because the bar moves with the
      // pointer, any difference is the distance to move, e.g. pressed at y 3 and dragged to y 8
      // moves the bar down 5.
      if (canvas.sY != (canvas.isHorizontal ? e.getY() : e.getX())) {
        if (canvas.isHorizontal) {
          canvas.setLocation(canvas.getLocation().x, canvas.getLocation().y + e.getY() - canvas.sY);
        } else {
          canvas.setLocation(canvas.getLocation().x + e.getX() - canvas.sY, canvas.getLocation().y);
        }
        canvas.validate();
      }
      canvas.repaint();
      // On Linux the toolkit is synced so the moved bar is flushed to the screen during the drag.
      if (Platforms.IsLinux()) {
        Toolkit.getDefaultToolkit().sync();
      }
    }

    public void mouseEntered(MouseEvent e) {
      // isIn and the hover tint change only when cursors are enabled and the bar sits in an
      // NCFrame.
      if (JWOptions.DO_SET_CURSOR && canvas.getFrame() instanceof NCFrame) {
        canvas.setCursor(Cursor.getPredefinedCursor(canvas.isHorizontal ? Cursor.N_RESIZE_CURSOR : Cursor.W_RESIZE_CURSOR));
        canvas.isIn = true;
        canvas.repaint();
      }
    }

    public void mouseExited(MouseEvent e) {
      if (JWOptions.DO_SET_CURSOR && canvas.getFrame() instanceof NCFrame) {
        canvas.setCursor(Cursor.getDefaultCursor());
        canvas.isIn = false;
        canvas.repaint();
      }
    }

    public void mousePressed(MouseEvent e) {
      canvas.isDown = true;
      // Press position along the drag axis, relative to the bar.
      canvas.sY = canvas.isHorizontal ? e.getY() : e.getX();
    }

    public void mouseReleased(MouseEvent e) {
      canvas.isDown = false;
      canvas.repaintImmediate();

      // A single click outside the popup strip, or any release when popups are off, relayouts the
      // split. Other releases go to the binder.
      if (((e.getClickCount() <= 1 && (e.getX() > 12 || e.getX() < 4))) || !canvas.popupEnabled) {
        // The parent's layout must be a JSplitLayout, or this cast fails.
        JSplitLayout spl = (JSplitLayout) canvas.getParent().getLayout();
        int newY;
        // A double-click reaches this branch only when popups are off; the bar's centre is
        // compared with the parent's midpoint to choose the end.
        if (e.getClickCount() >= 2) {
          if (canvas.isHorizontal) {
            if (canvas.getLocation().y + canvas.size().height / 2 > canvas.getParent().size().height / 2) {
              newY = canvas.getParent().size().height;
            } else {
              newY = 0;
            }
          } else {
            if (canvas.getLocation().x + canvas.size().width / 2 > canvas.getParent().size().width / 2) {
              newY = canvas.getParent().size().width;
            } else {
              newY = 0;
            }
          }
        } else {
          // A single click or drag end keeps the split at the bar's current centre.
          newY = canvas.isHorizontal ? (canvas.getLocation().y + canvas.size().height / 2) : (canvas.getLocation().x + canvas.size().width / 2);
        }
        // e.g. a centre at 150 in a parent 600 pixels high gives 150 * 10000 / 600 = 2500.
        int newFac = newY * 10000 / (canvas.isHorizontal ? canvas.getParent().size().height : canvas.getParent().size().width);
        spl.setFac(newFac);
        canvas.getParent().doLayout();
        canvas.repaint();
      } else {
        canvas.binder().notifyTargets(this);
      }
    }
  }
}
;
