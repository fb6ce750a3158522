/*
 * Turns mouse drags on a handle component into a docking drag. After a press and a move of at
 * least four pixels, it asks the DragHelperListener for a shape, shows it inside a bordered panel
 * on a dedicated glass pane and moves it with the cursor. On each later drag event it hit-tests
 * the window under the cursor for the nearest IDockingContainer and reports exit, enter and over
 * to the listener in that order. On release it either cancels or reports a drop through
 * notifyStopDragging. The press point, grab offset, dragging flag and current target are
 * per-instance state shared across these mouse callbacks.
 */
package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DragHelper implements MouseListener,MouseMotionListener
{
  DragHelperListener dhListener;
  JComponent dragHandle;
  
  /**
   * Press position in handle coordinates; -1 means no press is recorded.
   */
  int startDragX = -1;
  int startDragY = -1;
  boolean dragging = false;
  JPanel dragPanel = new JPanel(new BorderLayout(0,0));
  /**
   * Offset of the grab point inside the event source, kept so the shape stays under the cursor at
   * the same relative spot.
   */
  int xCorrection = 0;
  int yCorrection = 0;
  /**
   * Container that last received an enter; used to pair each exit with its enter and to check the
   * drop target.
   */
  IDockingContainer compDraggedOver;
  /**
   * Fallback component whose root pane hosts the glass pane when neither the handle nor the
   * listener has one.
   */
  JComponent glassGetter;
  
  /**
   * Registers itself as mouse and motion listener on the handle, so construction alone turns
   * dragging on.
   */
  public DragHelper(DragHelperListener li,JComponent dragHandle)
  {
    this.dhListener = li;
    this.dragHandle = dragHandle;
    dragHandle.addMouseListener(this);
    dragHandle.addMouseMotionListener(this);
  }

  public DragHelper(DragHelperListener li,JComponent dragHandle,JComponent glassGetter)
  {
    this(li,dragHandle);
    this.glassGetter = glassGetter;
  }

  
  /**
   * Picks a root pane in this order: the handle's, the listener's if the listener is a component,
   * else the fallback's. It then makes sure that pane's glass pane is the tagged transparent
   * panel, replacing any other glass pane, and returns it made visible on every call.
   */
  JComponent getGlassPane()
  {
    JComponent glassGetter=null;
    if (dragHandle.getRootPane()!=null)
      glassGetter = dragHandle;
    else if (dhListener instanceof JComponent)
      glassGetter = (JComponent)dhListener;
    else
      glassGetter = this.glassGetter;
      
    
    // install a dedicated glass pane (tagged by name) that carries the dragged shape
    JComponent glass = (JComponent)glassGetter.getRootPane().getGlassPane();
    if (glass == null || !"STACKPANELDRAG".equals(glass.getName()))
    {
      glass = new JPanel()
      {
        public void doLayout()
        {
          super.doLayout();
        }
        
        public void paint(Graphics g)
        {
          super.paint(g);
        }
      };
      // The name is the tag checked above and skipped by getDeepestComponentAt, so hit-testing
      // sees through this pane.
      glass.setName("STACKPANELDRAG");
      // Null layout so the drag panel keeps the bounds set in startDragging and doDrag.
      glass.setLayout(null);
      glass.setOpaque(false);
      glass.setVisible(true);
      glassGetter.getRootPane().setGlassPane(glass);
    }
    glass.setVisible(true);
    return glass;
  }
  void dropGlassPane()
  {
    if (getGlassPane() == null)
      return;
    getGlassPane().removeAll();
    getGlassPane().setVisible(false);
  }
  
  /**
   * Resets all drag state and repaints the root pane so the shape's last drawn position is erased.
   */
  void stopDragging()
  {
    compDraggedOver = null;
    yCorrection = 0;xCorrection=0;
    dragging = false;
    dragPanel.removeAll();
    dropGlassPane();
    if (dragHandle != null && dragHandle.getRootPane() != null)
      dragHandle.getRootPane().repaint(); 
  }
  void fireDragEnter(IDockingContainer target,int targetX,int targetY)
  {
    dhListener.fireDragEnter(target,targetX,targetY);
  }
  void fireDragOver(IDockingContainer target,int targetX,int targetY)
  {
    dhListener.fireDragOver(target,targetX,targetY);
  }
  void fireDragExit(IDockingContainer target)
  {
    dhListener.fireDragExit(target);
  }
  /**
   * Moves the drag panel to the cursor position minus the grab offset, in root-pane coordinates.
   * Example: a grab at (10,5) and the cursor now at (30,20) in the same source put the panel 20
   * right of and 15 below the source's top-left corner.
   */
  public void doDrag(MouseEvent ev)
  {
    Point screenPos = ((JComponent)ev.getSource()).getLocationOnScreen();
    screenPos.x+= ev.getX()-xCorrection;
    screenPos.y+= ev.getY()-yCorrection;
    Point glassPos = dragHandle.getRootPane().getLocationOnScreen();
    glassPos.x = screenPos.x-glassPos.x;
    glassPos.y = screenPos.y-glassPos.y;
    int oldX = dragPanel.getX();
    int oldY = dragPanel.getY();
    dragPanel.setLocation(glassPos);
    // Repaints the union of the old and new panel bounds; an old x of 50, a new x of 60 and width
    // 100 repaint x 50 to 160.
    dragHandle.getRootPane().repaint(Math.min(glassPos.x,oldX),Math.min(glassPos.y,oldY),dragPanel.getWidth()+Math.abs(oldX-glassPos.x),dragPanel.getHeight()+Math.abs(oldY-glassPos.y));
  }
  
  public void startDragging(MouseEvent ev)
  {
    // The correction equals the event offset, so the starting panel position is the event source's
    // own top-left corner in root-pane coordinates.
    xCorrection = ev.getX();
    yCorrection = ev.getY();
    dragging = true;
    Point screenPos = ((JComponent)ev.getSource()).getLocationOnScreen();
    screenPos.x+= ev.getX()-xCorrection;
    screenPos.y+= ev.getY()-yCorrection;
    Point glassPos = dragHandle.getRootPane().getLocationOnScreen();
    glassPos.x = screenPos.x-glassPos.x;
    glassPos.y = screenPos.y-glassPos.y;
      
    JComponent draggedComp = dhListener.getShapeOnStartDragging(ev);
    // A null shape cancels the drag before anything is added to the glass pane.
    if (draggedComp == null)
    {
      stopDragging();
      return;
    }  
    Dimension size = draggedComp.getSize();
    dragPanel.setBorder(BorderFactory.createLineBorder(Color.black,1));
    dragPanel.add("Center",draggedComp);
    getGlassPane().add(dragPanel);
    dragPanel.setBounds(glassPos.x,glassPos.y,size.width,size.height);
    draggedComp.setSize(size.width,size.height);
    dragPanel.getRootPane().repaint();    
  }
  
  /**
   * Recursively finds the most deeply nested visible component that contains the point,
   * translating coordinates into each child. The first match in getComponents order wins. The
   * parent is returned when no child matches, and null when the parent itself does not contain the
   * point.
   */
  public static Component getDeepestComponentAt(Component parent, int x, int y)
  {
    if (!parent.contains(x, y)) return null;
 
    if (parent instanceof Container)
    {
      Component components[] = ((Container) parent).getComponents();
      for (int i = 0; i < components.length; i++)
      {
        Component comp = components[i];
        // the drag glass pane is skipped so the component below it is found
        if (comp != null && comp.isVisible() && !"STACKPANELDRAG".equals(comp.getName()))
        {
          Point loc = comp.getLocation();
          
          if (comp instanceof Container)
          {
            comp = getDeepestComponentAt(comp, x - loc.x, y - loc.y);
          }
          else
          {
            comp = comp.getComponentAt(x - loc.x, y - loc.y);
          }
      
          if (comp != null && comp.isVisible())
          {
            return comp;
          }
        }
      }
      return parent;
    }
    return parent;
  }
  
  /**
   * Converts screen coordinates into the container's, finds the deepest component there, then
   * walks up the parents to the nearest IDockingContainer; the result is null when there is none.
   */
  IDockingContainer getDockingContainerAt(Container cont,int screenX,int screenY)
  {
    int x = screenX - cont.getLocationOnScreen().x;
    int y = screenY - cont.getLocationOnScreen().y;
    Component c = getDeepestComponentAt(cont,x,y);
    if (c == null)
      return null;
    if (c != null)
    {
      while (c != null && !(c instanceof IDockingContainer))
      {
        x+=c.getX();
        y+=c.getY();
        c = c.getParent();
      }
      return (IDockingContainer)c;
    }
    return null;
  }
  
  public void mouseDragged(MouseEvent e)
  {
    if (!dragging)
    {
      // Moves of under four pixels on both axes from the press point are ignored; a press at
      // (10,10) and a drag to (12,13) do nothing, while (14,10) starts a drag.
      if (Math.abs(e.getX()-startDragX) < 4 && Math.abs(e.getY()-startDragY)<4)
        return;
      // Only drags from the handle itself start; the starting event returns without hit-testing.
      if (e.getSource() == dragHandle)
      {
        startDragging(e);
      }
      return;
    }
    else
      doDrag(e);
    
    Point p = ((JComponent)e.getSource()).getLocationOnScreen();
    p.x+= e.getX();
    p.y+= e.getY();
    // Hit-testing matches the cursor's screen position against the whole window that contains the
    // handle.
    IDockingContainer dc = getDockingContainerAt(dragHandle.getTopLevelAncestor(),p.x,p.y);
    if (dc == null)
    {
      if (compDraggedOver != null)
        fireDragExit(compDraggedOver);
      compDraggedOver = null;
    }
    else 
    {
      Point spos = ((JComponent)dc).getLocationOnScreen();
      int dcX = p.x-spos.x;
      int dcY = p.y-spos.y;
      // When the target changes, the old one gets an exit before the new one gets an enter;
      // dragOver then follows on each event, including the entering one.
      if (compDraggedOver != dc)
      {
        if (compDraggedOver != null)
          fireDragExit(compDraggedOver);
        compDraggedOver = dc;
        if (dc != null)
          fireDragEnter(dc,dcX,dcY);
      }
      if (compDraggedOver != null)
        fireDragOver(compDraggedOver,dcX,dcY);
    }
  }


  public void mouseMoved(MouseEvent e){}
  public void mouseClicked(MouseEvent e){}
  public void mousePressed(MouseEvent e)
  {
    // Records the press point only when the handle is visible; otherwise the previous value stays.
    if (!dragHandle.isVisible())
      return;
    startDragX = e.getX();
    startDragY = e.getY();
  }
  public void mouseReleased(MouseEvent e)
  {
    startDragX = -1;
    startDragY = -1;
    if (!dragging)
      return;
    Point p = ((JComponent)e.getSource()).getLocationOnScreen();
    p.x+= e.getX();
    p.y+= e.getY();
    IDockingContainer dc = getDockingContainerAt(dragHandle.getTopLevelAncestor(),p.x,p.y);
    // A drop is accepted only if a container is under the cursor, it accepts through canDrop with
    // screen coordinates and a null component, and it is the one last entered. Otherwise the drag
    // is cancelled and notifyStopDragging gets -1, -1 and false.
    if (dc == null || ! dc.canDrop(p.x,p.y,null) || compDraggedOver == null || dc!=compDraggedOver)
    {
      fireDragExit(dc);
      stopDragging();
      dhListener.notifyStopDragging(dc,dragHandle,-1,-1,false);
    }
    else
    {
      JComponent dcComp = (JComponent)dc;
      Point spos = dcComp.getLocationOnScreen();
      int dcX = p.x-spos.x;
      int dcY = p.y-spos.y;
      
      // On an accepted drop the state is reset here rather than through stopDragging, and the
      // listener receives the drag source's screen position, not the cursor point.
      Point p1 = ((JComponent)e.getSource()).getLocationOnScreen();
      dragHandle.getRootPane(); 
      dropGlassPane();
      compDraggedOver = null;
      yCorrection = 0;xCorrection=0;
      dragging = false;
      dhListener.notifyStopDragging(dc,dragHandle,p1.x,p1.y,true);

    }
  }
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
}
