/*
 * Holds design-time components at fixed positions with no layout manager, and lets a
 * LayoutController edit them. When it is the top container it paints a dotted raster under its
 * children. It draws selection handles for its children and for nested containers. Mouse events go
 * to the controller when this container is the top one or is selected; otherwise the event is
 * translated into the parent's coordinates and passed up. The doDelegate flag, set on press, keeps
 * the rest of that gesture on the same route. The class can also clone itself, move its children
 * into its parent, and list the bean properties of a wrapped component.
 */
package norberia.swing;

import de.synevia.runtime.GroupBeanTarget;
import de.synevia.runtime.SwingFactory;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.JComponent;

import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.waf.WafConnectionDrawer;

import synevia.tools.Platforms;

public class BopContainer extends BopComponent implements LayoutableContainer, MouseListener, MouseMotionListener {

  /**
   * Mouse handlers, and paint on a top container, use this without a null check, so it must be set
   * before those run.
   */
  transient LayoutController controller;
  public transient boolean isTop=false;
  transient Image defBack;
  /**
   * The last rubber band, in this container's coordinates; on OSX paint draws it, elsewhere
   * moveDragRectBop erases it by drawing it again in XOR mode.
   */
  transient Rectangle dragRect=new Rectangle();
  /**
   * True after a press was forwarded to the parent; moved, dragged and released events then go to
   * the parent too until the release clears it.
   */
  transient boolean doDelegate=false;
  Object target=new GroupBeanTarget(this);
  
  /**
   * Cached stop class for Introspector, filled on the first propertiesFor call.
   */
  static Class componentClass;

  /**
   * Sets a global design-time flag, and uses a null layout so children keep the bounds given
   * through setLocationBop and setBoundsBop.
   */
  public BopContainer() {

    SwingFactory.IsDesignTime=true;
    setLayout(null);
    setConnectionDrawer(new WafConnectionDrawer());
    setOpaque(true);
  }

  public BopContainer(LayoutController contr) {

    this();
    // Links both ways: the controller's view becomes this container, and this container keeps the
    // controller.
    contr.view=this;
    setControllerBop(contr);
  }

  public void updateSelectionBop(LayoutableComponent lc) {}

  public Image getBackImage() {

    // Built once and cached: a 128x128 tile in the background colour, with a black pixel every 16
    // px, which gives 8x8 dots.
    if (defBack==null) {
      defBack=createImage(128,128);
      Graphics g=defBack.getGraphics();
      g.setColor(getBackground());
      g.fillRect(0,0,128,128);
      g.setColor(Color.black);
      for (int x=0; x<128; x+=16)
        for (int y=0; y<128; y+=16) {
          g.fillRect(x,y,1,1);
        }
    }
    return defBack;
  }

  public void paint(Graphics g) {

    // Tiles start on the 128 grid at or before the clip origin, so the dots line up across
    // repaints; for example clip x=300 gives 300-44=256, then 384, until x passes the clip's right
    // edge.
    if (isTopBop() && controller.getIsRasterEnabled()) {
      g.setColor(Color.black);
      Rectangle r=g.getClipRect();
      // With no clip set, the whole bounds are used instead.
      if (r==null) r=getBounds();
      for (int x=r.x-r.x%128; x<r.x+r.width; x+=128)
        for (int y=r.y-r.y%128; y<r.y+r.height; y+=128) {
          g.drawImage(getBackImage(),x,y,this);
        }
    }
    super.paint(g);
    // The rubber band is drawn after the children so it lies on top; an origin of (0,0) means
    // hidden, which is what hideDragRectBop sets.
    if (Platforms.IsOSX() && (dragRect.x!=0 || dragRect.y!=0)) {
      g.setColor(Color.black);
      g.drawRect(dragRect.x,dragRect.y,dragRect.width,dragRect.height);
    }
  }

  public boolean isActiveBop() { return getControllerBop().isActiveController(); }

  /**
   * For each child, draws a black outline if its inner component is hidden. A selected child gets
   * eight handles of size DRAWHANDLESIZE centred on its corners and edge midpoints; they are dark
   * red if the child is a container with an active controller. For example, bounds (10,20,100,50)
   * with sz=6 put the top-left handle at (7,17). Nested containers are handled by recursion, with
   * the Graphics shifted by the child's origin and shifted back afterwards.
   */
  public void drawSelections(Component v,Graphics g) {

    Color red=Color.red.darker();
    for (int n=0; n<componentCountBop(); n++) {
      LayoutableComponent lc=at(n);
      BopComponent comp=(BopComponent)lc;
      JComponent inner=comp.getInner();
      if (inner!=null && !inner.isVisible()) {
        g.setColor(Color.black);
        Rectangle r=comp.getBounds();
        g.drawRect(r.x,r.y,r.width,r.height);
      }
      if (lc!=null) {
        if (lc.isSelectedBop()) {
          Rectangle r=comp.getBounds();
          int sz=LayoutController.DRAWHANDLESIZE;
          if (comp instanceof LayoutableContainer && ((LayoutableContainer)comp).getControllerBop().isActiveController()) {
            g.setColor(red);
          } else {
            g.setColor(Color.black);
          }
          g.fillRect(r.x-sz/2,r.y-sz/2,sz,sz);
          g.fillRect(r.x-sz/2,r.y+r.height-sz/2,sz,sz);
          g.fillRect(r.x+r.width-sz/2,r.y-sz/2,sz,sz);
          g.fillRect(r.x+r.width-sz/2,r.y+r.height-sz/2,sz,sz);
          g.fillRect(r.x+r.width/2-sz/2,r.y-sz/2,sz,sz);
          g.fillRect(r.x+r.width/2-sz/2,r.y+r.height-sz/2,sz,sz);
          g.fillRect(r.x-sz/2+r.width,r.y+r.height/2-sz/2,sz,sz);
          g.fillRect(r.x-sz/2,r.y+r.height/2-sz/2,sz,sz);
        }
      }
      if (lc instanceof LayoutableContainer) {
        Rectangle p=((Component)lc).getBounds();
        g.translate(p.x,p.y);
        ((LayoutableContainer)lc).drawSelections(v,g);
        g.translate(-p.x,-p.y);
      }
    }
  }

  public void setControllerBop(LayoutController control) { controller=control; }

  public Color getBackground() {

    // While printing, a white background also gives white for the raster tile if the tile is first
    // built then.
    return BopSwingRoot.IsPrinting ? Color.white: super.getBackground();
  }

  public void remLayComponentBop(LayoutableComponent lc) {

    // The child's bounds are moved to screen coordinates by adding the parent's screen location,
    // so the glass area repaints where the child was.
    Rectangle r=new Rectangle();
    lc.getBoundsBop(r);
    try {
      Point p=getParent().getLocationOnScreen();
      r.x+=p.x;
      r.y+=p.y;
      remove((Component)lc);

      if (connectionDrawer!=null) {
        connectionDrawer.clearConnection(lc);
      }

      repaint();
      repaintGlass(r);
    }
    catch(Exception e) {
      remove((Component)lc);
      repaintGlass();
      e.printStackTrace();
    }
  }

  public void moveDragRectBop(int x,int y,int x1,int y1) {

    try {
      if (Platforms.IsOSX()) {
        // The corners are normalised; for example (50,40)-(10,60) becomes x=10, y=40, width 40,
        // height 20.
        dragRect.x=Math.min(x,x1);
        dragRect.y=Math.min(y,y1);
        dragRect.width=Math.abs(x1-x);
        dragRect.height=Math.abs(y1-y);
        repaint();
      } else {
        Tracer.This.println("dragrect 0");
        Graphics g=getGraphics();
        // Drawn live on a transformed Graphics from the library root, clipped to this container's
        // size.
        g=((BopSwingRoot)getControllerBop().getLibraryRoot()).transFormG(g);
        Rectangle bounds=getBounds();
        Tracer.This.println("dragrect 1");
        g.clipRect(0,0,bounds.width,bounds.height);
        Tracer.This.println("dragrect 2");
        g.setXORMode(Color.white);
        Tracer.This.println("dragrect 3");
        g.setColor(Color.black);
        // In XOR mode, drawing the old rectangle a second time erases it; a zero-size old
        // rectangle was never drawn, so it is skipped.
        if (dragRect.width!=0 || dragRect.height!=0) {
          g.drawRect(dragRect.x,dragRect.y,dragRect.width,dragRect.height);
        }
        Tracer.This.println("dragrect 4");
        dragRect.x=Math.min(x,x1);
        dragRect.y=Math.min(y,y1);
        dragRect.width=Math.abs(x1-x);
        dragRect.height=Math.abs(y1-y);
        Tracer.This.println("dragrect 5");
        g.drawRect(dragRect.x,dragRect.y,dragRect.width,dragRect.height);
        Tracer.This.println("dragrect 6");
        g.dispose();
        Tracer.This.println("dragrect 7");
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the rectangle to zero size at the origin; on OSX paint then skips it.
   */
  public void hideDragRectBop() { moveDragRectBop(0,0,0,0); }
  public LayoutController getControllerBop() { return controller; }
  public int componentCountBop() { return getComponentCount(); }
  public boolean canDropBop(LayoutableComponent lc) { return false; }
  public LayoutableComponent serialAt(int n) { return at(n); }
  public int serialCountBop() { return componentCountBop(); }

  /**
   * Throws ClassCastException if the child is not a LayoutableComponent.
   */
  public LayoutableComponent at(int n) {

    return (LayoutableComponent)getComponent(n);
  }

  /**
   * Appends at the end of the child list, which Swing paints underneath its earlier siblings.
   */
  public void addLayComponentBopZBack(int x,int y,LayoutableComponent lc) {

    add((Component)lc);
    lc.setLocationBop(x,y);
  }

  public void addLayComponentBop(int x,int y,LayoutableComponent lc) {

    // Index 0 is the front of Swing's z-order, so new children appear on top.
    add((Component)lc,0);
    lc.setLocationBop(x,y);
  }

  static void translatePoint(Component now,Component newC,Point p) {

    LayoutController.translatePoint(now,newC,p);
  }

  /**
   * The event point is shifted in place by the screen offset between the two components; for
   * example now at (120,80) and newC at (100,50) turn (5,5) into (25,35). If either component is
   * not showing, the event is left unchanged.
   */
  static void translateEvent(Component now,Component newC,MouseEvent e) {

    try {
      Point act=now.getLocationOnScreen();
      Point n=newC.getLocationOnScreen();
      act.x-=n.x;
      act.y-=n.y;
      e.translatePoint(act.x,act.y);
    }
    catch(IllegalComponentStateException ee) {}
  }

  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {

    // Handled here only if this is the top container, or it is selected and the current press was
    // not passed up.
    if ((isSelectedBop() && !doDelegate) || isTopBop()) {
      controller.mouseMove(e.getX(),e.getY(),e.getModifiers());
    } else {
      if (!isTopBop()) {
        Component bc=(Component)getParentBop();
        translateEvent(this,bc,e);
        ((MouseMotionListener)bc).mouseMoved(e);
      }
    }
  }

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {

    // Right-button presses are ignored here; the release opens the menu.
    if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return;
    // A selected, active container handles only presses inside the strip inset by HANDLESIZE
    // (HANDLESIZE-2 on the right and bottom). Presses on the border go to the parent.
    if ((isSelectedBop() && e.getX()>=LayoutController.HANDLESIZE &&
         e.getY()>=LayoutController.HANDLESIZE &&
         e.getX() <= getSize().width-LayoutController.HANDLESIZE+2 &&
         e.getY() <= getSize().height-LayoutController.HANDLESIZE+2 &&
         isActiveBop()) || isTopBop()) { // event handled by me
      doDelegate=false;
      controller.mouseDown(e.getX(),e.getY(),e.getClickCount(),e.getModifiers(),e);
    } else {
      if (!isTopBop()) { // translate and delegate to parent
        doDelegate=true;
        Component bc=(Component)getParentBop();
        translateEvent(this,bc,e);
        ((MouseListener)bc).mousePressed(e);
      }
    }
  }

  public void mouseDragged(MouseEvent e) {

    if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return;
    if ((isSelectedBop() && !doDelegate) || isTopBop())
      controller.mouseDrag(e.getX(),e.getY(),e.getModifiers());
    else {
      if (!isTopBop()) {
        Component bc=(Component)getParentBop();
        translateEvent(this,bc,e);
        ((MouseMotionListener)bc).mouseDragged(e);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {

    // Alt, or a middle or right button, opens the menu through the parent's controller (or this
    // container's own when it is top), using this container's coordinates.
    if (e.isAltDown() || (e.getModifiers()&(MouseEvent.BUTTON2_MASK|MouseEvent.BUTTON3_MASK))!=0) {
      Point p=new Point(e.getX(),e.getY());
      if (!isTopBop()) getParentBop().getControllerBop().menuAction(this,p.x,p.y);
      else getControllerBop().menuAction(this,p.x,p.y);
    } else {
      if ((isSelectedBop() && !doDelegate) || isTopBop()) {
        controller.mouseUp(e.getX(),e.getY(),e.getClickCount(),e.getModifiers(),e);
      } else {
        if (!isTopBop()) {
          Component bc=(Component)getParentBop();
          translateEvent(this,bc,e);
          ((MouseListener)bc).mouseReleased(e);
        } else if (controller.hasBeenDragging()) {
          invalidate();
          getParent().invalidate();
          getParent().validate();
        }
      }
      // Ends the gesture, so the next press decides the route again.
      doDelegate=false;
    }
  }

  public LayoutableComponent createCloneBop() {

    // The clone starts with no controller and is not top. Children whose clone is null are
    // skipped; each kept clone is added at index 0 and gets its own bounds applied again.
    BopContainer clon=new BopContainer();
    for (int n=0; n<componentCountBop(); n++) {
      BopComponent c=(BopComponent)at(n).createCloneBop();
      if (c==null) continue;
      clon.addLayComponentBop(0,0,c);
      Rectangle r=new Rectangle();
      c.getBoundsBop(r);
      c.setBoundsBop(r.x,r.y,r.width,r.height);
    }
    Rectangle r=new Rectangle();
    getBoundsBop(r);
    clon.setBoundsBop(r.x,r.y,r.width,r.height);
    return clon;
  }

  public void removeWrappers() {}

  public void unWrapContent() {

    // A top container keeps its children. Otherwise each child moves to the parent, shifted by
    // this container's location (for example a container at (30,40) moves a child at (5,5) to
    // (35,45)). Plain Swing children are first wrapped with BopComponent.New. The emptied
    // container then removes itself from the parent.
    if (!isTopBop()) {
      LayoutableContainer cont=getParentBop();
      JComponent[] comps;
      comps=new JComponent[componentCountBop()];
      Rectangle r=new Rectangle();
      Point p=new Point();
      getLocationBop(p);
      // n stays 0: each pass removes the first child, so the next one moves to index 0
      for (int n=0; n<componentCountBop();) {
        comps[n]=(JComponent)at(n);
        if (!(comps[n] instanceof LayoutableComponent)) {
          r=comps[n].getBounds();
          BopComponent bp=BopComponent.New(comps[n]);
          comps[n]=bp;
        } else ((LayoutableComponent)comps[n]).getBoundsBop(r);
        r.x+=p.x;
        r.y+=p.y;
        remLayComponentBop((LayoutableComponent)comps[n]);
        cont.addLayComponentBop(r.x,r.y,(LayoutableComponent)comps[n]);
        ((LayoutableComponent)comps[n]).setBoundsBop(r.x,r.y,r.width,r.height);
      }
      cont.remLayComponentBop(this);
    }
  }

  public boolean isTopBop() { return isTop; }

  public LayoutableComponent getBopComponentFor(Object inner) {

    // Depth-first: the first child whose lookup is non-null wins; if none matches, the result is
    // null.
    Component[] comps=getBopComponents();
    for (int n=0; n<comps.length; n++) {
      LayoutableComponent res=((BopComponent)comps[n]).getBopComponentFor(inner);
      if (res!=null)
        return res;
    }
    return null;
  }

  public Image getImageFor(Class clazz) { return null; }
  public LayoutableComponent instantiate(String name) { return null; }

  public Object[][] propertiesFor(LayoutableComponent comp) {

    try {
      // Using java.awt.Component as the stop class lists only properties declared in the inner
      // class's hierarchy below Component.
      BeanInfo info=Introspector.getBeanInfo(((BopComponent)comp).getInner().getClass(),componentClass==null?
                                             componentClass=classForName("java.awt.Component"):componentClass);
      PropertyDescriptor pds[]=info.getPropertyDescriptors();
      Object props[][]=new Object[pds.length][];
      Object[] arg=new Object[0];
      for (int n=0; n<props.length; n++) {
        Method getter=pds[n].getReadMethod();
        // Each row holds the display name, the current value (null when there is no getter), the
        // short description and the property type.
        props[n]=new Object[4];
        props[n][0]=pds[n].getDisplayName();
        props[n][1]=getter==null?null:getter.invoke(((BopComponent)comp).getInner(),arg);
        props[n][2]=pds[n].getShortDescription();
        props[n][3]=pds[n].getPropertyType();
      }
      return props;
    }
    catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String applyProperty(LayoutableComponent comp,String name,Object value) { return null; }

  /**
   * A top container reports a fixed 2024x2024 size; a nested one reports 24x24; the preferred size
   * is the same.
   */
  public Dimension getMinimumSize() { return isTopBop()?new Dimension(2024,2024):new Dimension(24,24); }
  public Dimension getPreferredSize() { return getMinimumSize(); }
  public Object getWrappedBop() { return target; }
  public Object getPropertyTargetBop() { return target; }

  static Class classForName(String className) {

    try { return Class.forName(className); }
    catch(ClassNotFoundException e) {
      // Turns the checked exception into an Error, so callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
