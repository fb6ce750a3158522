package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BriteZo.VFile;
import de.synevia.cvswrap.VersioningApp;
import de.synevia.runtime.SwingFactory;
import editapp.EditApp;
import norberia.swing.BopComponent;
import norberia.swing.CompAttributes;
import norberia.swing.SwingEditFrame;

/** Job 64: a bean class on the palette. Jobs 62 and 63: a new form gets two buttons, Align Left and Undo act on them, Save Form writes the .gml and its GUI class. */
public class IBPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    BopComponent bc;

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
        EditApp.ServReg.getServiceNamed("Add As Bean to Component Palette").doProcess(
            new File("005_examplebeans/src/main/java/" + name.replace('.', '/') + ".java"), null);
        assertTrue(IBPlugin.This.getBeanClasses().toString(), IBPlugin.This.getBeanClasses().contains(name));
        assertEquals(name, SwingFactory.This().createInstance("JXEBean" + name).getClass().getName());
    }

    @Test
    public void formWithAlignedButtonsSavesGmlAndGuiClass() throws Exception {
        VersioningApp.start();
        for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
            EditApp.App.setWorkspaceProperty(lib, ""); // as the setup wizard leaves them
        final File dir = tmp.newFolder("gui");
        assertTrue(IBPlugin.This.createFormDirs(dir.getAbsolutePath(), false));
        EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#templates/custom/Gui/Panel"), dir.getAbsolutePath(), "MyForm");
        final Rectangle r = new Rectangle();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            IBPlugin ib = IBPlugin.This;
            if (ib.options == null) ib.actionRequested(null);
            ib.load(new File(dir, "forms/MyForm.gml").getAbsolutePath());
            SwingEditFrame f = (SwingEditFrame) ib.active;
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
    }
}
