/*
 * A Swing panel hosts a JRootPane whose content pane holds a top-level BopContainer and whose
 * glass pane draws that tree's selections and connections. In the no-argument constructor the
 * glass pane also receives all mouse input through MMA. MMA rescales each event with
 * transFormEvent, then locateContainer walks down nested containers to find the deepest one under
 * the cursor. A press stores its target in the static lastDown, so later drags and releases go to
 * it. A scale factor enlarges painting through an AffineTransform and shrinks incoming
 * coordinates. initMenu builds a popup of edit commands that are sent to the controller's binder,
 * and actionMenu, registered as a binder target, shows that popup.
 */
package norberia.swing;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.ObjectValue;
import de.synevia.util.Tracer;

import editapp.JServiceMenuItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

public class BopSwingRoot extends JPanel{
  JRootPane rootPane;
  protected BopContainer   bopRoot;
  protected JPopupMenu pop;
  public Dimension buffered;
  /**
   * Shared by every instance: while true, getBackground returns white and paint skips the page
   * guide lines.
   */
  public static boolean IsPrinting = false;
  PageFormat  pageFormat;

  /**
   * Menu items send their commands through this binder, which is reached via bopRoot's controller.
   */
  public Binder binder(){
    return bopRoot.getControllerBop().binder();
  }

  public void setRootPane(JRootPane rootPane) {
    this.rootPane = rootPane;
  }
  public JRootPane getRootPane() {
    return rootPane;
  }
  public void setBopRoot(BopContainer bopRoot) {
    this.bopRoot = bopRoot;
  }
  public BopContainer getBopRoot() {
    return bopRoot;
  }

  public LayoutableComponent locateComponent(LayoutableContainer cont,MouseEvent e) {
    return  null;
  }

  public void setPageFormat(PageFormat pageFormat) {
    this.pageFormat = pageFormat;
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Searches recursively: the first child container whose bounds hold the translated point becomes
   * the new search root, and cont is returned when no child matches. The event itself is moved
   * into the found container's coordinates, so callers get it ready to dispatch.
   */
  public LayoutableContainer locateContainer(LayoutableContainer cont,MouseEvent e) {
    Point p = new Point();
    for (int n=0; n<cont.componentCountBop(); n++) {
      BopComponent comp = (BopComponent)cont.at(n);
      if (comp instanceof LayoutableContainer) {
        // p is refilled from the event on each pass because translatePoint rewrites it in place.
        p.x = e.getX();
        p.y = e.getY();
        BopContainer.translatePoint((Component)cont,comp,p);
        if (comp.contains(p.x,p.y)) {
          // MouseEvent only moves relatively, so the point goes to the origin first and then to
          // the translated position.
          e.translatePoint(-e.getX(),-e.getY());
          e.translatePoint(p.x,p.y);
          return locateContainer((LayoutableContainer)cont.at(n),e);
        }
      }
    }
    return cont;
  }

  /**
   * Builds the chain in order: root pane in this panel, bopRoot in its content pane, and a new
   * LayoutController tied to both. It then registers this as the binder's actionMenu target,
   * builds the menu, and installs the glass pane with its listener. Since the visible glass pane
   * holds the listeners, mouse input reaches bopRoot only through MMA.
   */
  public BopSwingRoot(){
    rootPane = new JRootPane();
    setLayout(new BorderLayout());
    add("Center",rootPane);
    bopRoot = new BopContainer();
    bopRoot.isTop = true;
    rootPane.getContentPane().setLayout( new BorderLayout() );
    rootPane.getContentPane().add("Center",bopRoot);
    LayoutController lc = new LayoutController();
    bopRoot.setControllerBop(lc);
    lc.setLibraryRoot( this);
    lc.view = bopRoot;
    bopRoot.getControllerBop().binder().addTarget(this,"actionMenu");
    initMenu();

    rootPane.setGlassPane(new Glass(this));
    rootPane.getGlassPane().setVisible(true);
    MMA ml = new MMA(this);
    rootPane.getGlassPane().addMouseListener(ml);
    rootPane.getGlassPane().addMouseMotionListener(ml);
  }

  /**
   * Static, so a single pressed target is shared by all instances; while it is non-null, drags and
   * releases skip hit-testing and go to it.
   */
  static BopComponent lastDown = null;
  /**
   * Null whenever the scale is 1 or was never set; the transform methods test it for "no scaling"
   * and read scale only otherwise.
   */
  AffineTransform trans;

  float scale;
  /**
   * Each handler converts the event to unscaled coordinates first and consumes it after dispatch.
   */
  static class MMA extends MouseAdapter implements MouseMotionListener{
    private final BopSwingRoot root;

    MMA(BopSwingRoot root){
     this.root=root;
    }

    public void mouseDragged(MouseEvent e) {
      e = root.transFormEvent(e);
      if (lastDown!=null) {
        // Translated from bopRoot into lastDown's coordinates so the captured component gets local
        // positions even after the cursor leaves it.
        BopContainer.translateEvent(root.bopRoot,lastDown,e);
        lastDown.mouseDragged(e);
        e.consume();
        return;
      }
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mouseDragged(e);
      e.consume();
    }

    public void mouseMoved(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mouseMoved(e);
      e.consume();
    }

    public  void mouseClicked(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
    }
    public  void mouseReleased(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      if (lastDown!=null) {
        BopContainer.translateEvent(root.bopRoot,lastDown,e);
        lastDown.mouseReleased(e);
        e.consume();
        return;
      }
      lastDown=null;
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mouseReleased(e);
      e.consume();

    }
    public  void mouseEntered(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mouseEntered(e);
      e.consume();
    }
    public  void mouseExited(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mouseExited(e);
      e.consume();
    }
    public  void mousePressed(MouseEvent e) {
      e = root.transFormEvent(e);
      BopComponent cont = (BopComponent)root.locateComponent(root.bopRoot,e);
      cont = (BopComponent)root.locateContainer(root.bopRoot,e);
      cont.mousePressed(e);
      e.consume();
      // Stored after dispatch so the following drags and the release reach this container.
      lastDown=cont;
    }
  }

  /**
   * Wraps an existing panel: BopComponent.New turns p into a Bop tree, and p gets the root pane in
   * its centre. This constructor creates no LayoutController and adds no mouse listener to the
   * glass pane.
   */
  public BopSwingRoot(JPanel p){
    rootPane = new JRootPane();
    rootPane.setDoubleBuffered(true);

    bopRoot= (BopContainer)BopComponent.New(p);
    bopRoot.isTop = true;
    rootPane.getContentPane().setLayout( new BorderLayout() );
    rootPane.getContentPane().add("Center",bopRoot);
    bopRoot.getControllerBop().binder().addTarget(this,"actionMenu");
    p.setLayout(new BorderLayout());
    p.add("Center",rootPane);

    rootPane.setGlassPane(new Glass(this));
    rootPane.getGlassPane().setVisible(true);

    initMenu();
  }

  static class Glass extends JComponent{

    Point off;
    private final BopSwingRoot root;
    Glass(BopSwingRoot root){
      this.root=root;
      off=new Point();
    }
    /**
     * getLocationOnScreen requires both components to be showing. Example: bopRoot at screen
     * (110,130) and root pane at (100,100) give an offset of (10,30).
     */
    public void calcOffset(){
      Point rpLoc=root.rootPane.getLocationOnScreen();
      Point pLoc=root.bopRoot.getLocationOnScreen();
      off.x=pLoc.x-rpLoc.x;
      off.y=pLoc.y-rpLoc.y;
    }
    public void paint(Graphics g){
      drawSelection(g);
    }
    public void drawSelection(Graphics g){
      calcOffset();
      // The shift lets bopRoot draw in its own coordinates onto a glass pane that spans the whole
      // root pane.
      g.translate(off.x,off.y);
      g.setColor(Color.black);
      root.bopRoot.drawSelections(root.rootPane.getGlassPane(),g);
      root.bopRoot.drawConnections(root.rootPane.getGlassPane(),g);
    }
  }

  protected void initMenu() {
    JServiceMenuItem.ResetShortCutTab();
    // The lightweight flag is global, so it is off only while this menu is built and is then
    // restored.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    JPopupMenu main = new JPopupMenu("dummy");
    JPopupMenu.setDefaultLightWeightPopupEnabled(true);
    addMenu(main,"Cut","cut");
    addMenu(main,"Copy","copy");
    addMenu(main,"Paste","paste");
    addMenu(main,"Align To Grid","align");
    addMenu(main,"To Front","tofront");
    addMenu(main,"To Back","toback");
    addMenu(main,"Customizer..","customizer");
    pop = main;
  }

  /**
   * When chosen, an item passes its action name, e.g. "cut", to binder(), which is looked up at
   * click time.
   */
  protected void addMenu(JPopupMenu menu,String text,String action) {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        binder().notifyTargets(action);
      }
    });
    menu.add(item);
  }
//Component, Point
  public Object actionMenu(Object arg,Object source) {
    // Acts only on an ObjectValue whose value is an array holding a Component at index 0 and a
    // Point at index 1; any other argument returns null with no effect.
    if (arg instanceof ObjectValue) {
      Object value = ((IValue)arg).value();
      Tracer.This.println("actionMenu " +value+" "+source);
      if (value instanceof Object[]) {
        if (((Object[])value)[1] instanceof Point) {
          Point p = (Point)((Object[])value)[1];
          Tracer.This.println(p);
          // The point is scaled back up and changed in place, e.g. (100,40) at scale 1.5 becomes
          // (150,60).
          if (trans!=null){
            p.x=(int)(p.x*scale);
            p.y=(int)(p.y*scale);
          }
          // Heavyweight mode is forced just for show, then restored globally.
          JPopupMenu.setDefaultLightWeightPopupEnabled( false);
          pop.show((Component)((Object[])value)[0],p.x,p.y);
          JPopupMenu.setDefaultLightWeightPopupEnabled( true);
          Tracer.This.println("**** Damned buggy SwingPopup opened in nonlightweigt mode *****");
        }
      }
    }
    return null;
  }

  public void update(Graphics g){
    paint(g);
  }

  public float getScale() {
    return getScaleImpl();
  }

  /**
   * Returns 1 while trans is null, so the unset scale field (0) never reaches callers.
   */
  private float getScaleImpl() {
    if (trans==null)
      return 1;
    return scale;
  }
  /**
   * Only exactly 1 drops the transform; any other value, 0 included, builds a uniform matrix, e.g.
   * 2 gives {2,0,0,2}.
   */
  public void setScale(float scale) {
    this.scale = scale;

    if (scale==1)
      trans = null;
    else
      trans = new AffineTransform(new float[] {scale,0,0,scale});
  }
  /**
   * Transforms the given Graphics itself, so it stays scaled for the caller.
   */
  public Graphics transFormG(Graphics g) {
    if (trans==null)
      return g;
    ((Graphics2D)g).transform(trans);
    return g;
  }
  /**
   * The transFormX methods divide by scale and truncate, mapping view values to model values, e.g.
   * 75 at scale 1.5 gives 50.
   */
  public int transFormInt(int p) {
     if (trans==null)
       return p;
     return (int)(p/scale);
   }

   /**
    * Changes the passed Dimension, as the Point and Rectangle versions change theirs.
    */
   public Dimension transFormDimension(Dimension p) {
     if (trans==null)
       return p;
     p.width = (int)(p.width/scale);
     p.height = (int)(p.height/scale);
     return  p;
   }
   public Point transFormPoint(Point p) {
     if (trans==null)
       return p;
     p.x = (int)(p.x/scale);
     p.y =(int)(p.y/scale);
     return  p;
   }
   public Rectangle transFormRectangle(Rectangle r) {
     if (trans==null)
       return r;
     r.x=(int)(r.x/scale);
     r.y=(int)(r.y/scale);
     r.width=(int)(r.width/scale);
     r.height=(int)(r.height/scale);
     return  r;
   }
   /**
    * The event is moved to the origin and then to the divided position; (150,90) at scale 1.5
    * becomes (100,60).
    */
   public MouseEvent transFormEvent(MouseEvent ev) {
     if (trans==null)
       return ev;

     int x = ev.getX();
     int y = ev.getY();
     ev.translatePoint(-x,-y);
     ev.translatePoint((int)(x/scale),(int)(y/scale));
     return ev;
   }

  /**
   * Page spacing is the imageable size divided by this, e.g. a width of 468 at 0.7 gives 668.
   */
  float printRatio=0.7f;
  public void paint(Graphics g){
    // Copied before scaling so the page lines are drawn in unscaled pixels.
    Graphics orig = g.create();
    g.setColor(getBackground());
    g.clearRect(0,0,getWidth(),getHeight());
    if (trans!=null) {
      ((Graphics2D)g).transform(trans);
    }
    super.paint(g);
    if (pageFormat==null||IsPrinting) {
      orig.dispose();
      return;
    }
    int pageW = (int)(pageFormat.getImageableWidth()*(1f/printRatio));
    int pageH = (int)(pageFormat.getImageableHeight()*(1f/printRatio));
    orig.setColor(new Color(0,0,0,64));
    // Two vertical and two horizontal lines in translucent black (alpha 64) mark a three-by-three
    // page grid.
    for (int i=0; i<2; i++)
      orig.drawLine(pageW*(i+1),0,pageW *(i+1),3*pageH);
    for (int i=0; i<2; i++)
      orig.drawLine(0,pageH*(i+1),pageW*3,pageH*(i+1));
    orig.dispose();

  }

  public void setPrintRatio(float printRatio) {
    this.printRatio = printRatio;
  }

  public float getPrintRatio() {
    return printRatio;
  }

  public Color getBackground() {
    return IsPrinting?Color.white:super.getBackground();
  }
  /**
   * With scaling on, reports the size multiplied by scale, e.g. 400x300 at 2 gives 800x600.
   * super.getSize returns a fresh Dimension, so the component's size stays unchanged.
   */
  public Dimension getSize() {
    if (trans==null)
      return super.getSize();
    Dimension d = super.getSize();
    d.width=(int)(d.width*scale);
    d.height=(int)(d.height*scale);
    return d;
  }
  public static void main(String[] args) {
  }

}
