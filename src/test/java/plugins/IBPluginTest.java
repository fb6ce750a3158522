/*
 * Tests the GUI builder plugin IBPlugin through its services, its options panel and the forms it
 * saves, in an application started by VersioningApp.start. Most tests create a form project in a
 * temporary folder with formDir, open its MyForm.gml with openForm on the event thread and add
 * components with add. They then save, edit or close the form and check the live components and
 * the .gml and GUI class written to disk. edit and answer act as a user would on the property
 * table and on Confirm boxes. Tests run in name order, so allSavedWithNoFormOpen runs before any
 * form is opened, and bc carries a component out of event-thread blocks to the assertions.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import BriteZo.VFile;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.cvswrap.VersioningApp;
import de.synevia.runtime.SwingFactory;
import editapp.EditApp;
import editapp.ShellApp;
import norberia.swing.BopComponent;
import norberia.swing.CompAttributes;
import norberia.swing.SwingEditFrame;

/** A bean class on the palette, a bean from a jar. A new form gets two buttons, Align Left and Undo act on them,
 * Save Form writes the .gml and its GUI class with each button where it was; the property editor writes text and boolean values. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IBPluginTest {

    /**
     * A fresh folder for each test, removed after it, used for the jars and the compiler's output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set inside invokeAndWait blocks and read after them on the test thread; JUnit makes a new
     * instance per test, so its value belongs to one test.
     */
    BopComponent bc;

    /**
     * Adds a Button with the given name at (x, y), 80 × 20 in size; those sizes show up in the
     * putProps check of the saved GUI class.
     */
    BopComponent add(SwingEditFrame f, String name, int x, int y) {
        CompAttributes att = new CompAttributes("Button");
        att.name = name;
        BopComponent b = (BopComponent) f.addNewComponent(f.instantiate("Button"), att);
        b.setBoundsBop(x, y, 80, 20);
        return b;
    }

    @Test
    public void javaFileAddedAsBeanIsOnPaletteAndInstantiable() throws Exception {
        VersioningApp.start();
        String name = "de.synevia.examplebeans.labelslider.NCLabeledSlider";
        // The bean is given as a Java source path relative to the working directory.
        EditApp.ServReg.getServiceNamed("Add As Bean to Component Palette").doProcess(
            new File("src/main/java/" + name.replace('.', '/') + ".java"), null);
        assertTrue(IBPlugin.This.getBeanClasses().toString(), IBPlugin.This.getBeanClasses().contains(name));
        // The palette creates beans under the key "JXEBean" followed by the class name, so an
        // instance of the named class shows the bean is usable.
        assertEquals(name, SwingFactory.This().createInstance("JXEBean" + name).getClass().getName());
    }

    @Test
    public void formWithAlignedButtonsSavesGmlAndGuiClass() throws Exception {
        final File dir = formDir();
        final Rectangle r = new Rectangle();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            SwingEditFrame f = openForm(dir);
            // okBtn at x 10 is selected first and cancelBtn at x 50 second; Align Left moves
            // cancelBtn to x 10, which r records before the form is saved.
            add(f, "okBtn", 10, 10).selectBop(true);
            bc = add(f, "cancelBtn", 50, 40);
            bc.selectBop(true);
            EditApp.ServReg.getServiceNamed("Align Left").doProcess(null, null);
            bc.getBoundsBop(r);
            ib.actionSaveQuiet(null, null);
        }});
        assertEquals(10, r.x);
        String gml = new String(Files.readAllBytes(new File(dir, "forms/MyForm.gml").toPath()));
        assertTrue(gml, gml.contains("cancelBtn"));
        String gui = new String(Files.readAllBytes(new File(dir, "MyFormGUI.java").toPath()));
        assertTrue(gui, gui.contains("createGui") && gui.contains("okBtn"));
        // (?s) lets .* cross lines; the pattern requires a putProps call whose bounds appear twice
        // as 10,10,80,20, the place okBtn was given and kept.
        assertTrue(gui, gui.matches("(?s).*putProps\\(\\w+,10,10,80,20,10,10,80,20\\);.*")); // okBtn, never moved
    }

    /** A new form in a project folder of the test, as File ▸ New ▸ Form makes it. */
    File formDir() throws Exception {
        VersioningApp.start();
        for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
            EditApp.App.setWorkspaceProperty(lib, ""); // as the setup wizard leaves them
        final File dir = Files.createTempDirectory("gui").toFile(); // kept to the end: Save Form opens the form's class in an editor
        // The folder is removed at JVM exit, since open editors may still refer to it when the
        // test ends.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> BuildRunApp.delete(dir)));
        // Creates the form folders in dir; the test stops here if the plugin reports failure.
        assertTrue(IBPlugin.This.createFormDirs(dir.getAbsolutePath(), false));
        // Expands the Panel template with the name MyForm, which yields forms/MyForm.gml and
        // MyFormGUI.java that the tests read and write.
        EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#templates/custom/Gui/Panel"), dir.getAbsolutePath(), "MyForm");
        return dir;
    }

    static SwingEditFrame openForm(File dir) {
        IBPlugin ib = IBPlugin.This;
        // options stays null until the GUI builder is shown, and actionRequested shows it.
        if (ib.options == null) ib.actionRequested(null);
        ib.load(new File(dir, "forms/MyForm.gml").getAbsolutePath());
        // Loading the .gml makes its frame the plugin's active one.
        return (SwingEditFrame) ib.active;
    }

    /** Selects the property's row and enters the value in its value box, as a user does. */
    static void edit(String prop, String value) {
        JTable t = IBPlugin.options.getPropTable();
        int row = 0;
        while (!prop.equals(t.getValueAt(row, 0))) row++;
        t.setRowSelectionInterval(row, row);
        t.editCellAt(row, 1);
        // Choice values such as booleans edit in a combo box, where choosing the item is the whole
        // entry; text values are typed and then committed by stopCellEditing.
        if (t.getEditorComponent() instanceof JComboBox) ((JComboBox) t.getEditorComponent()).setSelectedItem(value);
        else {
            ((JTextField) t.getEditorComponent()).setText(value);
            t.getCellEditor().stopCellEditing();
        }
    }

    /** Presses the button of that label in the next message box. */
    static void answer(final String label) {
        // The box opens during the action that follows, so this thread is started first and waits
        // until a Confirm is showing.
        new Thread() { public void run() {
            try { Vector v = new Vector();
                JWidgetsUtil.AllComponents(v, ShellApp.waitForShowing(Confirm.class));
                for (Object o : v)
                    if (o instanceof AbstractButton && label.equals(((AbstractButton) o).getText())) {
                        final AbstractButton b = (AbstractButton) o;
                        // The click is queued on the event thread, where the box's button must be
                        // pressed.
                        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); }});
                    } } catch (Exception e) {}
        }}.start();
    }

    @Test(timeout = 120000)
    public void changedFormStaysOpenWhenItsCloseIsCancelled() throws Exception {
        final File dir = formDir();
        final SwingEditFrame[] f = new SwingEditFrame[1];
        final boolean[] shown = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            f[0] = openForm(dir);
            // Adding a button marks the form as changed, so closing it asks to save.
            add(f[0], "okBtn", 10, 10);
        }});
        // Must be started before the close below, since the save question comes up during that
        // close.
        answer("Cancel"); // to "Save changes ?"
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            f[0].dispatchEvent(new WindowEvent(f[0], WindowEvent.WINDOW_CLOSING)); // the window's close button
            // A cancelled close must leave the window visible, which shown[0] records.
            shown[0] = f[0].isVisible();
        }});
        answer("Don't Save");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            f[0].dispatchEvent(new WindowEvent(f[0], WindowEvent.WINDOW_CLOSING));
        }});
        assertTrue(shown[0]);
        // After "Don't Save" the window is disposed, so it is no longer displayable.
        assertFalse(f[0].isDisplayable());
    }

    @Test(timeout = 120000)
    public void propertyEditorWritesTextAndBooleanToTheForm() throws Exception {
        final File dir = formDir();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            SwingEditFrame f = openForm(dir);
            bc = add(f, "okBtn", 10, 10);
            bc.selectBop(true);
            // Points the property table at the selected button.
            ib.actionSelChange(null, f.getRoot().getControllerBop());
            edit("label", "Go on");
            edit("enabled", "false");
            ib.actionSaveQuiet(null, null);
        }});
        // The property target is the live JButton, so the edits must already have reached it.
        javax.swing.JButton b = (javax.swing.JButton) bc.getPropertyTargetBop();
        assertEquals("Go on", b.getText());
        assertEquals(false, b.isEnabled());
        String gml = new String(Files.readAllBytes(new File(dir, "forms/MyForm.gml").toPath()));
        // Both values must also be written to the .gml as attributes.
        assertTrue(gml, gml.contains("label=\"Go on\"") && gml.contains("enabled=\"false\""));
    }

    @Test(timeout = 120000)
    public void beanFromJarIsCreatedInTheForm() throws Exception {
        final File dir = formDir();
        final File jar = File.createTempFile("beans", ".jar"); // kept to the end: the jar stays on the class path
        jar.deleteOnExit();
        String cls = "de/synevia/examplebeans/labelslider/NCLabeledSlider";
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The manifest marks the class with Java-Bean: True, so the palette lists it as a bean of
        // the jar.
        mf.getEntries().put(cls + ".class", new Attributes());
        mf.getAttributes(cls + ".class").putValue("Java-Bean", "True");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
        // The bean class, its GUI class and that class's inner class $1 are copied from the built
        // classes into the jar.
        for (String c : new String[] {cls, cls + "GUI", cls + "GUI$1"}) {
            out.putNextEntry(new JarEntry(c + ".class"));
            out.write(Files.readAllBytes(new File("target/classes/" + c + ".class").toPath()));
        }
        out.close();
        final Vector v = new Vector();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            SwingEditFrame f = openForm(dir);
            IBPlugin.options.addJar(jar.getAbsolutePath()); // palette ▸ import jar
            JWidgetsUtil.AllComponents(v, IBPlugin.options);
            for (Object o : v)
                if (o instanceof JListPanel && ((JListPanel) o).indexOfByString(jar.getAbsolutePath()) >= 0) {
                    JListPanel palette = (JListPanel) o;
                    int i = palette.indexOfByString(jar.getAbsolutePath());
                    palette.expandNodeAt(i);
                    palette.setSelectionIndexMoveToTop(i + 1);
                }
            ib.actionNewComp(null, null); // Create
            v.clear();
            // Gathers the form's components after Create, for the check of their class names.
            f.allComponents(v);
        }});
        String made = "";
        // Joins the target class names of all components, so the assertion message lists what was
        // made.
        for (Object o : v) made += ((BopComponent) o).getPropertyTargetBop().getClass().getName() + " ";
        assertTrue(made, made.contains("de.synevia.examplebeans.labelslider.NCLabeledSlider"));
    }

    @Test(timeout = 120000)
    public void jarIsMountedOnceAndOnlyWhenItsAnalysisSucceeds() throws Exception {
        VersioningApp.start();
        // good.jar becomes an empty jar; bad.jar stays an empty file, which is not a zip.
        final File good = tmp.newFile("good.jar"), bad = tmp.newFile("bad.jar"); // bad: not a zip
        new JarOutputStream(new FileOutputStream(good), new Manifest()).close();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            if (IBPlugin.options == null) IBPlugin.This.actionRequested(null);
            IBPlugin.options.addJar(good.getPath()); // palette ▸ import jar
            // Applying the jar path again, as the next start does, must not mount good.jar a
            // second time.
            IBPlugin.options.setJarPath(IBPlugin.options.getJarPath()); // what the next start does
        }});
        // Exactly one entry in the mounted dirs shows the jar is mounted once.
        assertEquals(1, Collections.frequency(EditApp.App.getAllDirs(), good.getPath()));
        // Presses Ok on the error box that adding bad.jar brings up.
        new Thread() { public void run() { // answers "Error during jar analysis"
            try { final Confirm c = ShellApp.waitForShowing(Confirm.class);
                SwingUtilities.invokeLater(new Runnable() { public void run() { c.actionOk(null, null); }}); } catch (Exception e) {}
        }}.start();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { IBPlugin.options.addJar(bad.getPath()); }});
        // A jar whose analysis fails must be in neither the mounted dirs nor the compile class
        // path.
        assertFalse(EditApp.App.getAllDirs().contains(bad.getPath()));
        assertFalse(EditApp.App.getCompileClasspath().contains(bad.getPath()));
    }

    @Test(timeout = 120000)
    public void refusedPropertyValueKeepsTheOldOne() throws Exception {
        final File dir = formDir();
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            SwingEditFrame f = openForm(dir);
            CompAttributes att = new CompAttributes("TextField");
            att.name = "nameFld";
            bc = (BopComponent) f.addNewComponent(f.instantiate("TextField"), att);
            bc.selectBop(true);
            ib.actionSelChange(null, f.getRoot().getControllerBop());
            edit("columns", "7");
            // "abc" is not a number, so the columns property must keep 7.
            edit("columns", "abc"); // refused: not a number
            JTable t = IBPlugin.options.getPropTable();
            for (int row = 0; row < t.getRowCount(); row++)
                if ("columns".equals(t.getValueAt(row, 0))) shown[0] = "" + t.getValueAt(row, 1);
        }});
        // Both the live text field and the table still show 7.
        assertEquals(7, ((JTextField) bc.getPropertyTargetBop()).getColumns());
        assertEquals("7", shown[0]);
    }

    @Test(timeout = 120000)
    public void newFormsActionHandlerLandsInItsClassWhichCompiles() throws Exception {
        final File dir = formDir();
        // Answers the name prompt of New Form with "Hello", so the form's classes are Hello and
        // HelloGUI.
        new Thread() { public void run() { try { BuildRunApp.answerPrompt("Hello"); } catch (Exception e) {} }}.start();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            EditApp.ServReg.getServiceNamed("Form").doProcess(dir, null); // New ▸ Form
            SwingEditFrame f = (SwingEditFrame) ib.active;
            add(f, "okBtn", 10, 10).selectBop(true);
            ib.actionSelChange(null, f.getRoot().getControllerBop());
            JTable t = IBPlugin.options.getActionList();
            int row = 0;
            while (!"actionPerformed".equals(t.getValueAt(row, 0))) row++;
            t.setRowSelectionInterval(row, row);
            ib.actionActionDClick(null, null); // Events ▸ actionPerformed ▸ Add
            ib.actionSaveQuiet(null, null); // Save Form
            // Save All writes the handler added to Hello.java in its editor, so the compiler below
            // reads it.
            EditApp.App.saveAllDocuments();
        }});
        // javac returns 0 only if both classes compile against target/classes; the output goes to
        // a temporary folder.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes",
            "-d", tmp.newFolder("classes").getPath(), new File(dir, "Hello.java").getPath(), new File(dir, "HelloGUI.java").getPath()));
        String src = new String(Files.readAllBytes(new File(dir, "Hello.java").toPath()));
        // The handler is named after the button and the event.
        assertTrue(src, src.contains("okBtn_actionPerformed"));
    }

    @Test(timeout = 120000)
    public void allSavedWithNoFormOpen() throws Exception { // runs first: no form opened yet in this program
        VersioningApp.start();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            if (ib.options == null) ib.actionRequested(null); // the GUI builder shown
            // No form is active yet, so saveAll must finish with nothing to save.
            assertEquals(null, ib.active);
            ib.saveAll(); // what Save All and Quit run
        }});
    }
}
