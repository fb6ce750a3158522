/*
 * Wraps a Swing JComponent as a LayoutableComponent so that the layout editor can select, move,
 * resize and clone it. The static New factories choose the wrapper: a scroll pane is wrapped whole
 * with its view as property target; a plain JPanel, or any component when unwrapping is forced, is
 * broken into a BopContainer holding one wrapper per child; a tabbed pane gets a BopTab; anything
 * else gets a plain BopComponent. Mouse events this wrapper receives as a listener are shifted by
 * its location and passed on to the enclosing BopContainer. Bounds changes repaint the root pane,
 * so that handles and connections drawn over it stay current.
 */
package norberia.swing;

import de.synevia.util.Tracer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import norberia.Copyable;
import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.access.IConnectionDrawer;
import norberia.access.NonGuiComponent;

import synevia.undo.UndoTracker;

/**
 * This is an abstraction of the LayoutableComponent interface
 * for the Swing class JComponent.
 * It is included in the JComponent wrapped in the object.
 */
public class BopComponent extends JComponent implements LayoutableComponent, MouseListener, MouseMotionListener {

   /**
    * Shared by all instances: when true, every bounds change repaints the whole root pane instead
    * of only the affected area.
    */
   public static boolean DRAWCONN = true;
   transient boolean isSelected = false;
   /**
    * Replaced only through setInnerComponent, which also swaps the displayed child.
    */
   transient JComponent inner;
   /**
    * Object edited in the property editor instead of inner; null means inner is used.
    */
   transient Object propTarget;
   /**
    * Model object that createCloneBop copies along with the wrapper.
    */
   transient Copyable assoc;


   IConnectionDrawer connectionDrawer;

   public void setConnectionDrawer(IConnectionDrawer connectionDrawer) {
     this.connectionDrawer = connectionDrawer;
   }

   public IConnectionDrawer getConnectionDrawer(){
      return connectionDrawer;
   }

   /**
    * Does nothing without a drawer; the drawer receives this component, so one drawer can serve
    * several components.
    */
   public void drawConnections(Component onto, Graphics g) {

      if (connectionDrawer != null)
         connectionDrawer.drawConnections(this,onto,g);
   }

   /**
    * A wrapper with no LayoutableContainer ancestor walks the plain AWT parents up to an
    * IModellingRoot; nested wrappers ask their container. If no such root is an ancestor, the walk
    * reaches null and throws NullPointerException.
    */
   public UndoTracker getUndoTracker(){
      if (getParentBop()==null){
         Component jp = getParent();
         while (!(jp instanceof IModellingRoot))
         jp = jp.getParent();
         return ((IModellingRoot)jp).getUndoTracker();

      }else{
         return getParentBop().getUndoTracker();
      }

   }

   public void setAssocObject(Copyable c){
      this.assoc = c;
   }

   public Copyable getAssocObject(){
      return assoc;
   }


  /**
   * Create an empty wrapper.
   */
   public static BopComponent New(){
      return new BopComponent();
   }

   /**
    * Only a scroll pane that is not named "donttakeinnercomp" and has a viewport with a view is
    * wrapped with that view as property target. The cast of the view requires it to be a
    * JComponent.
    */
   public static BopComponent New(JComponent comp) {
      //set an internal property named "donttakeinnercomp" if
      //you do not want to change the layout of the JPanel
      if (
         (comp != null) &&
         (!"donttakeinnercomp".equals(comp.getName())) &&
         (comp instanceof JScrollPane)
         && (((javax.swing.JScrollPane)comp).getViewport() != null)
         ) {
         Component cont = ((javax.swing.JScrollPane)comp).getViewport().getView();
         if (cont != null)
            return New(comp,(JComponent)cont);
      }
      return New(comp,false);
   }
/**
 * Creates a new BopComponent whose target for property editing
 * will not be the wrapped component but the specified one.
 * @param comp The one to be display in the layout
 * @param props The one used for property editing
 */

    public static BopComponent New(JComponent comp,JComponent props){
       BopComponent res = New(comp,false);
       res.propTarget = props;
       return res;
    }

   /**
    * comp must not be null. Unwrapping happens when it is forced or when comp's class is exactly
    * JPanel (subclasses do not match), unless comp implements DoNotWrapContent or is named
    * "klarinettenhupfer". The JPanel class is resolved on first use and cached.
    */
   public static BopComponent New(JComponent comp,boolean forceUnwrap) {
      BopComponent result = null;

      if (
         ((forceUnwrap) || (comp.getClass() == (jPanelClass==null?(jPanelClass=classForName("javax.swing.JPanel")):jPanelClass)))
          && !(comp instanceof DoNotWrapContent)
          && !"klarinettenhupfer".equals(comp.getName())
         ) {
         //someone asked for unwrapping a jpanel
         Component[] c = comp.getComponents();
         // Bounds are saved before removeAll so that each child can be placed at its old spot. For
         // example, a child at (10,20) sized 80x25 becomes a wrapper added at 10,20 and then sized
         // 80x25.
         Rectangle[] r = new Rectangle[c.length];
         for (int n=0; n<c.length; n++) r[n] = c[n].getBounds();
         comp.removeAll();
         BopContainer bopCont = new BopContainer(new LayoutController());

         BopComponent bc = null;
         for (int n=0; n<c.length; n++){
            // The recursion into New also unwraps nested plain JPanels; every child must be a
            // JComponent for the cast.
            bc = New((JComponent)c[n]);
            bopCont.addLayComponentBop(r[n].x,r[n].y,bc);
            bc.setBoundsBop(r[n].x,r[n].y,r[n].width,r[n].height);
         }
         // The panel's border is carried over; the emptied panel itself is not part of the result.
         bopCont.setBorder(comp.getBorder());

         result = bopCont;
         return result;
      }

      if (comp instanceof JTabbedPane){
         result = new BopTab();
         result.setInnerComponent(comp);
         
      }else{
         result = new BopComponent();
         result.setInnerComponent(comp);
      }
      return result;
   }

   /**
    * BorderLayout makes the inner component, added in the Center, fill the wrapper.
    */
   BopComponent(){
      setLayout(new java.awt.BorderLayout());
   }

   /**
    * Fit me to my preferred size
    */
   public void fit(){
      // The old bounds are merged with the new ones, so the repaint covers both the area left and
      // the area now filled. Each side is at least 10 pixels: a preferred size of 4x30 gives
      // 10x30.
      Rectangle r = this.getBounds();
      Dimension d = null;
      if (getInner()!=null)
         d = getInner().getPreferredSize();
      else
         d = getPreferredSize();
      setBounds(r.x, r.y, Math.max(10,d.width), Math.max(10,d.height));
      r.add(getBounds());
      repaintGlass(r);
   }

   public JComponent getInner(){
      return inner;
   }

   public void setInnerComponent(JComponent comp){
      removeAll();
      add("Center",comp);
      inner = comp;
      // Scroll panes are disabled when wrapped; other components keep their enabled state.
      if (comp instanceof JScrollPane) comp.setEnabled(false);
      repaint();
   }

   public void startUseBop(){
   }

  /**
   * Move the component to the specified location.
   * Call this method only if the component is managed by
   * an LayoutableContainer!
   */
   public void setLocationBop(int x,int y) {
      // r joins the old and new areas and is moved into screen coordinates;
      // repaintGlass(Rectangle) later subtracts the root pane's screen position. If there is no
      // parent, or it is not showing, an exception is thrown and the fallback moves the component
      // and repaints the whole root pane.
      Rectangle r= getBounds();
      try {
         r.add(new Rectangle(x,y,r.width,r.height));
         Point p = getParent().getLocationOnScreen();
         r.x += p.x;
         r.y += p.y;
         setLocation(x,y);
         repaintGlass(r);
      }catch( Exception e) {
         setLocation(x,y);
         repaintGlass();
      }
   }
  /**
   * Set the bounds of the component to the specified ones.
   * Call this method only if the component is managed by
   * an LayoutableContainer!
   */
   public void setBoundsBop(int x,int y,int w,int h) {

      // Same area handling as setLocationBop; revalidate lets the wrapped component lay itself out
      // again at its new size.
      Rectangle r= getBounds();
      try {
         r.add(new Rectangle(x,y,w,h));
         Point p = getParent().getLocationOnScreen();
         r.x += p.x;
         r.y += p.y;
         setBounds(x,y,w,h);
         revalidate();
         repaintGlass(r);
      }catch( Exception e) {
         setBounds(x,y,w,h);
         revalidate();
         repaintGlass();
      }
   }

   /**
    * Turns the screen rectangle into root pane coordinates and widens it by two handle sizes on
    * each side. If DRAWHANDLESIZE were 3, the area would start 6 pixels further left and up and be
    * 12 pixels wider and taller. Any failure, such as a missing root pane, is ignored.
    */
   public void repaintGlass(Rectangle r){
     if (DRAWCONN)
         repaintGlass();
     else{
      try{
        Point p = getRootPane().getLocationOnScreen();
        r.x -= LayoutController.DRAWHANDLESIZE*2+p.x;
        r.y -= LayoutController.DRAWHANDLESIZE*2+p.y;
        r.width += LayoutController.DRAWHANDLESIZE*4;
        r.height += LayoutController.DRAWHANDLESIZE*4;
        getRootPane().repaint(r);
      }catch (Exception e) {}
     } 
   }

   /**
    * Without a root pane, getRootPane() returns null; the resulting exception is swallowed and
    * nothing is repainted.
    */
   public void repaintGlass(){
     try {
           Dimension bounds = getRootPane().getSize();
           getRootPane().repaint(0,0,bounds.width,bounds.height);
        }catch (Exception e) {}
   }

   /**
    * A NonGuiComponent inner is told about the selection change before the whole root pane is
    * repainted.
    */
   public void selectBop(boolean b) {
      isSelected = b;
          if (getInner() instanceof NonGuiComponent)
           ((NonGuiComponent)getInner()).notifySelect(b);
      repaintGlass();
   }

  //Wraps this component into a new container at the same place
  //and unwraps its inner components into that container
   public void createWrappers(){
      // The order matters. This wrapper is removed from its parent (which must be a BopContainer),
      // the new container takes its place, bounds and the inner border, and this wrapper goes
      // inside it at (0,0). unWrapContent then moves the inner children into the new container and
      // drops this wrapper.
      BopContainer parent = (BopContainer)getParentBop();
      JComponent inner = (JComponent)getWrappedBop();
      Border border = inner.getBorder();
      Rectangle r = new Rectangle();
      getBoundsBop(r);
      BopContainer newContainer = null;
      newContainer = new BopContainer(new LayoutController());
      parent.remLayComponentBop(this);
      parent.addLayComponentBop(r.x,r.y,newContainer);
      newContainer.setBoundsBop(r.x,r.y,r.width,r.height);
      newContainer.setBorder(border);
      newContainer.addLayComponentBop(0,0,this);
      setBoundsBop(0,0,r.width,r.height);

      unWrapContent();
   }



   /**
    * Each child of inner is wrapped, offset by this wrapper's location into parent coordinates and
    * added to the parent; this wrapper is removed afterwards. A child at (5,5) in a wrapper at
    * (100,40) ends up at (105,45).
    */
   public void unWrapContent(){
      LayoutableContainer cont = getParentBop();
      Component[] comps = getInner().getComponents();
      Rectangle r = new Rectangle();
      Point p = new Point();
      getLocationBop(p);
      for (int n=0; n<comps.length; n++){
         r = comps[n].getBounds();
         BopComponent bp = BopComponent.New((JComponent)comps[n]);
         comps[n] = bp;
         r.x += p.x;
         r.y += p.y;
         getInner().remove(comps[n]);
         cont.addLayComponentBop(r.x,r.y,(LayoutableComponent)comps[n]);
         ((LayoutableComponent)comps[n]).setBoundsBop(r.x,r.y,r.width,r.height);
      }
      cont.remLayComponentBop(this);
   }


   public boolean isSelectedBop(){
         return isSelected;
   }

   /**
    * The result is written into the caller's object instead of being returned, and the same
    * applies to getLocationBop and getBoundsBop.
    */
   public void getSizeBop(Point p){
      Dimension dim = getSize();
      p.x = dim.width;
      p.y = dim.height;
   }

   public void getLocationBop(Point p){
      Point loc = getLocation();
      p.x = loc.x;
      p.y = loc.y;
   }


   public Object getWrappedBop(){
      return inner;
   }

   public void getBoundsBop(Rectangle r){
      Rectangle bounds = getBounds();
      r.x = bounds.x;
      r.y = bounds.y;
      r.width = bounds.width;
      r.height = bounds.height;
   }


   public void mouseClicked(MouseEvent  e){
   }

   public void mouseEntered(MouseEvent  e){}


   /**
    * translatePoint changes the event in place, adding this wrapper's location so the container
    * gets coordinates in its own space. With no container left, the listener unregisters itself
    * from the event source and drops the event.
    */
   public void mouseMoved(MouseEvent  e){
     BopContainer lc = (BopContainer)getParentBop();
     if (lc==null) {
        Component c = (Component)e.getSource();
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        return;
     }
     Point p = getLocation();
     e.translatePoint(p.x,p.y);
     lc.mouseMoved(e);
  }

   public void mouseExited(MouseEvent  e){
   }

   public Component[] getBopComponents(){
      return getComponents();
   }


   /**
    * Matches only this wrapper's own inner component; null is returned for anything else.
    */
   public LayoutableComponent getBopComponentFor(Object inn){
      if (inn == inner) return this;
      return null;
   }

   public void mousePressed(MouseEvent  e){
     if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return; //don't drag on right click
     

     // Unlike the other handlers, this uses the direct AWT parent rather than getParentBop.
     BopContainer lc = (BopContainer)getParent();
     if (lc==null) {
        Component c = (Component)e.getSource();
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        return;
     }
     Point p = getLocation();
     e.translatePoint(p.x,p.y);
     lc.mousePressed(e);
   }

   public void mouseReleased(MouseEvent  e){
      Tracer.This.println("mouseReleased on BopComponent, check menu");
      // Alt, or a middle or right button, opens the controller's menu at the untranslated event
      // position instead of forwarding the event; this path reads getParentBop() without a null
      // check.
      if ((e.isAltDown()) || (((InputEvent)e).getModifiers() & (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0) {
         Tracer.This.println("opening menu");
         Point p = new Point(e.getX(),e.getY());

         getParentBop().getControllerBop().menuAction(this,p.x,p.y);
         return;
      }

     BopContainer lc = (BopContainer)getParentBop();
     if (lc==null) {
        Component c = (Component)e.getSource();
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        return;
     }
     Point p = getLocation();
     e.translatePoint(p.x,p.y);
     lc.mouseReleased(e);
   }


   public void mouseDragged(MouseEvent  e){
     if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return; //don't drag on right click
     BopContainer lc = (BopContainer)getParentBop();
     if (lc==null) {
        Component c = (Component)e.getSource();
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        return;
     }
     Point p = getLocation();
     e.translatePoint(p.x,p.y);
     lc.mouseDragged(e);
   }


/**
  Returns the container of this component,
  cast as an LayoutableContainer.
*/
   public LayoutableContainer getParentBop() {
      // Skips intermediate AWT containers. A BopTab is skipped as well, so components on a tab
      // report the tab's own container.
      Component p = getParent();
      while ((p != null) && (!(p instanceof LayoutableContainer)))
         p = p.getParent();
      if (p instanceof BopTab)
         return ((BopTab)p).getParentBop();
      else
         return (LayoutableContainer)p;
   }

   /**
    * Cloning serializes inner, so this wrapper's listeners, the tooltip and inner itself are
    * detached first and restored afterwards. Listeners are re-added only where they were found. An
    * exception inside the try is printed; the result is then either null or a clone without its
    * copied assoc.
    */
   public LayoutableComponent createCloneBop(){
      if (assoc == null) Tracer.This.println("assoc == null !!!!!!!!!!!!!!!!!!!!!!!!");
      BopComponent clon = null;
      JComponent in = inner;
      boolean innerML = Arrays.asList(inner.getMouseListeners()).contains(this);
      boolean innerMML = Arrays.asList(inner.getMouseMotionListeners()).contains(this);
      boolean propML = false;
      boolean propMML = false;
      inner.removeMouseListener(this);
      inner.removeMouseMotionListener(this);
      if ((propTarget != null) && (propTarget instanceof Component)) {
         propML = Arrays.asList(((Component)propTarget).getMouseListeners()).contains(this);
         propMML = Arrays.asList(((Component)propTarget).getMouseMotionListeners()).contains(this);
         ((Component)propTarget).removeMouseListener(this);   //e.g. menues
         ((Component)propTarget).removeMouseMotionListener(this);   //e.g. menues
      }
      String ttip = ((JComponent)getPropertyTargetBop()).getToolTipText();
      ((JComponent)getPropertyTargetBop()).setToolTipText(null);
      remove(inner);

      try {
         JComponent iclon = (JComponent)LayoutController.CloneBySerialization(in);
         //the wrapped JComponent is cloned as well
         clon = New(iclon);
         // The clone shares the same property target object as the original.
         clon.propTarget = propTarget;
         clon.assoc = assoc.createCopy();
         ((JComponent)clon.getPropertyTargetBop()).setToolTipText(ttip);
      }catch (Exception e) {e.printStackTrace();}

      setInnerComponent(in);
      if (innerML) in.addMouseListener(this);
      if (innerMML) in.addMouseMotionListener(this);
      if (propML) ((Component)propTarget).addMouseListener(this);
      if (propMML) ((Component)propTarget).addMouseMotionListener(this);
      ((JComponent)getPropertyTargetBop()).setToolTipText(ttip);
      Rectangle r = new Rectangle();
      getBoundsBop(r);
      // The clone gets the original's bounds but is not added to any container here.
      if (clon != null)
         clon.setBoundsBop(r.x,r.y,r.width,r.height);
      return clon;
   }

   public boolean canConsumeEvent(AWTEvent evt){
      return false;
   }

/**
 * Sets the Object to target properties on manual modification in the
 * PropertyEditor
 */
   public void setPropertyTargetBop(Object target){
      // Only non-Swing AWT targets get this wrapper as a mouse listener, so their clicks still
      // reach the layout; JComponent targets are not registered.
      propTarget = target;
      if (propTarget instanceof Component && !(propTarget instanceof JComponent)){
         ((Component)propTarget).addMouseListener(this);
         ((Component)propTarget).addMouseMotionListener(this);
      }
   }

   public Object getPropertyTargetBop(){
      return propTarget==null?getWrappedBop():propTarget;
   }



  static Class jPanelClass;

   /**
    * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside an
    * expression.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
