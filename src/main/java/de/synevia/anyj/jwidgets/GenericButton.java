/*
 * Draws a button on a canvas from four state visuals and turns mouse input into a pressed flag, a
 * current visual index and notifications. The mouse handlers hit-test against preferredSize,
 * update pressed, and send every visual switch through changeState, which will not leave GRAY, so
 * only enable ends the disabled look. Push mode presses on mouse down and releases on mouse up or
 * exit, while toggle mode flips on each press. Clients are told through a selection event to the
 * parent, the general binder, and separate binders for mouse down and mouse up. The INACTIVE
 * visual must be set before init, which derives the other three from it.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import synevia.tools.Platforms;

//---------------------------------------
// Generic Button displays different visuals
// according to different states

public class GenericButton extends JCanvas implements IValue,
          MouseListener,
          MouseMotionListener
{
  /**
   * Each state constant is both an index into stateVisual and a possible value of currImg.
   */
  public static int INACTIVE = 0;
  public static int ACTIVE = 1;
  public static int GRAY = 2;
  public static int HIGHLIGHT = 3;

  /**
   * One visual per state. jwPaint indexes this array by currImg, so the slot for the current state
   * must be filled before the first paint.
   */
  public IVisual[] stateVisual = new IVisual[4];

  /**
   * Index of the visual being painted. While it is GRAY, changeState ignores every request, and
   * only enable moves it back to ACTIVE or INACTIVE.
   */
  int currImg=INACTIVE;


  boolean pressed = false;
  /**
   * When true, the button is down only while the mouse holds it. When false, it is a toggle, and
   * setPressed is honoured.
   */
  boolean isPush = true;
  boolean isHighlighting = true;

  /**
   * Created lazily by binderButtonUp and binderButtonDown, so they are never read directly here.
   */
  Binder binderButtonUp;
  Binder binderButtonDown;

  public GenericButton() {
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Fills only the empty slots, so visuals assigned before init are kept. An ImageVisual base is
   * copied through getClonedVisual, and any other visual through clone, each tagged with the
   * state's name.
   */
  public void initVisuals() {
    if(stateVisual[INACTIVE] instanceof ImageVisual) {
      if (stateVisual[GRAY] == null)
        stateVisual[GRAY] = ((ImageVisual)stateVisual[INACTIVE]).getClonedVisual("grayed");
      if (stateVisual[HIGHLIGHT] == null)
        stateVisual[HIGHLIGHT] = ((ImageVisual)stateVisual[INACTIVE]).getClonedVisual("highlighted");
      if (stateVisual[ACTIVE] == null)
        stateVisual[ACTIVE] = ((ImageVisual)stateVisual[INACTIVE]).getClonedVisual("pressed");
    }
    else {
      if (stateVisual[GRAY] == null)
        stateVisual[GRAY] = stateVisual[INACTIVE].clone("grayed");
      if (stateVisual[HIGHLIGHT] == null)
        stateVisual[HIGHLIGHT] = stateVisual[INACTIVE].clone("highlighted");
      if (stateVisual[ACTIVE] == null)
        stateVisual[ACTIVE] = stateVisual[INACTIVE].clone("pressed");
    }
  }

  public boolean prefersDoubleBuffering() {
    return true;
  }

  /**
   * After this, a visual must be put into INACTIVE again before initVisuals or jwPaint runs, since
   * both dereference it.
   */
  public void resetVisuals() {
    stateVisual[INACTIVE]=stateVisual[GRAY]=stateVisual[HIGHLIGHT]=stateVisual[ACTIVE]=null;
  }

  /**
   * initVisuals runs here, before any paint, so jwPaint finds a visual in every state slot derived
   * from INACTIVE.
   */
  public void init() {
    super.init();
    initVisuals();
    setLayout(null);
    setBackground(JWColor.For("background"));
  }

  public Binder binderButtonUp() {
    if (binderButtonUp==null)
      binderButtonUp = new Binder(this);
    return binderButtonUp;
  }

  public Binder binderButtonDown() {
    if (binderButtonDown==null)
      binderButtonDown=new Binder(this);
    return binderButtonDown;
  }

  /**
   * The IValue views all report the pressed flag: 1, 1.0, "pressed", or a Boolean.
   */
  public int intValue() {
    return pressed ? 1 : 0;
  }

  public double doubleValue() {
    return pressed ? 1.0 : 0.0;
  }

  public String stringValue() {
    return pressed ? "pressed" : "released";
  }

  public Object value() {
    return new Boolean(pressed);
  }

  /**
   * Ignored for push buttons, whose state follows the mouse. For toggles, the visual is refreshed
   * at once.
   */
  public void setPressed(boolean b) {
    if(!isPush) {
      pressed=b;
      changeState();
    }
  }

  public boolean isPressed() {
    return pressed;
  }

  public boolean isPushButton() {
    return isPush;
  }

  public void isPushButton(boolean b) {
    isPush=b;
  }

  /**
   * GRAY is set before super.disable, and from then on changeState refuses all changes until
   * enable.
   */
  public void disable() {
    changeState(GRAY);
    super.disable();
  }

  /**
   * Acts only when the button is grayed. It picks ACTIVE or INACTIVE from pressed directly,
   * because changeState would refuse to leave GRAY. super.enable is reached only on this path.
   */
  public void enable() {
    if(currImg==GRAY) {
      currImg=(pressed ? GenericButton.ACTIVE : GenericButton.INACTIVE);
      repaint();
      super.enable();
    }
  }

  public void setEnabled(boolean b) {
    enable(b);
  }

  public void enable(boolean b) {
    if(b)
      enable();
    else
      disable();
  }

  public void enabled() {
    enable(true);
  }

  /**
   * Turning highlighting off also drops a current highlight back to the pressed or released
   * visual.
   */
  public void enableHighlighting(boolean b) {
    isHighlighting=b;
    if(!b)
      changeState(pressed ? ACTIVE : INACTIVE);
  }


  // JCanvas Implementation
  public void jwPaint(Graphics g) {
    // Clears the whole area with the background colour, then lets the current visual paint into
    // the full width and height.
    Dimension d=getSize();
    g.setColor(getBackground());
    g.fillRect(0,0,d.width,d.height);
    stateVisual[currImg].paint(g,d.width,d.height);
  }

  /**
   * preferredSize overwrites and returns this same object on every call, so a caller that keeps
   * the result sees it change on the next call.
   */
  Dimension dim=new Dimension();

  /**
   * Takes the largest width and height over the visuals that are set, but never less than the
   * current size. For example, visuals of 20x10 and 16x14 at size 0x0 give 20x14. The mouse
   * handlers use this as the button's hit area.
   */
  public Dimension preferredSize() {
    int w=0,h=0;
    for(int n=0;n<4;n++) {
      if (stateVisual[n]!=null) {
        Dimension tmp=stateVisual[n].preferredSize();
        w=Math.max(w,tmp.width);
        h=Math.max(h,tmp.height);
      }
    }
    dim.width=Math.max(w,size().width);
    dim.height=Math.max(h,size().height);
    return dim;
  }

  // MouseMotionListener Implementation
  public void mouseDragged(MouseEvent e) {
    int x=e.getX();
    int y=e.getY();
    // A drag inside the bounds re-presses a released push button, and mousePressed sees it as
    // MOUSE_DRAGGED, so clients are not notified. A drag outside acts like an exit and releases
    // it.
    if(x<=preferredSize().width&&y<=preferredSize().height&&x>=0&&y>=0) {
      if(isPush&&!pressed)
        mousePressed(e);
    }
    else{
      mouseExited(e);
    }
  }

  /**
   * Highlights only an unpressed button with the pointer inside the area, using strict bounds.
   * Otherwise it restores the pressed or released visual.
   */
  public void mouseMoved(MouseEvent e) {
    int x=e.getX();
    int y=e.getY();
    if(!pressed&&x<preferredSize().width&&y<preferredSize().height)
      changeState(HIGHLIGHT);
    else
      changeState();
  }
  // MouseListener Implementation
  public void mouseEntered(MouseEvent e) {}
  /**
   * Clicks are handled through mousePressed and mouseReleased instead.
   */
  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {
    // Every press first closes open menus. On Linux it also raises the frame holding the button.
    JWMenuBar.ResetMenu();
    if(Platforms.IsLinux()) {
      Container cont=getFrame();
      if(cont instanceof Frame)
        ((Window)cont).toFront();
    }
    int x=e.getX();
    int y=e.getY();
    // The down binder hears every press, even one outside the hit area.
    binderButtonDown().notifyTargets(e);
    if(x<=preferredSize().width&&y<=preferredSize().height) {
      // A toggle flips its state, and a push button is simply held down.
      if(!isPush)
        pressed=!pressed;
      else
        pressed=true;
      changeState();
      // drags forwarded from mouseDragged don't notify clients
      if(e.getID()!=MouseEvent.MOUSE_DRAGGED)
        notifyClients(e.getClickCount());
    }
  }

  /**
   * Uses strict bounds, unlike mousePressed. A push button goes back to INACTIVE and notifies
   * clients with pressed already false, so notifyClients also fires the general binder. Any
   * release inside the area, push or toggle, reaches the up binder.
   */
  public void mouseReleased(MouseEvent e) {
    int x=e.getX();
    int y=e.getY();
    if(x<preferredSize().width&&y<preferredSize().height) {
      if(isPush&&pressed) {
        pressed=false;
        notifyClients(e.getClickCount());
        changeState(INACTIVE);
      }
      binderButtonUp().notifyTargets(e);
    }
  }

  /**
   * A push button loses its press here without notifying clients. A toggle only has its visual
   * refreshed.
   */
  public void mouseExited(MouseEvent e) {
    if(isPush)
      pressed=false;
    changeState();
  }

  void changeState() {
    changeState(pressed ? ACTIVE : INACTIVE);
  }

  /**
   * Highlight requests are dropped when highlighting is off. Nothing changes while grayed, and a
   * repaint happens only on a real change. On Linux other than Solaris, the toolkit is synced
   * after repainting.
   */
  void changeState(int state) {
    if(!isHighlighting&&state==HIGHLIGHT) return;
    if(state!=currImg&&currImg!=GRAY) {
      currImg=state;
      repaint();
      if(Platforms.IsLinux()&&!Platforms.IsSolaris())
        Toolkit.getDefaultToolkit().sync();
    }
  }

  /**
   * Sends a selection JEvent with the click count to the parent, then fires the general binder
   * with 1 only for a released push button or any toggle. For example, a push button fires it on
   * release, not on press, while a toggle fires it on every press.
   */
  void notifyClients(int clickCount) {
    Event e=new JEvent(this,"selection");
    e.clickCount=clickCount;
    getParent().handleEvent(e);
    if(!pressed||!isPush)
      binder().notifyTargets(1);
  }
}
