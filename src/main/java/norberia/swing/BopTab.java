/*
 * A tabbed pane joins the Bop layout tree by passing almost every container call to the
 * BopContainer of the selected tab, so the tree sees only the visible page. setInnerComponent
 * rebuilds the tabs with Bop-wrapped pages and registers this as change listener. stateChanged
 * then moves the controller's active state and selection from the previous page to the new one.
 * Mouse events go to the page in its coordinates while its controller is active and otherwise to
 * the inherited handling; presses outside the page go to the tab strip. drawSelections shifts the
 * graphics so the page draws its own selections.
 */
package norberia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

public class BopTab extends BopComponent implements LayoutableContainer,
    MouseListener, MouseMotionListener, ChangeListener {

  public JTabbedPane tab() {
    return (JTabbedPane)getInner();
  }

  /**
   * Shared empty container returned when no tab is selected, so delegation always has a target.
   */
  static BopContainer Dummy= (BopContainer)BopComponent.New(new JPanel(),false);

  /**
   * The cast holds only after setInnerComponent has replaced the pages with BopContainer wrappers.
   */
  public BopContainer getActTab() {

    if (tab().getSelectedComponent()==null) {
      return Dummy;
    }

    return (BopContainer)tab().getSelectedComponent();
  }

  public LayoutableComponent getBopComponentFor(Object inner) {
    return getActTab().getBopComponentFor(inner);
  }



  /**
   * Index of the page selected before the latest change; stateChanged reads it to find the old
   * page and updates it last.
   */
  transient int actTabIndex = 0;

  /**
   * Runs after the selection has changed, so getActTab is the new page while actTabIndex still
   * names the old one. The old page's active flag and selection are read before deselecting and
   * then applied to the new page; selection is copied only when the controller was not active.
   * Exceptions, such as an old index left out of range after tabs are removed, are printed and
   * leave actTabIndex unchanged.
   */
  public void stateChanged(ChangeEvent e) {
    try {
    BopContainer prev = (BopContainer) tab().getComponentAt(actTabIndex);
    if (prev == null)
      return;
    boolean isActive = prev.getControllerBop().isActiveController();
    boolean isSelected = prev.isSelectedBop();
    prev.getControllerBop().deselect();
    if (getActTab()==null) return;
    if (getActTab().getControllerBop() ==null) return;
    getActTab().getControllerBop().setActiveController(isActive);
    if (!isActive) {
      getActTab().selectBop(isSelected);
    }
    actTabIndex = tab().getSelectedIndex();
  }
  catch (Exception ee){
    ee.printStackTrace();
  }
  }

  /**
   * Titles and pages are collected first because removeAll clears them; the tabs are then re-added
   * in order with Bop wrappers, and the listener is added before the superclass takes the pane.
   */
  public void setInnerComponent(JComponent comp) {
    JTabbedPane tabs = (JTabbedPane) comp;
    int N = tabs.getTabCount();
    JComponent[] content = new JComponent[N];
    String[] names = new String[N];
    for (int n = 0; n < N; n++) {
      // Laid out before wrapping so the child components have current bounds at that point.
      tabs.getComponentAt(n).doLayout();
      names[n] = tabs.getTitleAt(n);
      content[n] = BopComponent.New((JComponent)tabs.getComponentAt(n),true);
    }
    tabs.removeAll();
    for (int n = 0; n < N; n++) {
      tabs.addTab(names[n], content[n]);

    }
    tabs.addChangeListener(this);

    super.setInnerComponent(comp);

  }

  /**
   * Deselecting clears every page and this component; selecting reaches only the visible page.
   */
  public void selectBop(boolean b) {
    if (!b) {
      int max=serialCountBop();
      for (int n=0; n<max; n++) {
        serialAt(n).selectBop(false);
      }
      super.selectBop(false);

      return;

    }
    getActTab().selectBop(b);
  }

  public boolean isSelectedBop() {
    return getActTab().isSelectedBop();
  }

  public void updateSelectionBop(LayoutableComponent lc) {
    getActTab().updateSelectionBop(lc);
  }

  public void setControllerBop(LayoutController control) {
    getActTab().setControllerBop(control);
  }

  public void remLayComponentBop(LayoutableComponent lc) {
    getActTab().remLayComponentBop(lc);
  }

  public void moveDragRectBop(int x, int y, int x1, int y1) {
    getActTab().moveDragRectBop(x,y,x1,y1);
  }

  public boolean isTopBop() {
    return getActTab().isTopBop();
  }

  public void hideDragRectBop() {
    getActTab().hideDragRectBop();

  }

  public LayoutController getControllerBop() {
    return getActTab().getControllerBop();
  }

  public int componentCountBop() {
    return getActTab().componentCountBop();
  }

  public boolean canDropBop(LayoutableComponent lc) {
    return getActTab().canDropBop(lc);
  }

  /**
   * Indexes all pages whatever is selected, unlike at and componentCountBop, which see only the
   * visible page's children.
   */
  public LayoutableComponent serialAt(int n) {
    return (LayoutableComponent)tab().getComponentAt(n);
  }

  public int serialCountBop() {
    return tab().countComponents();
  }

  public LayoutableComponent at(int n) {
    return getActTab().at(n);
  }

  public void addLayComponentBop(int x, int y, LayoutableComponent lc) {
    getActTab().addLayComponentBop(x,y,lc);
  }

  public void addLayComponentBopZBack(int x, int y, LayoutableComponent lc) {
    getActTab().addLayComponentBopZBack(x,y,lc);
  }
  /** example how to route mouse events to tabed content */
  public void mouseReleased(MouseEvent e0) {
    // e1 is an untranslated copy aimed at the tab pane, made before e0 moves into page
    // coordinates; the inherited handler gets e1 when the controller is not active.
    MouseEvent e1 = new MouseEvent(tab(), e0.getID(),
                                   System.currentTimeMillis(), e0.getModifiers(),
                                   e0.getX(),e0.getY(),e0.getClickCount(),e0.isPopupTrigger());

    BopContainer.translateEvent(this,getActTab(),e0);
    if (getControllerBop().isActiveController())
      getActTab().mouseReleased(e0);
    else
      super.mouseReleased(e1);

  }

  public void mousePressed(MouseEvent e0) {
    MouseEvent e1 = new MouseEvent(tab(), e0.getID(),
                                   System.currentTimeMillis(), e0.getModifiers(),
                                   e0.getX(),e0.getY(),e0.getClickCount(),e0.isPopupTrigger());
    BopContainer.translateEvent(this,getActTab(), e0);
    // Outside the page's bounds, e.g. on a tab header above it where y is negative, the copy goes
    // straight to the JTabbedPane so it can switch tabs.
    if (e0.getY()<0 || e0.getX()<0 || e0.getX() > getActTab().getSize().width || e0.getY() > getActTab().getSize().height) {
      tab().dispatchEvent(e1);
    }
    else {


        if (getControllerBop().isActiveController())
          getActTab().mousePressed(e0);
        else
          super.mousePressed(e1);
    }
  }

  /**
   * These handlers translate the event only when it goes to the page, so the inherited handler
   * gets the original coordinates.
   */
  public void mouseExited(MouseEvent e) {
    if (getControllerBop().isActiveController()) {
      BopContainer.translateEvent(this,getActTab(),e);
      getActTab().mouseExited(e);
    }
    else
      super.mouseExited(e);
  }

  public void mouseEntered(MouseEvent e) {
    if (getControllerBop().isActiveController()) {
      BopContainer.translateEvent(this,getActTab(),e);
      getActTab().mouseEntered(e);
    }
    else
      super.mouseEntered(e);
  }

  public void mouseClicked(MouseEvent e) {
    if (getControllerBop().isActiveController()) {
      BopContainer.translateEvent(this,getActTab(),e);
      getActTab().mouseClicked(e);
    }
    else
      super.mouseClicked(e);
  }

  public void mouseMoved(MouseEvent e) {
    if (getControllerBop().isActiveController()) {
      BopContainer.translateEvent(this,getActTab(),e);
      getActTab().mouseMoved(e);
    }
    else
      super.mouseMoved(e);
  }

  public void mouseDragged(MouseEvent e) {
    if (getControllerBop().isActiveController()) {
      BopContainer.translateEvent(this,getActTab(),e);
      getActTab().mouseDragged(e);
    }
    else
      super.mouseDragged(e);
  }

  /**
   * p becomes this component's origin in the page's coordinates; g is shifted by -p for the page's
   * drawing and shifted back afterwards, leaving the caller's Graphics as it was.
   */
  public void drawSelections(Component glassPane, Graphics g){
    Point p = new Point(0,0);
    BopContainer.translatePoint(this,getActTab(),p);
    g.translate(-p.x,-p.y);
    getActTab().drawSelections(glassPane, g);
    g.translate(p.x,p.y);
  }
}
