/*
 * Jolanthe is the workspace panel of the editor application. It builds the tool tabs (file tree,
 * class tree, member view), the button bar and the menu bar, and it registers a large set of
 * services with EditApp.ServReg. It routes list selection, double clicks, icon clicks and file
 * drops to the application. Menus and buttons are built from string arrays through
 * ServiceRegistry. Whenever a menu opens or the pointer enters the bar, buildSelection gathers the
 * current selection, and each service's canProcess decides whether its item is enabled.
 * ProjectNode supplies the file tree rows and builds their children lazily, while path keys let a
 * refresh restore the folders that were open.
 */
package editapp;

import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JSortedArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.EditCanvas;
import Jxe.EditPanel;
import Jxe.TextDocument;

import TelneVia.ExtBeautifyCode;

import de.synevia.anyj.AJClassView;
import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.AJFileView;
import de.synevia.anyj.AJFilterPanel;
import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.AJJavaDocCreator;
import de.synevia.anyj.AJJolantheCard;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.AJSemanticFind;
import de.synevia.anyj.AJSourceIndexer;
import de.synevia.anyj.ZipExtractor;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.application.PropertyDispatcher;
import de.synevia.anyj.application.XMLProjectDescription;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.filenodes.FileType;
import de.synevia.anyj.filenodes.IDocPos;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.BrightnessFilter;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.IDataItem;
import de.synevia.anyj.jwidgets.IGenericTarget;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JPopupPanel;
import de.synevia.anyj.jwidgets.JSplitLayout;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.JWMenuItem;
import de.synevia.anyj.jwidgets.JWOptions;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCMenuImageBar;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.parsing.ImportGuesser;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.swingx.CollapsedPanelBar;
import de.synevia.swingx.NCButtonTabbedPane;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlReader;
import de.synevia.util.xml.XmlWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import alvatix.DocumentPosition;
import alvatix.FileSetupEntry;
import alvatix.IJEPlugin;
import alvatix.IJEService;
import alvatix.IPCStub;
import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.Platforms;

/**
 * As an IGenericTarget, the panel receives keyed actions in genericAction, and accepts admits only
 * keys starting with "jolanthe-". As an ISelectionProvider, it offers the selection of the visible
 * tab. As a DropTargetListener, it handles file drops on the button bar and on the file list, both
 * wired up at the end of init.
 */
public class Jolanthe extends NCPanel implements IGenericTarget,
    ISelectionProvider, DropTargetListener {

  JListPanel fileList; // Project view
  JListPanel browseList; // class hierarchy view
  JListPanel classList; // All Methods/Fields of ...
  NCMenuImageBar bbar; // buttonbar

  public NCButtonTabbedPane cardPanel;
  /**
   * The same table is passed to JWMenuBar.validateItemMap in init, actionCardChanged and
   * actionListSelect, so item enablement is checked again whenever the tab or the list selection
   * changes.
   */
  JUnsafeTable itemMap = new JUnsafeTable(30); // the map from ids to items
  // to enable/disable
  JUnsafeTable pluginMap = new JUnsafeTable(10); // the map from ids to plugins
  /**
   * genericAction consults this table only after pluginMap has no plugin for an ActionEvent's
   * command. A plugin found here sets the abb flag, so the plugin receives null instead of the
   * current selection.
   */
  JUnsafeTable globalMap = new JUnsafeTable(10); // the map from ids to plugins
  JMenuBar mb;
  JDocPopupper jdocPopper;
  AJClassView classView;

  /**
   * Holds the read-only second editor. It is null while no second document is shown: showSecondDoc
   * creates it on first use and hideSecondDoc removes it and resets it to null.
   */
  EditPanel secondEditor;

  /**
   * Does nothing when no second editor exists. Otherwise it takes the panel out of editP and
   * invalidates, lays out and repaints both editP and the editor host, so the freed North slot is
   * reclaimed by the remaining components.
   */
  public void hideSecondDoc() {
    if (secondEditor == null)
      return;
    editP.remove(secondEditor);
    secondEditor = null;
    editP.invalidate();
    ((JComponent) EditFrame.Host()).invalidate();
    editP.doLayout();
    ((JComponent) EditFrame.Host()).doLayout();
    editP.repaint();
    ((JComponent) EditFrame.Host()).repaint();
  }

  /**
   * The first call creates the second EditPanel in the North slot of editP. Later calls reuse that
   * panel and only swap the document shown in it.
   */
  public void showSecondDoc(TextDocument doc) {

    if (secondEditor == null) {
      EditPanel ep = new EditPanel();
      editP.add("North", ep);
      ep.init();
      secondEditor = ep;
      // Mouse selection, the canvas and editing are all switched off, so the second pane only
      // displays text.
      secondEditor.setMouseSelectable(false);
      secondEditor.getEditCanvas().setEnabled(false);
      ep.disableEditing();
    }
    // The document gets the application's breakpoints and a guessed highlighter. It is marked
    // read-only and highlighted as a whole, because the pane shows it without any editing that
    // would trigger incremental highlighting.
    secondEditor.setDocument(doc);
    EditApp.App.addBreakPointsTo(doc);
    doc.guessHiLighter();
    doc.setReadOnly(true);
    doc.highlightAll();
  }

  AJFilterPanel filters;
  JLabel allMethodsLabel;
  JTextField filterFld;
  JPopupPanel jpop;
  /**
   * Center holds the editor host and South the status line. showSecondDoc adds to North and
   * insertLCNag adds to West.
   */
  NCPanel editP;
  /**
   * Combines the filter popup panel, the help agent, the batch output frame and editP. resetLayout
   * removes it and replaces it with a freshly laid out one.
   */
  JComponent topSplitPanel;

  /**
   * init must run once before initMenu and before the action methods, because it creates the three
   * lists, cardPanel, bbar, jdocPopper and the first menu bar that those methods use. The steps
   * run in this order: services are registered, the views and tabs are built, listeners and
   * binders are connected, and drop targets are installed last.
   */
  public void init() {
    super.init();

    // Services go into EditApp.ServReg before the menu bar is built from mainMenu further down, so
    // the registry already holds them when buildFullJMenuBar runs.
    registerServices();
    setLayout(new JSplitLayout(200, true, true));

    classView = new AJClassView();

    fileList = new JListPanel();
    browseList = new JListPanel();
    // The member list and its label are not created here; they belong to classView and are only
    // configured by this panel.
    classList = classView.getMethodList();
    allMethodsLabel = classView.getLabel();

    // All three lists take their popup menu items from the service registry, so the same services
    // that drive the menus also appear in context popups.
    classList.setPopUpGetter(EditApp.ServReg); // set the popupmenu item source
    browseList.setPopUpGetter(EditApp.ServReg);
    fileList.setPopUpGetter(EditApp.ServReg);

    allMethodsLabel.setFont(new Font("SansSerif", Font.BOLD, 12));

    bbar = new NCMenuImageBar();
    bbar.addMouseListener(new MouseListener() {

      public void mouseClicked(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }
    });

    bbar.init();

    // Both entering the bar with the mouse and finishing a button action rerun
    // actionGlobalBBarEnter, so button enablement follows the selection at the moment of use.
    bbar.binderMouseEnter().addTarget(this, "actionGlobalBBarEnter");
    bbar.binderActionDone().addTarget(this, "actionGlobalBBarEnter");

    // bbarSepIndex may have been set through setBBarLineBreak before bbar existed; it is applied
    // to the bar here.
    bbar.setSepIndex(bbarSepIndex);
    AJJolantheCard card = new AJJolantheCard();
    cardPanel = card.getCardPanel();
    // Any tab that AJJolantheCard starts with is dropped, so addToolPanel begins from an empty tab
    // pane except for tabs added after position zero.
    if (cardPanel.getTabCount() > 0)
      cardPanel.remTab(0);
    cardPanel
        .setToolTipText("Ctrl+PgUp,PgDown to Page");

    filters = new AJFilterPanel();
    setBackground(JWColor.For("background"));

    // The popup panel joins the filter checkboxes and the tab card into one component that
    // layoutSplitPanes places below.
    jpop = new JPopupPanel("Filter", filters, card);

    editP = new NCPanel();
    editP.setLayout(new BorderLayout(0, 0));
    editP.add("Center", (JComponent) EditFrame.Host());
    editP.add("South", EditFrame.Status());

    // The host arranges the four parts in its current mode. resetLayout repeats the same call
    // after changing the mode.
    topSplitPanel = EditFrame.Host().layoutSplitPanes(jpop, EditApp.App.agent,
        JEBatchHostFrame.This(), editP);
    add("bottom", topSplitPanel);

    add("top", bbar);

    // The tab titles "Files", "ClassView" and "ClassTree" are what isFileShowing, isClassShowing
    // and isBrowserShowing compare against, so renaming a tab here breaks the routing in
    // getSelectedObject, getSelectedItem and getSelectedFile.
    addToolPanel("Files", fileList);

    Container con = new JPanel();
    con.setLayout(new BorderLayout(2, 2));
    filterFld = new JTextField();
    filterFld.setToolTipText("; separated list of package startings");
    // Pressing Enter applies the package filter at once, through the same method that handles
    // leaving the field.
    filterFld.addKeyListener(new KeyAdapter() {

      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          filterFld_focusLost(null);
        }
      }
    });

    // The ClassTree tab is a small panel with the filter field above the browse list.
    con.add("North", filterFld);
    con.add("Center", browseList);
    addToolPanel("ClassView", classView);
    addToolPanel("ClassTree", con);
    jpop.init();
    filters.init();

    fileList.init();
    fileList.setFont(JListPanel.ListFont);
    fileList.setForeground(JWColor.For("listpanel.foreground"));

    browseList.init();
    browseList.setFont(JListPanel.ListFont);
    browseList.setForeground(JWColor.For("listpanel.foreground"));

    classList.init();
    classList.setFont(JListPanel.ListFont);
    classList.setForeground(JWColor.For("listpanel.foreground"));

    bbar.setFont(NCMenuImageBar.BBarFont);

    // All three lists start empty; the file tree is filled later, when actionApplication receives
    // "propertiesRead" or "VisibleSourceChanged".
    fileList.removeAllItems();
    browseList.removeAllItems();
    classList.removeAllItems();

    // The member list is drawn flat, without connecting tree lines.
    classList.listCanvas().doDrawLines = false; // no tree lines

    try {
      // Application-wide notifications such as "projectChanged", "rebuildIndex" and
      // "servicesChanged" arrive in actionApplication through this binder. A failure to register
      // is only traced, and init goes on without them.
      getApplication().binderApplication().addTarget(this, "actionApplication");
    } catch (Exception pExc) {
      pExc.printStackTrace();
    }

    Toolkit.getDefaultToolkit().getScreenSize();

    // This first menu bar is replaced by initMenu on each call once initialization has finished.
    // The bar is put into the North of the frame's content pane.
    mb = ((ServiceRegistry) EditApp.App.getServReg()).buildFullJMenuBar(mainMenu);
    ((JFrame) getFrame()).getContentPane().add("North", mb);

    // Registers the file types that ProjectNode later looks up with FileType.Named. Only "java" is
    // registered with true as its third argument.
    new FileType("java", null, true);
    new FileType("class", null, false);
    new FileType("jar", null, false);
    new FileType("zip", null, false);

    // Single clicks in any of the three lists go to actionListSelect and double clicks go to
    // actionDoubleSelect, with the list passed as data.
    fileList.binder().addTarget(this, "actionListSelect");
    browseList.binder().addTarget(this, "actionListSelect");
    classList.binder().addTarget(this, "actionListSelect");
    fileList.doubleClickBinder().addTarget(this, "actionDoubleSelect");
    browseList.doubleClickBinder().addTarget(this, "actionDoubleSelect");
    classList.doubleClickBinder().addTarget(this, "actionDoubleSelect");

    fileList.binderIconClick().addTarget(this, "actionIconClick");
    // In the file list, Delete unmounts the selected top-level directory and Insert mounts a new
    // one.
    fileList.addKeyListener(new KeyFilter(KeyEvent.VK_DELETE, this,
        "actionRemDir"));
    fileList.addKeyListener(new KeyFilter(KeyEvent.VK_INSERT, this,
        "actionAddDir"));

    browseList.binderIconClick().addTarget(this, "actionIconClick");
    classList.binderIconClick().addTarget(this, "actionIconClick");

    // Each modifier and kind checkbox in the filter panel reruns actionFilter, which rebuilds the
    // open class tree nodes under the new filter.
    filters.fieldChk.addTarget(this, "actionFilter");
    filters.methodChk.addTarget(this, "actionFilter");

    filters.publicChk.addTarget(this, "actionFilter");
    filters.protectedChk.addTarget(this, "actionFilter");
    filters.privateChk.addTarget(this, "actionFilter");
    filters.staticChk.addTarget(this, "actionFilter");

    filters.instanceChk.addTarget(this, "actionFilter");
    // Switching tabs goes through actionCardChanged, which also changes which component counts as
    // the last selection provider.
    cardPanel.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        actionCardChanged(e, cardPanel);
      }
    });

    ((NCFrame) getFrame()).setCanClose(false);

    // The names let other code tell the three lists apart.
    browseList.setName("classTree");
    fileList.setName("fileTree");
    classList.setName("allMembers");

    // If the javadoc popup cannot be initialized, JDocPopupper.ENABLED is cleared for the whole
    // application and a message is shown, but init still completes.
    jdocPopper = new JDocPopupper((Frame) getFrame());

    try {
      jdocPopper.init();
    } catch (Exception exc) {
      JDocPopupper.ENABLED = false;
      exc.printStackTrace();
      ConfirmDiag
          .Msg(null, "Fatal: Failed to initialize Swing");
    }
    JWMenuBar.validateItemMap(itemMap); // map from ids to enabled or not
    // Both the button bar and the file list canvas accept drops, and both route them to drop
    // below.
    bbar.setDropTarget(new DropTarget(bbar, this));

    fileList.listCanvas().setDropTarget(
        new DropTarget(fileList.listCanvas(), this));
  }

  public void setSplitFixedToBottom() {
    ((JSplitLayout) getLayout()).fixed = 2;

  }

  public void adjustToMultiFrameLayout() {
    JSplitLayout lay = (JSplitLayout) getLayout();

  }

  /**
   * Traces how long ago EditApp.vstst lies, in days and in milliseconds. The day value is
   * truncated by integer division: 100,000,000 ms gives 1 day. Math.abs counts a timestamp in the
   * future the same way as one in the past.
   */
  public void insertLCNag() {

    Tracer.This.println("-----------------------------------------------------------------"
        + EditApp.vstst);
    Tracer
        .This
        .println("PROJECT AGE:"
            + Math.abs((System.currentTimeMillis() - EditApp.vstst) / 1000 / 60 / 60 / 24));

    Tracer.This.println("PROJETC AGE:"
        + Math.abs((System.currentTimeMillis() - EditApp.vstst)));

    // Returns at once unless the workspace property "License.Email" is exactly "unknown".
    if (!("unknown".equals(EditApp.App.getWorkspaceProperty("License.Email"))))
      return;
    // The long literals keep the product from overflowing int: 1000*60*60*24*45 is 3,888,000,000
    // ms, which is 45 days and more than the int maximum of 2,147,483,647. The image panel is
    // added at the West of editP only past that age and outside a setup session.
    if (Math.abs((System.currentTimeMillis() - EditApp.vstst)) > 1000l * 60l
        * 60l * 24l * 45l
        && !EditApp.SetupSession) {

      JPanel pw = new JPanel();
      JLabel al = new JLabel();
      al.setIcon(new ImageIcon(NCApplication.GetImage("/images/ul.gif")));
      al.setBackground(new Color(115, 115, 115));
      pw.add("North", al);
      pw.setBackground(new Color(115, 115, 115));
      editP.add("West", pw);
      editP.invalidate();
    }
  }

  public AJClassView getClassView() {
    return classView;
  }

  public JDocPopupper getJDocPopper() {
    return jdocPopper;
  }

  public JListPanel getFileList() {
    return fileList;
  }

  /**
   * Holds the file tree switches "expand files" and "show all", which AJIDEOptions stores.
   */
  public AJFileView fileView = new AJFileView();

  public AJFileView getFileView() {
    return fileView;
  }

  public NCButtonTabbedPane getCardPanel() {
    return cardPanel;
  }

  public EditPanel getSecondEditor() {
    return secondEditor;
  }

  /**
   * The bar the tool tabs collapse into; null until an editor host has set one.
   */
  public CollapsedPanelBar getCollBar() {
    return cardPanel.getCpBar();
  }

  /**
   * Asks for a file name in a save dialog that opens in the active project directory. It then
   * writes the workspace configuration as XML into a file with the ".ajpr" extension.
   */
  void xmlExport() {
    FileDialog fd = new FileDialog((Frame) getFrame(), "Export as XML",
        FileDialog.SAVE);
    fd.setDirectory(VFile.ResolveName("#actproject")
        + System.getProperty("file.separator"));
    fd.show();
    // A null file name means the dialog was cancelled, and then nothing is written.
    String str = fd.getFile() == null ? null
        : fd.getDirectory() + java.io.File.separator + fd.getFile();
    if (str != null) {
      try {
        // Removes the last four characters when the name ends in "*.*", so "C:\p\*.*" becomes
        // "C:\p".
        if (str.endsWith("*.*"))
          str = str.substring(0, str.length() - 4);
        // Whatever extension was typed is replaced: the name is rebuilt from its directory and its
        // name without extension, then ".ajpr" is appended.
        str = VFile.ExtractDir(str) + File.separator
            + VFile.NameWithoutExtension(str) + ".ajpr";
        // The description is bound to the target directory and then told to write all eight
        // configuration sections, every flag being true.
        XMLProjectDescription doc = new XMLProjectDescription(VFile.ExtractDir(str));
        doc.writeConfig(true, true, true, true, true, true, true, true);
        FileOutputStream out = new FileOutputStream(str);
        // The stream is closed in finally even when writing fails. The exception still reaches the
        // catch below, which traces it and shows it to the user.
        try {
          new XmlWriter().write(out, doc.getRoot());
        }
        finally {
          out.close();
        }
      }
      catch (Exception pExc) {
        pExc.printStackTrace();
        Confirm.MsgException(pExc);
      }
    }
  }

  /**
   * A null file is ignored. Otherwise the XML is read, and its settings are applied with the
   * file's parent directory as the base for paths. Read or apply errors are traced and shown in a
   * dialog.
   */
  public void xmlImport(File pFile) {
    try {
      if (pFile != null) {
        XMLProjectDescription doc;
        doc = new XMLProjectDescription((Node)	new XmlReader().read(new FileInputStream(pFile)), pFile.getParent());
        doc.applyConfig();
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
      Confirm.MsgException(pExc);
    }
  }

  /**
   * Used by the updater, whose files are installed below #jxebase.
   */
  public void xmlImport(URL pUrl) {
    // The same parse-and-apply steps as the file variant, but the base directory is fixed to
    // #jxebase instead of the file's parent.
    try {
      new XMLProjectDescription((Node) new XmlReader().read(pUrl.openStream()),
          VFile.ResolveName("#jxebase")).applyConfig();
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
      Confirm.MsgException(pExc);
    }
  }

  /**
   * Lets the user pick a ".ajpr" file, starting in the active project directory. A cancelled
   * selection returns null and changes nothing.
   */
  public void xmlImport() {
    try {
      VFile xml = new VFile("#actproject");
      File pFile = AJDirSelector.SelectDirModal((Window) getFrame(), null,
          "Choose a .ajpr File", null, xml.getAbsolutePath(), ".ajpr");
      if (pFile != null) {
        XMLProjectDescription doc = new XMLProjectDescription(
            (Node) new XmlReader().read(new FileInputStream(pFile)), pFile
                .getParent());
        doc.applyConfig();

      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
      Confirm.MsgException(pExc);
    }

  }

  /**
   * Switches the split layout to another host mode. The Layout services pass 1 for LoRes Left, 2
   * for LoRes Right, 3 for MidRes Left, 4 for MidRes Right, 5 for HiRes Left and 6 for HiRes
   * Right. The old split panel is removed first so the rebuilt one takes its "bottom" slot, then
   * the content pane is revalidated and the frame repainted.
   */
  public void resetLayout(int mode) {
    remove(topSplitPanel);
    EditFrame.Host().setMode(mode);
    topSplitPanel = EditFrame.Host().layoutSplitPanes(jpop, EditApp.App.agent,
        JEBatchHostFrame.This(), editP);
    add("bottom", topSplitPanel);
    ((JFrame) getFrame()).getContentPane().invalidate();
    ((JFrame) getFrame()).getContentPane().validate();
    ((JFrame) getFrame()).repaint();
  }

  /**
   * initMenu builds the button bar from this list and uses only the contents of the first group,
   * whose entries named "ALL" are skipped. "-" marks a separator, and the other strings are
   * service category names, including "" for services registered under an empty category.
   */
  String[] bbarMenu = { "ALL", "File", "-", "Edit", "-", "", "Undo/Redo",
      "-", "Find", "-", "Compile", "-", "Workspace", "Mount", "-", "Update", "-", "Run",
      "Debug", "Step", "-", "Goto", "-", "Bookmarks", "-", "Browse", "-",
      "Generate", "-", "CVS", "-", "Versioning", "-", "Open", "-", "Window",

  };

  String[] bbarMenuChoose = { "File", "-", "Edit", "-", "", "Undo/Redo", "-",
      "Find", "-", "Compile", "-", "Workspace", "Mount", "-", "Update", "-", "Run",
      "Debug", "Step", "-", "Goto", "-", "Bookmarks", "-", "Browse", "-",
      "Generate", "-", "CVS", "-", "Versioning", "-", "Open", "-", "Window",

  };

  /**
   * null separates two top-level menus, and "-" marks a separator. The other strings are menu
   * titles or service categories. "File" must stay the first menu, because initNewFileMenu and
   * setRecent both take mb.getMenu(0) as the file menu.
   */
  String[] mainMenu = { "File", "-", "File", "-", "Quit", "-", null, "Edit",
      "", "-", "Undo/Redo", "-", "Find", "-", "Edit", null, "Workspace",

      "Compile", "-", "Workspace", "-", "Mount", "-", "XMLExport", "-", "Update", null, "Run",

      "=>Run Class", "=>Debug Class", "Run", "-", "Debug", "-", "Step", "-",
          "Interpret", null, "Navigate",

      "Goto", "-", "Browse", "-", "Bookmarks", null, "Assist",

      "=>Insert Template", "-", "Generate",

      null, "Gui Builder",

      "MkGUI", "-", "MkGUIEdit", "-", "MkGUILayout", "-", "=>Align Size",
          "=>Align Position", "-", "MkGUIMisc",

      null, "Versioning", "CVS", "-", "Versioning",

      null, "Tools", "Open", "Zip", "-", "=>Scripting Support", "=>Scripts",
          "-", "=>External Tools", "-", "=>Deploy Jar",

      null, "Window", "=>Layout", "-", "Window", "-", "Windows/Panes",

      null, "Help", "Help", "=>Tutorials", "-", "URL"

  };

  /**
   * Replaces the whole structure; the menu bar only changes at the next initMenu.
   */
  public void setMainMenuStructure(String[] pStrs) {
    mainMenu = pStrs;
  }

  /**
   * Appends the menus of pStrs after the existing ones; a null separates two menus.
   */
  public void addMainMenuStructure(String[] pStrs) {
    // The new array is one element longer than both parts together, and that slot at index
    // mainMenu.length keeps its default null, which is the separator. With a main menu of 3
    // entries and pStrs of 2, the result has 6 entries, index 3 is null, and pStrs fills indices 4
    // and 5.
    String[] m = new String[mainMenu.length + 1 + pStrs.length];
    System.arraycopy(mainMenu, 0, m, 0, mainMenu.length);
    System.arraycopy(pStrs, 0, m, mainMenu.length + 1, pStrs.length);
    mainMenu = m;
  }

  /**
   * initMenu leaves out any button whose service category is in this set.
   */
  HashSet disabledCategories = new HashSet(17);
  /**
   * Built by initMenu from bbarMenu. actionGlobalBBarEnter builds it itself if the pointer enters
   * the bar before any initMenu.
   */
  JWMenuBar bbarServices;

  /**
   * Does nothing while the application is still initializing. Otherwise it rebuilds the menu bar
   * from mainMenu, adds the New submenu and the recent workspaces submenu, and refills the button
   * bar. Help events from services stay off during the rebuild and are switched on again in
   * finally, even when building fails.
   */
  public void initMenu() {
    if (EditApp.App.isInitalizing)
      return;

    try {
      EditApp.App.serviceHelpEventsEnabled = false;

      JMenuBar mr = ((ServiceRegistry) EditApp.App.getServReg())
          .buildFullJMenuBar(mainMenu);
      // The previous bar is removed from the frame so that only one menu bar sits in the North
      // slot.
      if (mb != null)
        ((JFrame) getFrame()).getContentPane().remove(mb);
      mb = mr;

      // For one look and feel, recognised by its class name, the bar gets a black line border; the
      // second setBorder call replaces the bevel border set just before it.
      if (UIManager.getLookAndFeel().getClass().getName().indexOf(
          "Kunststoff") > 0) {
        mb.setBorder(new BevelBorder(BevelBorder.RAISED));
        mb.setBorder(new LineBorder(Color.black));
      }

      ((JFrame) getFrame()).getContentPane().add("North", mb);

      // Each menu is checked against the current selection once now and again every time it is
      // selected. The final copy lets the listener refer to its own menu.
      for (int i = 0; i < mb.getMenuCount(); i++) {
        final JMenu finalM = mb.getMenu(i);
        actionMenuOpening(finalM);

        mb.getMenu(i).addMenuListener(new MenuListener() {

          public void menuSelected(MenuEvent e) {
            Tracer.This.println("menuSelected");
            // MenuOpen is raised at once when a menu is selected. It is lowered with invokeLater,
            // so events already queued behind the closing menu still see it raised.
            EditApp.MenuOpen = true;
            actionMenuOpening(finalM); // JService Menupopulation
          }

          public void menuDeselected(MenuEvent e) {
            // Clearing the selection index keeps the bar from showing a menu as still selected
            // after it closes.
            mb.getSelectionModel().setSelectedIndex(-1);
            Tracer.This.println("menuDeselected"
                + EditApp.GetLastSelectionProvider());
            SwingUtilities.invokeLater(new Runnable() {

              public void run() {
                EditApp.MenuOpen = false;
              }
            });
          }

          public void menuCanceled(MenuEvent e) {
            SwingUtilities.invokeLater(new Runnable() {

              public void run() {
                EditApp.MenuOpen = false;
              }
            });
            Tracer.This.println("menuCanceled");
          }
        });
      }
      // Must follow the menu bar swap, because it inserts the New submenu into the first menu of
      // the new bar.
      initNewFileMenu(); // JService Menupopulation

      getFrame().validate();
      checkButtonState();
      setRecent();
      // The bar is emptied before the loop below adds buttons again, so repeated calls do not
      // duplicate them.
      bbar.reset();

      bbarServices = ((ServiceRegistry) EditApp.App.getServReg())
          .buildFullMenu(bbarMenu);

      // Takes the items of the "ALL" group. An item becomes a button only when it has an image, is
      // not itself titled "ALL", and is not a service item whose category is in
      // disabledCategories.
      IListItem[] contentsAt0 = bbarServices.at(0).contents();
      // A separator is added only when the last added item was not one, and since the flag starts
      // true the bar never begins with a separator. For the items "-", Open, "-", "-", Save, the
      // buttons come out as Open, "-", Save. A trailing separator is kept.
      boolean firstLn = true; // suppress sequences of empty lines
      for (int i = 0; i < contentsAt0.length; i++) {
        if (!"ALL".equals(((JWMenuItem) contentsAt0[i]).getDisplayString())
            && ((JWMenuItem) contentsAt0[i]).getImage() != null
            && (!(contentsAt0[i] instanceof ServiceMenuItem) || !disabledCategories
                .contains(((ServiceMenuItem) contentsAt0[i]).getService()
                    .getCategory()))) {
          boolean isLine = "-".equals(((JWMenuItem) contentsAt0[i])
              .getDisplayString());
          if (!(isLine && firstLn)) {
            // The button reuses the item object from bbarServices, so enabling the item in
            // actionGlobalBBarEnter also enables the button.
            bbar.addButton((JWMenuItem) contentsAt0[i]);
          }
          firstLn = isLine;
        }
      }
      bbar.repaint();
      mb.getSelectionModel().setSelectedIndex(-1);
    }
    finally {
      EditApp.App.serviceHelpEventsEnabled = true;
    }

  }

  /**
   * Reformats the ".java" files directly inside pDir, without going into subdirectories, and saves
   * each one back to disk. It refuses to run while any open editor holds unsaved changes, because
   * the files are rewritten from their saved state.
   */
  void formatDir(File pDir) {

    Vector vec = EditFrame.Host().getOpenEditFrames();
    for (int i = 0; i < vec.size(); i++)
      if (((EditFrame)vec.get(i)).getDocument().isModified()) {
        Confirm.ModalMsg(
            "Please Save Modified Files",
            "Anyj detected, that some files are modified.");
        return;
      }

    try {
      String[] lst = pDir.list();
      // list returns null when pDir is not a readable directory, and then nothing happens.
      if (lst == null)
        return;
      // The first exception stops the loop; files formatted before it stay saved.
      for (int i = 0; i < lst.length; i++) {
        File f = new File(pDir, lst[i]);
        if (lst[i].endsWith(".java")) {
          TextDocument td = new TextDocument(f);
          ExtBeautifyCode.Format(td);
          td.save();
        }
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
      Confirm.MsgException(pExc);
    }

  }

  /**
   * Each service pairs a category and a menu name with canProcess, which tests the selected object
   * "an" and the target, and doProcess, which acts on them. Categories connect the services to the
   * entries of mainMenu and bbarMenu. Services in the "New" category are collected separately by
   * initNewFileMenu.
   */
  public void registerServices() {
    PropertyDispatcher.This();
    IJEService srv = null;

    // Offered only when the selection is an EditPanel. It closes the host's current edit frame,
    // passing false to close.
    srv = new JEBasicService("Window", "Close Editor", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof EditPanel);
      }

      public void doProcess(Object an, Object target) {
        if (EditFrame.Host().getCurrentEditFrame() != null)
          EditFrame.Host().getCurrentEditFrame().close(false);
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered only while the editor host is a MultiFrameEditorHost, because orderEditors exists
    // only there.
    srv = new JEBasicService("Window", "Order Editors", 1) {

      public boolean canProcess(Object an, Object target) {
        return (EditFrame.Host() instanceof MultiFrameEditorHost);
      }

      public void doProcess(Object an, Object target) {
        ((MultiFrameEditorHost) EditFrame.Host()).orderEditors();
      }
    };

    EditApp.ServReg.addService(srv);

    // Runs the javadoc creator on the source path from the compile settings. Output goes to
    // "javadoc" inside the active project, and the creator is shown in a dialog centred over the
    // main window.
    srv = new JEBasicService("Open", "Javadoc Generator", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        AJJavaDocCreator jdocv = new AJJavaDocCreator();
        jdocv.init(AJCompileAndBuild.This.getSourcepathFld().getText(), VFile
            .ResolveName("#actproject/javadoc"));

        JDialog diag = ApplicationHelper.Singleton().createDialogOn(
            EditApp.App.getMainWindow(), jdocv, false);
        diag.pack();
        ApplicationHelper.Singleton().centerWindow(diag);
        diag.show();
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered for directories only, and delegates to formatDir.
    srv = new JEBasicService("Edit", "Auto-Format Directory", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof File) && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        formatDir((File) an);
      }
    };

    EditApp.ServReg.addService(srv);

    // Adds package wildcard imports at the cursor. Each guessed import is cut at its last dot and
    // ends in ".*;", so "java.util.List" becomes "java.util.*;". Two classes of the same package
    // give one line because duplicates are skipped. An entry without a dot is kept as it is.
    srv = new JEBasicService("Generate", "Generate Imports (.*)", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof EditPanel);
      }

      public void doProcess(Object an, Object target) {

        ImportGuesser ig = ImportGuesser
            .GetFullQualifiedImportList(((EditPanel) an).getDocument()
                .getFile().getAbsolutePath());
        String[] lst = ig == null ? null : ig.getNewImportsAsArray();
        // The guesser returns null, or no list, when the file cannot be parsed, and then only a
        // message is shown.
        if (lst == null) {
          Confirm.ModalMsg(
            (Window) getTopLevelAncestor(),
                "Parse Error", new String[] {
                    "This feature works only, if the", "file contains no syntax errors."});
          return;
        }
        Vector vec = new Vector();
        for (int i = 0; i < lst.length; i++) {
          String lstItem = lst[i];

          if (lst[i].indexOf('.') >= 0)
            lstItem = lst[i].substring(0, lst[i].lastIndexOf('.')) + ".*;";

          if (!vec.contains(lstItem))
            vec.addElement(lstItem);
        }
        TextDocument doc = ((EditPanel) an).getDocument();

        // Each import is inserted at the cursor, which moves past it, and is followed by a line
        // break, so the imports end up one per line.
        for (int i = 0; i < vec.size(); i++) {
          doc.insertAndMove("import " + vec.elementAt(i));
          doc.lineBreak();
        }

      }
    };

    EditApp.ServReg.addService(srv);

    // Runs the JDK's jar tool as a long job, with the directory itself as the working directory.
    // The archive is written beside the directory as "../name.jar", so /w/lib becomes /w/lib.jar.
    // Windows gets the file pattern "*.*" and other platforms "*". After the process ends, the
    // trees are refreshed.
    srv = new JEBasicService("Zip", "Zip to .jar", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof File) && ((File) an).isDirectory();
      }

      public void doProcess(final Object an, Object target) {
        JWidgetsUtil.AddLongRunningJob(new Runnable() {

          public void run() {

            File fl = (File) an;
            String jarCom = "" + EditApp.App.getWorkspaceProperty("Directory.jdkHome")
                + File.separator + "bin" + File.separator;
            Process prc = null;
            if (Platforms.IsWindows()) {
              prc = Executor.Exec(jarCom + "jar cvf .." + File.separator
                  + fl.getName() + ".jar *.*", fl.getAbsolutePath(),
                  JEBatchHostFrame.This().createOutput("jar"));
            }
            else {
              prc = Executor.Exec(jarCom + "jar cvf .." + File.separator
                  + fl.getName() + ".jar *", fl.getAbsolutePath(),
                  JEBatchHostFrame.This().createOutput("jar"));
            }
            try {
              prc.waitFor();
            }
            catch (Exception pExc) {
              pExc.printStackTrace(Tracer.This);
            }

            updateAllNodesContents();

          }
        });
      }
    };

    EditApp.ServReg.addService(srv);

    // Extracts into a sibling path made by appending ".unpacked", so a.jar goes to a.jar.unpacked.
    // The trees are refreshed after the modal extractor returns.
    srv = new JEBasicService("Zip", "Extract Archive", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof File)
            && (((File) an).getName().endsWith(".zip") || ((File) an)
                .getName().endsWith(".jar"));
      }

      public void doProcess(Object an, Object target) {
        File fl = (File) an;
        String fn = fl.getAbsolutePath() + ".unpacked";
        ZipExtractor.OpenExtractorModal(EditApp.App.getMainWindow(), fl
            .getAbsolutePath(), fn, false);
        updateAllNodesContents();
      }
    };

    EditApp.ServReg.addService(srv);

    // Starts "java -jar" from the JDK's bin directory with the jar's parent directory as working
    // directory. Output goes to a tab named after the jar, and the process is not waited for.
    srv = new JEBasicService("Zip", "Run Jar", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof File)
            && (((File) an).getName().endsWith(".jar"));
      }

      public void doProcess(Object an, Object target) {
        File fl = (File) an;
        Executor.Exec(EditApp.App
            .getWorkspaceProperty("Directory.jdkHome")
            + File.separator + "bin" + File.separator
            + "java -jar " + fl.getAbsolutePath(), fl.getParent(),
            JEBatchHostFrame.This().createOutput(fl.getName()));
      }
    };

    EditApp.ServReg.addService(srv);

    // Like the wildcard variant, but every guessed import is inserted exactly as the guesser
    // returns it, without merging packages.
    srv = new JEBasicService("Generate", "Generate Imports (Full Qualified)", 1) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof EditPanel);
      }

      public void doProcess(Object an, Object target) {

        ImportGuesser ig = ImportGuesser
            .GetFullQualifiedImportList(((EditPanel) an).getDocument()
                .getFile().getAbsolutePath());
        String[] lst = ig == null ? null : ig.getNewImportsAsArray();
        if (lst == null) {
          Confirm.ModalMsg(
            (Window) getTopLevelAncestor(),
                "Parse Error", new String[] {
                    "This feature works only, if the", "file contains no syntax errors."});
          return;
        }
        TextDocument doc = ((EditPanel) an).getDocument();

        for (int i = 0; i < lst.length; i++) {
          doc.insertAndMove("import " + lst[i]);
          doc.lineBreak();
        }

      }
    };

    EditApp.ServReg.addService(srv);

    // Moves focus to the current editor, and in a multi-frame host also brings that editor's frame
    // to the front.
    srv = new JEBasicService("Window", "Set Focus to active Editor", 1) {

      public boolean canProcess(Object an, Object target) {
        return EditFrame.Host().getCurrentEditFrame() != null;
      }

      public void doProcess(Object an, Object target) {
        EditFrame.Host().getCurrentEditFrame().editPanel.requestFocus();
        if (EditFrame.Host() instanceof MultiFrameEditorHost)
          EditFrame.Host().getCurrentEditFrame().editPanel.getFrame().show();

      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("XMLExport", "Export as .ajpr", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        xmlExport();
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("XMLExport", "Import .ajpr", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        xmlImport();
      }
    };

    EditApp.ServReg.addService(srv);

    // Each options service opens the options dialog on the page named by its string key.
    srv = new JEBasicService("Compile", "Compile Options", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.openOptions("Workspace.Compile & Build");
      }
    };
    EditApp.ServReg.addService(srv);
    srv = new JEBasicService("Edit", "Editor Options", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.openOptions("Global.Editor");
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Run", "Run and Debug Options", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.openOptions("Workspace.Debug & Run");
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("CVS", "CVS Options", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.openOptions("Workspace.CVS (Version Control)");
      }
    };
    EditApp.ServReg.addService(srv);

    // Offered only while the long-term job queue is empty, so a clean rebuild is not started while
    // another long job is queued.
    srv = new JEBasicService("Compile", "Cleanup and Rebuild All", 1) {

      public boolean canProcess(Object an, Object target) {
        return JWidgetsUtil.IsLongTermQueueEmpty();
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_compile_Clean_All(null, null);
      }

      public boolean isDynamic() {
        return true;
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Run", "Run Active Main Class", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_run(null, null);
      }
    };
    EditApp.ServReg.addService(srv);

    // Offered when the debugger is stopped or its state is 2 or 6. In those two states it
    // continues execution; otherwise it starts a new debug run.
    srv = new JEBasicService("Debug", "Debug (Continue)", 1) {

      public boolean canProcess(Object an, Object target) {
        return DebuggerMainPanel.This().isStopped()
            || DebuggerMainPanel.This().getState() == 2
            || DebuggerMainPanel.This().getState() == 6;
      }

      public void doProcess(Object an, Object target) {
        if (DebuggerMainPanel.This().getState() == 2
            || DebuggerMainPanel.This().getState() == 6) {
          DebuggerMainPanel.This().continueExecution();
        }
        else
          menuWorkspace_debug(null, null);
      }

      public boolean isDynamic() {
        return true;
      }
    };
    EditApp.ServReg.addService(srv);

    // The debugger plugin is preferred when present, and the application's own debugger is used
    // otherwise.
    srv = new JEBasicService("Debug", "Remote Debug", 1) {

      public boolean canProcess(Object an, Object target) {
        return DebuggerMainPanel.This().isStopped();
      }

      public void doProcess(Object an, Object target) {
        if (plugins.DebuggerPlugin.This() != null)
          plugins.DebuggerPlugin.This().runRemoteDebugger();
        else
          EditApp.App.debugger.runRemoteDebugger();
      }

      public boolean isDynamic() {
        return true;
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Workspace", "New Workspace ..", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_new(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Workspace", "Open Workspace ..", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_open(null, null);
      }
    };

    EditApp.ServReg.addService(srv);
    srv = new JEBasicService("Mount", "Mount Directory ..", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        actionAddDir(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Mount", "Unmount Directory", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_remove(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Quit", "Quit AnyJ", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuFile_quit(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Workspace", "Preferences", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_preferences(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Workspace", "Save Workspace", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        // Calls changeProject with the current workspace's own file.
        EditApp.App.changeProject(new File(EditApp.currentProject.file));
      }
    };

    EditApp.ServReg.addService(srv);
    srv = new JEBasicService("Goto", "Goto Previous Open File", 101) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.openPrevOpenEditor();
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Goto", "Goto Next Error", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        JEBatchHostFrame.This().nextError();
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Goto", "Goto Previous Error", 1) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        JEBatchHostFrame.This().prevError();
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered only for plain files. The search word is the word at the cursor when the target is
    // an EditCanvas, and empty otherwise or when no word is found.
    srv = new JEBasicService("Find", "Find in File", 50) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && !((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        String word = "";
        if (target instanceof EditCanvas) {
          word = ((EditCanvas) target).getDocument().currentWordAsString();
        }
        if (word == null)
          word = "";
        EditApp.App.openNewFindPanel((File) an, word);

      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("File", "Rename File ..", 50) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File;
      }

      public void doProcess(Object an, Object target) {
        SourceBase.This().changeClassName((File) an);
      }
    };
    EditApp.ServReg.addService(srv);

    // For a file, the search runs in its directory. The initial word is the word at the cursor of
    // the current editor, or empty if there is none.
    srv = new JEBasicService("Find", "Find in Directory", 50) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File;
      }

      public void doProcess(Object an, Object target) {
        String word = "";
        File dir = null;
        if (an instanceof IndexEntry)
          dir = new File(((IndexEntry) an).getFileString());
        else
          dir = (File) an;

        if (!dir.isDirectory()) {
          dir = new File(VFile.ExtractDir(dir.getAbsolutePath()));
        }
        if (EditFrame.host.getCurrentEditFrame() != null) {
          word = EditFrame.host.getCurrentEditFrame().getDocument()
              .currentWordAsString();
        }

        if (word == null)
          word = "";
        EditApp.App.openNewFindPanel(dir, word);

      }
    };

    EditApp.ServReg.addService(srv);

    // Searches the source path from the compile settings, starting from the current editor's word
    // when an editor is open.
    srv = new JEBasicService("Find", "Find in SourcePath", 50) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        String word = "";
        if (EditFrame.host.getCurrentEditFrame() != null) {
          word = EditFrame.host.getCurrentEditFrame().getDocument()
              .currentWordAsString();
        }

        if (word == null)
          word = "";

        EditApp.App.openNewFindPanel(new File(
            AJCompileAndBuild.This.getSourcepathFld().getText()), word);

      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Window", "Recent Files", 50) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuWindow_listEdit(null, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Find", "Search Syntax Pattern in SourcePath", 49) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        String word = "";
        if (EditFrame.host.getCurrentEditFrame() != null) {
          word = EditFrame.host.getCurrentEditFrame().getDocument()
              .currentWordAsString();
        }

        EditApp.App.openNewFindPanel(new AJSemanticFind(), new File(
            AJCompileAndBuild.This.getSourcepathFld().getText()), word,
            "Syntax Search");

      }
    };

    EditApp.ServReg.addService(srv);

    // Offered for files, for a String while an editor is open, and for index entries that are
    // methods. The directory comes from the entry's file, from the file itself, or from the
    // current editor's file. Once a directory is known, the word is taken again from the current
    // editor, or left empty without one. Without any directory, the search covers the active
    // project.
    srv = new JEBasicService("Find", "Search Syntax Pattern in Dir", 49) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File ||

        an instanceof String && EditFrame.host.getCurrentEditFrame() != null
            ||

            an instanceof IndexEntry && ((IndexEntry) an).isMethod();
      }

      public void doProcess(Object an, Object target) {
        File dir = null;
        String word = "";
        if (an instanceof IndexEntry)
        {
          dir = new File(((IndexEntry) an).getFileString());
          word = (((FieldDescription) ((IndexEntry) an).decl())).name;
        }
        else if (an instanceof File) {
          dir = (File) an;
        }
        else if (an instanceof String) {
          dir = EditFrame.host.getCurrentEditFrame().getCurrentFile()
              .getParentFile();
          word = EditFrame.host.getCurrentEditFrame().getDocument()
              .currentWordAsString();
        }

        if (dir != null) {
          if (!dir.isDirectory()) {
            dir = new File(VFile.ExtractDir(dir.getAbsolutePath()));
          }
          if (EditFrame.host.getCurrentEditFrame() != null) {
            word = EditFrame.host.getCurrentEditFrame().getDocument()
                .currentWordAsString();
          }
          else
            word = null;

          if (word == null)
            word = "";
        }
        else
          dir = new VFile("#actproject");

        EditApp.App.openNewFindPanel(new AJSemanticFind(), dir, word,
            "Syntax Search");

      }
    };

    EditApp.ServReg.addService(srv);

    // Works like the directory variant, except that the chosen file is searched, not its
    // directory.
    srv = new JEBasicService("Find", "Search Syntax Pattern in File", 49) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File ||

        an instanceof String && EditFrame.host.getCurrentEditFrame() != null
            ||

            an instanceof IndexEntry && ((IndexEntry) an).isMethod();
      }

      public void doProcess(Object an, Object target) {
        File fl = null;
        String word = "";
        if (an instanceof IndexEntry)
        {
          fl = new File(((IndexEntry) an).getFileString());
          word = (((FieldDescription) ((IndexEntry) an).decl())).name;
        }
        else if (an instanceof File) {
          fl = (File) an;
        }
        else if (an instanceof String) {
          fl = EditFrame.host.getCurrentEditFrame().getCurrentFile();
          word = EditFrame.host.getCurrentEditFrame().getDocument()
              .currentWordAsString();
        }

        if (fl != null) {
          if (EditFrame.host.getCurrentEditFrame() != null) {
            word = EditFrame.host.getCurrentEditFrame().getDocument()
                .currentWordAsString();
          }
          else
            word = null;

          if (word == null)
            word = "";
        }
        else
          fl = new VFile("#actproject");

        EditApp.App.openNewFindPanel(new AJSemanticFind(), fl, word,
            "Syntax Search");

      }
    };

    EditApp.ServReg.addService(srv);

    // Offered for .java and .class files or for index entries, unless the request comes from the
    // class tree itself. For a file, the class name is the file name up to its first dot, so
    // "Foo.java" gives "Foo". It is resolved to a class entry against the file's path before
    // browsing.
    srv = new JEBasicService("Browse", "Browse in ClassTree", 90) {

      public boolean canProcess1(Object an, Object target) {
        return an instanceof IndexEntry && target != browseList;
      }

      public void doProcess1(Object an, Object target) {
        EditApp.App.browse((IndexEntry) an);
      }

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof File && target != browseList
            && !((File) an).isDirectory() && (((File) an).getName()
            .toLowerCase().endsWith(".java") || ((File) an).getName()
            .toLowerCase().endsWith(".class")));
        if (ok)
          return ok;
        return canProcess1(an, target);
      }

      public void doProcess(Object an, Object target) {

        if (canProcess1(an, target)) {
          doProcess1(an, target);
          return;
        }

        File fl = (File) an;

        String name = fl.getName().substring(0, fl.getName().indexOf("."));
        IndexEntry entry = SourceBase.InstanceFor(this).getPossibleClassDefFor(
            name, fl.getAbsolutePath());
        EditApp.App.browse(entry);
      }
    };

    EditApp.ServReg.addService(srv);

    // Adds the class to the run setup or runs it, for an index entry or a source or class file.
    // The debug variant below passes true for the same call.
    srv = new JEBasicService("Run", "Run Selected Class", 90) {

      public boolean canProcess1(Object an, Object target) {
        return an instanceof IndexEntry;
      }

      public void doProcess1(Object an, Object target) {
        AJRunDebug.This.addOrRun((IndexEntry) an);
      }

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof File && target != browseList
            && !((File) an).isDirectory() && (((File) an).getName()
            .toLowerCase().endsWith(".java") || ((File) an).getName()
            .toLowerCase().endsWith(".class")));
        if (ok)
          return ok;
        return canProcess1(an, target);
      }

      public void doProcess(Object an, Object target) {

        if (canProcess1(an, target)) {
          doProcess1(an, target);
          return;
        }

        File fl = (File) an;
        AJRunDebug.This.addOrRun(fl);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Debug", "Debug Selected Class", 90) {

      public boolean canProcess1(Object an, Object target) {
        return an instanceof IndexEntry;
      }

      public void doProcess1(Object an, Object target) {
        AJRunDebug.This.addOrRun((IndexEntry) an, true);

      }

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof File && target != browseList
            && !((File) an).isDirectory() && (((File) an).getName()
            .toLowerCase().endsWith(".java") || ((File) an).getName()
            .toLowerCase().endsWith(".class")));
        if (ok)
          return ok;
        return canProcess1(an, target);
      }

      public void doProcess(Object an, Object target) {

        if (canProcess1(an, target)) {
          doProcess1(an, target);
          return;
        }

        File fl = (File) an;
        AJRunDebug.This.addOrRun(fl, true);
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered for files not chosen in the file tree and for index entries not coming from it.
    // Entries are shown through the file that declares them.
    srv = new JEBasicService("Browse", "Browse in FileTree", 90) {

      public boolean canProcess1(Object an, Object target) {
        return an instanceof IndexEntry && target != fileList;
      }

      public void doProcess1(Object an, Object target) {

        if (an instanceof File) {
          File fl = (File) an;
          EditApp.App.browse(fl);
        }
        else
          EditApp.App.browse(new File(((IndexEntry) an).getFileString()));
      }

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof File && target != fileList);
        if (ok)
          return ok;
        return canProcess1(an, target);
      }

      public void doProcess(Object an, Object target) {

        if (canProcess1(an, target)) {
          doProcess1(an, target);
          return;
        }

        if (an instanceof File) {
          File fl = (File) an;
          EditApp.App.browse(fl);
        }
        else
          EditApp.App.browse(new File(((IndexEntry) an).getFileString()));
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("File", "Open", 90) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuFile_open(null, null);
      }

    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("File", "Save All", 90) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        menuFile_saveAll(null, null);
      }

    };

    EditApp.ServReg.addService(srv);

    // Offered only for interfaces, and opens the implementor panel on the interface's real class
    // name.
    srv = new JEBasicService("Browse", "Browse all Implementors", 90) {

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof IndexEntry && ((IndexEntry) an)
            .isInterface());
        return ok;
      }

      public void doProcess(Object an, Object target) {
        if (an instanceof IndexEntry && ((IndexEntry) an).isInterface()) {
          String name = ((IndexEntry) an).realClassName();
          EditApp.App.openImplementorPanel(name);
        }
        else
          EditApp.App.openImplementorPanel("");
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered for classes and interfaces, and shows all their members in the ClassView tab,
    // bringing that tab to the front.
    srv = new JEBasicService("Browse", "Browse all Fields", 90) {

      public boolean canProcess(Object an, Object target) {
        boolean ok = (an instanceof IndexEntry && (((IndexEntry) an)
            .isClass() || ((IndexEntry) an).isInterface()));
        return ok;
      }

      public void doProcess(Object an, Object target) {
        IndexEntry entry = (IndexEntry) an;
        browseClass(entry.realClassName(), entry.getFileString(), true);
      }
    };

    EditApp.ServReg.addService(srv);

    // Files are first resolved to a class entry by their name without extension. When no javadoc
    // location is found, the user is told where the path is configured.
    srv = new JEBasicService("Browse", "Browse JavaDoc", 90) {

      public boolean canProcess1(Object an, Object target) {
        boolean ok = (an instanceof File && !((File) an).isDirectory() && (((File) an)
            .getName().toLowerCase().endsWith(".java") || ((File) an).getName()
            .toLowerCase().endsWith(".class")));
        return ok;
      }

      public void doProcess1(Object an, Object target) {
        File fl = (File) an;
        IndexEntry entry = SourceBase.InstanceFor(this).getPossibleClassDefFor(
            VFile.NameWithoutExtension(fl.getName()), fl.getAbsolutePath());
        if (entry != null) {
          String fn = EditApp.App.locateJavaDoc(entry);
          if (fn != null) {
            EditApp.App.openBrowserOn(fn);
          }
          else {
            Confirm.ModalMsg(
              (Frame) getFrame(),
                "Not found", new String[] {
                    "Could not locate the javadoc file.",
                    "The cursor should be positioned at a class name.",
                    "Additionally check the JavaDoc Path in ",
                    "Preferences, 'System Libraries'."});
          }

        }
        else {
          Confirm.ModalMsg((Frame) getFrame(),

              "Unknown class", new String[] { "Be sure this directory",
                  "is scanned by the indexer ",
                  "in the current workspace." });

        }
      }

      public boolean canProcess(Object an, Object target) {
        return an instanceof IndexEntry;
      }

      // When the javadoc of an index entry cannot be found, the message is followed by the "System
      // Libraries" options page, so the path can be fixed at once.
      public void doProcess(Object an, Object target) {
        String fn = EditApp.App.locateJavaDoc((IndexEntry) an);
        if (fn != null) {
          EditApp.App.openBrowserOn(fn);
        }
        else {
          Confirm.ModalMsg((Frame) getFrame(),
              "Not found", new String[] {
                  "Could not locate the javadoc file for class "
                      + ((IndexEntry) an).getDisplayString(),
                  "check the \"Javadoc path\" setting." });
          EditApp.App.openOptions("System Libraries");
        }

      }
    };

    EditApp.ServReg.addService(srv);

    // Needs a current editor on a .java file, a document or editor panel as the selection, and a
    // target that is not a list panel. The wait cursor is reset in finally even if the lookup
    // fails.
    srv = new JEBasicService("Goto", "Goto Definition", 100) {

      public boolean canProcess(Object an, Object target) {
        return EditFrame.host.getCurrentEditFrame() != null &&

        EditFrame.host.getCurrentEditFrame().getCurrentFile().getName()
            .toLowerCase().endsWith(".java") &&
            ((an instanceof TextDocument) || (an instanceof EditPanel)) &&
            !(target instanceof JListPanel);
      }

      public void doProcess(Object an, Object target) {
        EditFrame fr = EditFrame.host.getCurrentEditFrame();
        try {
          fr.editPanel.cursorWait();
          EditApp.App.requestCompletionIn(fr, true);
        }
        finally {
          fr.editPanel.cursorDefault();
        }
      }
    };

    EditApp.ServReg.addService(srv);

    // Reindexes the recently used files, refreshes the trees under the current filter, and then
    // fires the browse info event, in this order, so listeners see the updated index.
    srv = new JEBasicService("Update", "Update Class & File Outline", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        try {
          cursorWait();
          EditApp.App.updateSBFromRecentFiles(null);
          updateAllNodesContents();
          EditApp.App.fireBrowseInfoEvent();
        }
        finally {
          cursorDefault();
        }
      }
    };

    EditApp.ServReg.addService(srv);

    // Only the default cursor is restored here; the indexer is run through its own build action.
    srv = new JEBasicService("Update", "Update Source Index", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        try {
          AJSourceIndexer.This.actionBuild(null, null);

        }
        finally {
          cursorDefault();
        }
      }
    };

    EditApp.ServReg.addService(srv);

    // Registered under the empty category, which both bbarMenu and mainMenu list. A document with
    // a selection copies its own text. A file or index entry chosen in a list panel copies its
    // absolute path or entry name as plain text to the system clipboard.
    srv = new JEBasicService("", "Copy", 103) {

      public boolean canProcess(Object an, Object target) {
        return (an instanceof TextDocument)
            && ((TextDocument) an).hasSelection()
            || ((an instanceof File || an instanceof IndexEntry) && target instanceof JListPanel);
      }

      public void doProcess(Object an, Object target) {

        if (an instanceof TextDocument) {
          ((TextDocument) an).clipboardCopy();
          return;
        }

        String copy = "";
        if (an instanceof File)
          copy = ((File) an).getAbsolutePath();
        else if (an instanceof IndexEntry)
          copy = ((IndexEntry) an).getName();
        Clipboard systemClipboard = Toolkit.getDefaultToolkit()
            .getSystemClipboard();
        systemClipboard.setContents(new StringSelection(copy),

        new ClipboardOwner() {

          public void lostOwnership(Clipboard clipboard, Transferable contents) {
          }
        });

      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Folder", 30) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_newFolder(an, null);
      }
    };

    EditApp.ServReg.addService(srv);

    // Mounts the user's scripts directory and then scans the scripting API jar, so code completion
    // knows that API.
    srv = new JEBasicService("Scripting Support", "Mount Scripting Directory",
        30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.addFilesToProject(new VFile("#userdata/scripts"), true,
            true, false, false, false);
        EditApp.App.scanJarWithPopup(VFile
            .ResolveName("#userdata/scripts/ajscriptingapi.jar"));
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Html File", 29) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_newHtmlFile(an, null);
      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Empty File", 28) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        menuWorkspace_newFile(an, null);
      }
    };

    EditApp.ServReg.addService(srv);

    // Offered only for a directory without the workspace property file. After switching to it, the
    // "ScanSourceChanged" and "VisibleSourceChanged" notifications make actionApplication rebuild
    // the class tree and the file tree.
    srv = new JEBasicService("New", "Workspace from here", 30) {

      public boolean canProcess(Object an, Object target) {
        if (!(an instanceof File && ((File) an).isDirectory()))
          return false;

        File fl = (File) an;
        String s = fl.getAbsolutePath() + File.separator + EditApp.PROPFILENAME;
        File dfs = new File(s);
        return !dfs.exists();
      }

      public void doProcess(Object an, Object target) {
        File fl = (File) an;
        ((EditApp) getApplication()).changeProject(fl);
        getApplication().binderApplication().notifyTargets("ScanSourceChanged");
        getApplication().binderApplication().notifyTargets(
            "VisibleSourceChanged");
      }

    };
    EditApp.ServReg.addService(srv);

    // The counterpart of the service above: offered only when the property file exists. Each
    // directory therefore offers exactly one of the two.
    srv = new JEBasicService("Open", "Open Workspace", 30) {

      public boolean canProcess(Object an, Object target) {
        if (!(an instanceof File && ((File) an).isDirectory()))
          return false;

        File fl = (File) an;
        String s = fl.getAbsolutePath() + File.separator + EditApp.PROPFILENAME;
        File dfs = new File(s);
        return dfs.exists();
      }

      public void doProcess(Object an, Object target) {
        File fl = (File) an;
        ((EditApp) getApplication()).changeProject(fl);

      }
    };

    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Workspace", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        File st = new VFile("#projects/new_project");

        if ((an instanceof File) && ((File) an).isDirectory()) {
          // dir can be used ..
        }
        ((EditApp) getApplication()).newProject();

      }
    };
    EditApp.ServReg.addService(srv);

    // The template services need the directory that receives the new files; "Class" and
    // "Interface" preselect the template.
    srv = new JEBasicService("New", "File(s) from Template", 30) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        File rt = (File) an;
        ((EditApp) getApplication()).newFromTemplate(rt);

      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Class", 30) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        File rt = (File) an;
        ((EditApp) getApplication()).newFromTemplate(rt, "Class");
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("New", "Interface", 30) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File && ((File) an).isDirectory();
      }

      public void doProcess(Object an, Object target) {
        File rt = (File) an;
        ((EditApp) getApplication()).newFromTemplate(rt, "Interface");
      }
    };
    EditApp.ServReg.addService(srv);

    // Offered for directories and jars, and opens the setup options of that path.
    srv = new JEBasicService("DirProperties", "Open Workspace Options", 30) {

      public boolean canProcess(Object an, Object target) {
        return an instanceof File
            && (((File) an).isDirectory() || ((File) an).getName().endsWith(
                ".jar"));
      }

      public void doProcess(Object an, Object target) {
        File fl = (File) an;
        ((EditApp) getApplication()).openFileOptions(fl.getAbsolutePath());
      }
    };
    EditApp.ServReg.addService(srv);

    // The six layout services differ only in the mode number they pass to resetLayout.
    srv = new JEBasicService("Layout", "LoRes Right", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        resetLayout(2);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Layout", "LoRes Left", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        resetLayout(1);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Layout", "MidRes Right", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        resetLayout(4);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Layout", "MidRes Left", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;

      }

      public void doProcess(Object an, Object target) {
        resetLayout(3);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Layout", "HiRes Right", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        resetLayout(6);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Layout", "HiRes Left", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        resetLayout(5);
      }
    };
    EditApp.ServReg.addService(srv);

    // Opens the index viewer on the word at the cursor of the current editor, or on an empty word
    // without one.
    srv = new JEBasicService("Open", "Open Indexviewer", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditFrame ef = EditFrame.Host().getCurrentEditFrame();
        String word = "";
        if (ef != null)
          word = ef.getDocument().currentWordAsString();
        EditApp.App.openIndexView(word);
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Open", "Open SourceIndexer", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditApp.App.indexerFrame.show();
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Windows/Panes", "Toggle HelpAgent", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditFrame.Host().toggleHelpAgent();
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Windows/Panes", "Toggle Output Pane", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditFrame.Host().toggleCompilePanel();
      }
    };
    EditApp.ServReg.addService(srv);

    srv = new JEBasicService("Windows/Panes", "Toggle Browser Pane", 30) {

      public boolean canProcess(Object an, Object target) {
        return true;
      }

      public void doProcess(Object an, Object target) {
        EditFrame.Host().toggleTreePanel();
      }
    };
    EditApp.ServReg.addService(srv);

  }

  /**
   * Enables the bar items whose service can handle any element of the current selection, with the
   * main window as target; one accepting element is enough. Every service item is first switched
   * off, and only the matching ones are switched on again with the selection and its provider, so
   * the result depends on this pass alone. Returns null.
   */
  public Object actionGlobalBBarEnter(Object val, Object data) {
    Vector coll = buildSelection();

    // If the pointer reaches the bar before initMenu, the items are built here; those items are
    // not the ones shown as buttons.
    if (bbarServices == null)
      bbarServices = ((ServiceRegistry) EditApp.App.getServReg())
          .buildFullMenu(bbarMenu);

    IListItem[] contentsAt0 = bbarServices.at(0).contents();
    Vector validContents = new Vector(15); // containing all bbitems that can
    // process the current selection
    for (int i = 0; i < contentsAt0.length; i++) {
      JWMenuItem item = ((JWMenuItem) contentsAt0[i]);
      for (int a = 0; a < coll.size(); a++) {
        if (item instanceof ServiceMenuItem) {
          if (((ServiceMenuItem) item).getService().canProcess(
              coll.elementAt(a), EditApp.App.getMainWindow())) {
            validContents.addElement(item);

            break; // one service is enough
          }
        }
        else {
          item.setEnabled(false);
        }
      }
      if (item instanceof ServiceMenuItem) {
        ((ServiceMenuItem) item).setEnabled(false);
      }
    }
    for (int i = 0; i < validContents.size(); i++) {
      ((ServiceMenuItem) validContents.elementAt(i)).setEnabled(true);
      ((ServiceMenuItem) validContents.elementAt(i)).setSelection(coll);
      ((ServiceMenuItem) validContents.elementAt(i))
          .setSelector(EditApp.GetLastSelectionProvider());

    }

    return null;

  }

  /**
   * The selection comes from the last selection provider, then from the current edit frame. If
   * both give nothing, a single placeholder Object is used, so the vector is never empty. Wrapped
   * data objects are added after the originals, and class names are resolved to index entries,
   * which are put in front. An ISelectedContext over the original array always comes last, so a
   * selection of the class name "Vector" in an editor gives the entry for Vector, "Vector", then
   * the context.
   */
  public Vector buildSelection() {
    Object[] sel = null;
    if (EditApp.GetLastSelectionProvider() != null)
      sel = EditApp.GetLastSelectionProvider()
          .getDataSelection();

    Vector coll = new Vector(20); // wraps the selection
    if (sel == null && EditFrame.Host().getCurrentEditFrame() != null)
      sel = EditFrame.Host().getCurrentEditFrame()
          .getDataSelection();

    if (sel == null) {
      sel = new Object[] {new Object()};
    }

    for (int i = 0; i < sel.length; i++) {
      coll.addElement(sel[i]);
    }

    // The size is fixed before the loop, so only the original elements are unwrapped, not the data
    // objects just appended.
    int siz = coll.size();
    for (int i = 0; i < siz; i++) {
      if (coll.elementAt(i) instanceof IDataItem)
        coll.addElement(((IDataItem) coll.elementAt(i)).dataObject());
    }

    siz = coll.size();
    Vector addball = new Vector(5);
    for (int i = 0; i < siz; i++) {
      if (coll.elementAt(i) instanceof String
          && SourceBase.This().isClass(coll.elementAt(i).toString())) {
        // The class name is resolved in the context of the file shown by the provider when it is
        // an edit frame, panel or canvas, and without a file otherwise.
        File cF = null;
        if (cF == null && EditApp.GetLastSelectionProvider() instanceof EditFrame)
          cF = ((EditFrame) EditApp.GetLastSelectionProvider()).getDocument()
              .getFile();
        if (cF == null && EditApp.GetLastSelectionProvider() instanceof EditPanel)
          cF = ((EditPanel) EditApp.GetLastSelectionProvider()).getDocument()
              .getFile();
        if (cF == null && EditApp.GetLastSelectionProvider() instanceof EditCanvas)
          cF = ((EditCanvas) EditApp.GetLastSelectionProvider()).getDocument()
              .getFile();
        if (cF == null) {
          IndexEntry id = SourceBase.This().getPossibleClassDefFor(
              coll.elementAt(i).toString(), null);
          if (id != null)
            addball.addElement(id);
        }
        else {
          IndexEntry id = SourceBase.This().getPossibleClassDefFor(
              coll.elementAt(i).toString(), cF.getAbsolutePath());
          if (id != null)
            addball.addElement(id);
        }
      }
    }
    coll.addAll(0, addball);
    final Object[] sel2 = sel;
    coll.addElement(new ISelectedContext() {

      public int size() {
        return sel2.length;
      }

      public Object at(int idx) {
        return sel2[idx];
      }
    });

    return coll;
  }

  /**
   * Enables the items of a menu whose service accepts any selection element. Items of a submenu
   * are appended to coll while looping, and since the bound reads coll.size() on each pass, they
   * are checked in the same loop. Only one submenu level is reached, and, as in the button bar,
   * all service items are first switched off before the matching ones are switched on.
   */
  public void actionMenuOpening(JMenu me) {
    Vector coll = new Vector(15);
    for (int i = 0; i < me.getMenuComponentCount(); i++) {
      coll.addElement(me.getMenuComponent(i));
    }

    Vector validContents = new Vector(15); // containing all bbitems that can
    // process the current selection

    Vector buildSelection = buildSelection();

    for (int i = 0; i < coll.size(); i++) {
      if (coll.elementAt(i) instanceof JMenuItem) {
        JMenuItem item = ((JMenuItem) coll.elementAt(i));
        for (int a = 0; a < buildSelection.size(); a++) {
          if (item instanceof JServiceMenuItem) {
            if (((JServiceMenuItem) item).getService().canProcess(
                buildSelection.elementAt(a), EditApp.App.getMainWindow())) {
              validContents.addElement(item);
            }
          }
          else if (item instanceof JMenu) {
            Component[] c = ((JMenu) item).getMenuComponents();
            for (int j = 0; c != null && j < c.length; j++)
              if (c[j] instanceof JServiceMenuItem)
                coll.addElement(c[j]);
          }
        }
        if (item instanceof JServiceMenuItem) {
          ((JServiceMenuItem) item).setEnabled(false);
        }
      }
    }
    for (int i = 0; i < validContents.size(); i++) {
      ((JServiceMenuItem) validContents.elementAt(i)).setEnabled(true);
      ((JServiceMenuItem) validContents.elementAt(i))
          .setSelection(buildSelection);
      ((JServiceMenuItem) validContents.elementAt(i))
          .setSelector(EditApp.GetLastSelectionProvider());
    }

  }

  /**
   * Holds the filter text last applied, so that leaving the field without a change does not reset
   * the class tree.
   */
  String pFilter = "";

  /**
   * Splits the field at ";" into package prefixes, so "java.util;javax.swing" gives two. The
   * prefixes are applied through the application's Jolanthe instance, which also resets the class
   * tree. Text that differs only in surrounding spaces is treated as unchanged.
   */
  public void filterFld_focusLost(FocusEvent event) {
    // filter the browseList ...
    if (pFilter.trim().equals(filterFld.getText().trim()))
      return;
    Vector str = NCStringUtilities.SplitSeparatedString(";", filterFld
        .getText());

    EditApp.App.jol.setBrowserPackageFilter(str);

    pFilter = filterFld.getText();

  }

  /**
   * Inserts a "New" submenu at the top of the first menu. It holds one item per "New" service,
   * queried against the file-system root as selection. Each item looks up the selected directory
   * of the file tree at click time, runs the service on it with this panel as target, and records
   * the call in the ServiceRegistry.
   */
  public void initNewFileMenu() {
    // New Subfolder ...
    JMenu fileM = mb.getMenu(0);
    JMenu newM = new JMenu("New");
    newM.setIcon(JServiceMenuItem.GetEmptyIcon());
    fileM.insert(newM, 0);

    ArrayList newSer = EditApp.ServReg.getServices("New", new File(File.separator),
        this);
    for (int i = 0; i < newSer.size(); i++) {

      final IJEService ser = (IJEService) newSer.get(i);
      String name = ser.getMenuName();
      JServiceMenuItem mi = new JServiceMenuItem(ser, newM);
      mi.setAction(new AbstractAction(name, JServiceMenuItem.GetEmptyIcon()) {

        public void actionPerformed(ActionEvent e) {
          Object o = getSelectedFile(true);
          ser.doProcess(o, Jolanthe.this);
          ServiceRegistry.AddServiceCall(ser);
        }

      });

      newM.add(mi);

    }

    checkButtonState();
  }

  /**
   * Runs a service on the directory selected in the file tree, as the New submenu items do, and
   * records the call.
   */
  public void callNewServiceFromGlobalMenu(IJEService pService) {
    Object o = getSelectedFile(true);
    pService.doProcess(o, this); //actionsource ;)
    ServiceRegistry.AddServiceCall(pService);
  }

  /**
   * Rebuilds the "Recent Workspaces" submenu at the end of the first menu. An existing one in that
   * last position is removed first, so repeated calls do not stack submenus. Each entry switches
   * to its workspace through changeProject.
   */
  public void setRecent() {
    JMenu fileM = mb.getMenu(0);
    if (fileM.getMenuComponent(fileM.getMenuComponentCount() - 1) instanceof JMenu
        && ((JMenu) fileM.getMenuComponent(fileM.getMenuComponentCount() - 1))
            .getText().startsWith("Recent Workspac")) {
      fileM.remove(fileM.getMenuComponentCount() - 1);
    }

    JMenu recM = new JMenu("Recent Workspaces   ");
    recM.setIcon(JServiceMenuItem.GetEmptyIcon());
    fileM.add(recM);
    Vector files = EditApp.App.recentProjects;
    for (int i = 0; i < files.size(); i++) {
      String fl = "" + files.elementAt(i);

      JMenuItem mi = new JMenuItem(fl, JServiceMenuItem.GetEmptyIcon());
      mi.setAction(new AbstractAction(fl, JServiceMenuItem.GetEmptyIcon()) {

        public void actionPerformed(ActionEvent e) {
          ((EditApp) getApplication()).changeProject(new File(fl));
        }

      });
      recM.add(mi);

    }
  }

  Vector classBrowserFilterPackages = new Vector(10);

  /**
   * The class tree is reset before the new prefixes are stored.
   */
  public void setBrowserPackageFilter(Vector str) {
    resetBrowseList();
    classBrowserFilterPackages = str;
  }

  public Vector getBrowserPackageFilter() {
    return classBrowserFilterPackages;
  }

  public void addPluginMenus(JWMenuItem item) {
  }

  /**
   * Returns the selected object of the visible tab in a one-element array, or null when nothing is
   * selected there.
   */
  public Object[] getDataSelection() {
    if (getSelectedObject() != null) {
      Object no[] = { getSelectedObject() };
      return no;
    }
    return null;
  }

  /**
   * The class tree always restarts from one root node for java.lang.Object.
   */
  public void resetBrowseList() {
    browseList.clear();
    browseList
        .addItem(new BrowseNode("Object", "java.lang"));
  }

  /**
   * Methods named isValid_ return null to allow their action and Boolean.FALSE to refuse it.
   */
  public Object isValid_menuWorkspace_open(Object val, Object data) {
    return null;
  }

  /**
   * The directory dialog starts at the selected directory of the file tree, or at the current
   * project directory when none is selected.
   */
  public Object menuWorkspace_open(Object val, Object data) {
    File fl = getSelectedFile(true);
    String dir = EditApp.App.getCurrentProjectDir();
    if (fl != null)
      dir = fl.getAbsolutePath();

    File f = AJDirSelector.SelectDirModal((Frame) getFrame(),
        EditApp.PROPFILENAME, "Select dir of an existing project", "", dir,
        "none");

    if (f != null)
      ((EditApp) getApplication()).changeProject(f);
    return null;

  }

  public Object menuWorkspace_run(Object val, Object data) {
    EditApp.App.run();
    return null;
  }

  public Object menuWorkspace_new(Object val, Object data) {
    File st = new VFile("#projects");
    if (!st.isDirectory())
      st = new File(VFile.ExtractDir(st.getAbsolutePath()));
    ((EditApp) getApplication()).newProject();

    return null;
  }

  /**
   * The debugger plugin is used when present, and the built-in debugger otherwise.
   */
  public Object menuWorkspace_debug(Object val, Object data) {
    if (plugins.DebuggerPlugin.This() != null)
      plugins.DebuggerPlugin.This().runDebugger();
    else
      EditApp.App.debugger.runDebugger();
    return null;
  }

  /**
   * Open editors are saved before the clean build. Any failure in either step ends in the same
   * error dialog.
   */
  public Object menuWorkspace_compile_Clean_All(Object val, Object data) {
    try {
      EditApp.App.saveActiveEditors();
      EditApp.App.buildAllClean();
    }
    catch (Exception exc) {

      Confirm.ModalMsg(
        (Frame) getFrame(),
          "Error", new String[] { "Unable to invoke the CompilerPlugin",
              "or error while saving changed files." });
    }
    return null;
  }

  /**
   * Unlike the clean variant, this build does not save the open editors first.
   */
  public Object menuWorkspace_compile_All(Object val, Object data) {
    try {
      EditApp.App.buildAll();
    }
    catch (Exception exc) {

      Confirm.ModalMsg(
        (Frame) getFrame(),
          "Error", new String[] { "Unable to invoke the CompilerPlugin",
              "or error while saving changed files." });
    }
    return null;
  }

  public Object isValid_menuWorkspace_compile_Dir(Object val, Object data) {
    if ((getSelectedObject() instanceof File)
        && ((File) getSelectedObject()).isDirectory())
      return null;
    return Boolean.FALSE;
  }

  public Object menuWorkspace_compile_Dir(Object val, Object data) {
    EditApp.App.buildFile((File) getSelectedObject());
    return null;
  }

  public Object isValid_menuWorkspace_compile_Dir_Rec(Object val, Object data) {
    if ((getSelectedObject() instanceof File)
        && ((File) getSelectedObject()).isDirectory())
      return null;
    return Boolean.FALSE;
  }

  public Object menuWorkspace_compile_Dir_Rec(Object val, Object data) {
    EditApp.App.buildDirRec((File) getSelectedObject());
    return null;
  }

  public Object menuWorkspace_compile_Changed(Object val, Object data) {
    EditApp.App.buildAndSave();
    return null;
  }

  /**
   * Needs a File as val, which the New menu supplies as the selected directory. A cancelled or
   * empty name does nothing. Otherwise the empty template is copied to the new name, the tree is
   * refreshed and the file is opened. Errors are shown, and the cursor is reset in finally.
   */
  public Object menuWorkspace_newFile(Object val, Object data) {
    String pathR = null;
    File sel = val instanceof File ? (File) val : null;
    if (sel == null)
      return null;

    String path = sel.getAbsolutePath();

    String newFileName = Confirm
        .GetText((Frame) getFrame(), null,
            "Name of new File:", new String[] {
                "Enter the name of the new File", ""});

    if (newFileName != null && newFileName.length() > 0) {

      getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        String prp = path + File.separator + newFileName;
        File destFile = new File(prp);

        VFile.Copy(new VFile("#templates/predefined/empty.txt"),destFile);

        EditApp.App.updateDirTree();
        EditApp.App.openEditorOrShow(prp);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        Confirm.MsgException(ex);
      }
      finally {
        getFrame().setCursor(Cursor.getDefaultCursor());
      }

    }

    return null;
  }

  /**
   * ".html" is appended unless the name already ends with it, so "index" becomes "index.html" and
   * "a.htm" becomes "a.htm.html". The default HTML template is then copied, and the tree is
   * refreshed before the file opens.
   */
  public Object menuWorkspace_newHtmlFile(Object val, Object data) {
    String pathR = null;
    File sel = val instanceof File ? (File) val : null;
    if (sel == null)
      return null;

    String path = sel.getAbsolutePath();

    String newFileName = Confirm.GetText((Frame) getFrame(), null,
        "Name of new Htmlfile:", new String[] { "Enter the name of the new Htmlfile",
            "" });

    if (newFileName != null && newFileName.length() > 0) {

      getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        if (!newFileName.endsWith(".html")) {
          newFileName += ".html";
        }
        String prp = path + File.separator + newFileName;
        File destFile = new File(prp);
        VFile.Copy(new VFile("#templates/predefined/default.html"), destFile);

        EditApp.App.updateDirTree();
        EditApp.App.openEditorOrShow(prp);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        Confirm.MsgException(ex);
      }
      finally {
        getFrame().setCursor(Cursor.getDefaultCursor());
      }

    }

    return null;

  }

  /**
   * mkdirs creates every missing level, so "a/b/c" makes three nested folders. Its result is not
   * checked, and exceptions are only traced, without a dialog.
   */
  public Object menuWorkspace_newFolder(Object val, Object data) {
    String pathR = null;
    File sel = val instanceof File ? (File) val : null;
    if (sel == null)
      return null;

    String path = sel.getAbsolutePath();

    String newFolderName = Confirm.GetText((Frame) getFrame(), null,
        "Name of new Folder:", new String[] { "Enter the name of the new Folder",
            "(use '" + File.separator + "' to create several folders)" });

    if (newFolderName != null && newFolderName.length() > 0) {

      getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        String prp = path + File.separator + newFolderName;

        File destFile = new File(prp);

        destFile.mkdirs();
        EditApp.App.updateDirTree();

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        getFrame().setCursor(Cursor.getDefaultCursor());
      }

    }

    return null;

  }

  /**
   * Allowed when a directory is selected or when nothing is selected.
   */
  public Object isValid_menuWorkspace_newFolder(Object val, Object data) {
    if (((getSelectedObject() instanceof File) && ((File) getSelectedObject())
        .isDirectory())
        || (getSelectedObject() == null))
      return null;
    return Boolean.FALSE;
  }

  public Object menuWindow_tiledWindows(Object val, Object data) {
    EditApp.App.tileWindows();
    return null;
  }

  public Object menuWindow_orderWindows(Object val, Object data) {
    EditApp.App.orderWindows();
    return null;
  }

  public Object menuWindow_closeEdit(Object val, Object data) {
    EditApp.App.closeEditWindows();
    return null;
  }

  public Object menuWindow_cascadeEdit(Object val, Object data) {
    EditApp.App.cascadeEditors();
    return null;
  }

  public Object menuWindow_listEdit(Object val, Object data) {
    EditApp.App.chooseRecent(true, (Frame) getFrame());
    return null;
  }

  public Object menuOptions_compiler(Object val, Object data) {
    EditApp.App.openOptions("Workspace.Compiler & Build");
    return null;
  }

  public Object menuOptions_debug_run(Object val, Object data) {
    EditApp.App.openOptions("Workspace.Debug & Run");
    return null;
  }

  public Object menuOptions_editor(Object val, Object data) {
    EditApp.App.openOptions("Global.Editor");
    return null;
  }

  public Object menuOptions_workspace(Object val, Object data) {
    EditApp.App.openOptions("Workspace.Directories");
    return null;
  }

  /**
   * Writes one stub source file for every class definition in the index, into the directory of the
   * entry's file, for example C.java beside C.class. A stub holds a package line, a wildcard
   * import for each import of the source file, the class declaration, and each member declaration
   * followed by ";" inside braces, with CRLF line ends. Existing files of that name are
   * overwritten.
   */
  public Object menuOptions_javap(Object val, Object dat) {
    IndexEntry ac;

    JArray vec = SourceBase.This().classDefs;
    try {
      for (int i = 0; i < vec.size(); i++) {
        ac = (IndexEntry) vec.at(i);
        String key = ac.realPackage() + "." + ac.realClassName();
        String dir = VFile.ExtractDir(ac.fileString());
        String name = key;
        if (key.indexOf(".") >= 0)
          name = name.substring(name.lastIndexOf(".") + 1);

        new File(dir).mkdirs();
        PrintStream pr = new PrintStream(new FileOutputStream(dir
            + File.separator + name + ".java"));
        Tracer.This.println("writing " + dir + File.separator + name + ".java");

        // An error while writing one class is traced and the loop goes on with the next one; the
        // stream is closed in finally. An error while opening a stream stops the whole loop
        // through the outer catch.
        try {
        pr.print("package " + ac.realPackage() + ";");
        pr.print('\r');
        pr.print('\n');
        pr.print('\r');
        pr.print('\n');

        Enumeration e = EditApp.App.getImportsFor(ac.fileString())
            .enumerate();

        while (e.hasMoreElements()) {
          pr.print("import " + e.nextElement() + ".*;");
          pr.print('\r');
          pr.print('\n');
        }

        pr.print('\r');
        pr.print('\n');
        pr.print('\r');
        pr.print('\n');
        pr.print(ac.decl().toExactString());

        pr.print('\r');
        pr.print('\n');
        pr.print("{");
        pr.print('\r');
        pr.print('\n');
        JArray flds = SourceBase.This().sortedMethodsAndFieldsOf(
            ac.realClassName(), ac.realPackage(), 0);

        for (int j = 0; j < flds.size(); j++) {
          IndexEntry field = (IndexEntry) flds.at(j);
          pr.print("\t" + field.decl().toExactString() + ";");
          pr.print('\r');
          pr.print('\n');
        }
        pr.print("}");

        pr.print('\r');
        pr.print('\n');

        }
        catch (Exception pExc) {
          pExc.printStackTrace();
        }
        finally {
          pr.close();
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return null;

  }

  public Object menuWorkspace_remove(Object val, Object data) {
    return actionRemDir(null, null);
  }

  /**
   * Mounts files interactively, starting at the selected directory or at the active project.
   */
  public Object menuWorkspace_workspace(Object val, Object data) {
    File f = getSelectedFile(true);
    if (f == null)
      f = new VFile("#actproject");
    EditApp.App.addFilesToProjectInteractive(f);
    return null;
  }

  public Object menuOptions_plugins(Object val, Object data) {
    return null;
  }

  public Object menuOptions_properties(Object val, Object data) {
    return null;
  }

  public Object menuOptions_clearFrames(Object val, Object data) {
    ((EditApp) getApplication()).freeFrames();
    return null;
  }

  /**
   * Dropping the filtered index and sending "rebuildIndex" makes actionApplication refresh the
   * trees against a rebuilt index.
   */
  public Object menuOptions_filteredIndex(Object val, Object data) {
    SourceBase.InstanceFor(this).filteredIndex = null;
    EditApp.App.binderApplication().notifyTargets("rebuildIndex");
    return null;
  }

  public Object menuOptions_clearParser(Object val, Object data) {
    JWJavaParser.PStub = null;
    return null;
  }

  public Object menuOptions_logEvents(Object val, Object data) {
    JWOptions.LOG_EVENTS = !JWOptions.LOG_EVENTS;
    return null;
  }

  public Object menuOptions_general(Object val, Object data) {
    ((EditApp) getApplication()).openOptions();
    return null;
  }

  public Object menuWorkspace_preferences(Object val, Object data) {
    ((EditApp) getApplication()).openOptions();
    return null;
  }

  public Object menuOptions_liveObjects(Object val, Object data) {
    ((EditApp) getApplication()).browser.show();
    return null;
  }

  public Object menuHelp_tomcat(Object val, Object data) {

    EditApp.App.openBrowserOn(VFile
        .ResolveName("#lib/tomcat/webpages/docs/api/index.html"));
    return null;
  }

  public Object menuHelp_helpagent(Object val, Object data) {
    EditApp.App.showHelpAgent();
    EditApp.App.helpEvent("welcome");
    return null;
  }

  public Object menuHelp_html32(Object val, Object data) {

    EditApp.App.openBrowserOn(VFile.ResolveName("#doc/html32.html"));
    return null;
  }

  public Object menuOptions_clearIndex(Object val, Object data) {
    SourceBase.InstanceFor(null).index();
    IndexEntry.ClearExternalCache();
    return null;
  }

  /**
   * Revalidates the item map and picks the new selection provider: the tab's first child if it is
   * one, otherwise the tab itself, or null. The selected tab is cast to Container, so every tab
   * component must be one. Returns null.
   */
  public Object actionCardChanged(Object i, Object data) {
    JWMenuBar.validateItemMap(itemMap);

    Container str = (Container) cardPanel.getSelectedComponent();
    checkButtonState();

    Tracer.This.println("JOLANTHE CARD SEL:" + str.getClass().getName());
    if (str.getComponentCount() > 0
        && str.getComponent(0) instanceof ISelectionProvider) {
      EditApp.SetLastSelectionProvider((ISelectionProvider) str.getComponent(0));
    }
    else if (str instanceof ISelectionProvider) {
      EditApp.SetLastSelectionProvider((ISelectionProvider) str);
    }
    else
      EditApp.SetLastSelectionProvider(null);
    return null;
  }

  /**
   * Handles two message forms. An Object[] whose first element names the command ("updateDirs" or
   * "updateBrowseInfo"), and a String command. "projectChanged" sets the frame title and resets
   * the class tree, and then, unlike the other string commands, falls through to the checks below
   * instead of returning.
   */
  public Object actionApplication(Object i, Object data) {
    if (i instanceof IValue && ((IValue) i).value() instanceof Object[]) {
      Object[] objs = (Object[]) ((IValue) i).value();
      if (((String) objs[0]).equals("updateDirs")) {
        updateDirTree();
      }
      else if (((String) objs[0]).equals("updateBrowseInfo")) {
        updateAllNodesContents();
      }

    }
    else if (i instanceof IValue && ((IValue) i).value() instanceof String) {
      if (((IValue) i).stringValue().equals("sourcebase reset")) {
        try {
          browseList.collapseNode(browseList.at(0));
        }
        catch (Exception pExc) {
          pExc.printStackTrace();
        }
        return null;
      }
      else if (((IValue) i).stringValue().equals("rebuildIndex")) {
        Tracer.This.println("rebuildINdex3");
        updateAllNodesContents();
        return null;
      }
      else if (((IValue) i).stringValue().equals("servicesChanged")) {
        EditApp.ServReg.updateAbbrevMap();
        initMenu();
        return null;
      }
      else if (((IValue) i).stringValue().equals("projectChanged")) {

        if (EditApp.currentProject.isDefault()) {
          ((Frame) getFrame()).setTitle("Default Workspace");
        }
        else
          ((Frame) getFrame()).setTitle("Workspace: "
              + EditApp.currentProject.getTitle());

        resetBrowseList();
      }
      Object odata = null;
      if (((IValue) i).stringValue().equals("propertiesRead")
          || ((IValue) i).stringValue().equals("VisibleSourceChanged")) {

        // The file tree is rebuilt from the visible directories while keeping which folders were
        // open and where the list was scrolled. The open state is taken as path keys before
        // clearing and restored after the new roots are added.
        Hashtable opened = getOpenedNodesFiled(fileList);
        int yOff = fileList.yOff(); // restore scrolling
        Vector dirs = ((EditApp) getApplication()).getVisibleDirs();

        fileList.clear();

        if (dirs != null)
          for (int j = 0; j < dirs.size(); j++) {
            fileList.addItem(new ProjectNode(new File((String) dirs.elementAt(j))));
          }
        openNodesNamedFiled(fileList, opened);

        // Blitting is off only for this scroll and is switched back on in finally.
        try {
          fileList.setUseBlit(false);
          fileList.scrollYTo(yOff);
        }
        finally {
          fileList.setUseBlit(true);
        }
      }
      else if (((IValue) i).stringValue().equals("ScanSourceChanged")) {

        resetBrowseList();

      }
    }

    return null;
  }

  /**
   * i is the clicked row index and data the list that was clicked. Class tree nodes open their
   * entry, and file rows open an editor only for source file types. Otherwise the current
   * selection is used when it is a document position. Returns null.
   */
  public Object actionIconClick(Object i, Object data) {

    IListItem it = ((JListPanel) data).at(((IntValue) i).intValue());
    NCApplication.Pln(it);
    if (it instanceof BrowserNode) {
      EditApp.App.openOrShow(((BrowserNode) it).getEntry());
    }
    else if (it instanceof ProjectNode) {
      FileType ft = ((ProjectNode) it).getType();
      NCApplication.Pln(ft);
      if (ft != null && ft.isSource())
        EditApp.App.openNewEditFrame(((ProjectNode) it).file);
    }
    else if (getSelectedItem() instanceof IDocPos) {
      IDocPos be = (IDocPos) getSelectedItem();
      EditApp.App.openOrShow(new DocumentPosition(be.getPath(), be.getLine(),
          be.getCol(), -1));
    }
    return null;
  }

  public Object actionAddDir(Object i, Object data) {
    return menuWorkspace_workspace(null, null);
  }

  /**
   * Only top-level rows, depth 1 or less, can be removed; deeper rows get a message. "Remove"
   * deletes the mount and drops the row only when remFileSetupEntry reports success. "Make
   * Invisible" keeps the mount but hides its row. Closing the dialog any other way changes
   * nothing.
   */
  public Object actionRemDir(Object i, Object data) {
    IListItem selected = fileList.getSelectedItem();
    if (selected != null) {
      if (selected.getDepth() > 1) {
        Confirm
            .DoModal((Frame) getFrame(), null, "Cannot Remove", new String[] {
                "Only top-level directories can be removed",
                "from your workspace." }, new String[] { "Ok" });
        return null;
      }
      String result = Confirm.DoModal((Frame) getFrame(), null,
          "Remove from Workspace", new String[] {
              "Please choose, if you want to remove the selected",
              "directory completely from your project or just",
              "make it invisible in the file-tree.",
              "WARNING: If you choose to remove the directory",
              "no variable and method popups will be available",
              "for the classes defined in the removed packages." }, new String[] {
              "Make Invisible", "Remove" });

      if ("Remove".equals(result)) {
        if (EditApp.App
            .remFileSetupEntry(((ProjectNode) selected).file.getAbsolutePath())) {
          EditApp.App.updateDirTree();
          fileList.collapseNode(selected);
          fileList.removeItemRepainting(selected);
        }
      }
      else if ("Make Invisible".equals(result)) {
        FileSetupEntry entry = EditApp.App
            .getOptionsFor(((ProjectNode) selected).file.getAbsolutePath());
        entry.isVisible = false;
        fileList.collapseNode(selected);
        fileList.removeItemRepainting(selected);
      }
    }

    return null;
  }

  /**
   * Member and class nodes load through genericAction. ".gml" files and ".html" files go to the
   * services named "Open Form" and "Open in HtmlBrowser", but only when their file type is known.
   * Any other file row opens in an editor, and document positions are opened at their line and
   * column.
   */
  public Object actionDoubleSelect(Object i, Object data) {

    Tracer.This.println("DOUBLECLICK");

    if ((getSelectedItem() instanceof FieldNode)
        || (getSelectedItem() instanceof BrowserNode)) {
      Tracer.This.println("DOUBLECLICK X");
      genericAction("jolanthe-load", null, this);
    }
    else if (getSelectedItem() instanceof ProjectNode) {
      FileType ft = ((ProjectNode) getSelectedItem()).getType();
      if (ft != null && ((ProjectNode) getSelectedItem()).file.getName().endsWith(".gml")) {
        IJEService ser = (IJEService) EditApp.ServReg.getServiceNamed("Open Form");
        ser.doProcess(((ProjectNode) getSelectedItem()).file, this);
        ServiceRegistry.AddServiceCall(ser);

      }
      else if (ft!=null && ((ProjectNode)getSelectedItem()).file.getAbsolutePath().endsWith(".html")) {
        IJEService ser = (IJEService) EditApp.ServReg.getServiceNamed("Open in HtmlBrowser");
        ser.doProcess(((ProjectNode) getSelectedItem()).file, this);
        ServiceRegistry.AddServiceCall(ser);
        
      }
      else
        EditApp.App.openNewEditFrame(((ProjectNode) getSelectedItem()).file);
    }
    else if (getSelectedItem() instanceof IDocPos) {
      IDocPos be = (IDocPos) getSelectedItem();
      EditApp.App.openOrShow(new DocumentPosition(be.getPath(), be.getLine(),
          be.getCol(), -1));
    }
    return null;
  }

  /**
   * Holds the modifier filter of the filter panel, as set by actionFilter; the static block starts
   * it at 0.
   */
  static int filter;

  public Object actionFilter(Object i, Object d) {

    filter = filters.getModifierFilter() ;
    updateAllNodesContents();
    return null;
  }

  /**
   * Refreshes the file tree. Every expanded class tree row that is a FieldsNode, or whose next row
   * is a FieldNode, is collapsed and expanded again, so its members are rebuilt under the current
   * filter. Errors in that pass are traced, and the class view is refreshed in any case.
   */
  public void updateAllNodesContents() {
    updateDirTree(); // Filesystem
    Vector li = browseList.getList();
    try {
      for (int p = 0; p < browseList.listSize(); p++) {
        IListItem it = (IListItem) li.elementAt(p);
        if (browseList.isContentVisible(p)
            && ((it instanceof FieldsNode) || (li.elementAt(p + 1) instanceof FieldNode))) {
          browseList.listCanvas().collapseNodeAt(p);
          browseList.listCanvas().expandNodeAt(p);
        }
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }
    browseList.repaint();
    getClassView().refresh(); // updates the methodlist

  }

  /**
   * Expands the row of the current project directory and, if one exists, the first row named
   * "forms".
   */
  public void showProject() {
    int idx = fileList.findString(EditApp.App.getCurrentProjectDir());
    if (idx >= 0) {
      fileList.expandNodeAt(idx);

      int ds = fileList.findString("forms");
      if (ds >= 0)
        fileList.expandNodeAt(ds);

      fileList.repaint();
    }
  }

  /**
   * getFileTreeState and setFileTreeState form a pair: the map from one can be handed back to the
   * other to reopen the same folders.
   */
  public Hashtable getFileTreeState() {
    return getOpenedNodesFiled(fileList);
  }

  public void setFileTreeState(Hashtable pState) {
    openNodesNamedFiled(fileList, pState);
  }

  /**
   * Reopens each row whose path key is in opened, collapsing it first so that stale children are
   * rebuilt. For the rows "/w", "src", "util" at depths 1 to 3, the keys are "##/w", "##/w##src"
   * and "##/w##src##util". A key is removed once used, so when several rows share a path, only the
   * first one is reopened.
   */
  public void openNodesNamedFiled(JListPanel fileList, Hashtable opened) {
    Vector li = fileList.getList();

    // Remembers the latest display string seen at each depth, growing with the tree's depth.
    // Because rows come in tree order, ss[1..depth-1] hold the current node's ancestors when its
    // key is built.
    Vector ss = new Vector();

    try {
      for (int p = 0; p < li.size(); p++) {
        BasicListItem li1 = (BasicListItem) li.elementAt(p);
        ss.setSize(Math.max(ss.size(), li1.getDepth() + 1));
        ss.set(li1.getDepth(), li1.getDisplayString());
        String a = "";
        for (int b = 1; b < li1.getDepth(); b++)
          a += "##" + ss.get(b);
        a += "##" + li1.getDisplayString();

        if (opened.get(a) != null) {
          fileList.listCanvas().collapseNodeAt(p);
          fileList.listCanvas().expandNodeAt(p);
          opened.remove(a);
        }
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }
    fileList.repaint();
  }

  /**
   * Builds the same path keys as openNodesNamedFiled and stores TRUE for each row whose children
   * are shown. On an error, the map collected so far is returned.
   */
  public Hashtable getOpenedNodesFiled(JListPanel fileList) {
    Vector li = fileList.getList();
    Hashtable opened = new Hashtable(50);

    Vector ss = new Vector();

    try {
      for (int p = 0; p < li.size(); p++) {
        BasicListItem li1 = (BasicListItem) li.elementAt(p);
        ss.setSize(Math.max(ss.size(), li1.getDepth() + 1));
        ss.set(li1.getDepth(), li1.getDisplayString());
        String a = "";
        for (int b = 1; b < li1.getDepth(); b++)
          a += "##" + ss.get(b);
        a += "##" + li1.getDisplayString();

        if (fileList.isContentVisible(p))
          opened.put(a, Boolean.TRUE);
      }
      return opened;
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }
    return opened;
  }

  /**
   * Keys rows by display string alone, so equal names at different depths share one key. The walk
   * runs from the last row up, so collapsing a row only removes rows already visited, and the
   * indices still to come stay valid.
   */
  public Hashtable getOpenedNodes(JListPanel fileList, boolean collapse) {
    Vector li = fileList.getList();
    Hashtable opened = new Hashtable(50);
    try {
      for (int p = li.size() - 1; p >= 0; p--) {
        ListItem li1 = (ListItem) li.elementAt(p);
        if (fileList.isContentVisible(p)) {
          opened.put(li1.getDisplayString(), Boolean.TRUE);
          if (collapse)
            fileList.listCanvas().collapseNodeAt(p);
        }
      }
      return opened;
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }
    return opened;
  }

  /**
   * The counterpart of getOpenedNodes. It only expands and removes each key once it has been used.
   */
  public void openNodesNamed(JListPanel fileList, Hashtable opened) {
    Vector li = fileList.getList();
    try {
      for (int p = 0; p < li.size(); p++) {
        ListItem li1 = (ListItem) li.elementAt(p);
        if (opened.get(li1.getDisplayString()) != null) {
          fileList.listCanvas().expandNodeAt(p);
          opened.remove(li1.getDisplayString());
        }
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }
    fileList.repaint();
  }

  /**
   * Takes the open state and restores it straight away. Each open folder is collapsed and expanded
   * again, which rereads its contents while keeping which folders are open.
   */
  public void updateDirTree() {
    openNodesNamedFiled(fileList, getOpenedNodesFiled(fileList));
  }

  void checkButtonState() {
  }

  boolean prevDir = false;

  /**
   * Class tree and member rows other than BrowseNode put their declaration into the filter panel
   * and start the javadoc popup for their entry. A selected file is resolved to a class by its
   * path without extension and shown the same way. Anything else clears the text and hides the
   * popup. Returns null.
   */
  public Object actionListSelect(Object i, Object data) {
    JWMenuBar.validateItemMap(itemMap);

    boolean reset = true;
    if (getSelectedItem() instanceof BrowserNode
        && !(getSelectedItem() instanceof BrowseNode)) {
      if (((BrowserNode) getSelectedItem()).decl() != null) {
        filters.setText((((BrowserNode) getSelectedItem())
            .decl()).toString());

        IndexEntry ie = ((BrowserNode) getSelectedItem()).getEntry();
        if (ie != null) {
          reset = false;
          jdocPopper.startJDoc(ie, (JListPanel) data);
        }
      }
    }
    else if (getSelectedObject() instanceof File) {
      String name = VFile.NameWithoutExtension(((File) getSelectedObject())
          .getAbsolutePath());
      IndexEntry id = SourceBase.This().getPossibleClassDefFor(name,
          ((File) getSelectedObject()).getAbsolutePath());
      if (id != null && data instanceof JListPanel) {
        reset = false;
        jdocPopper.startJDoc(id, (JListPanel) data);
        filters.setText((id).toString());

        Tracer.This.println("detected " + id);
      }
    }
    if (reset) {
      filters.setText("");
      jdocPopper.hideWindow();
    }
    checkButtonState();
    Object vm = null;
    if (isFileShowing())
      vm = (fileList);
    if (isBrowserShowing())
      vm = (browseList);
    if (isClassShowing())
      vm = (browseList);

    return null;
  }

  public void startJDoc(IndexEntry pElem, JListPanel pList) {
    jdocPopper.startJDoc(pElem, pList);

  }

  public Object menuTools_optimizeMem(Object val, Object data) {
    MemOptimizer.This(true);
    return null;
  }

  public Object menuFile_open(Object val, Object data) {
    File sel = getSelectedFile(true);
    String selName = (sel == null) ? null : sel.getAbsolutePath();
    File fl = AJDirSelector.SelectDirModal((Frame) getFrame(), null,
        "Open File", null, selName);
    if (fl != null) {
      EditApp.App.openEditorOrShow(fl.getAbsolutePath());
    }
    return null;
  }

  public Object menuFile_saveAll(Object val, Object data) {
    genericAction("jolanthe-save", null, data);
    return null;
  }

  public Object menuFile_quit(Object val, Object data) {
    ((EditApp) getApplication()).exitApp();
    return null;
  }

  public Object isValid_menuFile_new(Object val, Object data) {
    if (isFileShowing() && getSelectedObject() != null)
      return null;
    return Boolean.FALSE;
  }

  public Object menuFile_recentFile(Object val, Object data) {
    EditApp.App.chooseRecent(true, EditApp.App.jolantheFrame);
    return null;
  }

  public Object isValid_menuTools_find(Object val, Object data) {
    if (isFileShowing() && (getSelectedObject() instanceof File))
      return null;
    return Boolean.FALSE;
  }

  public Object menuTools_find(Object val, Object data) {
    genericAction("jolanthe-findBtn", null, data);
    return null;
  }

  public Object menuTools_findImpl(Object val, Object data) {
    Object select = getSelectedObject();
    Object base = "";
    if (select instanceof IndexEntry && ((IndexEntry) select).isInterface()) {
      base = ((IndexEntry) select).getName();
    }
    EditApp.App.openImplementorPanel(base.toString());
    return null;
  }

  public Object isValid_menuTools_findCalls(Object val, Object data) {
    if (getSelectedObject() instanceof File)
      return null;
    return Boolean.FALSE;
  }

  public Object menuTools_findCalls(Object val, Object data) {
    Object sobj = getSelectedObject();
    if (sobj instanceof IDataItem)
      sobj = ((IDataItem) sobj).dataObject();
    Object selection = null;

    IJEService serv = (IJEService) EditApp.ServReg
        .getServiceNamed("Find Calls on Method in Dir");
    serv.doProcess(sobj, data);
    ServiceRegistry.AddServiceCall(serv);

    return null;
  }

  public Object isValid_menuTools_compile(Object val, Object data) {
    if ((getSelectedObject() == null)
        || !(getSelectedObject() instanceof ProjectNode))
      return Boolean.FALSE;
    return null;
  }

  /**
   * Asks for confirmation, then sends a terminate message to the debugger process and waits one
   * second. EditApp.Resetting is raised only within the try block below and is false again before
   * the install thread starts.
   */
  public Object menuTools_resetJDK(Object val, Object data) {
    String s = Confirm.DoModal((Frame) getFrame(), null, "Warning",
        new String[] { "Changing the JDK will not automatically",
            "change the code-completion source.",
            "This enables cross-JDK development." }, new String[] { "Proceed",
            "Do NOT switch the JDK" });
    if ("Proceed".equals(s)) {
      try {
        IPCStub.Send(IPCStub.DEBUGGER, 96,
            "terminate");
      }
      catch (Exception pExc) {
        pExc.printStackTrace();
      }
      try {
        Thread.sleep(1000);
      }
      catch (Exception pExc) {
        pExc.printStackTrace();
      }

      try {
        EditApp.Resetting = true;
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      finally {

        getFrame().setCursor(Cursor.getDefaultCursor());
        EditApp.Resetting = false;
      }
      new JolantheInstallThread(this, "installWiz").start();
    }

    return null;
  }

  public Object menuTools_viewIndex(Object val, Object data) {
    genericAction("jolanthe-indexviewer", null, data);
    return null;
  }

  public Object menuTools_generation(Object val, Object data) {
    ((EditApp) getApplication()).getGenerationPanel().setTargetDocument(null, 3);
    return null;

  }

  public Object menuWorkspace_loadDefault(Object val, Object data) {
    ((EditApp) getApplication()).changeProject(new File(EditApp.defaultProject
        .getPath()));
    return null;
  }

  public Object menuOptions_keymap(Object val, Object data) {
    genericAction("jolanthe-keymap", null, data);
    return null;
  }

  public Object menuIdxBuilder_start(Object val, Object data) {
    ((EditApp) getApplication()).updateSourceBase();
    return null;
  }

  public Object menuIdxBuilder_save(Object val, Object data) {
    SourceBase.InstanceFor(this).isChanged = true;
    SourceBase.InstanceFor(this).save(SourceBase.InstanceFor(this).getIndexFile());
    return null;

  }

  public Object menuIdxBuilder_open(Object val, Object data) {
    genericAction("jolanthe-indexer", null, data);
    return null;
  }

  /**
   * Routes to the list of the visible tab; any other tab yields null.
   */
  public Object getSelectedObject() {
    if (isFileShowing())
      return fileList.getSelectedObject();
    if (isBrowserShowing())
      return browseList.getSelectedObject();
    if (isClassShowing())
      return classList.getSelectedObject();
    return null;
  }

  IListItem getSelectedItem() {
    if (isFileShowing())
      return fileList.getSelectedItem();
    if (isBrowserShowing())
      return browseList.getSelectedItem();
    if (isClassShowing())
      return classList.getSelectedItem();
    return null;
  }

  /**
   * Walks up from the selected row to the nearest ProjectNode, which must be a directory or
   * archive when onlyTheDir is set. For the rows "/w", "src", "A.java" with A.java selected, true
   * gives src, and false gives A.java itself. With false, a directory row yields null, which is
   * why genericAction tries true first.
   */
  File getSelectedFile(boolean onlyTheDir) {
    Vector li = fileList.getList();
    int i = fileList.getSelectionIndex();
    if (i < 0 || i >= li.size())
      return null;
    // walk up to the nearest project node (a directory if onlyTheDir)
    while (i >= 0) {
      if ((li.elementAt(i) instanceof
            ProjectNode)
          && (!onlyTheDir
              || (((ProjectNode) li.elementAt(i))).isDir()))
        break;
      i--;
    }

    if (i < 0)
      return null;
    ProjectNode pn = ((ProjectNode) li.elementAt(i));
    if (pn.isDir() && onlyTheDir) {
      return ((File) pn.wrappedObject());
    }
    else if (!pn.isDir()) // selectedItem on File ...
    {
      return ((File) pn.wrappedObject());
    }
    return null;
  }

  /**
   * The tab checks compare the selected tab's title with the titles given in init.
   */
  boolean isFileShowing() {
    return (cardPanel.getTitleAt(cardPanel.getSelectedIndex()))
        .equals("Files");
  }

  boolean isBrowserShowing() {
    return (cardPanel.getTitleAt(cardPanel.getSelectedIndex()))
        .equals("ClassTree");
  }

  boolean isClassShowing() {
    return (cardPanel.getTitleAt(cardPanel.getSelectedIndex()))
        .equals("ClassView");
  }

  public boolean accepts(String key, Object source, Object context) {
    return (key.startsWith("jolanthe-"));
  }

  /**
   * Plugins come first. For an ActionEvent, the command is looked up in pluginMap, then in
   * globalMap, and a key starting with "plugin_" is looked up directly. A found plugin runs only
   * when context is the button bar; it gets null if it came from globalMap and the current
   * selection otherwise. Any plugin match ends the call, and the remaining "jolanthe-" keys are
   * dispatched below.
   */
  public Object genericAction(String key, Object source, Object context) {
    IJEPlugin jp = null;
    boolean abb = false;
    if (source instanceof ActionEvent) {
      jp = (IJEPlugin) pluginMap.get(((ActionEvent) source).getActionCommand());
      if (jp == null) {
        jp = (IJEPlugin) globalMap.get(((ActionEvent) source).getActionCommand());
        abb = true;
      }
    }
    if (key.startsWith("plugin_")) {
      jp = (IJEPlugin) pluginMap.get(key);
    }
    if (jp != null) {

      if (context == bbar) {
        jp.actionRequested(abb ? null : getSelectedObject());
      }
      return null;
    }

    // Loading opens files but ignores directory rows; class tree nodes open their entry.
    if (key.equals("jolanthe-load")) {
      if (getSelectedObject() != null) {
        if (getSelectedItem() instanceof ProjectNode) {
          if (!((File) getSelectedObject()).isDirectory())
            ((EditApp) getApplication()).openNewEditFrame((File) getSelectedObject());
        }
        else if (getSelectedItem() instanceof BrowserNode) {
          ((EditApp) getApplication())
              .openOrShow(((BrowserNode) getSelectedItem()).getEntry());

        }
      }
    }
    else if (key.equals("jolanthe-save")) {
      // After the editors are saved, "saveAll" is broadcast. A failure is reported as a single
      // message.
      try {
        ((EditApp) getApplication()).saveActiveEditors();
        EditApp.App.binderApplication().notifyTargets("saveAll");
      }
      catch (Exception exc) {
        Confirm.ModalMsg((Frame) getFrame(), "Save failure",
            new String[] { "Failed to save all files" });
      }

    }
    else if (key.equals("jolanthe-nextEditor")) {
      EditApp.App.openNextOpenEditor();
    }
    else if (key.equals("jolanthe-prevEditor")) {
      EditApp.App.openPrevOpenEditor();
    }
    else if (key.equals("jolanthe-wspaceopt")) {
      File fl = getSelectedFile(true);
      if (fl == null)
        EditApp.App.openOptions("Workspace.Directories");
      else
        EditApp.App.openFileOptions(fl.getAbsolutePath());
    }
    else if (key.equals("jolanthe-keymap")) {
    }
    else if (key.equals("jolanthe-indexer")) {
      ((EditApp) getApplication()).indexerFrame.show();
    }
    else if (key.equals("jolanthe-indexviewer")) {
      ((EditApp) getApplication()).indexViewFrame.show();
    }
    else if (key.equals("jolanthe-findBtn")) {
      ((EditApp) getApplication()).openNewFindPanel((File) getSelectedObject(), "");
    }
    else if (key.equals("jolanthe-buildAndSave")) {
      ((EditApp) getApplication()).buildAndSave();
    }
    else if (key.equals("jolanthe-buildAll")) {
      ((EditApp) getApplication()).buildAll();
    }
    else if (key.equals("jolanthe-allImpl")) {
      EditApp.App.openImplementorPanel("");
    }
    else if (key.equals("jolanthe-compileDir")) {
      // Compiles the selected directory, or falls back to the selected file when there is no
      // directory row to use.
      File fl = getSelectedFile(true);
      if (fl == null)
        fl = getSelectedFile(false);
      if (fl != null)
        EditApp.App.buildFile(fl);
    }
    else if (key.equals("jolanthe-run")) {
      ((EditApp) getApplication()).run();
    }

    else if (key.equals("jolanthe-recent")) {
      menuWindow_listEdit(null, null);
    }

    return null;
  }

  static {
    // Registers image keys for their resource paths at class load, so that names such as "lbox-ws"
    // used by ProjectNode can be found later.
    NCApplication.PutImage("idxviewframe", "menus/view in index.gif");
    NCApplication.PutImage("prefframe", "menus/preferences.gif");
    NCApplication.PutImage("jolanthe-button-load", "buttons/open.gif");
    NCApplication.PutImage("jolanthe-button-save", "buttons/saveAll.gif");

    NCApplication.PutImage("jolanthe-button-compileDir", "buttons/compileDir.gif");
    NCApplication.PutImage("jolanthe-button-allImpl",
        "buttons/AllImplementors.gif");
    NCApplication.PutImage("jolanthe-button-sep", "buttons/sep.gif");
    NCApplication.PutImage("jolanthe-button-wspaceopt", "buttons/wspaceopt.gif");
    NCApplication.PutImage("jolanthe-button-nextEditor", "buttons/right.gif");
    NCApplication.PutImage("jolanthe-button-prevEditor", "buttons/left.gif");
    NCApplication.PutImage("jolanthe-button-keymap", "buttons/keymap.gif");
    NCApplication.PutImage("jolanthe-button-indexer", "buttons/indexer.gif");
    NCApplication.PutImage("jolanthe-button-findBtn", "buttons/findBtn.gif");
    NCApplication.PutImage("jolanthe-button-new", "new.gif");

    NCApplication.PutImage("jolanthe-button-findDir", "buttons/findDir.gif");
    NCApplication.PutImage("jolanthe-button-indexviewer", "buttons/help.gif");
    NCApplication.PutImage("jolanthe-button-recent", "buttons/windowlist.gif");
    NCApplication.PutImage("jolanthe-button-buildAndSave",
        "buttons/buildAndSave.gif");
    NCApplication.PutImage("jolanthe-button-buildAll", "buttons/buildAll.gif");
    NCApplication.PutImage("jolanthe-button-run", "buttons/run.gif");
    NCApplication.PutImage("lbox-arrow", "folder8.gif");
    NCApplication.PutImage("lbox-ws-active", "folder8a.gif");
    NCApplication.PutImage("lbox-ws", "folder8i.gif");
    NCApplication.PutImage("lbox-arrow-open", "folder8o.gif");
    NCApplication.PutImage("lbox-ws-active-open", "folder8ao.gif");
    NCApplication.PutImage("lbox-ws-open", "folder8io.gif");
    NCApplication.PutImage("mainframe", "menus/workspace.gif");
    NCApplication.PutImage("lbox-missingIcon", "filetypes/default.gif");
    NCApplication.PutImage("lbox-arrow-active", "diractive.gif");
    NCApplication.PutImage("lbox-arrow-active-open", "diractiveopen.gif");
    NCApplication.PutImage("lbox-file", "file8known.gif");
    NCApplication.PutImage("lbox-class", "visib8.gif");
    NCApplication.PutImage("lbox-default", "empty8.gif");
    NCApplication.PutImage("lbox-default-ro-sc-ch", "resour8.gif");
    NCApplication.PutImage("lbox-buppel", "class8.gif");
    NCApplication.PutImage("lbox-res", "resour8.gif");
    NCApplication.PutImage("lbox-file-default-ro-sc", "resour8.gif");
    NCApplication.PutImage("lbox-file-default-ro", "resour8.gif");
    NCApplication.PutImage("lbox-file-default", "resour8.gif");
    NCApplication.PutImage("lbox-jar", "resour8.gif");
    NCApplication.PutImage("lbox-zip", "resour8.gif");
    NCApplication.PutImage("lbox-res", "resour8.gif");
    // The class-wide modifier filter starts with no bits set.
    filter = 0;
  }

  /**
   * Picks a tab icon by title prefix, or for "Bookmarks" by exact title. Other titles keep their
   * tab without an icon.
   */
  void setTabIcon(String title, int index) {
    Image img = null;
    if (title.startsWith("Find "))
      img = NCApplication.GetImage("/images/menus/find in files.gif");
    else if (title.startsWith("Files"))
      img = NCApplication.GetImage("/images/menus/workspace.gif");
    else if (title.startsWith("MkGui"))
      img = NCApplication.GetImage("/images/menus/open form.gif");
    else if (title.startsWith("ClassTree"))
      img = NCApplication.GetImage("/images/menus/browse in classtree.gif");
    else if (title.startsWith("ClassView"))
      img = NCApplication.GetImage("/images/visib8.gif");
    else if (title.equals("Bookmarks"))
      img = NCApplication.GetImage("/images/menus/add bookmark.gif");
    if (img != null)
      cardPanel.setIconAt(index, new ImageIcon(img));
  }

  public void addToolPanel(String title, Component panel) {
    int index = cardPanel.indexOf(title);
    // A tab that already exists is replaced in place (addTab at its index updates the entry with
    // that title), so its position is kept; new titles are appended at the end.
    if (index >= 0)
      cardPanel.addTab(title, null, (JComponent) panel, (Icon) null, index);
    else
      cardPanel.addTab(title, null, (JComponent) panel, (Icon) null);
    // The index is looked up again, because an appended tab's position is only known after addTab.
    setTabIcon(title, cardPanel.indexOf(title));
  }

  public Component getTabToolNamed(String name) {
    int index = cardPanel.indexOf(name);
    if (index >= 0)
      return cardPanel.getTab(index);
    else
      return null;
  }

  /**
   * The frame is shown before the tab changes. An unknown name leaves the current tab selected.
   */
  public void showTab(String name) {
    getFrame().show();
    int index = cardPanel.indexOf(name);

    if (index >= 0)
      cardPanel.setSelectedIndex(index);
  }

  public void browseClass(String nm, String fname) {
    browseClass(nm, fname, true);
  }

  public int getModifierFilter() {
    return filters.getModifierFilter();
  }

  /**
   * Runs as a queued job. It resolves the class name against fname, fills the member view, and
   * labels it "all Fields of package.Class", or "no such class" when nothing is found. toFront
   * also selects the ClassView tab and brings the frame forward.
   */
  public void browseClass(final String nm, final String fname,
      final boolean toFront) {

    JWidgetsUtil.AddJob(new Runnable() {

      public void run() {
        IndexEntry decl = SourceBase.InstanceFor(this).getPossibleClassDefFor(nm,
            fname);
        if (decl != null) {
          allMethodsLabel.setText(" all Fields of "
              + decl.realPackage() + "." + decl.realClassName());
          getClassView().showAll(decl);
        }
        else {
          allMethodsLabel.setText(" no such class " + nm);
        }

        if (toFront) {
          Jolanthe.this.showTab("ClassView");
          browseList.getFrame().show();
        }
      }
    });
  }

  /**
   * Compares paths in upper case, so case differences are ignored. Each directory row whose path
   * is a prefix of the target is expanded, and since listSize is read on every pass, the newly
   * added child rows are scanned too. For /w/src/A.java, "/w" and "/w/src" open and the row A.java
   * is matched.
   */
  public void browse(File nm) {
    int idx = 0;
    String nam = nm.getAbsolutePath().toUpperCase();
    selectTab("Files");
    for (; idx < fileList.listSize(); idx++) {
      if (!(fileList.at(idx) instanceof ProjectNode))
        continue;

      if (((ProjectNode) fileList.at(idx)).isDir()) {
        if (nam.startsWith((((ProjectNode) fileList.at(idx)).file
            .getAbsolutePath()).toUpperCase())) {
          fileList.expandNodeAt(idx);
        }
        continue;
      }

      if (!(((ProjectNode) fileList.at(idx))).file
          .getAbsolutePath().toUpperCase()
          .equals(nam))
        continue;

      fileList.expandNodeAt(idx);
      break;

    }
    fileList.requestFocus();
    // When no row matched, the tree is only repainted and nothing is selected.
    if (idx >= fileList.listSize()) {
      fileList.repaint();
      return;
    }
    else
      fileList.setSelectionIndexMoveToTop(idx);
    fileList.repaint();
    // Notifying the binder runs actionListSelect for the new row. The queued job selects it again
    // after 300 ms and moves focus back to the list.
    fileList.binder().notifyTargets(idx);
    fileList.getFrame().show();

    final int finaln = idx;
    JWidgetsUtil.AddJob(new Runnable() {

      public void run() {
        try {
          Thread.sleep(300);
        }
        catch (Exception pExc) {
          pExc.printStackTrace();
        }
        fileList.setSelectionIndexMoveToTop(finaln);
        fileList.repaint();
        fileList.requestFocus();
      }
    });

  }

  /**
   * Stays true until the first browse(IndexEntry) reaches its end, so the warning about missing
   * superclasses appears only during the first browse.
   */
  boolean firstBrowse = true;

  /**
   * An unknown title gives index -1, which is passed to the tab pane as it is.
   */
  void selectTab(String tab) {
    int t = cardPanel.indexOf(tab);
    cardPanel.setSelectedIndex(t);

  }

  /**
   * Opens the inheritance line of the entry in the class tree, from java.lang.Object down to the
   * entry. An interface is shown directly below Object. A line that does not end in
   * java.lang.Object is shown from its topmost known class, added as a root row.
   */
  public void browse(IndexEntry element) {
    IndexEntry[] array = SourceBase.InstanceFor(this).deriveLineFor(element);

    if (array == null) {
      Confirm.ModalMsg((Frame) getFrame(), "Can't find Superclass",
          new String[] { "Unable to find superclasses,",
              "check your preferences" });
      return;
    }
    else
      if (element.isInterface()) {
        array = new IndexEntry[] {

        element, SourceBase.This().getClassDef("Object",
            "java.lang")

        };
      }
    if (!(array[array.length - 1]).realClassName().equals(
        "Object")
        || !(array[array.length - 1]).realPackage().equals("java.lang")) {

      if (firstBrowse) {
        Confirm.ModalMsg((Frame) getFrame(), "Can't find Superclass",
            new String[] { "Some superclasses were not found",
                "because they have not been indexed.",
                "We will add classes, whose superclass is unknown",
                "at the same hierarchylevel as the Object class",
                "It is stronlgy recommended, to scan the java.*, javax.* sources,",
                "which are delivered with the SUN jdk/swing releases." });
      }

      int i = browseList.findString(element.getDisplayString());
      Tracer.This.println("HIERBINICH1 :" + i);
      if (i < 0)
        browseList.addItemRepainting(new ClassNode(
            array[array.length - 1]));

    }

    browseList.getFrame().show();
    selectTab("ClassTree");


    int idx = 0;
    Vector vec = browseList.getList();
    // expand the hierarchy from the root down; give up if a level is missing
    l1: for (int i = array.length - 1; i >= 0; i--) {
      String name = (array[i]).getDisplayString();
      do {
        if (((ListItem) vec.elementAt(idx)).getDisplayString()
            .startsWith(name)) {
          browseList.expandNodeAt(idx);
          continue l1;
        }
        idx++;
      } while (idx < vec.size());
      browseList.repaint();
      return;
    }

    browseList.setSelectionIndexMoveToTop(idx);
    browseList.repaint();
    browseList.requestFocus();
    browseList.notifyTargets();
 

    // On the first browse, the selection is made again after 300 ms; later browses only get the
    // focus back.
    if (firstBrowse) {
      final int finaln = idx;
      JWidgetsUtil.AddJob(new Runnable() {

        public void run() {
          try {
            Thread.sleep(300);
          }
          catch (Exception pExc) {
            pExc.printStackTrace();
          }

          browseList.setSelectionIndexMoveToTop(finaln);
          browseList.repaint();
          browseList.requestFocus();
        }
      });
    }
    else
      JWidgetsUtil.AddJob(new Runnable() {

        public void run() {
          try {
            Thread.sleep(300);
          }
          catch (Exception pExc) {
            pExc.printStackTrace();
          }
          browseList.requestFocus();
        }
      });

    firstBrowse = false;
  }

  /**
   * Closing the frame ends the application, except during initialization.
   */
  public void frameClosing() {
    if (!EditApp.App.isInitalizing)
      EditApp.App.exitApp();
  }

  /**
   * Scans an archive once, unless the index says it is current. A modal status message is shown
   * while a background thread builds the index for it. Indexed entries below the archive path with
   * a size above zero are added to pSmap when one is given. The status window is disposed in
   * finally, whether the scan succeeds or not.
   */
  void scanJarWithPopup(final String projectName, final JSortedArray pSmap) {
    if (!SourceBase.This().shouldUpdate(new File(projectName)))
      return;

    final Vector nl = new Vector(11);
    nl.addElement(new ListItem(new File(projectName)));
    EditApp.App.indexerFrame.hide();
    final Confirm status = Confirm.ModalStatus(EditApp.App.indexerFrame,
        "Scanning Jar", new String[] {
            "Wait while AnyJ scans this jar-file:", projectName,
            "This may take some seconds up to a minute",
            "depending one the archives' size.",
            "The results are reused at next start",
            "of AnyJ, so this has to be done only once"});
    new Thread() {

      public void run() {
        try {
          Thread.sleep(300);

          EditApp.App.getIndexerOptions().buildSynchronous(nl, status,
              false);
          // collect the scanned entries of the archive
          if (pSmap != null) {
            Enumeration linked = FileRegistry.This.enumerate();
            while (linked.hasMoreElements()) {
              FileEntry entry = (FileEntry) linked.nextElement();
              if (entry.fullPath.startsWith(projectName)
                  && entry.size() > 0) {
                pSmap.add(entry.fullPath);
              }
            }
          }

        }
        catch (Exception pExc) {
          pExc.printStackTrace();
        }
        finally {
          ((Window) status.getFrame()).dispose();
        }
      }
    }.start();

    status.getFrame().show();

  }

  public void showHelpAgent(boolean pShow) {
    EditFrame.Host().showHelpAgent(pShow);
  }

  public void dropActionChanged(DropTargetDragEvent pEvent) {
    Tracer.This.println("dropActionChanged:" + pEvent);

  }

  /**
   * Only a flavor whose MIME type contains "x-java-file-list" is handled. It is accepted as a
   * link, and each existing directory or ".jar" is mounted as a new setup entry, while every other
   * existing file opens in an editor. Paths that no longer exist are skipped. A drop with no such
   * flavor is neither accepted nor rejected.
   */
  public void drop(DropTargetDropEvent pEvent) {
    Tracer.This.println("drop:" + pEvent);
    Tracer.This.println(pEvent.getTransferable());
    Tracer.This.println(pEvent.getTransferable().getClass().getName());
    try {
      DataFlavor[] apf = pEvent.getTransferable().getTransferDataFlavors();
      for (int a = 0; a < apf.length; a++) {
        Tracer.This.println(apf[a].getClass().getName());
        Tracer.This.println(apf[a]);
        if (apf[a].getMimeType().indexOf("x-java-file-list") >= 0) {

          pEvent.acceptDrop(DnDConstants.ACTION_LINK);
          List lst = (List) pEvent.getTransferable().getTransferData(apf[a]);
          pEvent.dropComplete(true);

          for (int i = 0; i < lst.size(); i++) {
            Tracer.This.println(lst.get(i));
            String str = lst.get(i).toString();
            File f = new File(str);
            if (!f.exists())
              continue;
            // either mount a directory/jar or open the file

            if (f.isDirectory() || f.getName().endsWith(".jar")) {
              FileSetupEntry entry = new FileSetupEntry();
              entry.path = f.getAbsolutePath();
              EditApp.App.addFileSetupEntry(entry, true, true);
            }
            else {
              EditApp.App.openEditorOrShow(f.getAbsolutePath());

            }
          }
        }
      }
    }
    catch (Exception pExc) {
      pExc.printStackTrace();
    }

  }

  public void dragOver(DropTargetDragEvent pEvent) {
    Tracer.This.println("dragOver:" + pEvent);

  }

  public void dragExit(DropTargetEvent pEvent) {
    Tracer.This.println("dragExit:" + pEvent);

  }

  public void dragEnter(DropTargetDragEvent pEvent) {
    Tracer.This.println("dragEnter:" + pEvent);

  }

  /**
   * One row of the file tree. Directories, archives and paths ending in ")" count as containers.
   * The row also filters directory listings through accept.
   */
  static class ProjectNode extends ListItem implements FilenameFilter {

    File file;

    String display;

    /**
     * Decides whether the row can be expanded. It is set by the constructor, by setOptImage for
     * real directories, and by constructContent.
     */
    boolean hasContent = false;

    Image openImage;

    /**
     * Set only for typed files without a scanned setup entry; constructContent then asks the type
     * for the children.
     */
    FileType myType;

    /**
     * Containers take their icon pair from their setup entry. Scanned and checked shows ws-active,
     * scanned only shows ws and ws-open, and checked only shows the active arrow pair. With
     * neither flag, or no entry, a container gets the plain arrow pair, or the jar icon, and then
     * it cannot be expanded, when it is a .jar or .zip.
     */
    public ProjectNode(File f) {
      super(f);
      this.file = f;

      if (this.file != null
          && (isDir() || this.file.getAbsolutePath().endsWith(")"))) {
        hasContent = true;
        im = null;
        FileSetupEntry entry = EditApp.App.getOptionsFor(this.file
            .getAbsolutePath());
        if (entry != null) {
          if (entry.checkForChanges && entry.doScan) {
            im = NCApplication.GetImage("lbox-ws-active");
            openImage = NCApplication.GetImage("lbox-ws-active");
          }
          else if (entry.doScan) {
            im = NCApplication.GetImage("lbox-ws");
            openImage = NCApplication.GetImage("lbox-ws-open");
          }
          else if (entry.checkForChanges && !entry.doScan) {
            im = NCApplication.GetImage("lbox-arrow-active");
            openImage = NCApplication.GetImage("lbox-arrow-active-open");
          }
        }
        if (im == null) {
          if (!this.file.getName().toLowerCase().endsWith(".jar")
              && !this.file.getName().toLowerCase().endsWith(".zip")) {
            im = NCApplication.GetImage("lbox-arrow");
            openImage = NCApplication.GetImage("lbox-arrow-open");
          }
          else {
            im = NCApplication.GetImage("/images/filetypes/jar.gif");
            openImage = im;
            hasContent = false;
          }
        }
      }

      else if (this.file != null) {
        // Plain files are drawn with the icon of their type, or with the icon named after their
        // extension when the type is unknown, so "x.foo" uses "/images/filetypes/foo.gif". The ui
        // bits are collected for getColoredIcon.
        String ext = VFile.Extension(this.file.getAbsolutePath());
        FileType ft = FileType.Named(ext.toLowerCase());

        String imageName = (ft == null) ? ext : ft.getImageName();

        int ui = 0;
        if (!this.file.canWrite())
          ui |= 1; // read-only

        FileSetupEntry entry = EditApp.App.getOptionsFor(this.file
            .getAbsolutePath());

        // For java, jar, class and zip files with a setup entry, a scanned file expands only when
        // the expand-file-tree option is on or when it is an archive.
        if (entry != null
            && ft != null
            && (ft.getExtension().equals("java")
                || ft.getExtension().equals("jar")
                || ft.getExtension().equals("class") || ft.getExtension().equals(
                "zip"))) {
          if (entry.doScan) {
            hasContent = AJIDEOptions.This.getExpandFileTree()
                || ft.getExtension().equals("jar")
                || ft.getExtension().equals("zip");
          }
          else {
            hasContent = false;
            ui |= 2; // not scanned
          }
          if (entry.checkForChanges)
            ui |= 4; // checked for changes

        }
        else if (ft != null) {
          myType = ft;
          hasContent = myType.hasContent();

        }

        im = NCApplication.GetImage("/images/filetypes/" + imageName + ".gif");

        // filtered Images ...
        im = getColoredIcon(im, ui);

      }
    }

    /**
     * The icon is computed again before each use, so changes to a folder's setup entry appear
     * without rebuilding the row.
     */
    public Image getImage() {
      setOptImage();
      return super.getImage();
    }

    /**
     * Uses the same icon mapping as the constructor, but sets hasContent only for real directories
     * and never clears it for archives.
     */
    void setOptImage() {
      if (file != null && (isDir() || file.getAbsolutePath().endsWith(")"))) {
        if (file.isDirectory())
          hasContent = true;
        im = null;
        FileSetupEntry entry = EditApp.App
            .getOptionsFor(file.getAbsolutePath());
        if (entry != null) {
          if (entry.checkForChanges && entry.doScan) {
            im = NCApplication.GetImage("lbox-ws-active");
            openImage = NCApplication.GetImage("lbox-ws-active");
          }
          else if (entry.doScan) {
            im = NCApplication.GetImage("lbox-ws");
            openImage = NCApplication.GetImage("lbox-ws-open");
          }
          else if (entry.checkForChanges && !entry.doScan) {
            im = NCApplication.GetImage("lbox-arrow-active");
            openImage = NCApplication.GetImage("lbox-arrow-active-open");
          }
        }
        if (im == null) {
          if (!file.getName().toLowerCase().endsWith(".jar")
              && !file.getName().toLowerCase().endsWith(".zip")) {
            im = NCApplication.GetImage("lbox-arrow");
            openImage = NCApplication.GetImage("lbox-arrow-open");
          }
          else {
            im = NCApplication.GetImage("/images/filetypes/jar.gif");
            openImage = im;
          }
        }
      }
    }

    /**
     * Without an image, the default file type icon is used. Bit 1 gives a brightened copy made
     * with BrightnessFilter, and bit 2 without bit 1 keeps the original. In both cases the image
     * is loaded before returning; with neither bit it is returned at once. With ui 3, bit 1 wins,
     * and with ui 6 the original is kept.
     */
    Image getColoredIcon(Image im, int ui) {
      if (im == null)
        im = NCApplication.GetImage("/images/filetypes/default.gif");
      if (im != null) {
        Image img = im;
        if ((ui & 1) == 1)
          img = EditApp.App.jol.fileList.createImage(new FilteredImageSource(
              im.getSource(), new BrightnessFilter(50, 50, 120, 20)));
        else if ((ui & 2) == 2)
          img = im;
        else
          return im;
        NCApplication.WaitForImage(img);
        im = img;
      }
      return im;
    }

    public Image getOpenImage() {
      if (openImage != null)
        return openImage;
      else
        return getImage();
    }

    /**
     * Containers have no file type; other rows are typed by their extension.
     */
    public FileType getType() {
      if (isDir())
        return null;
      String ext = VFile.Extension(file.getAbsolutePath());
      // defines the properties of the file (sourcefile,...)
      return FileType.Named(ext);
    }

    /**
     * Archives count as directories, but the suffix test is case-sensitive, so ".JAR" is not
     * caught here.
     */
    public boolean isDir() {
      return file.isDirectory()
          || file.getAbsolutePath().endsWith(".zip")
          || file.getAbsolutePath().endsWith(".jar");
    }

    /**
     * Drops the cached children when the row collapses.
     */
    public void itemHasCollapsed() {
      cont = null;
    }

    /**
     * Children are rebuilt on every call, so each expansion reflects the current disk and index.
     */
    public IListItem[] contents() {

      constructContent();

      return super.contents();
    }

    public boolean isSourceFile() {
      return FileType.Named(VFile.Extension(file.getName())).isSource();
    }

    /**
     * Archives list the indexed paths below the archive's own path, and directories list their
     * filtered entries. Typed files take their children from the type. With the expand-file-tree
     * option, source files list the classes the index finds in them. If none of these cases apply,
     * the row gets no children and is no longer expandable.
     */
    void constructContent() {
      String f = file.getAbsolutePath();
      if (f.endsWith(".jar") || f.endsWith(".zip") || f.endsWith(".JAR")
          || f.endsWith(".ZIP")) {
        Tracer.This.println(" jar zip opened ...");
        Enumeration en = FileRegistry.This.enumerate();
        JSortedArray vec = new JSortedArray(new JArray(100), JArray
            .StringSortFunc());
        while (en.hasMoreElements()) {
          FileEntry entry = (FileEntry) en.nextElement();
          if (entry.fullPath.startsWith(f) && entry.size() > 0) {
            vec.add(entry.fullPath);
          }
        }

        // An archive without entries is scanned only when no reset is running, its registry entry
        // is outdated, and scanning is enabled for it.
        if (vec.size() == 0
            && !EditApp.Resetting && !FileRegistry.This.get(f).isUpToDate()
            && EditApp.App.getOptionsFor(f).doScan) {
          try {
            EditApp.App.jol.scanJarWithPopup(f, vec);
          }
          catch (Exception pExc) {
            pExc.printStackTrace();
          }

        }

        cont = new IListItem[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
          // Archive entries are rows whose filter accepts every name, and each is marked as
          // expandable.
          ProjectNode pn = new ProjectNode(new File(vec.at(i)
              .toString())) {

            @Override
            public boolean accept(File arg0, String arg1) {
              return true;
            }

          };
          cont[i] = pn;
          pn.hasContent = true;
        }

      }
      else if (isDir()) {
        String[] ls = file.list(this);
        if (ls == null) ls = new String[0];
        cont = new IListItem[ls.length];
        // Names are sorted without regard to case, then directories are placed before files, each
        // group keeping that order. The names b.java, A and c, where A and c are directories, come
        // out as A, c, b.java.
        JArray vec = new JArray(ls.length + 1);
        vec.addAll(ls);
        JArray.QuickSort(vec, JArray.UpperCaseStringSortFunc());
        for (int i = 0; i < vec.size(); i++) {
          vec.setAt(i, new ProjectNode(new File(file, vec.at(i).toString())));
        }
        int itemCount = 0;
        for (int i = 0; i < vec.size(); i++) {
          if (((ProjectNode) vec.at(i)).isDir())
            cont[itemCount++] = (IListItem) vec.at(i);
        }
        for (int i = 0; i < vec.size(); i++) {
          if (!((ProjectNode) vec.at(i)).isDir())
            cont[itemCount++] = (IListItem) vec.at(i);
        }

      }
      else if (myType != null)
      {

        cont = myType.constructContent(file);

      }
      else if (AJIDEOptions.This.getExpandFileTree()) {

        String fn = file.getAbsolutePath();

        // For an entry inside an archive, backslashes after the last "(" become slashes, so
        // "x.jar(a\b\C.class)" becomes "x.jar(a/b/C.class)".
        if (fn.endsWith(")")) {
          // split off the classname
          int cn = fn.lastIndexOf("(");
          if (cn >= 0)
            fn = fn.substring(0, cn)
                + fn.substring(cn)
                    .replace('\\', '/');
        }

        JArray vec = SourceBase.InstanceFor(this).classDefinitionsIn(
            fn);
        Tracer.This.println("query classDefinitionsIn" + fn);
        // When the index has no classes for the file, or the file changed, it is reindexed
        // synchronously under a wait cursor and queried again.
        if (vec.size() == 0 || SourceBase.This().shouldUpdate(file))
        {
          try {
            EditApp.App.jol.cursorWait();
            SourceBase.This().update(fn, true);
            vec = SourceBase.InstanceFor(this).classDefinitionsIn(fn);
          }
          finally {
            EditApp.App.jol.cursorDefault();
          }
        }

        cont = new IListItem[vec.size()];

        // A plain file with a single class shows that class's members directly; otherwise each
        // class gets its own node with the class icon.
        if (vec.size() != 1 || f.endsWith(")")) {
          Tracer.This.println("weg 2");
          for (int i = 0; i < vec.size(); i++) {
            IndexEntry entry = (IndexEntry) vec.at(i);
            cont[i] = new FieldsNode((entry).fieldName(), entry);
            ((ListItem) cont[i]).im = NCApplication
                .GetImage("lbox-class");
          }
        }
        else {
          Tracer.This.println("weg 1");
          cont = FieldsNode.methodItemsOf(((IndexEntry) vec.at(0))
              .fieldName(), ((IndexEntry) vec.at(0)).realPackage());
        }
      }

      if (cont == null) {
        cont = new IListItem[0];
        hasContent = false;
      }

    }

    public void paint(Graphics g, NCPanel lst, boolean selected,
        boolean focused, int index) {
      super.paint(g, lst, selected, focused, index);
    }

    /**
     * The text is computed once and cached. Top-level containers show their absolute path and
     * nested ones their name. Files show their name, or their full path when the name ends in ")".
     */
    public String getDisplayString() {
      if (display == null) {
        if (isDir())
          display = (getDepth() > 1) ? file.getName() : file.getAbsolutePath();
        else {
          display = file.getName();
          if (display.endsWith(")"))
            display = file.getAbsolutePath();
        }
      }
      return display;
    }

    public boolean hasContent() {
      return hasContent;
    }

    /**
     * Off Linux, the name is lowercased before testing, so "A.JAVA" counts as a Java file. Other
     * names pass when they are directories or accepted by FileType.This. Without a setup entry
     * only .java files are shown; with one, scanClasses shows .class files instead of .java files.
     */
    public boolean accept(File pDir, String name) {
      if (!Platforms.IsLinux())
        name = name.toLowerCase();

      File f = new File(pDir, name);
      FileSetupEntry entry = EditApp.App.getOptionsFor(f.getAbsolutePath());
      if (!name.endsWith(".java") && !name.endsWith(".class"))
        return f.isDirectory()
            || FileType.This.accept(pDir, name);
      if (entry == null)
        return name.endsWith(".java");
      return !entry.scanClasses && name.endsWith(".java")
          || entry.scanClasses && name.endsWith(".class");
    }

  }

  /**
   * -1 until set. setBBarLineBreak keeps the value here until bbar exists, and init applies it.
   */
  int bbarSepIndex=-1;

  /**
   * Before init the value is stored for later, and afterwards it goes straight to the bar.
   */
  public void setBBarLineBreak(int pSepIndex) {
    if (bbar==null) bbarSepIndex=pSepIndex;
    else bbar.setSepIndex(pSepIndex);    
    
  }

  /**
   * Reads from the bar, so it needs init to have run.
   */
  public int getBBarLineBreak() {
    return bbar.getSepIndex();
  }

}
