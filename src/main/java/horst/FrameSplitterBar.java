/*
 * Draggable divider between neighbouring frames in a FrameSetPanel. While the mouse drags,
 * processMouseMotionEvent moves a yellow top-level window as a preview of the new position. The
 * preview is clamped between the neighbouring bars and the parent's edges. mouseReleased repeats
 * the clamping and moves the bar itself to the parent-relative position. It then disposes the
 * preview and revalidates the parent so its layout runs again. The preview window is the state the
 * two handlers share: release acts only when a drag has created it.
 */
package horst;

import de.synevia.util.Tracer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class FrameSplitterBar extends JPanel implements MouseListener
{
  /**
   * Thickness in pixels used for clamping against neighbouring bars and as the height of the
   * vertical preview.
   */
  static final int SPLITTER_WIDTH = 3;

  /**
   * Created lazily on the first drag; disposed and cleared on release.
   */
  private Window m_newPositionBar;
  private int m_orientation = SwingConstants.HORIZONTAL;
  /**
   * When false, both drag and release handling return at once.
   */
  private boolean m_bResizable = true;
  /**
   * Written by setBarSize and setSize and read only by getBarSize within this class.
   */
  private int m_size = SPLITTER_WIDTH;
  public FrameSplitterBar(int orientation)
  {
    m_orientation = orientation;
    setBackground(UIManager.getColor("control"));
    // The constructor always sets the horizontal resize cursor; mouseEntered later switches
    // vertical bars to the vertical one.
    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    // Enabling motion events lets processMouseMotionEvent receive drags without a registered
    // motion listener.
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    addMouseListener(this);
  }

  public int getBarSize()
  {
    return m_size;
  }

  Window getTraceWindow()
  {
    if (m_newPositionBar == null)
    {
      Component c = (Component)this;

      // Walks up the parent chain to the nearest Frame to own the window; without one, a new Frame
      // becomes the owner.
      while ((c=c.getParent()) != null && !(c instanceof Frame))
      {}
      if (c != null)
        m_newPositionBar = new Window((Frame)c);
      else
        m_newPositionBar = new Window(new Frame());
      m_newPositionBar.setBackground(Color.yellow);
    }
    return m_newPositionBar;
  }

  public void mouseClicked(MouseEvent mouseevent)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
    if (!m_bResizable)
      return;
    if (m_orientation == SwingConstants.HORIZONTAL)
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    else 
      setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
  }

  public void mouseExited(MouseEvent mouseevent)
  {
  }

  public void mousePressed(MouseEvent mouseevent)
  {
  }

  public void mouseReleased(MouseEvent evt)
  {
    if (!m_bResizable)
      return;

    // Without a preview window no drag took place, so a plain click leaves the bar where it is.
    if (m_newPositionBar != null)
    {
      // check bounds
      FrameSplitterBar topBar = null;
      FrameSplitterBar leftBar = null;
      FrameSplitterBar rightBar = null;
      FrameSplitterBar bottomBar = null;
      Rectangle splitterBounds = getBounds();
      Container parent = getParent();
      Dimension parentDim = parent.getSize();
      Insets parentInsets = parent.getInsets();
      Point parentPos = parent.getLocationOnScreen();

      // The neighbours come from the FrameSetPanel; for vertical bars the same left and right
      // neighbours serve as top and bottom.
      if (parent instanceof FrameSetPanel)
      {
        leftBar = ((FrameSetPanel)parent).getLeftSplitBar(this);
        rightBar = ((FrameSetPanel)parent).getRightSplitBar(this);
        topBar = leftBar;
        bottomBar = rightBar;
      }
      
      int xPos;
      int yPos;
      if (m_orientation == SwingConstants.HORIZONTAL)
      {
        xPos = getLocationOnScreen().x+evt.getX();
        if (leftBar != null)
        {
          Point leftPt = leftBar.getLocationOnScreen();
          // Example: with the left neighbour at screen x 100 and a release at x 102, 102 is within
          // 103, so the bar moves to 104.
          if (xPos <= (leftPt.x+SPLITTER_WIDTH))
             xPos = leftPt.x + SPLITTER_WIDTH +1;
        }
        if (rightBar != null)
        {
          Point rightPt = rightBar.getLocationOnScreen();
          if (xPos >= rightPt.x)
            xPos = rightPt.x - SPLITTER_WIDTH;
        }

        // Keeps the bar inside the parent: not left of its left inset, and no farther right than
        // its width minus the bar's width.
        if (xPos < parentPos.x+parentInsets.left)
          xPos = parentPos.x+parentInsets.left;
        else if (xPos > (parentPos.x+parentDim.width - splitterBounds.width))
          xPos = (parentPos.x+parentDim.width - splitterBounds.width);

        // Converts the screen position into the parent's coordinates, which setBounds expects; the
        // cross axis keeps its current value.
        xPos -= parentPos.x;
        yPos = getBounds().y;
      }
      else
      {
        yPos = getLocationOnScreen().y+evt.getY();
        if (topBar != null)
        {
          Point topPt = topBar.getLocationOnScreen();
          if (yPos <= (topPt.y+SPLITTER_WIDTH))
             yPos = topPt.y + SPLITTER_WIDTH+1;
        }
        if (bottomBar != null)
        {
          Point bottomPt = bottomBar.getLocationOnScreen();
          if (yPos >= bottomPt.y)
            yPos = bottomPt.y - SPLITTER_WIDTH;
        }

        if (yPos < parentPos.y+parentInsets.top)
          yPos = parentPos.y+parentInsets.top;
        else if (yPos > (parentPos.y+parentDim.height - splitterBounds.height))
          yPos = (parentPos.y+parentDim.height - splitterBounds.height);

        yPos -= parentPos.y;
        xPos = getBounds().x;
      }
      setBounds(xPos, yPos, splitterBounds.width, splitterBounds.height);
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      m_newPositionBar.dispose();
      m_newPositionBar = null;                
      // Invalidating and validating the parent makes its layout manager run again with the bar's
      // new bounds.
      invalidate();
      parent.invalidate();
      parent.validate();
    }
  }

  protected void processMouseMotionEvent(MouseEvent evt)
  { 
    // Base processing runs first so motion listeners still get the event even when the bar is not
    // resizable.
    super.processMouseMotionEvent(evt);
    if (!m_bResizable)
      return;
    Rectangle splitterBounds = getBounds();
    Container parent = getParent();
    Dimension parentDim = parent.getSize();
    Insets parentInsets = parent.getInsets();
    Point parentPos = parent.getLocationOnScreen();
    FrameSplitterBar leftBar = null;
    FrameSplitterBar rightBar = null;
    FrameSplitterBar topBar = null;
    FrameSplitterBar bottomBar = null;
    if (parent instanceof FrameSetPanel)
    {
      leftBar = ((FrameSetPanel)parent).getLeftSplitBar(this);
      rightBar = ((FrameSetPanel)parent).getRightSplitBar(this);
      topBar = leftBar;
      bottomBar = rightBar;
    }

    // Only drags move the preview; plain motion ends after the neighbour lookup.
    if (evt.getID() == MouseEvent.MOUSE_DRAGGED) 
    {
      Window w = getTraceWindow();
      if (m_orientation == SwingConstants.HORIZONTAL)
      {
        int xPos = getLocationOnScreen().x+evt.getX();
        int yPos = getLocationOnScreen().y;
        if (leftBar != null)
        {
          Point leftPt = leftBar.getLocationOnScreen();
          if (xPos <= (leftPt.x+SPLITTER_WIDTH))
             xPos = leftPt.x + SPLITTER_WIDTH;
        }
        if (rightBar != null)
        {
          Point rightPt = rightBar.getLocationOnScreen();
          if (xPos >= rightPt.x)
            xPos = rightPt.x - SPLITTER_WIDTH;
        }

        if (xPos < parentPos.x+parentInsets.left)
          xPos = parentPos.x+parentInsets.left;
        else if (xPos > (parentPos.x+parentDim.width - splitterBounds.width))
          xPos = (parentPos.x+parentDim.width - splitterBounds.width);

        // The horizontal preview has the bar's own size, at the clamped x and the bar's current
        // screen y.
        w.setBounds(xPos, yPos, splitterBounds.width, splitterBounds.height);

      }
      else
      {
        int xPos = getLocationOnScreen().x;
        int yPos = getLocationOnScreen().y+evt.getY();
        if (topBar != null)
        {
          Point topPt = topBar.getLocationOnScreen();
          if (yPos <= (topPt.y+SPLITTER_WIDTH))
             yPos = topPt.y + SPLITTER_WIDTH+1;
        }
        if (bottomBar != null)
        {
          Point bottomPt = bottomBar.getLocationOnScreen();
          if (yPos >= bottomPt.y)
            yPos = bottomPt.y - SPLITTER_WIDTH;
        }

        // At the bottom edge, vertical clamping uses SPLITTER_WIDTH rather than the bar's height.
        if (yPos < parentPos.y+parentInsets.top)
          yPos = parentPos.y+parentInsets.top;
        else if (yPos > (parentPos.y+parentDim.height - SPLITTER_WIDTH))
          yPos = (parentPos.y+parentDim.height - SPLITTER_WIDTH);

        Tracer.This.println("mousemove yPos =" +yPos);
        // The vertical preview spans the parent's full width and is SPLITTER_WIDTH tall, starting
        // at the bar's screen x.
        w.setBounds(xPos,yPos,parentDim.width,SPLITTER_WIDTH);
      }
      // The window is shown on the first drag event; later events only move it.
      if (!w.isVisible())
        w.setVisible(true);
    }
  }

  public void setBarSize(int sz)
  {
    m_size = sz;
  }

  void setOrientation(int orientation)
  {
    m_orientation = orientation;
  }

  void setResizable(boolean bResizable)
  {
    // Also sets the cursor: horizontal resize when enabled, default otherwise, whatever the
    // orientation.
    m_bResizable = bResizable;
    if (m_bResizable)
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    else
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

  }

  /**
   * This single-int overload only records m_size and leaves the component's bounds unchanged.
   */
  void setSize(int width)
  {
    m_size = width;
  }

}
