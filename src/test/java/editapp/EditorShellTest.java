/*
 * Drives the running editor application through its service registry and Swing widgets, opening
 * documents with EditorApp.open and checking the text, selection, menus or layout that result. One
 * application is started for the whole class and its editors are closed after all tests, so the
 * tests share one frame, one service registry and, for the completion and goto tests, one source
 * index built from EditorApp.dir. Work that changes Swing state goes through
 * SwingUtilities.invokeAndWait, so each assertion sees the finished result. The popup tests press
 * the service options' default button first, so the menus offered don't depend on settings changed
 * earlier.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import DalbeRen.JArray;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;
import alvatix.IJEService;
import alvatix.JEBatchHostFrame;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWMenuItem;
import de.synevia.anyj.jwidgets.NCCardPanel;
import de.synevia.anyj.jwidgets.NCMenuImageBar;

/** The shell around the editors: key dispatch, popups, layouts and completion in the running program. */
public class EditorShellTest {

    /**
     * Starts the one application the tests share before any test runs; they then reach it through
     * EditApp.App, EditApp.ServReg and EditFrame.Host().
     */
    @BeforeClass
    public static void startApp() throws Exception {
        EditorApp.start();
    }

    /**
     * Runs once after the last test and closes the editors the tests left open.
     */
    @AfterClass
    public static void closeEditors() throws Exception {
        EditorApp.closeEditors();
    }

    @Test
    public void shortcutKeyRunsItsServiceOnTheEditorDocument() throws Exception {
        EditFrame ef = EditorApp.open("Keys.java", "class K {\nint a;\n}\n");
        // The service is found by its full name, which carries the group "Edit" in front of the
        // item text.
        IJEService format = EditApp.App.getServiceNamed("Edit Format Region");
        // Binds the service to F7 with two modifier flags set; the event built below presses F7
        // with Shift and Ctrl, and it has to match this binding for the service to run.
        format.setShortcut(new KeyboardEvent(true, true, false, false, KeyEvent.VK_F7));
        format.setOneKey(true);
        // The event comes from this editor's canvas, so the service runs on the document shown
        // there.
        KeyEvent key = new KeyEvent(ef.editPanel.getEditCanvas(), KeyEvent.KEY_PRESSED, 0,
            InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);
        // Dispatch happens on the event thread, as a real key press would, and invokeAndWait
        // returns only after the service has run, so the asserts below see its effect.
        SwingUtilities.invokeAndWait(() -> EditApp.ServReg.keyboardEvent(key));
        // A consumed event shows that the registry took the key for the service.
        assertTrue(key.isConsumed());
        assertEquals("\tint a;", ef.getDocument().lineAt(1).toString());
    }

    @Test
    public void popupOnAJavaFileOffersOnlyServicesForFiles() throws Exception {
        // The file is opened so that it exists on disk, and its File object then serves as the
        // popup's selection.
        File f = EditorApp.open("Pop.java", "class Pop {}\n").getDocument().getFile();
        SwingUtilities.invokeAndWait(() -> de.synevia.anyj.AJServiceOptions.This.defaultBtn_actionPerformed(null));
        // getMenu builds the popup for the given component and selection; with the file list as
        // the component, it is the Files tree popup for f.
        JPopupMenu pop = EditApp.ServReg.getMenu(EditApp.App.jol.getFileList(), f);
        Vector<String> items = new Vector<>();
        // Only top-level entries are read here: a submenu counts by its own title and its entries
        // are not visited, unlike in texts below.
        for (int n = 0; n < pop.getComponentCount(); n++)
            if (pop.getComponent(n) instanceof JMenu)
                items.add(((JMenu) pop.getComponent(n)).getText());
            else if (pop.getComponent(n) instanceof javax.swing.JMenuItem)
                items.add(((javax.swing.JMenuItem) pop.getComponent(n)).getText());
        // A file selection gets file services such as compiling, while an editing service like
        // Format Region stays out of the menu.
        assertTrue(items.toString(), items.contains("Compile File or Dir"));
        assertFalse(items.toString(), items.contains("Format Region"));
    }

    /** Save on closing a changed editor whose file can't be written keeps the editor open with its changes. */
    @Test(timeout = 60000)
    public void closeKeepsTheEditorWhenItsSaveFails() throws Exception {
        EditFrame ef = EditorApp.open("Kept.txt", "kept\n");
        File f = ef.getDocument().getFile();
        // Typing "x" makes the document modified, so closing it has to ask whether to save.
        SwingUtilities.invokeAndWait(() -> ef.getDocument().insertAndMove("x"));
        // The old time is put back on the folder below, so the close sees the same timestamp as
        // before the file was swapped for a folder.
        long t = f.lastModified();
        f.delete();
        f.mkdir(); // a folder in the file's place: the write fails
        f.setLastModified(t);
        // Queues the answer for the next confirm dialog: no text, and the Save button.
        WorkspaceTestApp.answer(null, "Save");
        // A one-element array lets the lambda hand the result out of the event thread.
        boolean[] closed = new boolean[1];
        // close(false) returns whether the editor closed; since the save fails, it must return
        // false.
        SwingUtilities.invokeAndWait(() -> closed[0] = ef.close(false));
        // The failed write leaves an error dialog open, and disposing it lets the test go on.
        SwingUtilities.invokeAndWait(() -> Confirm.lastDialog.dispose()); // "Can't write"
        // Removes the folder so the path is free again.
        f.delete();
        assertFalse(closed[0]);
        assertTrue(ef.getDocument().isModified());
    }

    @Test
    public void layoutsAndOutputPaneToggle() throws Exception {
        EditorApp.open("Lay.java", "class Lay {}\n");
        // The current mode is kept so it can be put back at the end, since later tests share this
        // frame.
        int mode = EditFrame.Host().getMode();
        // Runs the layout service with no selection and no actor; afterwards the host reports mode
        // 5.
        SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Layout HiRes Left").doProcess(null, null));
        assertEquals(5, EditFrame.Host().getMode());
        javax.swing.JComponent out = JEBatchHostFrame.This();
        // A height of at least 10 pixels counts as shown; the test works from either start state.
        boolean shown = out.getHeight() >= 10;
        SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Windows/Panes Toggle Output Pane").doProcess(null, null));
        // validate lays the frame out again, so the pane's new height is set before it is read.
        SwingUtilities.invokeAndWait(() -> EditApp.App.jol.validate());
        assertEquals(!shown, out.getHeight() >= 10);
        // A second toggle must bring back the start state.
        SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Windows/Panes Toggle Output Pane").doProcess(null, null));
        SwingUtilities.invokeAndWait(() -> EditApp.App.jol.validate());
        assertEquals(shown, out.getHeight() >= 10);
        // Restores the saved mode for the tests that follow.
        SwingUtilities.invokeAndWait(() -> EditApp.App.jol.resetLayout(mode));
    }

    @Test
    public void completionInATextFileOffersItsWords() throws Exception {
        EditFrame ef = EditorApp.open("Words.txt", "alphabet beta\nal");
        ef.getDocument().moveCursorAbs(2, 1);
        SwingUtilities.invokeAndWait(() -> EditApp.App.requestCompletionIn(ef));
        // "alphabet" is the only word of the document that starts with "al", so it is put in
        // directly and no list is shown.
        assertEquals("alphabet", ef.getDocument().lineAt(1).toString());
    }

    @Test
    public void completionGotoDefinitionAndJavadocUseTheSourceIndex() throws Exception {
        // Writes two sources of package demo under the application's folder; greet in Greeter
        // carries the javadoc checked at the end.
        File pkg = new File(EditorApp.dir, "demo");
        pkg.mkdirs();
        java.nio.file.Files.write(new File(pkg, "Greeter.java").toPath(),
            "package demo;\npublic class Greeter {\n  /**\n   * Says hello.\n   */\n  public static void greet() {}\n}\n".getBytes());
        java.nio.file.Files.write(new File(pkg, "Use.java").toPath(), "package demo;\nclass Use {\n}\n".getBytes());
        // buildSynchronous takes the source roots as a raw Vector of path strings and returns
        // after indexing them, so the completion below can find Greeter.
        Vector dirs = new Vector();
        dirs.addElement(EditorApp.dir.getAbsolutePath());
        EditApp.App.indexer.buildSynchronous(dirs, EditApp.App.indexer);
        EditFrame ef = EditorApp.open("demo/Use.java", "package demo;\nclass Use {\nvoid u() { Greeter.gr\n}\n");
        TextDocument doc = ef.getDocument();
        doc.moveCursorAbs(doc.lineAt(2).size(), 2);
        SwingUtilities.invokeAndWait(() -> EditApp.App.requestCompletionIn(ef));
        // "gr" becomes "greet()", the one member of Greeter with that prefix, and it is put in
        // with its parentheses.
        assertEquals("void u() { Greeter.greet()", doc.lineAt(2).toString());

        doc.moveCursorAbs(21, 2); // inside "greet"
        // Goto Definition makes an editor on Greeter.java the current edit frame.
        assertTrue(EditorApp.run("Goto Goto Definition", doc));
        TextDocument def = EditFrame.Host().getCurrentEditFrame().getDocument();
        assertEquals("Greeter.java", def.getFile().getName());
        assertEquals(5, def.cY());
        // Method entries carry their argument list in the name, so greet's entry is matched on the
        // prefix "greet(".
        IndexEntry greet = null;
        for (Object o : SourceBase.This().definitionsInFile(def.getFile().getAbsolutePath()).getVector())
            if (((IndexEntry) o).getName().startsWith("greet("))
                greet = (IndexEntry) o;
        // The entry's javadoc holds the text of the comment above greet.
        assertTrue(greet.getJavaDoc().toString(), greet.getJavaDoc().toString().contains("Says hello."));
    }

    @Test(timeout = 60000)
    public void leftPanePageButtonsShowAndSwitchPages() throws Exception {
        // The left pane's tabs are toggle buttons held in bars that are direct children of the
        // tabbed pane.
        de.synevia.swingx.NCButtonTabbedPane pane = EditApp.App.jol.cardPanel;
        Vector<JToggleButton> buttons = new Vector<>();
        // Each child of the pane is read as a container, and its toggle buttons are collected in
        // order.
        for (java.awt.Component bar : pane.getComponents())
            for (java.awt.Component b : ((java.awt.Container) bar).getComponents())
                if (b instanceof JToggleButton)
                    buttons.add((JToggleButton) b);
        // There is one button per tab.
        assertEquals(pane.getTabCount(), buttons.size());
        // The second button must be on screen so that a click can reach it.
        assertTrue(buttons.get(1).isShowing());
        SwingUtilities.invokeAndWait(() -> buttons.get(1).doClick());
        // Clicking button 1 selects tab 1, so button order follows tab order.
        assertEquals(1, pane.getSelectedIndex());
    }

    /** The texts of the items of a popup, its submenus included. */
    static Vector<String> texts(MenuElement m, Vector<String> res) {
        // Every sub-element is visited, not just the items, because a JMenu's entries sit under
        // its popup menu element; the text of the JMenu and of each of its entries is added.
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof javax.swing.JMenuItem)
                res.add(((javax.swing.JMenuItem) e).getText());
            texts(e, res);
        }
        // res is both filled and returned, so a caller can pass a new Vector inline.
        return res;
    }

    @Test(timeout = 60000)
    public void popupsOfferFoldingInTheEditorAndAntOnABuildDirectory() throws Exception {
        EditFrame ef = EditorApp.open("Fold.java", "class Fold {\n  void f() {\n  }\n}\n");
        File dir = new File(EditorApp.dir, "antdir");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "build.xml").toPath(), "<project/>".getBytes());
        SwingUtilities.invokeAndWait(() -> de.synevia.anyj.AJServiceOptions.This.defaultBtn_actionPerformed(null));
        // The editor popup is asked for with a JArray as the selection, and the tree popup below
        // with the folder that holds build.xml.
        Vector<String> editor = texts(EditApp.ServReg.getMenu(ef.editPanel.getEditCanvas(), new JArray(3)), new Vector<>());
        assertTrue(editor.toString(), editor.contains("Collapse All"));
        // A folder with a build.xml gets the Ant entry, and its popup also offers the test-suite
        // and metrics entries for directories.
        Vector<String> tree = texts(EditApp.ServReg.getMenu(EditApp.App.jol.getFileList(), dir), new Vector<>());
        assertTrue(tree.toString(), tree.contains("Run Ant in selected Dir") && tree.contains("Generate TestSuite")
            && tree.contains("Compute Metrics of Selected Dir"));
    }

    /** After a dot: the members of a local variable's or field's type, the classes and sub-packages of a package. */
    @Test(timeout = 120000)
    public void completionAfterAVariableFieldOrPackage() throws Exception {
        File pkg = new File(EditorApp.dir, "geo/shapes");
        pkg.mkdirs();
        java.nio.file.Files.write(new File(pkg, "Circle.java").toPath(),
            "package geo.shapes;\npublic class Circle {\n  public double area() { return 0; }\n}\n".getBytes());
        Vector dirs = new Vector();
        dirs.addElement(EditorApp.dir.getAbsolutePath());
        EditApp.App.indexer.buildSynchronous(dirs, EditApp.App.indexer);
        String[][] typed = {{"c.ar", "c.area()"}, {"f.ar", "f.area()"}, {"geo.shapes.Ci", "geo.shapes.Circle"}, {"geo.sh", "geo.shapes"}};
        for (int n = 0; n < typed.length; n++) {
            // Each case opens a new file with its own class name, so the editors don't share a
            // document.
            EditFrame ef = EditorApp.open("Draw" + n + ".java",
                "class Draw" + n + " {\ngeo.shapes.Circle f;\nvoid d() {\ngeo.shapes.Circle c = f;\n" + typed[n][0] + "\n}\n}\n");
            ef.getDocument().moveCursorAbs(typed[n][0].length(), 4);
            SwingUtilities.invokeAndWait(() -> EditApp.App.requestCompletionIn(ef)); // a qualified name asks for no import
            // Members are completed with parentheses; classes and packages are completed with the
            // bare name.
            assertEquals(typed[n][1], ef.getDocument().lineAt(4).toString());
        }
    }

    /** A class missing from the index (one the 1.4 grammar cannot read) offers no members, not those of the next class in the index, nor of a class of that name in a longer package. */
    @Test(timeout = 120000)
    public void completionOnAClassMissingFromTheIndexOffersNothing() throws Exception {
        File pkg = new File(EditorApp.dir, "geo/plane");
        pkg.mkdirs();
        // Poly sorts right after Point and has area(), so a lookup that slid on to the next entry
        // would offer "area()" for "p.ar".
        java.nio.file.Files.write(new File(pkg, "Poly.java").toPath(),
            "package geo.plane;\npublic class Poly {\n  public double area() { return 0; }\n}\n".getBytes());
        // Point is declared as an enum, so the index gets no entry for geo.plane.Point.
        java.nio.file.Files.write(new File(pkg, "Point.java").toPath(),
            "package geo.plane;\npublic enum Point { ORIGIN }\n".getBytes());
        // geo.planes.Point has arc(), which "ar" would also match if the lookup landed on the
        // package whose name is longer by one letter.
        new File(EditorApp.dir, "geo/planes").mkdirs();
        java.nio.file.Files.write(new File(EditorApp.dir, "geo/planes/Point.java").toPath(),
            "package geo.planes;\npublic class Point {\n  public double arc() { return 0; }\n}\n".getBytes());
        Vector dirs = new Vector();
        dirs.addElement(EditorApp.dir.getAbsolutePath());
        EditApp.App.indexer.buildSynchronous(dirs, EditApp.App.indexer);
        EditFrame ef = EditorApp.open("Trace.java", "class Trace {\nvoid t() {\ngeo.plane.Point p = null;\np.ar\n}\n}\n");
        ef.getDocument().moveCursorAbs(4, 3);
        SwingUtilities.invokeAndWait(() -> EditApp.App.requestCompletionIn(ef));
        // The line is unchanged, so nothing was inserted.
        assertEquals("p.ar", ef.getDocument().lineAt(3).toString());
    }

    /** Mark Braces with no bracket around the caret marks from the document's start instead of failing. */
    @Test
    public void markBracesWithoutEnclosingBracketMarksFromTheStart() throws Exception {
        EditFrame ef = EditorApp.open("Braces.java", "int a;\nint b; (c)\n");
        ef.getDocument().moveCursorAbs(2, 1);
        // The service gets the document as its selection.
        SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Edit Mark Braces").doProcess(ef.getDocument(), null));
        assertTrue(ef.getDocument().hasSelection());
        // selStartY is zero-based, so 0 is the document's first line.
        assertEquals(0, ef.getDocument().selStartY());
    }

    /** A line break on the button bar (double click on a separator) puts the buttons after it on a row of their own, and the bar grows by that row. */
    @Test
    public void buttonBarLineBreakGrowsTheBarByARow() throws Exception {
        NCMenuImageBar bar = new NCMenuImageBar();
        // Three buttons, each with a 16-pixel image.
        for (int n = 0; n < 3; n++)
            bar.addButton(new JWMenuItem("B" + n, new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
        JPanel holder = new JPanel(null);
        holder.setSize(400, 100);
        holder.add(bar);
        // The preferred height while all buttons fit on one row.
        int oneRow = bar.getPreferredSize().height;
        // A break at separator index 1 puts the buttons after it on a second row.
        bar.setSepIndex(1);
        assertEquals(oneRow + 24, bar.getPreferredSize().height); // a row is the 16-pixel image plus the 8-pixel gap
    }

    /** Closing the last tab of a tab pane removes it, though no tab is left selected to report to the help agent. */
    @Test
    public void closingTheLastTabOfATabPaneRemovesIt() throws Exception {
        NCCardPanel cards = new NCCardPanel();
        // With a single tab, removing it leaves no tab to select.
        cards.addClient("Out", new JPanel());
        // Removal runs on the event thread and is finished before the count is read.
        SwingUtilities.invokeAndWait(() -> cards.remClient("Out"));
        assertEquals(0, cards.getTabCount());
    }
}
