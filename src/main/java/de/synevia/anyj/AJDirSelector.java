/*
 * Shows a modal dialog holding a tree of drive roots so the user can pick a directory. Through
 * EditPathModal it shows an AJPathEditor for editing a path instead. The static entry points fill
 * the shared possTypes and matchAny settings, build a modal JDialog around a new panel and call
 * init. They then block in show or setVisible until actionSelect or actionCancel disposes the
 * window, and lastSelection is the result. The root list is built once into the static volumes
 * vector and reused by every later panel. actionSelChange enables the Select button when
 * isValidSelection finds the file named by toSearch in the chosen directory or its convenienceDir
 * subfolder.
 */
package de.synevia.anyj;

import DalbeRen.JSet;

import BriteZo.VFile;

import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.debugger.RemoteInterpreter;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.DirNode;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import synevia.tools.Platforms;

public class AJDirSelector extends NCPanel
{
  JButton newFolderBtn;
  JLabel label;
  NCButton cancelBtn;
  NCButton selectBtn;
  NCTreeBean listPanel;
  /**
   * Result of the dialog: set by actionSelect, set to null by actionCancel, and read by the static
   * entry points after the modal call returns.
   */
  File lastSelection;

  String test1;
  /**
   * Relative folder appended to a candidate directory before isValidSelection lists it; the empty
   * string lists the directory itself.
   */
  String convenienceDir = "";
  String test;
  boolean isPath;

  /**
   * Root directories shared by every instance; GetVolumes and init build them only when the vector
   * is still null.
   */
  static Vector volumes;
  /**
   * Extensions taken from the caller's type list; each modal entry point clears and refills this
   * static set before its dialog opens.
   */
  static public JSet possTypes = new JSet(10);
  /**
   * True when SelectDirModal got no type string; both entry points reset it to false first.
   */
  public static boolean matchAny = false;
  private static Class kunststoffLookAndFeelClass;

  /**********************************************************************************************/

  public static Vector GetVolumes()
  {
    // Only the first call builds the list; later calls return the cached vector.
    if (volumes == null)
      OLD_InitVolumes();
    return volumes;
  }
  public static void OLD_InitVolumes()
  {
    volumes = new Vector(20);
    final Vector finalVolumes = volumes;

    // Linux gets the single root "/"; every other platform probes drive letters.
    if (!Platforms.IsLinux())
    {
      // Casting 99 to 122 to char gives the letters c to z, so the paths tried run from "c:\" to
      // "z:\".
      for (int n = 99; n <= 122; n++)
      {
        final File f = new File(((char) n) + ":\\");
        final boolean[] added = new boolean[] {false};
        // probe each drive in its own thread so an unresponsive drive doesn't block
        (new Thread()
        {
          public void run()
          {
            // Each probe appends to the shared vector from its own thread, so entries appear in
            // the order the probes finish. A drive whose exists call is still pending when the
            // loop ends is added after this method has returned.
            if (f.exists())
              volumes.addElement(f);
            added[0] = true;
          }
        }).start();
        try
        {
          // Waits 50 ms per letter, about 1.2 seconds for all 24, before the next probe thread
          // starts.
          Thread.currentThread().sleep(50);
        }
        catch (Exception ee)
        {
          ee.printStackTrace();
        }
      }
    }
    else
      volumes.addElement(new File("/"));
  }
  public static void ERR_InitVolumes()
  {
    // Asks the JVM for the file system roots instead of probing; when there are none it falls back
    // to the probing version.
    File[] roots = File.listRoots();
    if (roots == null || roots.length == 0)
    {
      Tracer.This.print("no file roots found !");
      OLD_InitVolumes();
      return;
    }

    volumes = new Vector(roots.length);
    for (int n = 0; n < roots.length; n++)
    {
      // Roots whose path begins with A: or B: are left out of the list.
      if (roots[n].getAbsolutePath().startsWith("A:") || roots[n].getAbsolutePath().startsWith("B:")) //HACK
        continue;
      volumes.add(roots[n]);
    }
  }

  /**********************************************************************************************/

  static public File SelectDirModal(Window parent, String fileToSearch, String label, String convenienceDir, String initialDir)
  {
    // Passes an empty type string, which makes SelectDirModal set matchAny.
    return SelectDirModal(parent, fileToSearch, label, convenienceDir, initialDir, "");
  }

  /**********************************************************************************************/
  static public String EditPathModal(Window parent, String initialPath, String label, String endings)
  {
    // endings is semicolon-separated, so ".jar;.zip" becomes two entries.
    Vector v = NCStringUtilities.SplitSeparatedString(";", endings);
    return EditPathModal(parent, initialPath, label, v);
  }
  public static String EditPathModal(Window parent, String initialPath, String label)
  {
    // Defaults to jar and zip archives in both letter cases.
    Vector ptypes = new Vector(5);
    {
      ptypes.addElement(".jar");
      ptypes.addElement(".zip");
      ptypes.addElement(".JAR");
      ptypes.addElement(".ZIP");
    }
    return EditPathModal(parent, initialPath, label, ptypes);
  }

  static public String EditPathModal(Window parent, String initialPath, String label, Vector pTypes)
  {
    // possTypes is static, so it is rebuilt here for this dialog.
    possTypes.clear();
    for (int n = 0; n < pTypes.size(); n++)
      possTypes.add(pTypes.elementAt(n));
    matchAny = false;

    AJPathEditor dirsel = new AJPathEditor();

    final JDialog tmp;
    // Any parent that is not a Frame is cast to Dialog, so the parent must be one of the two.
    if (parent instanceof Frame)
      tmp = new JDialog((Frame) parent, true);
    else
      tmp = new JDialog((Dialog) parent, true);
    final JDialog test = tmp;
    test.add("Center", dirsel);

    dirsel.init();
    dirsel.setLabelText(label);
    dirsel.toSearch = "";
    dirsel.convenienceDir = initialPath;
    final Rectangle screen = JWidgetsUtil.GetScreenBounds();
    test.setSize(screen.width / 3, screen.height / 2);
    test.centerOnScreen();
    test.validate();

    dirsel.setPath(initialPath);
    // show below blocks this thread until the dialog closes. The queued job therefore waits in 200
    // ms steps until the dialog is on screen, then applies the size and centering again.
    JWidgetsUtil.AddJob(new Runnable()
    {
      public void run()
      {
        while (!test.isShowing())
        {
          try
          {
            Thread.sleep(200);
          }
          catch (Exception ee)
          {
            ee.printStackTrace();
          }
        }
        if (test.isShowing())
        {
          test.setSize(screen.width / 3, screen.height / 2);
          test.centerOnScreen();
          test.validate();
        }
      }
    });
    // Blocks until the editor's window is disposed.
    test.show();

    // A null lastSelection means the user cancelled; otherwise the edited path from getPath is
    // returned.
    if (dirsel.lastSelection == null)
      return null;

    return dirsel.getPath();
  }

  static public File SelectDirModal(Window parent, String fileToSearch, String label, String convenienceDir, String initialDir, String pTypes)
  {
    possTypes.clear();
    matchAny = false;
    // A non-empty type string such as ".java;.txt" fills possTypes with two entries; a null or
    // empty one turns on matchAny instead.
    if (pTypes != null && pTypes.length() > 0)
    {
      Vector v = NCStringUtilities.SplitSeparatedString(";", pTypes);
      for (int n = 0; n < v.size(); n++)
        possTypes.add(v.elementAt(n));
    }
    else
      matchAny = true;

    JDialog tmp = null;
    AJDirSelector dirsel = new AJDirSelector();
    if (parent instanceof Frame)
      tmp = new JDialog((Frame) parent, true);
    else
      tmp = new JDialog((Dialog) parent, true);
    tmp.add("Center", dirsel);

    final JDialog test = tmp;
    dirsel.init();
    dirsel.setLabelText(label);
    // The file name isValidSelection looks for; null accepts every directory.
    dirsel.toSearch = fileToSearch;
    dirsel.convenienceDir = convenienceDir;
    final Rectangle screen = JWidgetsUtil.GetScreenBounds();
    test.setSize(screen.width / 3, screen.height / 2);
    test.centerOnScreen();
    // setInitialDir walks the volume nodes that init has just put into the tree, so it must come
    // after init.
    if (initialDir != null)
      dirsel.setInitialDir(initialDir);
    // Modal: returns only after actionSelect or actionCancel disposes the window, so the
    // lastSelection returned below is final.
    test.setVisible(true);
    dirsel.listPanel.requestFocus();

    return dirsel.lastSelection;
  }

  /**********************************************************************************************/

  public AJDirSelector()
  {
    initGui();
  }

  /**********************************************************************************************/
  public void initGui()
  {
    // Creates the widgets and stores them in this panel's fields; init relies on them being set.
    new AJDirSelectorGUI().createGui(this);
  }

  /**********************************************************************************************/

  public void init()
  {
    label.setText("Select a Directory");
    // Clears the tree and adds one top-level DirNode per volume, building the volume list on first
    // use.
    listPanel.clear();

    if (volumes == null)
      OLD_InitVolumes();

    for (int n = 0; n < volumes.size(); n++)
      listPanel.addItem(new DirNode((File) volumes.elementAt(n)));
    // Select stays disabled until actionSelChange finds a valid directory.
    selectBtn.setEnabled(false);

    // Handlers are bound by method name, so renaming actionSelect, actionCancel, actionSelChange
    // or actionListDClick breaks these bindings.
    selectBtn.addTarget(this, "actionSelect");
    cancelBtn.addTarget(this, "actionCancel");
    listPanel.addTarget(this, "actionSelChange");
    listPanel.binderDoubleClick().addTarget(this, "actionListDClick");
  }

  public void setInitialDir(String s)
  {
    try
    {
      int volSub = 3; //skip drive-root; C:\Development, e.g.
      if ((Platforms.IsLinux()))
        volSub = 1;

      // On Windows "C:\Development\src" gives vol "C:\" and the rest "Development\src", so the
      // components are "C:\", "Development" and "src". On Linux volSub is 1 and "/" is the first
      // component. A path shorter than the prefix does nothing.
      if (s == null || s.length() < volSub)
        return;
      String vol = s.substring(0, volSub);
      int i = 0;
      s = s.substring(volSub);
      Vector v = NCStringUtilities.SplitSeparatedString(File.separator, s);
      v.insertElementAt(vol, 0);
      listPanel.setSelectionIndex(0);
      for (int n = 0; n < v.size() && i < listPanel.listSize(); n++)
      {
        // Each component is searched ignoring case, starting at the current selection, which is
        // the node expanded in the previous step. A miss ends the walk and leaves the deepest
        // match selected.
        i = listPanel.findStringIgnoreCase(v.elementAt(n).toString(), listPanel.getSelectionIndex());
        if (i < 0 || i >= listPanel.listSize())
          return;

        try
        {
          int d = listPanel.at(i).getDepth();
          Tracer.This.println("SEL:" + ((BasicListItem) listPanel.at(i)).getDisplayString());
          BasicListItem it = (BasicListItem) listPanel.findParentObject(i, d);
          // For components after the first, the parent found at the item's depth must display the
          // previous component, ignoring case, or the walk stops.
          if (n > 0 && it != null)
          {
            if (!v.elementAt(n - 1).toString().toLowerCase().equals(it.getDisplayString().toLowerCase()))
              return;
          }
          // Blitting is off while the selection moves and is turned back on in the finally block,
          // even when a check returns early.
          listPanel.setUseBlit(false);
          listPanel.setSelectionIndex(i);
          listPanel.expandNodeAt(i);
          listPanel.repaint();
        }
        finally
        {
          listPanel.setUseBlit(true);
        }
      }
    }
    finally
    {
      // Runs on every exit, early returns included, so the Select and new-folder buttons match the
      // final selection.
      actionSelChange(null, null);
      repaint();
    }
  }

  public void setLabelText(String s)
  {
    label.setText(s);
  }

  public Object actionCancel(Object source, Object data)
  {
    // Null tells the caller the dialog was cancelled; disposing the window releases the modal
    // call.
    lastSelection = null;
    ((Window) getFrame()).dispose();
    return null;
  }
  public Object actionSelect(Object source, Object data)
  {
    Object o = listPanel.getSelectedItem();
    if (o != null)
    {
      // Stores the selected node's absolute path as returned by VFile.GetOSCapitalization.
      lastSelection = new File(VFile.GetOSCapitalization(((DirNode) o).file.getAbsolutePath()));
    }
    else
    {
      lastSelection = null;
    }
    ((Window) getFrame()).dispose();
    return null;
  }

  public Object actionListDClick(Object source, Object data)
  {
    // A double click selects only when the Select button is enabled, that is, when the directory
    // passed isValidSelection.
    if (selectBtn.isEnabled())
      actionSelect(null, null);
    return null;
  }

  /**********************************************************************************************/
  public Image getImageForBuilder(String imageName, String packageAsPath) //imageName might contain path
  {
    // The package path argument is not used; images are looked up under "images/" relative to this
    // class.
    return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }

  public Object actionSelChange(Object source, Object data)
  {
    Object o = listPanel.getSelectedItem();
    // Called with nulls from setInitialDir as well as on tree selection changes.
    selectBtn.setEnabled(o != null && isValidSelection(((DirNode) o).file));
    if (newFolderBtn != null)
    {
      // New folder is enabled only when the selected object's text names an existing directory.
      newFolderBtn.setEnabled
      (
        listPanel.getSelectedObject() != null && new File(listPanel.getSelectedObject().toString()).exists() && new File(listPanel.getSelectedObject().toString()).isDirectory()
      );
    }
    return null;
  }

  /**
   * File name a directory must contain to be selectable; null accepts any directory.
   */
  String toSearch;
  public boolean isValidSelection(File dir)
  {
    if (toSearch == null)
      return true;

    String[] cont;
    try
    {
      if (convenienceDir != null)
      {
        // Example: with toSearch "build.xml" and convenienceDir "src", choosing "C:\proj" lists
        // "C:\proj\src" and accepts C:\proj if any entry there equals build.xml ignoring case.
        cont = new File(dir.getAbsolutePath() + File.separator + convenienceDir).list();
      }
      else
        cont = new File(dir.getAbsolutePath()).list();
    }
    catch (Exception ee)
    {
      return false;
    }

    // list returns null when the path is not a readable directory, which counts as invalid.
    if (cont == null)
      return false;
    for (int n = 0; n < cont.length; n++)
    {
      if (cont[n].toUpperCase().equals(toSearch.toUpperCase()))
        return true;
    }
    return false;
  }

  /**********************************************************************************************/

  public void newFolderBtn_actionPerformed(ActionEvent evt)
  {
    Object o = listPanel.getSelectedObject();
    if (o == null)
      return;
    String toSearch;

    // The base path is the selected tree object's text, trimmed; this local shadows the toSearch
    // field.
    String s = toSearch = o.toString().trim();
    // The body runs once, because the loop condition is false.
    do
    {
      toSearch = s;

      s = Confirm.GetText
              (
                (Window) getTopLevelAncestor(),
                null,
                "Name of new Folder:",
                new String[] {"Enter the name of the new Folder", "(use '" + File.separator + "' to create several folders)"}
              );

    }
    while (false);
    // A cancelled or empty answer creates nothing.
    if (s != null && s.length() > 0)
    {
      try
      {
        // mkdirs also creates missing intermediate folders, so an answer of "a", separator, "b"
        // under C:\x makes both C:\x\a and C:\x\a\b.
        toSearch += (File.separator + s);
        (new File(toSearch)).mkdirs();
        // Refreshes the application's directory tree and then this tree so the new folder shows
        // up.
        EditApp.App.updateDirTree();
        listPanel.collapseAndExpandAll();
      }
      catch (Exception ee)
      {
        ee.printStackTrace();
      }
    }
  }
  /**********************************************************************************************/

  public static void main(String[] args)
  {
    try
    {
      // Looks up the look-and-feel class by name and caches it; if the class cannot be loaded the
      // error is printed and the default look-and-feel stays.
      UIManager.setLookAndFeel(
        (kunststoffLookAndFeelClass == null ? (kunststoffLookAndFeelClass = classForName("com.incors.plaf.kunststoff.KunststoffLookAndFeel")) : kunststoffLookAndFeelClass).getName());
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }

    RemoteInterpreter.InitLocalInterpreter();
    // Starts the local interpreter, then opens a selector on a fresh Frame with empty strings for
    // every argument, which sets matchAny.
    AJDirSelector.SelectDirModal(new Frame(), "", "", "", "");
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an unchecked error so callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
