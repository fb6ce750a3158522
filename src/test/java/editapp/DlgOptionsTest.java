/*
 * Drives the Preferences dialog (DlgOptions) of the running program started by ShellApp, mostly by
 * calling its Apply handlers on the event thread. The restart tests store the properties and reset
 * the in-memory values to what a fresh start would have. They then replay the start's loading
 * steps: the global properties, the workspace property file read through PropWriter and
 * loadProperty, and the step that refreshes the dialog. The tests run in name order on one shared
 * program, so settings that one test applies stay in place for the next.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Jxe.KeyboardEvent;
import alvatix.IJEService;
import synevia.tools.PropWriter;
import de.synevia.anyj.jwidgets.beans.NCTextField;

/** Workspace ▸ Preferences on the running program. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DlgOptionsTest {

    @Test
    public void everyOptionsPageOpens() throws Exception {
        final EditApp app = ShellApp.start();
        ShellApp.onEdt(() -> app.openOptions("Editor"));
        final DlgOptions o = app.getOptions();
        final List<String> pages = new ArrayList<>();
        ShellApp.onEdt(() -> {
            o.optionsTree.expandAll();
            for (int i = 0; i < o.optionsTree.listSize(); i++) {
                OptionsNode node = (OptionsNode)o.optionsTree.at(i);
                // Only nodes that carry a page are selected and checked.
                if (node.getDlg() == null)
                    continue;
                o.optionsTree.setSelectionIndex(i);
                // Besides the selection, the tree binder's targets are notified with the index, as
                // a click would do, before the page is checked to be showing.
                o.optionsTree.binder().notifyTargets(i);
                Component shown = node.getDlg();
                assertTrue(node.getDisplayString(), shown.isShowing());
                pages.add(node.getDisplayString());
            }
        });
        // Each of these ten pages must have been shown, and the message lists the pages found so a
        // missing one is easy to spot.
        for (String p : new String[] {"Editor", "IDE Options", "Menus & Shortcuts", "Templates",
                "System Specific Tools", "Directories", "JDK and System Libraries", "Compile & Build",
                "Debug & Run", "External Tools"})
            assertTrue(p + " in " + pages, pages.contains(p));
    }

    /** Compile & Build, built at start: the output directory's variable list offers the ($…) variables. */
    @Test
    public void optionFieldListOffersVariables() throws Exception {
        final EditApp app = ShellApp.start();
        ShellApp.onEdt(() -> app.openOptions("Workspace.Compile & Build"));
        // ShellApp.find locates the JComboBox inside the output field, and the items are collected
        // first so a failure message prints all of them.
        javax.swing.JComboBox list = ShellApp.find(de.synevia.anyj.AJCompileAndBuild.This.getOutputTxt(), javax.swing.JComboBox.class);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++)
            items.add(list.getItemAt(i));
        assertTrue("" + items, items.contains("($workspaceDir)") && items.contains("($classpath)"));
    }

    @Test
    public void valuesAndShortcutsAreReadBackAfterRestart() throws Exception {
        final EditApp app = ShellApp.start();
        final DlgOptions o = app.getOptions();
        ShellApp.onEdt(() -> {
            app.openOptions("Editor");
            o.edit.getMaxEditors().setValue(12);
            // Apply is called directly, with null arguments, in place of a button click.
            o.edit.actionApplyEdit(null, null);
            app.openOptions("System Specific Tools");
            ShellApp.find(o.libs, NCTextField.class).setText("/usr/bin/true");
            o.libs.applyBtn_actionPerformed(null);
        });
        // Applying the Editor page sets the static EditApp.MaxEditors at once, before anything is
        // stored.
        assertEquals(12, EditApp.MaxEditors);
        // what Menus & Shortcuts' Apply does with a new shortcut
        final IJEService save = app.getServiceNamed("Save All");
        // The shortcut set here must read back later as Ctrl Alt S.
        save.setShortcut(new KeyboardEvent(false, true, true, false, KeyEvent.VK_S));
        app.storeAppProperties();

        // what a new start reads
        EditApp.MaxEditors = 10;
        app.setWorkspaceProperty("Commandline.HtmlBrowser", null);
        save.setShortcut(null);
        ShellApp.onEdt(() -> {
            // The loads run before updateServices and readEditOptions, and the assertions on the
            // shortcut and on the dialog's field depend on those two calls.
            app.loadGlobalProperties();
            try {
                PropWriter pw = new PropWriter();
                pw.load(new File(ShellApp.workspace, EditApp.PROPFILENAME).getPath());
                app.loadProperty(pw);
            }
            catch (Exception e) {
                // Checked exceptions cannot leave the Runnable lambda, so they are rethrown
                // unchecked and fail the test.
                throw new RuntimeException(e);
            }
            app.updateServices();
            o.readEditOptions();
        });
        assertEquals("Ctrl Alt S", "" + save.getShortcut());
        assertEquals(12, EditApp.MaxEditors);
        assertEquals(12, o.edit.getMaxEditors().getValue());
        assertEquals("/usr/bin/true", app.getWorkspaceProperty("Commandline.HtmlBrowser"));
    }

    /** Editor: the font size, range 4 to 72, takes both ends of its range. */
    @Test
    public void fontSizeTakesBothEndsOfItsRange() throws Exception {
        final EditApp app = ShellApp.start();
        ShellApp.onEdt(() -> app.openOptions("Editor"));
        // The font size panel is read by reflection, with setAccessible, from the edit page of the
        // dialog.
        java.lang.reflect.Field f = de.synevia.anyj.AJEditOptions.class.getDeclaredField("fontSize");
        f.setAccessible(true);
        final de.synevia.beans.numberpanel.NumberPanel size = (de.synevia.beans.numberpanel.NumberPanel) f.get(app.getOptions().edit);
        // Each value is set on the event thread and then read back, so both ends of the range must
        // be kept as set.
        ShellApp.onEdt(() -> size.setValue(72));
        assertEquals(72, size.getValue());
        ShellApp.onEdt(() -> size.setValue(4));
        assertEquals(4, size.getValue());
    }

    /**
     * Reads the externalTabSize NumberPanel of the Editor page by reflection, in the same way, for
     * the restart test below.
     */
    static de.synevia.beans.numberpanel.NumberPanel tabSize(DlgOptions o) throws Exception {
        java.lang.reflect.Field f = de.synevia.anyj.AJEditOptions.class.getDeclaredField("externalTabSize");
        f.setAccessible(true);
        return (de.synevia.beans.numberpanel.NumberPanel) f.get(o.edit);
    }

    @Test(timeout = 120000)
    public void savedEditorAndToolSettingsShowAfterRestart() throws Exception {
        final EditApp app = ShellApp.start();
        final DlgOptions o = app.getOptions();
        final NCTextField browser = ShellApp.find(o.libs, NCTextField.class);
        ShellApp.onEdt(() -> {
            try {
                app.openOptions("Editor");
                tabSize(o).setValue(8);
                o.edit.actionApplyEdit(null, null);
                app.openOptions("System Specific Tools");
                browser.setText("/usr/bin/firefox");
                o.libs.applyBtn_actionPerformed(null);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(8, Jxe.JXEOptions.TAB);
        app.storeAppProperties();

        // what a new start has before it reads the files, then reads
        Jxe.JXEOptions.TAB = 4;
        ShellApp.onEdt(() -> {
            browser.setText("");
            o.readEditOptions();
            app.loadGlobalProperties();
            try {
                PropWriter pw = new PropWriter();
                pw.load(new File(ShellApp.workspace, EditApp.PROPFILENAME).getPath());
                app.loadProperty(pw);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The browser field, cleared above, is expected to hold its saved path again after
            // this propertiesRead notification.
            app.binderApplication().notifyTargets("propertiesRead");
        });
        assertEquals(8, Jxe.JXEOptions.TAB);
        assertEquals(8, tabSize(o).getValue());
        assertEquals("/usr/bin/firefox", browser.getText());
    }

    /** JDK and System Libraries: a restart reads back the values saved, for set and unset keys. */
    @Test(timeout = 60000)
    public void jdkSettingsAreReadBackAfterRestart() throws Exception {
        final EditApp app = ShellApp.start();
        // Three keys are cleared with null and four are set, so the reload is checked both for
        // unset keys and for set ones.
        app.setWorkspaceProperty("Library.Classes", null);
        app.setWorkspaceProperty("Library.Swing", "/opt/jdk/jmods");
        app.setWorkspaceProperty("Library.Source.Tools", null);
        app.setWorkspaceProperty("Directory.msdkHome", null);
        app.setWorkspaceProperty("File.javac", "/opt/jdk/bin/javac");
        app.setWorkspaceProperty("Directory.jdkHome", "/opt/jdk");
        app.setWorkspaceProperty("Path.javadoc", "/opt/jdk/docs/api");
        app.storeAppProperties();
        // what a new start reads
        ShellApp.onEdt(() -> {
            try {
                PropWriter pw = new PropWriter();
                pw.load(new File(ShellApp.workspace, EditApp.PROPFILENAME).getPath());
                app.loadProperty(pw);
                // The options dialog loads the same PropWriter after the application does.
                app.getOptions().loadProperty(pw);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertNull(app.getWorkspaceProperty("Library.Classes"));
        assertEquals("/opt/jdk/jmods", app.getWorkspaceProperty("Library.Swing"));
        assertNull(app.getWorkspaceProperty("Library.Source.Tools"));
        assertNull(app.getWorkspaceProperty("Directory.msdkHome"));
        assertEquals("/opt/jdk/bin/javac", app.getWorkspaceProperty("File.javac"));
        assertEquals("/opt/jdk", app.getWorkspaceProperty("Directory.jdkHome"));
        assertEquals("/opt/jdk/docs/api", app.getWorkspaceProperty("Path.javadoc"));
    }
}
