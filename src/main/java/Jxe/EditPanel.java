/*
 * Wraps an EditCanvas in a scroll pane and turns keyboard and mouse input into edits on the
 * canvas's TextDocument. Key events from keyPressed, keyTyped and keyReleased all go through
 * keyTypeAction. That method filters out menu, hook and modifier-only events, and moves the cursor
 * itself for unmapped navigation keys. Otherwise it runs the EditorExtension found in the static
 * keyMap, then fits the selection to the Shift state. Mouse presses select whole lines, or report
 * the clicked line to mouseBinder. init() must run first because it creates the canvas that almost
 * every other method dereferences.
 */
package Jxe;

import DalbeRen.JUnsafeTable;

import TelneVia.ExtAppAction;
import TelneVia.ExtCommentSelection;
import TelneVia.ExtCopy;
import TelneVia.ExtCutCopy;
import TelneVia.ExtDelBackward;
import TelneVia.ExtDelCurrentLine;
import TelneVia.ExtDelForward;
import TelneVia.ExtEnd;
import TelneVia.ExtHome;
import TelneVia.ExtInsertEvt;
import TelneVia.ExtInsertString;
import TelneVia.ExtInsertTab;
import TelneVia.ExtLineCommentSelection;
import TelneVia.ExtLoad;
import TelneVia.ExtMarkBraces;
import TelneVia.ExtMoveCursor;
import TelneVia.ExtPaste;
import TelneVia.ExtRedo;
import TelneVia.ExtRefresh;
import TelneVia.ExtReturnAutoIndent;
import TelneVia.ExtSaveQuick;
import TelneVia.ExtStandardWordLeft;
import TelneVia.ExtStandardWordRight;
import TelneVia.ExtUnInsertTab;
import TelneVia.ExtUndo;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.IEditorHost;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IActor;
import de.synevia.anyj.jwidgets.IBuilderInstanceCreator;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.JWScrollPane;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.ScrollerPanel;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.ServiceRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import synevia.tools.Platforms;

import plugins.DebuggerPlugin;

/**
 * JXE Editor Panel
 */
public class EditPanel extends JWScrollPane implements KeyListener, IActor, IBuilderInstanceCreator, MouseMotionListener, MouseListener, ISelectionProvider {
  
  /**
   * Created by initCanvas() during init(), so it is null before init(); the panel delegates
   * drawing, focus and the document to it.
   */
  EditCanvas ec;
  /**
   * Optional; when set, keyTypeAction asks it whether to handle each event and calls its keyTyped
   * once an event has been processed.
   */
  KeyHook keyHook;

  /**
   * Shared by every panel and filled once by initKeyMap(); keyTypeAction also adds an ExtInsertEvt
   * entry for each new printable key it meets, so the table grows at run time. Lookups build a
   * fresh KeyboardEvent, so matching depends on how KeyboardEvent compares.
   */
  public static JUnsafeTable keyMap;

  // Size of the marker area
  int leftOffset = 10;  
  
  // Turns mouse selection on or off; when off,
  // clicks are forwarded to binderMouseClick()
  public void setMouseSelectable(boolean b) {
    // Read by mousePressed, mouseReleased and mouseDragged on every event, so it takes effect
    // immediately.
    ec.canSelectWithMouse = b;
  }

  public Binder binder() {
    return ec.binder();
  }

  /**
   * Receives every raw KeyEvent that passes keyTypeAction's filters, before any extension runs and
   * even when no extension matches.
   */
  Binder keyBinder = new Binder(this);
  public Binder binderKeyEvent() {
    return keyBinder;
  }
  
  /**
   * Receives a Point(0, line) from mousePressed, but only while mouse selection is off.
   */
  Binder mouseBinder = new Binder(this);
  public Binder binderMouseClick() {
    return mouseBinder;
  }
  

  /** 
   * Sets the hook that may veto key events
   * and is told after a key was processed
   */
  public void setKeyHook(KeyHook keyHook) {
    this.keyHook = keyHook;
  }  
  public KeyHook getKeyHook() {
    return keyHook;
  }
 
  
  public void initForBuilder() {
    init();
  }

  public int getLineHeight() {
    return ec.getLineHeight();
  }

  public Point docXYToScreen(int x, int y) {
    return ec.docXYToScreen(x,y);
  }

  protected void initCanvas() {
    ec = new EditCanvas();
    // The canvas gets its back-reference to this panel before it is added to the scroll pane.
    ec.par = this;
    add(ec);
  }

  public boolean isOpaque() {
    return false;
  }

  public EditCanvas getEditCanvas() {
    return ec;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public void disableEditing() {
    // install a key hook that rejects every key event
    setKeyHook(new KeyHook() {
      // Rejects every event, so keyTypeAction returns before the binder, the extensions or the
      // selection logic run. It also replaces any hook that was set before.
      public boolean shouldProcessEvent(KeyEvent ke) { return false; }
      public void keyTyped(KeyEvent ke) {}
    });
  }

  public void refreshFonts() {
    // Style 0's font becomes the editor font; setFont below pushes it to the canvas and recomputes
    // the metrics.
    setFont(JXEOptions.StyleTable[0].font);
  }

  /** 
   * register to receive Tab and Escape 
   */
  public boolean isManagingFocus() {
    return true;
  }


  //
  // JWidgets callback methods
  //

  public void init() {
    // The canvas is created first because every later step here dereferences ec.
    initCanvas();
    super.init();

    setBackground ( JXEOptions.EditorBG );
    setForeground( Color.black );

    setLayout(new BorderLayout());

    ec.init();

    scrollbarVert().setLineIncrement(10);

    spv.setEditorMode(true);

    // The listeners go on both scroll bars, the canvas and the panel, so keystrokes reach
    // keyPressed whichever of them has focus.
    try {
      sph.addKeyListener(this);
      spv.addKeyListener(this);
      ec.addKeyListener(this);
      addKeyListener(this);
    } catch (Error ex) {
      sph.addKeyListener(this);
      spv.addKeyListener(this);
      ec.addKeyListener(this);
      addKeyListener(this);
    }

    addMouseMotionListener(this);
    addMouseListener(this);

    // The size map is built here only if the canvas already has a font; setFont rebuilds it
    // whenever the font changes.
    if (ec.font != null) {
      ec.calcSizeMap(Toolkit.getDefaultToolkit().getFontMetrics(ec.font));
    }

    // show line numbers once the vertical scroll bar is pressed
    spv.getSbar().addMouseListener ( new MouseAdapter() {
      public void mousePressed(MouseEvent ev) {
        ec.drawLineNos = true;
        ec.repaint();
      }

      public void mouseReleased(MouseEvent ev) { 
        ec.repaint();
      }
    });
  }


  /**
   * Consuming the event first makes keyTypeAction's isConsumed checks skip it if it arrives there
   * too. arg must be a KeyEvent or the cast fails.
   */
  public Object actionMenuKey(Object arg, Object sen) {
    ((KeyEvent)arg).consume();
    return ec.actionMenuKey(arg, sen);
  }


  public void focusGained(FocusEvent e) { 
    super.focusGained(e);
    // Passes focus on to the canvas via requestFocus(), which also records this panel as the last
    // selection provider.
    requestFocus();
  }

  /**
   * Makes sure pastFirstPaint schedules its deferred work at most once per panel.
   */
  boolean once = false;

  /**
   * Once a document is set, schedules a single
   * re-layout and scroll to the cursor,
   * then enables blitting
   */
  public void pastFirstPaint() {
    if (ec.getDocument() != null && !once) {
      once = true;
      // Deferred until after the current event so the layout is settled before the view scrolls to
      // the cursor; blitting is enabled only after that first pass.
      SwingUtilities.invokeLater ( new Runnable() {
        public void run() {
          checkComponentValues();
          ec.adjustPosition ( ec.getDocument().cX(), ec.getDocument().cY() );
          repaint();
          useBlit = true;
        }
      });
    }
  }

  /**
   * Stays false until the deferred run in pastFirstPaint has finished, and selects which path
   * repaintComponent takes.
   */
  boolean useBlit = false;

  /**
   * implement our smart "blitting"
   */
  protected void repaintComponent() {
    // When blitting, the area below a short canvas is also repainted to clear leftover pixels: a
    // canvas preferred height of 300 in a 500-pixel panel gives repaint(0, 300, width, 500).
    if (useBlit) {
      super.repaintComponent();
      if ( comp.preferredSize().height < getHeight() ) {
        repaint ( 0, comp.preferredSize().height, getWidth(), getHeight() );  
      }
      return;
    }
    // Before blitting is on, the canvas is repainted only when a scroll offset differs from the
    // previous one.
    int diffY = yOff() -prevY;
    int diffX = xOff() -prevX;
    // Performance Optimization
    if (diffX == 0 && diffY == 0) return;

    comp.repaint();
  }


  protected void paintChildren(Graphics g) {
    super.paintChildren(g);
  }

  /**
   * implement ISelectionProvider interface
   */
  public Object[] getDataSelection() {
    return ec.getDataSelection();
  }

  public void setPopUpGetter(IPopupGetter pg) {
    ec.popUpGetter = pg;
  }

  //
  // EVENT Listener part
  // 

  public void mouseClicked(MouseEvent e) {
    // Any click marks this panel as the source for later selection queries.
    EditApp.SetLastSelectionProvider(this);
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  // request focus
  // kick off selection
  public void mousePressed(MouseEvent e) {
    // Resetting the menu bar first keeps a press in the text from going on while a menu is active.
    JWMenuBar.ResetMenu();

    if (ec.canSelectWithMouse) {
      ec.getDocument().unsetSelection();
      Point pos = new Point();
      ec.characterFromXY(e.getX(), e.getY(), pos);
      ec.getDocument().moveCursorAbs(0, pos.y);
      ec.getDocument().moveCursorAbs(pos.x, pos.y);
      ec.getDocument().setSelectingPoint(0, pos.y);
      // drag selects whole lines
      ec.dragMode = 3;
      ec.getDocument().setSelection(0, pos.y, 0, pos.y +1);
      ec.requestFocus();
    } else {
      // forward the clicked line to the click binder
      int idx = (ec.pixPos +e.getY()) /ec.charH;
      binderMouseClick().notifyTargets(new Point(0, idx));
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (ec.canSelectWithMouse) {
      ec.mouseReleased(e);
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (ec.canSelectWithMouse) {
      // Drag mode is forced back to 3 on every drag, so drags started here always extend by whole
      // lines.
      ec.dragMode = 3;
      ec.mouseDragged(e);
    }
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void setInitOffsets(int x, int y) {
    ec.setOffsetX(x);
    ec.setOffsetY(y);
  }

  /**
   * Returns at once if the shared table already exists, so all panels share one set of bindings.
   * Each key is a KeyboardEvent built from four modifier flags and a key code, in the order of
   * KeyboardEvent's constructor.
   */
  public static void initKeyMap() {
    if (keyMap != null) return;
    keyMap = new JUnsafeTable();
   
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_TAB), new ExtInsertTab());
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_ESCAPE), new ExtInsertString(""));  
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_ENTER), new ExtReturnAutoIndent());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_HOME), new ExtHome());  
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_HOME), new ExtHome());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_END), new ExtEnd());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_K), new ExtDelCurrentLine());  
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_END), new ExtEnd());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_Z), new ExtUndo());
    keyMap.put(new KeyboardEvent(false, false, true, false, KeyEvent.VK_BACK_SPACE), new ExtUndo());
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_Y), new ExtRedo());
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_Z), new ExtRedo());
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_BACK_SPACE), new ExtDelBackward());
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_DELETE), new ExtDelForward());
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_R), new ExtRefresh());
    
    // ed keeps the extension just created, so the next put can bind the same instance to a second
    // key combination (Copy, Paste, Cut-copy, word left/right).
    EditorExtension ed;
    // Tab was entered above as well, both times with an ExtInsertTab.
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_TAB), ed = new ExtInsertTab());
    keyMap.put(new KeyboardEvent(true, false, false, false, KeyEvent.VK_TAB), ed = new ExtUnInsertTab());
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_INSERT), ed = new ExtCopy());                 
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_C), ed);                 
    keyMap.put(new KeyboardEvent(true, false, false, false, KeyEvent.VK_INSERT), ed = new ExtPaste());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_V), ed);  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_X), ed = new ExtCutCopy());  
    keyMap.put(new KeyboardEvent(true, false, false, false, KeyEvent.VK_DELETE), ed);  
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_UP), ed = new ExtMoveCursor("up"));
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_DOWN), ed = new ExtMoveCursor("down"));
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_LEFT), ed = new ExtMoveCursor("left"));
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_RIGHT), ed = new ExtMoveCursor("right"));
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_RIGHT), ed = new ExtStandardWordRight());
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_RIGHT), ed);
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_LEFT), ed = new ExtStandardWordLeft());
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_LEFT), ed);
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_E), new ExtMarkBraces());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_M), new ExtCommentSelection());  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_SLASH), new ExtLineCommentSelection());  
    keyMap.put(new KeyboardEvent(true, true, false, false, KeyEvent.VK_SLASH), new ExtLineCommentSelection());  
  
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_S), ed = new ExtSaveQuick());
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_O), ed = new ExtLoad());
    // The string is passed to ExtAppAction and names the application action the key triggers.
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_F3), new ExtAppAction("findNext"));
    keyMap.put(new KeyboardEvent(false, false, true, false, KeyEvent.VK_F4), new ExtAppAction("closeCurrentWindow"));
    keyMap.put(new KeyboardEvent(true, false, false, false, KeyEvent.VK_F3), new ExtAppAction("findPrev"));
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_F9), new ExtAppAction("toggleBreakpoint"));
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_F), new ExtAppAction("localFind"));
    keyMap.put(new KeyboardEvent(false, false, true, false, KeyEvent.VK_F3), new ExtAppAction("localFind"));
    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_F1), new ExtAppAction("findInIndex"));
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_G), new ExtAppAction("gotoLineNumber"));    

    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_SPACE), new ExtAppAction("requestCompletion"));    
    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_TAB), new ExtAppAction("requestCompletion"));

    keyMap.put(new KeyboardEvent(false, true, false, false, KeyEvent.VK_D), new ExtAppAction("findInDir"));

    keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_CAPS_LOCK), new ExtInsertString(""));  

    // This binding exists only when Platforms.IsReallyLinux() is true.
    if ( Platforms.IsReallyLinux() ) {
      keyMap.put(new KeyboardEvent(false, false, false, false, KeyEvent.VK_F12), new ExtInsertString("{"));
    }
    
  }

  /**
   * Records this panel as the last selection provider before passing focus to the canvas.
   */
  public void requestFocus() {
    EditApp.SetLastSelectionProvider(this);
    ec.requestFocus();
  }

  
  public void add(PopupMenu pop) {
    ec.add(pop);
  }

  /**
   * The binder of the current document moves to the new one and is re-owned, so targets registered
   * on it keep working when the document is swapped. The canvas must already hold a document.
   */
  public void setDocument(TextDocument _doc) {
    _doc.setView(ec);
    _doc.binder = ec.getDocument().binder;  
    _doc.binder.setOwner(_doc);
    ec.doc = _doc;
  }

  /**
   * Claims "editScroll" actions sent by the canvas as handled by returning true; everything else
   * returns false and goes on to other handlers.
   */
  public boolean action(Event e, Object arg) {
    if ((e.target == ec)) {
      if ( arg.equals("editScroll") ) {
        return true;
      } 
    }
    return false;
  }

  /**
   * The horizontal bar runs along the bottom, the vertical bar down the right, and the canvas
   * fills the rest, moved right by leftOffset. For 640x200 with 16-pixel bars: sph (1,183,622,16),
   * spv (623,1,16,182), comp (11,1,612,182).
   */
  public void _checkLayout() {
    Dimension par = size();
    Dimension sl = spv.getPreferredSize(); 
    Dimension sb = sph.getPreferredSize();

    sph.setBounds(1, par.height -sb.height -1, par.width - sl.width - 2, sb.height);
    spv.setBounds(par.width - sl.width -1, 1, sl.width, par.height -2 -sb.height);
    comp.setBounds(1 + leftOffset, 1, par.width - sl.width - 2 - leftOffset, par.height - sb.height - 2);
  }

  public void propagateAction(String selector, Object arg, Object sender) {
    // If no edit host is found for this panel, the action is dropped without notice.
    IEditorHost host = EditFrame.Host().findEditHost(this);
    if (host != null) {
      NCApplication.PerformAction(host.getCurrentEditFrame(), selector, arg, sender);
    }
  }

  /**
   * Set when keyPressed has dealt with a keystroke, so the keyTyped for the same keystroke does
   * not process it a second time; keyTyped clears it.
   */
  boolean keypress = false;
  public void keyPressed(KeyEvent evt) {
    if (KeyboardEvent.KEYDEBUG) { 
      Tracer.This.println("keyPressed on EditPanel");
    }
    // Consumed events and application shortcuts count as handled, so the keyTyped that follows
    // skips them too.
    if (evt.isConsumed() || ServiceRegistry.LastKeyWasShortCut) {
      keypress = true;
      return;
    }
    // Keys with no code and a control character do nothing here; keypress stays false and the
    // matching keyTyped decides.
    if (evt.getKeyCode() <= 0 && evt.getKeyChar() < 32) {
      keypress = false;
    } else {
      keyTypeAction(evt);
      keypress = true;
    }
  }

  /**
   * Central dispatch for all three key listeners. It filters the event, notifies keyBinder, then
   * either moves the cursor directly or runs a mapped extension, and finally fits the selection
   * and tells the hook.
   */
  public void keyTypeAction(KeyEvent evt) {
    // protect from menu events
    if (EditApp.MenuOpen || (evt.getSource()  instanceof JMenu) 
                         || (evt.getSource()  instanceof JMenuBar) 
                         || (evt.getKeyCode() == 0 && evt.getKeyCode() == 32) 
       ) {
      // While a menu is involved, the main menu selection is cleared and the key is consumed, so
      // the text never sees it.
      EditApp.App.getMainMenu().getSelectionModel().setSelectedIndex(-1);
      evt.consume();       
      Tracer.This.println("Eaten");
      return;
    }
    
    if (KeyboardEvent.KEYDEBUG) { 
      Tracer.This.println("processing on EditPanel");
    }
    // The hook's veto comes before keyBinder, so a vetoed key reaches no binder targets.
    if (keyHook != null) {
      if (!keyHook.shouldProcessEvent(evt)) {
        Tracer.This.println("event eaten by keyHook");
        return;
      }
    }
    
    // Only under Platforms.IsJDK14(), consumed events and comma events with key code 0 are
    // dropped.
    if (Platforms.IsJDK14() && (evt.isConsumed() 
                               ||(evt.getKeyCode() == 0 && evt.getKeyChar() == ',')
                               )) {
      Tracer.This.println("event consumed");
      return;
    }
    TextDocument doc = ec.getDocument();
    int key = evt.getKeyCode();
    // Modifier-only presses and consumed events skip all processing; the else branch only traces
    // them.
    if (key != KeyEvent.VK_SHIFT 
        && key != KeyEvent.VK_ALT
        && key != KeyEvent.VK_CAPS_LOCK
        && key != KeyEvent.VK_CONTROL
        && !evt.isConsumed()
        ) { 


      KeyboardEvent ke = new KeyboardEvent(evt);

      System.out.println("DBG:" +(int) evt.getKeyChar());

      keyBinder.notifyTargets(evt);

      // The selection is saved so that, after the action, a change can be detected and the view
      // update unlocked.
      int oldSX = doc.selStartX();
      int oldSY = doc.selStartY();
      int oldEX = doc.selEndX();
      int oldEY = doc.selEndY();

      // With Shift and no selection, the anchor is set at the cursor; without Shift, selecting
      // mode is turned off.
      if (evt.isShiftDown()) {
        if (!doc.hasSelection()) {
          doc.setSelectingStartX(doc.cX());
          doc.setSelectingStartY(doc.cY());
        }
      } else {
        doc.isSelecting = false;
      }

      EditorExtension ext = (EditorExtension)keyMap.get(ke);
      // Only keys with no keyMap entry come here, without Alt and either without Ctrl or as
      // Ctrl+Shift+Up/Down. Examples are Page Up/Down, plain Home/End, or an arrow key whose exact
      // modifier combination is not mapped.
      if (ext == null && (!evt.isControlDown() || (evt.isShiftDown() && (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN))) && !evt.isAltDown()
          && (key == KeyEvent.VK_LEFT 
          || key == KeyEvent.VK_RIGHT 
          || key == KeyEvent.VK_UP 
          || key == KeyEvent.VK_DOWN 
          || key == KeyEvent.VK_PAGE_UP 
          || key == KeyEvent.VK_PAGE_DOWN 
          || key == KeyEvent.VK_PAGE_DOWN 
          || key == KeyEvent.VK_HOME 
          || key == KeyEvent.VK_END )) {
        switch (key) {
          case KeyEvent.VK_LEFT: 
                    doc.moveCursor(-1, 0); 
                    break;
          case KeyEvent.VK_RIGHT:
                    doc.moveCursor(1, 0); 
                    break;
          case KeyEvent.VK_UP:
                    doc.moveCursor(0, -1);
                    break;
          case KeyEvent.VK_DOWN:
                    doc.moveCursor(0, 1);
                    break;
          case KeyEvent.VK_PAGE_UP:
                    doc.pageUp();
                    break;
          case KeyEvent.VK_PAGE_DOWN:
                    doc.pageDown();
                    break;
          case KeyEvent.VK_HOME:
                    if (evt.isControlDown()) {
                      doc.moveCursorAbs(0, 0);
                    } else {
                      // Home toggles: on "    foo" (first char at 4), the cursor goes from 10 to
                      // 4, from 4 to 0, and from 0 back to 4.
                      if (doc.cX() <= doc.getFirstCharX(doc.cY()) && doc.cX() != 0) { 
                        doc.moveCursorAbs(0, doc.cY());
                      } else {
                        doc.moveCursorAbs(doc.getFirstCharX(doc.cY()), doc.cY()); 
                      }
                    }
                    break;
          case KeyEvent.VK_END:
                    if (evt.isControlDown()) {
                      // Moves to the end of the document's last line.
                      doc.moveCursorAbs(doc.lineAt(doc.size()-1).size(), doc.size()-1);
                    } else {
                      // End toggles: on "foo  " (size 5, last char at 2), the cursor goes from 0
                      // to 3, then from 3 to 5.
                      if (doc.cX() != doc.getLastCharX(doc.cY()) +1) { 
                        doc.moveCursorAbs(doc.getLastCharX(doc.cY()) +1, doc.cY());
                      } else {
                        doc.moveCursorAbs(doc.lineAt(doc.cY()).size(), doc.cY());
                      }
                    }
                    break;
        }
        // Moving without Shift drops the selection and resets the anchor to -1.
        if (!evt.isShiftDown()) {
          doc.unsetSelection();
          doc.setSelectingStartX(-1);
          doc.setSelectingStartY(-1);
        }
        evt.consume();
      } else {
        ext = (EditorExtension)keyMap.get(ke);
        // 0xFFFF is KeyEvent.CHAR_UNDEFINED; a key with no character that maps to a plain insert
        // does nothing.
        if (evt.getKeyChar() == 0xFFFF && ext instanceof ExtInsertEvt) {
          return;
        }
        else if (!evt.isConsumed()) {
          // An unmapped character from 32 to 255 gets its own ExtInsertEvt entry, except a letter
          // typed with Alt. Alt+letter never inserts text, and later presses of the same key find
          // the entry directly.
          if (ext == null && evt.getKeyChar() >= 32 && evt.getKeyChar() < 256
              && (Character.toUpperCase(evt.getKeyChar()) < 'A' || Character.toUpperCase(evt.getKeyChar()) > 'Z' || !evt.isAltDown())
          ) {
            ext = (EditorExtension)keyMap.get(ke);
            if (ext == null) {
              KeyboardEvent newKE = new KeyboardEvent(evt);
              keyMap.put(newKE, ext = new ExtInsertEvt());
            }
          }
          // With no extension, the method returns before the undo mark, and the key hook is not
          // told.
          if (ext == null) return;
          // Marking the undo step before the action lets one undo reverse everything the extension
          // changes.
          doc.markUndoDiff();
          evt.consume();
          boolean res = ext.action(doc, ke);
          // A false result still notifies the hook, but skips the selection check and the final
          // consume below.
          if (!res) {
            if (keyHook != null) {
              keyHook.keyTyped(evt);
            }
            // On Linux the toolkit is synced so the change is flushed to the screen at once.
            if (Platforms.IsLinux()) Toolkit.getDefaultToolkit().sync();
            return;
          } 
        }
      }

      // did the action change selection ?
      if (oldSX != doc.selStartX() 
           || oldSY != doc.selStartY()
           || oldEX != doc.selEndX()
           || oldEY != doc.selEndY()) {
        doc.tv.lockUpdate(false);
      } else {
        if (evt.isShiftDown()) {
          doc.tv.lockUpdate(false);

          if (evt.isControlDown() && (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN)) {
            if (doc.getSelectingStartY() > doc.cY()) doc.setSelection(0, doc.getSelectingStartY(), 0, doc.cY());
            else doc.setSelection(0, doc.getSelectingStartY(), 0, doc.cY());
          } else {
            doc.setSelection(doc.getSelectingStartX(), doc.getSelectingStartY(), doc.cX(), doc.cY());  
          }
        }
      }

      // notify the key hook that the key was processed
      if (keyHook != null) { 
        keyHook.keyTyped(evt);
      }

      // Consuming here keeps the same keystroke from being handled again by keyTyped or by the
      // other listeners.
      evt.consume();
      if (Platforms.IsLinux()) Toolkit.getDefaultToolkit().sync();
    } else {
      if (KeyboardEvent.KEYDEBUG) { 
         Tracer.This.println("event eaten here" +evt);
         Tracer.This.println("\t\t" +(key == KeyEvent.VK_SHIFT));
         Tracer.This.println("\t\t" +(key == KeyEvent.VK_ALT));
         Tracer.This.println("\t\t" +(key == KeyEvent.VK_CONTROL));
         Tracer.This.println("\t\t" +(evt.isConsumed()));
      }
    }
  }

  public void keyReleased(KeyEvent ke) {
    // Only on Linux, Shift+Tab is handled when the key is released, by sending it through
    // keyTypeAction.
    if (ke.isConsumed()) return;

    if (KeyboardEvent.KEYDEBUG) {
      Tracer.This.println("keyreleased on EditPanel:" +ke);
    }
    if ( Platforms.IsReallyLinux() 
         && ke.getKeyCode() == KeyEvent.VK_TAB 
         && ke.isShiftDown() && !ke.isConsumed() ) {
      if (KeyboardEvent.KEYDEBUG) {
        Tracer.This.println("SHIFT TAB RELEASED");
      }
      keyTypeAction(ke);
    }
  }
  
  public void keyTyped(KeyEvent ke) {
    if (ke.isConsumed()) return;

    if (KeyboardEvent.KEYDEBUG) {
      Tracer.This.println("keytyped on EditPanel:" +ke);
    }

    // Typed characters are processed here only if keyPressed did not already handle the keystroke,
    // the character is printable, and it was not a shortcut.
    if (!keypress && (ke.getKeyChar() >= 32) && !ServiceRegistry.LastKeyWasShortCut) {
      keyTypeAction(ke);
    }
    keypress = false;
  }

  /**
   * One static Dimension serves as preferred and minimum size for every panel, so changing it
   * changes them all.
   */
  public static Dimension defaultSize = new Dimension(640,200);
  public Dimension getPreferredSize() {
    return defaultSize;
  }
  public Dimension getMinimumSize() {
    return defaultSize;
  }

  //
  // public methods for other classes
  //


  public TextDocument getDocument() {
    return ec.getDocument();
  }

  /**
   * A one-character buffer shared by all panels, reused by drawMarkers for every marker it draws.
   */
  static char[] markerBuf = new char[1];
  static Font markerFont = new Font(JXEOptions.Monospaced, Font.BOLD, 16);
  /**
   * Skipped while the app is initialising. It walks the visible lines from pixPos up to the
   * smaller of the view bottom and the document end, clipped to a strip two characters wide. It
   * draws a breakpoint icon when a debugger and a file exist, or else the line's marker: 1 becomes
   * '-', 2 becomes '+', and values above 32 are drawn as they are. A line with a mark gets '-'.
   */
  void drawMarkers(Graphics g, boolean clearBack) {
    if (EditApp.App != null && EditApp.App.isInitalizing) return;
    TextDocument doc = getDocument();
    char [] cc = { (char) 45 };
    int first = ec.pixPos;
    int left = 3;
    Dimension d = getSize();
    int tmp;
    int max = Math.min(tmp = (ec.pixPos + d.height), (doc.size() * ec.charH));
    g.clipRect(0, 2, 2 * ec.charW, d.height -4 - ScrollerPanel.BARSIZE);
    g.setColor(Color.red);
    g.setFont(markerFont);
    for (int y = ec.pixPos ; y < max; y += ec.charH) {
       AttributedTextLine li = doc.lineAt(y/ec.charH);
       // Top of the line's cell: with pixPos 20 and charH 15, the first line, y/charH = 1, starts
       // at 20 - 20 + (15 - 5) - 15 = -5, partly scrolled off. Its text baseline is at 10.
       g.clearRect(left, y - ec.pixPos + (ec.charH - ec.pixPos % ec.charH) - ec.charH, Math.max(8, ec.charW), Math.max(8, ec.charH));
       if (DebuggerPlugin.This() != null && doc.getFile() != null) {
         // implement display of break points
         BreakPoint bp = DebuggerPlugin.This().getBreakPoint(doc.getFile().getAbsolutePath(), y/ec.charH);
         if (bp != null) {
           Image im = null;
           if (bp.getEnabled()) {
             im = NCApplication.GetImage("/de/synevia/anyj/images/bp.gif");
           } else {
             im = NCApplication.GetImage("/de/synevia/anyj/images/bpdis.gif");
           }
           // The icon is centred vertically as an 8-pixel-high image inside the line's cell.
           g.drawImage(im, left, y - ec.pixPos + (ec.charH - ec.pixPos % ec.charH) - ec.charH + (ec.charH - 8) / 2, this);
         } else {
           g.clearRect(left, y - ec.pixPos + (ec.charH - ec.pixPos % ec.charH) - ec.charH, ec.charW, ec.charH);  
         }
       } else
       if (li.marker > 32 || li.marker == 1 || li.marker == 2) {
         if (li.marker == 1) {
           markerBuf[0] = '-';
         } else if (li.marker == 2) {
           markerBuf[0] = '+';
         } else {
           markerBuf[0] = li.marker;
         }
         g.drawChars(markerBuf, 0, 1, left, y -ec.pixPos + (ec.charH - ec.pixPos % ec.charH));
       } else {
         if (li.mark != null) {
           g.drawChars(cc, 0, 1, left, y -ec.pixPos + (ec.charH - ec.pixPos % ec.charH));
         }
       }
    }
  }

  public void jwPaint(Graphics g) {
    // Markers are painted after the superclass paints, so they sit on top.
    super.jwPaint(g);
    drawMarkers(g, true);
  }

  public /*override*/ void setFont(Font f) {
    // The font goes to the canvas only; the metrics, the repaint, the layout check and the size
    // map all follow from it.
    ec.font = f;

    if (ec.getDocument() != null) {
      ec.getDocument().styles = JXEOptions.StyleTable;
    }
    ec.updateFontMetrics();
    ec.repaintAll();
    checkComponentValues();
    ec.calcSizeMap(getFontMetrics(f));
  }

}
