/*
 * Connects registered services to the editor's keyboard shortcuts, abbreviations, menus and
 * selection. Key events go to keyboardEvent, which first handles a fixed set of built-in keys
 * (help, scrolling, tab switching, Escape, menu keys). It then finds services whose shortcut
 * matches the key, gathers a selection from the source component's ancestors with findSelection,
 * filters the services with getValidServicesFor and runs the first one that accepts the selection.
 * Every run, whether from a shortcut, an abbreviation or a menu action, adds one to a per-name
 * call count in the static Statistics table. The static fields LastKeyWasShortCut and
 * wiederVorlage carry state from one key event to the next.
 */
package editapp;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import Jxe.EditCanvas;
import Jxe.EditPanel;
import Jxe.KeyboardEvent;

import de.synevia.anyj.AJServiceOptions;
import de.synevia.anyj.application.DockingEditorHost;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.IEditorHost;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IDataItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.IShortCutListener;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.JWMenuItem;
import de.synevia.anyj.jwidgets.JWScrollPane;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListCanvas;
import de.synevia.application.services.INCService;
import de.synevia.application.services.NCServiceRegistry;
import de.synevia.util.Tracer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import alvatix.ScriptService;

import synevia.tools.Platforms;

public class ServiceRegistry extends NCServiceRegistry implements IPopupGetter, IShortCutListener {
  /**
   * Maps a service's menu name, or a fixed key name such as "F1", to its call count, stored as a
   * decimal string. A missing entry counts as zero.
   */
  static Properties Statistics = new Properties();

  /**
   * Reads the count for the service's menu name, adds one and stores it back as a string. For
   * example, "4" becomes "5". A stored value that is not a whole number makes the Integer
   * constructor throw NumberFormatException.
   */
  public static void AddServiceCall(INCService serv) {
    String s = (String) Statistics.get(serv.getMenuName());

    if (s == null)
      s = "0";

    Integer i = new Integer(s);

    Statistics.put(serv.getMenuName(), new Integer(i.intValue() + 1).toString());
  }

  /**
   * Does the same as the INCService overload, but the key is the given string itself.
   */
  public static void AddServiceCall(String serv) {
    String s = (String) Statistics.get(serv);

    if (s == null)
      s = "0";

    Integer i = new Integer(s);

    Statistics.put(serv, new Integer(i.intValue() + 1).toString());
  }

  /**
   * Set to false whenever a key is pressed or released, and set to true once keyboardEvent treats
   * the key as a built-in key or as a service shortcut.
   */
  public static boolean LastKeyWasShortCut = false;

  /**
   * Orders services by usage count and breaks ties by menu name. The function returns true when
   * the first service's usage is not above the second's. For example, usages 3 and 5 give true.
   * With equal usage, it returns true when the first name sorts lexically before the second or
   * equals it.
   */
  static ISortFunc sortfunc = new ISortFunc() {
    public boolean isGreaterOrEqual(Object greater, Object other) {
      int a = ((INCService) greater).getUsage();
      int b = ((INCService) other).getUsage();

      if (a == b)
        return ((INCService) greater).getMenuName().compareTo(((INCService) other).getMenuName()) <= 0;

      return a <= b;
    }
  };

  /**
   * Maps each non-empty abbreviation to its service. It stays null until updateAbbrevMap runs, and
   * until then hasAbbrev and invokeAbbrev do nothing.
   */
  HashMap abbrevMap;

  // -----------------------------------------------------
  // help texts

  protected void itemEntered(JServiceMenuItem actServMen) {
    // Help topics are keyed by "services/" plus the menu item's visible text. The status line is
    // set only when an edit frame is current.
    EditApp.App.helpEvent("services/" + actServMen.getText());

    if (EditFrame.Host().getCurrentEditFrame() != null)
      EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),
          "Press Ctrl-Alt-M to (re-)define Menu Shortcut");
  }

  protected void itemEntered(INCService actServMen) {
    // This overload lowercases the service's menu name to build the help topic.
    JWidgetsUtil.HelpEvent("services/" + actServMen.getMenuName().toLowerCase());

    if (EditFrame.Host().getCurrentEditFrame() != null)
      EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),
          "Press Ctrl-Alt-M to (re-)define Menu Shortcut");
  }

  /**
   * Rebuilds the map from scratch, so services removed since the last call drop out. When two
   * services share an abbreviation, the one later in the list replaces the earlier one.
   */
  public void updateAbbrevMap() {
    abbrevMap = new HashMap();

    for (int n = 0; n < services.size(); n++) {
      INCService serv = (INCService) services.get(n);

      if (serv.getAbbrev() != null && serv.getAbbrev().length() > 0) {
        abbrevMap.put(serv.getAbbrev(), serv);
      }
    }
  }

  /**
   * Returns true only when the abbreviation is mapped and its service accepts the argument with
   * this registry as requestor. It returns false for a null text or when no map has been built
   * yet.
   */
  public boolean hasAbbrev(String txt, Object argument) {
    if (txt != null && abbrevMap != null && abbrevMap.get(txt) != null) {
      INCService serv = (INCService) abbrevMap.get(txt);

      if (serv.canProcess(argument, this))
        return true;
    }

    return false;
  }

  /**
   * Runs the service only if it accepts the argument, and counts the call only after doProcess
   * returns normally.
   */
  public void invokeAbbrev(String txt, Object argument) {
    if (txt != null && abbrevMap != null && abbrevMap.get(txt) != null) {
      INCService serv = (INCService) abbrevMap.get(txt);

      if (!serv.canProcess(argument, this))
        return;

      serv.doProcess(argument, this);

      AddServiceCall(serv);
    }
  }

  public void removeScriptingServices() {
    // Walks backwards so that removing an element does not shift the indexes still to be visited.
    for (int i = services.size() - 1; i >= 0; i--)
      if (services.get(i) instanceof ScriptService)
        services.remove(i);
  }

  /**
   * Turns a selected string into objects that services can process, and inserts them into
   * resultingTypes at insIdx. A class name becomes its index entry, plus its source file when an
   * editor is involved. Any other string that names an existing file becomes a File. The string
   * must not be null, and an empty string adds nothing.
   */
  public void mutateString(String s, List resultingTypes, Object requestor, int insIdx) {
    if (s.length() <= 0)
      return;

    SourceBase sb = SourceBase.This();

    if ((requestor instanceof Component) && sb.isClass(s)) {
      File f = null;

      if (requestor instanceof Component)
        requestor = EditFrame.Host().findEditHost((Component) requestor);

      // With a current edit frame, the class is first looked up relative to the open document's
      // file, then by name alone with an empty context. Both inserts use insIdx, so the File ends
      // up just before the IndexEntry.
      if (requestor instanceof IEditorHost && EditFrame.Host().getCurrentEditFrame() != null) {
        requestor = EditFrame.Host().getCurrentEditFrame();

        f = ((EditFrame) requestor).getDocument().getFile();

        IndexEntry ie = sb.getPossibleClassDefFor(s, f.getAbsolutePath());

        if (ie == null)
          ie = sb.getClassDef(s, "");

        if (ie != null) {
          resultingTypes.add(insIdx, ie);
          resultingTypes.add(insIdx, new File(ie.fileString()));
        }
      } else {
        // With no editor context, only the lookup without a file is tried, and no File is added.
        IndexEntry ie = sb.getPossibleClassDefFor(s, null);

        if (ie != null) {
          resultingTypes.add(insIdx, ie);
        }
      }
    } else {
      if ((new File(s)).exists()) {
        resultingTypes.add(insIdx, new File(s));
      }
    }
  }

  /**
   * Collects data selections from basic and then from each parent up to the top, so the innermost
   * provider's items come first. basic must not be null, because the first trace call reads its
   * class.
   */
  public void findSelection(Component basic, List res) {
    Tracer.This.println("FIND SELECTION INIT:" + basic.getClass().getName());

    while (basic != null) {
      Tracer.This.println("FIND SELECTION:" + basic.getClass().getName());

      if (basic instanceof ISelectionProvider) {
        Object[] o = ((ISelectionProvider) basic).getDataSelection();

        if (o != null && o.length > 0)
          res.addAll(Arrays.asList(o));
      }

      basic = basic.getParent();
    }

    // The context appended last reads res live. Its size therefore includes the context itself,
    // and at unwraps IDataItem entries to their data objects.
    res.add(new ISelectedContext() {
      public int size() {
        return res.size();
      }

      public Object at(int i) {
        Object o = res.get(i);

        if (o instanceof IDataItem)
          o = ((IDataItem) o).dataObject();

        return o;
      }
    });
  }

  /**
   * Applies the list and editor visibility flags of each service, which the four-argument form
   * skips when all is true.
   */
  JSet getValidServicesFor(List selections, Object requestor, JUnsafeTable serMap) {
    return getValidServicesFor(selections, requestor, serMap, false);
  }

  JSet getValidServicesFor(List selections, Object requestor, JUnsafeTable serMap, boolean all) {
    JSet valid = new JSet(20);
    int mutateCount = 0;

    // The loop reads selections.size() on every pass. Objects that mutateString inserts at nn + 1
    // are therefore visited next as selections in their own right. For example, a class-name
    // string at index 0 gets its File and IndexEntry inserted at 1 and 2, and those are then
    // tested too.
    for (int nn = 0; nn < selections.size(); nn++) {
      Object selection = selections.get(nn);

      if (selection instanceof IDataItem)
        selection = ((IDataItem) selection).dataObject();

      if (selection instanceof String) {
        mutateCount++;
        mutateString(selection.toString(), selections, requestor, nn + 1);
      }

      for (int n = 0; n < services.size(); n++) {
        try {
          INCService serv = (INCService) services.get(n);

          // The same test as isServiceValidForRequestor. A JListPanel requestor needs
          // getShowInList, an EditCanvas requestor needs getShowInEditor, and all overrides both
          // flags. canProcess must still pass.
          if ((!(requestor instanceof JListPanel) || serv.getShowInList() || all)
              && (!(requestor instanceof EditCanvas) || serv.getShowInEditor() || all)
              && serv.canProcess(selection, requestor)) {
            INCService tmp = (INCService) valid.find(services.get(n));

            // serMap records, for each service added, the selection and requestor it matched.
            // keyboardEvent later reads that selection to run the service.
            if (tmp == null || tmp.getUsage() < serv.getUsage()) {
              valid.add(services.get(n));

              serMap.put(serv, new Object[] {selection, requestor});
            }
          }
        } catch (Exception ex) {
          // A service that throws while being tested is only printed. The scan goes on with the
          // next service.
          ex.printStackTrace();
        }
      }
    }

    Tracer.This.println("-----: selection size:" + selections.size() + " mutateCount:" + mutateCount
        + " services.size():" + services.size());

    return valid;
  }

  long                  lastPress = 1;
  KeyboardEvent         lastKey   = null;
  /**
   * Holds the last key event this class synthesized for, or re-sent to, the main menu. When that
   * same event object comes back through keyboardEvent, the identity checks below keep it from
   * being handled a second time.
   */
  static KeyEvent       wiederVorlage;

  // -----------------------------------------------------
  // handle key's

  public void basicDispatch(AWTEvent e) {
    // Only reports the event to EditApp. The registry does no further handling here.
    EditApp.UpdateEvent(e);
  }

  /**
   * The checks run in a fixed order, and most handled cases return early, so an earlier branch
   * takes precedence over every later one. Alt-Shift-F11 and Ctrl-Alt-M do not return and fall
   * through to the later checks.
   */
  public void keyboardEvent(KeyEvent e) {
    EditApp.UpdateEvent(e);

    if (JDocPopupper.OpenDocWin != null && JDocPopupper.OpenDocWin.isShowing())
      JDocPopupper.OpenDocWin.hide();

    if (KeyboardEvent.KEYDEBUG)
      Tracer.This.println("--------- Service Registry received  :" + e);

    // These platform-specific Tab combinations are ignored here before any other handling.
    if ((e.getKeyCode() == KeyEvent.VK_TAB) && e.isAltDown() && Platforms.IsMSVM()) {
      if (KeyboardEvent.KEYDEBUG)
        Tracer.This.println("alt tab detected-returning");

      return;
    }

    if ((e.getKeyCode() == KeyEvent.VK_TAB) && e.isShiftDown() && Platforms.IsReallyLinux()) {
      if (KeyboardEvent.KEYDEBUG)
        Tracer.This.println("shift tab detected-returning");

      return;
    }

    // Ctrl-Alt-Shift-F12 triggers a memory dump and nothing else.
    if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_F12) && (e.isShiftDown()) && (e.isAltDown())
        && (e.isControlDown())) {
      EditApp.MemDump();

      return;
    }

    if ((e.getID() == KeyEvent.KEY_RELEASED) || (e.getID() == KeyEvent.KEY_PRESSED)) {
      LastKeyWasShortCut = false;
    }

    // clipboard keys in text components are left to the component itself
    if (((e.getSource() instanceof JTextComponent) || (e.getSource() instanceof TextComponent))
        && (e.isControlDown() || e.isShiftDown())
        && (e.getKeyCode() == KeyEvent.VK_C || e.getKeyCode() == KeyEvent.VK_V || e.getKeyCode() == KeyEvent.VK_X
            || e.getKeyCode() == KeyEvent.VK_INSERT || e.getKeyCode() == KeyEvent.VK_DELETE)) {
      Tracer.This.println("quitting ServReg");

      return;
    }

    // Rechecks the source index and then continues, so the same key may still match a service
    // shortcut below.
    if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F11 && e.isAltDown() && e.isShiftDown())
      SourceBase.This().checkIndex();

    if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_M) && (e.isControlDown())
        && (e.isAltDown())) {
      EditApp.App.openOptions("Workspace.Menus & Shortcuts");

      EditApp.App.getMainMenu().getSelectionModel().clearSelection();
      // Clears the main menu selection before showing the options entry for the last selected
      // service.
      AJServiceOptions.This.selectItem(lastSelectedService);

      if (EditFrame.Host().getCurrentEditFrame() != null)
        EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),
            "Press Ctrl-Alt-M to (re-)define Menu Shortcut");
    }

    // Plain F1 opens the index view for a word. In a text component the word is the selected text,
    // or the whole text when nothing non-blank is selected. In a list it is the selected item's
    // display string. Otherwise it is the current word of the nearest EditPanel, whether that
    // panel belongs to an edit frame or is the second editor. With no such panel, the text stays
    // empty.
    if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_F1) && (!e.isControlDown() && !e.isAltDown()
        && !e.isMetaDown() && !e.isShiftDown())) {
      String text = "";

      if (e.getSource() instanceof JTextComponent) {
        text = ((JTextComponent) e.getSource()).getSelectedText();

        if (text == null || text.trim().length() == 0)
          text = ((JTextComponent) e.getSource()).getText();
      } else if (e.getSource() instanceof ListCanvas) {
        IListItem it = ((ListCanvas) e.getSource()).getSelectedItem();

        if (it instanceof BasicListItem)
          text = ((BasicListItem) it).getDisplayString();
      } else {
        Component par = (Component) e.getSource();

        while (!(par instanceof EditPanel) && par != null)
          par = par.getParent();

        if (par instanceof EditPanel) {
          EditFrame tmpEf = EditFrame.Host().findEditFrame((EditPanel) par);

          if (tmpEf != null)
            text = tmpEf.getDocument().getCurrentWordAsString();
          else if (EditApp.App.jol.secondEditor == par)
            text = EditApp.App.jol.secondEditor.getDocument().getCurrentWordAsString();
        }
      }

      EditApp.App.openIndexView(text);

      AddServiceCall("F1");
      LastKeyWasShortCut = true;
      return;
    }

    // ================== Arrows

    if (e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown() && !e.isShiftDown() && !e.isAltDown()
        && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_UP
            || e.getKeyCode() == KeyEvent.VK_DOWN)
        && e.getSource() instanceof Component) {
      // Ctrl with an arrow key scrolls the nearest JWScrollPane ancestor. Left and Right page
      // horizontally, and Up and Down scroll vertically by one step.
      Component act = (Component) e.getSource();

      while (act != null && !(act instanceof JWScrollPane)) {
        act = act.getParent();
      }

      // Inside an EditPanel only Up and Down are taken, and only while the system property
      // "keymap" is unset. Left and Right, or any arrow when "keymap" is set, go on to the
      // editor's own handling.
      if (act != null && (!(act instanceof EditPanel)
          || (System.getProperty("keymap") == null && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)))
          && act instanceof JWScrollPane) {
        e.consume();
        LastKeyWasShortCut = true;

        JWScrollPane pane = (JWScrollPane) act;

        if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
          pane.scrollbarHorz()
              .page(e.getKeyCode() == KeyEvent.VK_LEFT);
        else
          pane.scrollbarVert().scroll(e.getKeyCode() == KeyEvent.VK_UP);

        return;
      }
    }

    // ================== Page Up and Down

    if ((e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN))
        && e.getSource() instanceof Component) {
      // Ctrl-PageUp and Ctrl-PageDown switch the tab of the nearest JTabbedPane ancestor. Both
      // pressed and released events are consumed, but only the press changes the tab.
      Component act = (Component) e.getSource();

      while (act != null && !(act instanceof JTabbedPane)) {
        act = act.getParent();
      }

      if (act != null) {
        e.consume();

        JTabbedPane cards = (JTabbedPane) act;
        int i = cards.getSelectedIndex();

        // PageDown steps back with wrap-around. With 3 tabs and tab 0 selected, (0 + 3 - 1) % 3 =
        // 2 is selected.
        if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN && cards.getTabCount() > 0) {
          if (e.getID() == KeyEvent.KEY_PRESSED)
            cards.setSelectedIndex((i + cards.getTabCount() - 1) % cards.getTabCount());

          LastKeyWasShortCut = true;

          return;
        } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP && cards.getTabCount() > 0) {
          // PageUp steps forward. With 3 tabs and tab 2 selected, (2 + 3 + 1) % 3 = 0 is selected,
          // wrapping to the first tab.
          if (e.getID() == KeyEvent.KEY_PRESSED)
            cards.setSelectedIndex((i + cards.getTabCount() + 1) % cards.getTabCount());
          LastKeyWasShortCut = true;

          return;
        }
      }
    }

    if ((e.isAltDown() && !e.isShiftDown() && !e.isControlDown()) && (e.getKeyCode() >= KeyEvent.VK_0
        && e.getKeyCode() <= KeyEvent.VK_9)) {
      // Alt+1..Alt+9 give tab indexes 0..8, and Alt+0 gives 9. The event is consumed even when
      // that tab does not exist.
      int sel = e.getKeyCode() - KeyEvent.VK_1;

      if (e.getKeyCode() == KeyEvent.VK_0)
        sel = 9;

      if (EditApp.App.jol.getCardPanel().getTabCount() > sel) {
        EditApp.App.jol.getCardPanel().setSelectedIndex(sel);

        // In the multi-frame host the file list sits in its own window, so that window is brought
        // to the front as well.
        if (EditFrame.Host() instanceof MultiFrameEditorHost)
          ((Window) EditApp.App.jol.getFileList().getTopLevelAncestor()).toFront();
      }

      e.consume();
      LastKeyWasShortCut = true;

      return;
    } else if (EditFrame.Host() instanceof DockingEditorHost
        && (!e.isAltDown() && !e.isShiftDown() && e.isControlDown()
            && (e.getKeyCode() >= KeyEvent.VK_1 && e.getKeyCode() <= KeyEvent.VK_6))) {
      // In the docking host, Ctrl-1 to Ctrl-6 choose layout configurations 0 to 5.
      int sel = e.getKeyCode() - KeyEvent.VK_1;

      ((DockingEditorHost) EditFrame.Host()).setConfig(sel);

      e.consume();
      LastKeyWasShortCut = true;

      return;
    }

    if (KeyboardEvent.KEYDEBUG)
      Tracer.This.println("--------- Service Registry specials wech");

    // From here on only presses of non-modifier keys are handled. Escape, menu keys and service
    // shortcuts are all checked for presses alone.
    if ((e.getKeyCode() != KeyEvent.VK_SHIFT) && (e.getKeyCode() != KeyEvent.VK_ALT)
        && (e.getKeyCode() != KeyEvent.VK_CONTROL) && (e.getID() == KeyEvent.KEY_PRESSED)) {
      if (KeyboardEvent.KEYDEBUG)
        Tracer.This.println("service key:" + e);

      Object source = e.getSource();

      if (e.getKeyCode() == KeyEvent.VK_ESCAPE && source instanceof Component) {
        Component par = (Component) source;

        // Escape acts on the nearest NCFrame, Dialog or EditPanel ancestor. It is ignored when
        // that ancestor is the main frame or when none is found.
        while (!(par instanceof NCFrame) && !(par instanceof Dialog) && !(par instanceof EditPanel) && par != null) {
          par = par.getParent();
        }

        if (par != null && par != EditApp.App.mainFrame) {
          if (par instanceof EditPanel) {
            e.consume();

            EditFrame escEf = EditFrame.Host().findEditFrame((EditPanel) par);

            if (escEf != null) {
              // An open completion popup is closed first, and the edit frame itself is closed only
              // when no popup is open.
              if (escEf.completionPopup == null)
                escEf.close(false);
              else
                escEf.closeCompletionPopup();
            }

            return;
          } else if (par instanceof Window) {
            ((Window) par).dispose();
            e.consume();
            return;
          } else {
            // An ancestor that is neither an EditPanel nor a Window is marked as a shortcut but
            // not consumed.
            LastKeyWasShortCut = true;

            return;
          }
        }
      }

      // ======== SpaBar & Enter (menu intern)

      if (e.getKeyCode() == KeyEvent.VK_ENTER || (e.getKeyCode() == KeyEvent.VK_SPACE && e != wiederVorlage)) {
        // When a main menu entry is selected, Enter or Space opens it by sending a synthesized
        // Space press to the menu bar. The synthesized event is stored in wiederVorlage, so it is
        // not taken up again if it comes back here.
        int i = EditApp.App.getMainMenu().getSelectionModel().getSelectedIndex();

        Tracer.This.println("ENTER or SPACE:" + i + e.getSource().getClass());

        if (i >= 0) {
          EditApp.App.getMainMenu()
              .dispatchEvent(
                  wiederVorlage = new KeyEvent(EditApp.App.getMainMenu(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                      KeyEvent.VK_SPACE));

          EditApp.App.getMainMenu().getSelectionModel().setSelectedIndex(-1);
          e.consume();

          return;
        }
      }

      // ======== ALT Key (menu extern)

      if (e.isAltDown()
          && EditFrame.Host() instanceof MultiFrameEditorHost && e != wiederVorlage) {
        JMenuBar mb = EditApp.App.getMainMenu();

        for (int n = 0; n < mb.countComponents(); n++) {
          if (mb.getComponent(n) instanceof JMenu) {
            int mnem = ((JMenu) mb.getComponent(n)).getModel().getMnemonic();

            if (mnem == e.getKeyChar() || mnem == Character.toLowerCase(e.getKeyChar())
                || mnem == Character.toUpperCase(e.getKeyChar())) {
              JMenuBar mainMenu = EditApp.App.getMainMenu();

              wiederVorlage = e;
              mainMenu.dispatchEvent(e);

              if (e.isConsumed()) {
                EditApp.App.getMainWindow().show();

                return;
              }
            }
          }
        }
      }

      JArray arr = findServicesForShortCut(e);

      // Keys with no matching shortcut are left unconsumed for other handlers.
      if (arr.size() == 0)
        return;

      LastKeyWasShortCut = true;

      // -----------------------------------------------------
      // global selection mechanism

      ArrayList sels = new ArrayList(10);

      findSelection((Component) source, sels);

      JUnsafeTable serMap = new JUnsafeTable(20);
      // all is true here, so a shortcut reaches services whose list or editor visibility flags are
      // off.
      JSet valid = getValidServicesFor(sels, source, serMap, true);

      // Shortcut matches are tried in registry order. Only the first one that accepted some
      // selection runs, with the selection recorded for it in serMap.
      for (int n = 0; n < arr.size(); n++) {
        if (valid.containsKeyByIdentity(arr.at(n))) {
          e.consume();

          ((INCService) arr.at(n)).doProcess(((Object[]) serMap.get(arr.at(n)))[0], source);

          AddServiceCall((INCService) arr.at(n));

          lastKey = null;
          lastPress = 0;

          return;
        }
      }

      if (KeyboardEvent.KEYDEBUG)
        Tracer.This.println("--------- Service Registry durchgelaufen " + e.isConsumed());
    } else if (KeyboardEvent.KEYDEBUG) {
      Tracer.This.println("--------- Service Registry leave here");
      Tracer.This.println("\t\t" + (e.getKeyCode() == KeyEvent.VK_SHIFT));
      Tracer.This.println("\t\t" + (e.getKeyCode() == KeyEvent.VK_ALT));
      Tracer.This.println("\t\t" + (e.getKeyCode() == KeyEvent.VK_CONTROL));
      Tracer.This.println("\t\t" + (e.getID() != KeyEvent.KEY_PRESSED));
    }
  }

  /**
   * Finds services already bound to a key sequence. With no first key, these are one-key services
   * whose shortcut equals second. Otherwise they are services whose category shortcut equals first
   * and whose own shortcut equals second.
   */
  public JArray findCollisionServicesForShortCut(KeyboardEvent first, KeyboardEvent second) {
    JArray result = new JArray(10);

    for (int n = 0; n < services.size(); n++) {
      INCService serv = (INCService) services.get(n);

      if (first == null) {
        if (serv.getOneKey() && serv.getShortcut().equals(second))
          result.add(serv);
      } else {
        if (serv.getCategoryShortcut() != null && serv.getCategoryShortcut().equals(first)
            && serv.getShortcut().equals(second)) {
          result.add(serv);
        }
      }
    }

    return result;
  }

  /**
   * A single key matches a service that either has no category prefix key or is flagged as
   * one-key, and whose shortcut equals the wrapped event.
   */
  public JArray findServicesForShortCut(KeyEvent e) {
    JArray result = new JArray(5);
    KeyboardEvent ke = new KeyboardEvent(e);

    for (int n = 0; n < services.size(); n++) {
      INCService serv = (INCService) services.get(n);

      if ((serv.getCategoryShortcut() == null || serv.getOneKey()) && serv.getShortcut().equals(ke))
        result.add(serv);
    }

    return result;
  }

  // -----------------------------------------------------
  // buildMenus

  protected Action createAction(final INCService ser, final Object sel, final Object req) {
    return new AbstractAction() {
      INCService service   = ser;
      Object     selection = sel;
      Object     requestor = req;

      public void actionPerformed(ActionEvent arg) {
        ser.doProcess(sel, req);

        AddServiceCall(ser);
      }
    };
  }

  /**
   * Works the same way as createAction, but returns a plain ActionListener.
   */
  protected Object createActionListener(INCService ser, Object sel, Object req) {
    return new ActionListener() {
      INCService service   = ser;
      Object     selection = sel;
      Object     requestor = req;

      public void actionPerformed(ActionEvent arg) {
        ser.doProcess(sel, req);

        AddServiceCall(ser);
      }
    };
  }

  /**
   * Builds a menu bar from a layout array. A null entry, and the start of the array, make the
   * following entry the title of a new top-level menu. "-" adds a separator, a plain category name
   * inlines that category's service items, and "=>Name" adds the whole category as a submenu. For
   * example, {"File", "Open", "-", null, "Edit", "=>Find"} gives a File menu with Open's items and
   * a separator, and an Edit menu with a Find submenu. A null entry must not be the last element.
   */
  public JWMenuBar buildFullMenu(String[] cats) {
    JWMenuBar jwb = new JWMenuBar(0);
    Hashtable categories = new Hashtable();
    ArrayList servs = getServices();

    // Groups all services into one menu item per category, in registry order, before the layout is
    // read.
    for (int n = 0; n < servs.size(); n++) {
      INCService serv = (INCService) servs.get(n);

      JWMenuItem submen = (JWMenuItem) categories.get(serv.getCategory());

      if (submen == null) {
        submen = new JWMenuItem(serv.getCategory());

        categories.put(serv.getCategory(), submen);
      }

      submen.addItem(new ServiceMenuItem(serv));
    }

    String actCat = null;
    JWMenuItem curr = null;
    JWMenuItem servCat = null;
    boolean expand = true;

    // Starting at -1 sends the first pass to the else branch. That branch takes cats[0] as the
    // first title and skips over it with n++.
    for (int n = -1; n < cats.length; n++) {
      if (n != -1 && cats[n] != null) {
        if (cats[n].equals("-"))
          curr.addItem(new JWMenuItem("-"));
        else {
          String curCat = cats[n];

          if (curCat.startsWith("=>")) {
            curCat = curCat.substring(2);
            expand = false;
          } else
            expand = true;

          servCat = (JWMenuItem) categories.get(curCat);

          if (servCat != null) {
            if (expand) {
              IListItem subs[] = servCat.contents();

              for (int nn = 0; nn < subs.length; nn++) {
                // Expanded entries are added as the same item objects held in the category
                // submenu.
                ServiceMenuItem actServMen = (ServiceMenuItem) subs[nn];

                curr.addItem(actServMen);
              }
            } else
              curr.addItem(servCat);
          } else
            Tracer.This.println("unknown category1:" + cats[n]);
        }
      } else {
        actCat = cats[n + 1];
        curr = new JWMenuItem(actCat);
        jwb.add(curr);
        n++;
      }
    }

    return jwb;
  }

  /**
   * Wraps obj into a selection array unless it already is one. For a Component requestor, it also
   * adds the selections found along the requestor's parent chain, including the trailing context
   * entry.
   */
  protected List findSelectionFromObject(Object requestor, Object obj) {
    JArray selection = null;

    if (obj instanceof JArray) {
      selection = (JArray) obj;

      if (requestor instanceof Component) {
        List modifSel = selection.asList();

        findSelection((Component) requestor, modifSel);

        selection = new JArray(modifSel);
      }
    } else {
      selection = new JArray(5);

      selection.add(obj);

      if (requestor instanceof Component) {
        List modifSel = selection.asList();

        findSelection((Component) requestor, modifSel);

        selection = new JArray(modifSel);
      }
    }

    return selection.asList();
  }

  /**
   * Layout arrays in the form read by buildFullMenu, for popup menus.
   */
  public static String[] popMenu = { "Goto", "Browse", "Window", "-", "", "Edit", "Undo/Redo", "=>Folding", "-", "Debug",
      "Step", "Run", "Interpret", "Compile", "Ant", "EJB", "-", "CVS", "Versioning", "-", "Open", "Zip", "Bookmarks", "Open",
      "Unit Testing", "=>Ant", "=>Database", "-", "=>DirProperties", "=>Find", "=>FindSyntax", "=>TypedSearch", "=>Metrics", "=>Refactor",
      "=>New", "=>File", "=>External Tools", "=>Scripts", "=>Insert Template", "=>Tomcat WebApp", "=>Run Class"
  };

  public static String[] popMenuFile = { "Goto", "Browse", "Window", "-", "", "Edit", "Undo/Redo", "=>Folding", "-", "Debug",
      "Step", "Run", "Interpret", "-", "Compile", "EJB", "-", "CVS", "Versioning", "-", "Mount", "-", "Ant", "Open", "Zip",
      "Bookmarks", "Open", "Unit Testing", "=>Database", "-", "=>DirProperties", "=>Find", "=>FindSyntax", "=>TypedSearch",
      "=>Refactor", "=>New", "=>File", "=>External Tools", "=>Scripts", "=>Insert Template", "=>Tomcat WebApp", "=>Run Class"
  };

  protected String[] getDefaultPopMenu() {
    return popMenu;
  }

  /**
   * Returns true only when canProcess accepts the selection and the requestor-type visibility
   * flags allow the service, with all overriding those flags.
   */
  protected boolean isServiceValidForRequestor(Object selection, Object requestor, INCService serv, boolean all) {
    return (!(requestor instanceof JListPanel) || serv.getShowInList() || all)
        && (!(requestor instanceof EditCanvas) || serv.getShowInEditor() || all) && serv.canProcess(selection, requestor);
  }

}
