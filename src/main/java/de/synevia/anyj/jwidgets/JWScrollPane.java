/*
 * A panel that scrolls one child component with a vertical and a horizontal ScrollerPanel under a
 * null layout. add only records the child; init then places it with both scrollers and hooks their
 * binders to actionScrollV and actionScrollH, so the child must be given before init runs. Each
 * scroll action resynchronises sizes through checkComponentValues, pushes the grid-snapped offset
 * into the child (which must implement JWScrollable), and repaints, copying the visible area for
 * small vertical moves. Scroller ranges come from the child's preferred size and visible ranges
 * from its actual size. An optional overlay component can sit above everything, and the mouse
 * wheel scrolls vertically.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.util.DelayedJobThread;
import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JWScrollPane extends NCPanel
{
  public static int SCROLLBARS_AS_NEEDED=1;

  /**
   * Width in pixels of the frame kept between the pane's border and the child.
   */
  static int edge=1;

  protected JComponent comp,overlayedComponent;
  public ScrollerPanel spv, sph;
  /**
   * prevX and prevY are the offsets last pushed to the child, which repaintComponent uses to
   * measure movement; prevW and prevH are the child's size at the last check.
   */
  protected int prevX,prevY,prevExH, prevExV, prevW, prevH;
  protected int flags;
  /**
   * Offsets are rounded down to multiples of the grid; for example, gridY 16 and a selection of 37
   * give yOff 32.
   */
  int gridX=1,gridY=1;
  protected boolean hhidden, vhidden;

  public JWScrollPane(){
	try{
      addMWListener(
              new MouseWheelListener() {
                public void mouseWheelMoved(final MouseWheelEvent e) {
                  SwingUtilities.invokeLater(
                          new Runnable() {
                            public void run() {
                              if (AJIDEOptions.This!=null) {
                                // One notch moves (1 + wheel amount) * height / 14 pixels, or 5 *
                                // height / 14 without options; at height 280 with no options that
                                // is 100 pixels.
                                scrollYTo(yOff() + e.getWheelRotation() * (1 + AJIDEOptions.This.getMouseWheelAmount()) * getHeight() / 14);
                              }
                              else{
                                scrollYTo(yOff() + e.getWheelRotation() * 5 * getHeight() / 14);
                              }
                            }
                          }
                  );
                }
              }
      );
    }catch(Throwable ex){}
  }

  public void addMWListener(Object li){
	try{
      // Lookup and call go through reflection, and any failure is ignored, so the pane still works
      // where wheel listeners are unavailable.
      Method m=getClass().getMethod("addMouseWheelListener",Class.forName("java.awt.event.MouseWheelListener"));
      if (m!=null) m.invoke(this,li);
	}catch(Throwable ex){}
  }

  public void setOverlayedComponent(JComponent ovComponent){
    // The old overlay is always removed, but its area is repainted only when the overlay is
    // cleared with null.
    if (overlayedComponent!=null){
      super.remove(overlayedComponent);
      if (ovComponent == null){
        Tracer.This.println("CLEAR OVERLAYED:"+overlayedComponent);
        repaint(overlayedComponent.getBounds());
      }
    }
    overlayedComponent=ovComponent;
    if (ovComponent!=null) {
      Tracer.This.println("SET OVERLAYED:"+ovComponent);
      // Index 0 puts the overlay first in the child list, which in AWT means it is painted above
      // the child and the scrollers.
      super.add(ovComponent,0);
    }
  }

  public JComponent getOverlayedComponent(){
    return (overlayedComponent);
  }

  public void setGrid(int x, int y) {
    gridX=x;gridY=y;
  }

  public void setFlags(int newFlags) {
    flags=newFlags;
  }

  public int getFlags() {
    return flags;
  }

  public JWScrollPane(Component comp) {
    add(comp);
    init();
  }

  public void setHScrollerEnabled(boolean b) {
    sph.setVisible(b);
    hhidden=!b;
  }

  public void setVScrollerEnabled(boolean b) {
    spv.setVisible(b);
    vhidden=!b;
  }

  public void noHorz() {
    sph.setVisible(false);
    hhidden=true;
  }

  public void noVert() {
    spv.setVisible(false);
    vhidden=true;
  }

  public Component add(Component _comp) {
    comp=(JComponent) _comp;
    return comp;
  }

  /**
   * comp must already be set through add or the Component constructor.
   */
  public void init() {
    super.init();
    setLayout(null);

    spv=new ScrollerPanel();
    sph=new ScrollerPanel();
    super.add(comp);
    super.add(spv);
    super.add(sph);

    spv.init();
    sph.init(true);
    sph.setLineIncrement(1);
    spv.setLineIncrement(1);

    spv.binder().addTarget(this, "actionScrollV");
    sph.binder().addTarget(this, "actionScrollH");
    checkComponentValues();
  }

  public void _checkVisibleExtend() {
    try{
      Dimension d = comp.size();
      sph.setVisibleRange(d.width);
      spv.setVisibleRange(d.height);
      
      prevW=d.width;
      prevH=d.height;
    }
    catch(Exception ex){ex.printStackTrace(Tracer.This);}
  }

  public void _checkLayout()
  {
    try
    {
    Dimension par = size();

        Dimension sl = spv.getPreferredSize(), sb = sph.getPreferredSize();
        if (hhidden)
            sb.height=0;
        if (vhidden)
            sl.width=0;

        // A hidden scroller gets zero thickness so the child takes its space; for a 200x100 pane
        // with 16-pixel scrollers, the child sits at (1,1) and is 182x82.
        sph.setBounds(1, par.height - sb.height - edge, par.width - sl.width - edge -1, sb.height);
        spv.setBounds(par.width - sl.width - edge, 1, sl.width, par.height - edge - (sb.height == 0 ? 1 : sb.height) -1);

        comp.setBounds(edge,edge, par.width - sl.width - edge *2, par.height - sb.height - edge *2);
    }
    catch(Exception ex){ex.printStackTrace(Tracer.This);}
  }

  public void jwPaint(Graphics g) {
    // Sizes are re-checked on every paint before the sunken frame is drawn, dark on the top and
    // left and light on the bottom and right.
    checkComponentValues();
    Dimension d = size();

    g.setColor(JWColor.For("background.--"));
    g.drawLine(0, 0, d.width, 0);
    g.drawLine(0, 0, 0, d.height);

    g.setColor(JWColor.For("background.++"));
    g.drawLine(1, d.height - 1, d.width, d.height - 1);
    g.drawLine(d.width - 1, d.height - 1, d.width - 1, 0);
  }

  public void checkComponentValues() {
    // Layout must come first because it sets the child's size, which the visible-range step then
    // reads.
    _checkLayout();
    _checkDataExtend();
    _checkVisibleExtend();

    spv.checkPosition();
    sph.checkPosition();

    // When the view runs past the end, the selection is pulled back; for example, 500 of content
    // in a 200-high child at selection 400 drops to 300.
    if (yOff() + getHeight() > comp.preferredSize().height) {
      int newSel=comp.preferredSize().height-comp.size().height;
      spv.setSelection(Math.min(newSel,spv.getSelection()));
    }

    if (xOff() + getWidth() > comp.preferredSize().width) {
      int newSel=comp.preferredSize().width-comp.size().width;
      sph.setSelection(Math.min(newSel,sph.getSelection()));
    }
  }

  public void _checkDataExtend() {
    try{
      Dimension d = comp.preferredSize();
      // A change in horizontal data extent repaints the whole pane.
      if( d.width != sph.getMaxValue() - sph.getMinValue() )
      {
              repaint();
      }

      sph.setRange(0, d.width);
      spv.setRange(0, d.height);

      prevExH=d.width;
      prevExV=d.height;
    }
    catch(Exception ex){ex.printStackTrace(Tracer.This);}
  }

  public int xOff() {
    return sph.getSelection() / gridX * gridX;
  }

  public int yOff() {
    return spv.getSelection() / gridY * gridY;
  }

  public ScrollerPanel scrollbarHorz() {
    return sph;
  }

  public ScrollerPanel scrollbarVert() {
    return spv;
  }

  public void forceComponentRepaint() {
    repaint();
  }

  public void doLayout() {

    try
    {
    checkComponentValues();
    }
    catch(Exception ex){ex.printStackTrace(Tracer.This);}
  }

  class RepaintMeJob implements Runnable{
    public void run(){
      repaint();
    }
  }
  static DelayedJobThread repainter=new DelayedJobThread();
  RepaintMeJob job = new RepaintMeJob();

  protected void repaintComponent() {
    try
    {
        // No work is done while the pane is not showing, while the child is still at x 0, or when
        // the offsets have not moved.
        if (!isShowing() || comp.getX()==0)
            return;
        
        int diffY=yOff()-prevY;
        int diffX=xOff()-prevX;

        if( diffX == 0 && diffY == 0 )
        {
            return;
        }

        Point p=getLocationOnScreen();
        Dimension d=getSize();

        // scroll by copying the visible area only for small moves of a pane that lies fully on screen
        if (diffX != 0 || diffY > 3*comp.getHeight()/4 ||(diffX != 0 && diffY != 0) ||p.x<0||p.x+d.width> NCPanel.ScreenSize.width||p.y<0||p.y+d.height> NCPanel.ScreenSize.height)
        {
            comp.repaint();
        }
        else
        {
          // Example: diffY 20 and prevH 300 move rows 20..299 up by 20 and paint the uncovered
          // bottom strip at once with 2 extra rows; a full repaint is also queued on the shared
          // delayed-job thread.
          if (Math.abs(diffY) < prevH && diffY != 0){
                Graphics g=comp.getGraphics();
                if (diffY > 0){
                    g.copyArea(0, diffY, prevW, prevH-diffY, 0, -diffY);
                    comp.paintImmediately( 0,prevH-diffY,prevW,diffY+2);
                    repainter.doWithDelay(job,5);
                }
                else{
                    g.copyArea(0, 0, prevW, prevH+diffY, 0, -diffY);
                    comp.paintImmediately( 0,0,prevW,-diffY+2);
                    repainter.doWithDelay(job,5);
                }
                // The context comes from getGraphics and is released here.
                g.dispose();
          }
          else{
                if (Math.abs(diffX) < prevW && diffX != 0){
                    Graphics g=comp.getGraphics();

                    if (diffX > 0){
                        g.copyArea(diffX, 0, prevW-diffX, prevH, -diffX, 0);
                        comp.paintImmediately( 0,0,-diffX,prevH);
                        repainter.doWithDelay(job,5);
                    }
                    else{
                        g.copyArea(0, 0, prevW+diffX, prevH, -diffX, 0);
                        comp.paintImmediately( 0,0,-diffX,prevH);
                        repainter.doWithDelay(job,5);
                    }
                    g.dispose();
                }
                else{
                    comp.repaint();
                }
          }
        }
    }
    catch(Exception e)
    {
        Tracer.This.println("scrollpane"+e);
    }
  }

  public Object actionScrollV(Object arg, Object sender) {
    checkComponentValues();
    ((JWScrollable) comp).setOffsetY(yOff());
    // The repaint must run before prevY is updated, because it measures movement as yOff minus
    // prevY; updating first would give zero and skip the repaint.
    repaintComponent();
    prevY=yOff();
    return null;
  }

  public Object actionScrollH(Object arg, Object sender) {
    checkComponentValues();
    ((JWScrollable) comp).setOffsetX(xOff());
    repaintComponent();
    prevX=xOff();
    return null;
  }

  public void scrollYTo(int sel) {
    scrollbarVert().setSelection(sel);
  }

  public void scrollXTo(int sel) {
    scrollbarHorz().setSelection(sel);
  }

  public Dimension getMinimumSize() {
    return new Dimension(3*ScrollerPanel.BARSIZE,3*ScrollerPanel.BARSIZE);
  }

  public Dimension getPreferredSize() {
    Dimension compD=comp.getPreferredSize();
    // The preferred width is fixed at 100 plus one bar, and the height is the child's preferred
    // height plus one bar.
    compD.width=100+ScrollerPanel.BARSIZE;
    compD.height+=ScrollerPanel.BARSIZE;
    return compD;
  }

  /**
   * ymin and ymax may come in any order. A range below the top that fits in the view scrolls only
   * if its lower end is hidden, aligning that end with the bottom. Otherwise the range's top is
   * aligned with the view's top. The method returns whether it scrolled; for example, height 100,
   * yOff 0 and range 150..180 scroll to 80.
   */
  public boolean scrollToVisibleY(int ymin, int ymax) {
    checkComponentValues();

    int h=comp.getSize().height;

    if (yOff() <= Math.min(ymin, ymax) && Math.max(ymin, ymax) - Math.min(ymin, ymax) <= h){
      if (h + yOff() < Math.max(ymin, ymax)){
        scrollYTo(Math.max(ymin, ymax)-h);
        return true;
      }
    }
    else{
      scrollYTo(Math.min(ymin, ymax));

      return true;
    }
    return false;
  }

  /**
   * Focus given to the pane is passed on to the child.
   */
  public void focusGained(FocusEvent e){
    comp.requestFocus();
  }

  public void requestFocus(){
    comp.requestFocus();
  }

}
