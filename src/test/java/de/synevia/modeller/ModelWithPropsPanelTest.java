/*
 * Tests the modeller panel with the DB meta model, copied from the distribution into a temporary
 * folder beside a minimal model file that names it. One test builds two tables, a column and a
 * reference through the panel's methods, saves, loads into a fresh panel and counts what came
 * back. Another builds the same through the inspector's buttons, which are found by their text. A
 * third loads a missing file on a separate thread and waits for the message box. The last saves a
 * meta model with & and < in its texts and reads it back.
 */
package de.synevia.modeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.modeller.model.IDataModel;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.IDataModelNode;
import de.synevia.modeller.model.MetaModel;
import de.synevia.util.xml.Node;

/** With the installed meta model, a table with a column and a reference is saved and loaded again;
 * the inspector's buttons add them; the modeller alone shows its messages. */
public class ModelWithPropsPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Property map holding only a Name entry.
     */
    static HashMap props(String name) {
        HashMap p = new HashMap();
        p.put("Name", name);
        return p;
    }

    @Test
    public void tableWithColumnAndReferenceSurvivesSaveAndLoad() throws Exception {
        // The model file's meta attribute names DBModel.xml, so the meta model is copied into the
        // same temporary folder as m.xml.
        Files.copy(Paths.get("src/main/dist/models/DBModel.xml"), tmp.getRoot().toPath().resolve("DBModel.xml"));
        File m = tmp.newFile("m.xml");
        Files.write(m.toPath(), "<Model meta=\"DBModel.xml\"></Model>".getBytes());
        ModelWithPropsPanel mf = new ModelWithPropsPanel();
        mf.load(m);
        // Entity types are looked up in the meta model by name; the rectangle is the box's place
        // and size on the diagram.
        IDataModelEntity customer = mf.addEntity(mf.getMetaModel().findEntity("Table"), "Customer", new Rectangle(10, 10, 120, 80), props("Customer"));
        mf.addAttribute(customer, props("ID"));
        mf.updateView(customer);
        IDataModelEntity order = mf.addEntity(mf.getMetaModel().findEntity("Table"), "Order", new Rectangle(200, 10, 120, 80), props("Order"));
        // A References connection of kind PointTo links the two tables, with the property Name=fk.
        mf.addConnection(mf.getMetaModel().findConnection("References"), "PointTo", customer, order, props("fk"));
        mf.save(m);

        ModelWithPropsPanel again = new ModelWithPropsPanel();
        again.load(m);
        assertEquals(2, again.getDataEntities().size());
        assertEquals(1, again.getDataConnections().size());
        // Index 0 is taken as Customer, the first entity added.
        IDataModelEntity c = (IDataModelEntity) again.getDataEntities().get(0);
        assertEquals("Customer", c.getProperties().get("Name"));
        assertEquals("ID", ((java.util.Map) ((ModelAssoc) c).getAttProps().get(0)).get("Name"));
        String xml = new String(Files.readAllBytes(m.toPath()));
        // The first and last <Model are at the same index, so the saved file holds exactly one
        // such tag.
        assertEquals(xml.indexOf("<Model"), xml.lastIndexOf("<Model"));
    }

    /**
     * Collects all components under c and clicks the first JButton whose text matches exactly;
     * doClick(0) skips the pressed delay, and the test fails if no button matches.
     */
    static void click(Container c, String text) {
        Vector v = new Vector();
        JWidgetsUtil.AllComponents(v, c);
        for (Object o : v)
            if (o instanceof JButton && text.equals(((JButton) o).getText())) {
                ((JButton) o).doClick(0);
                return;
            }
        fail(text + " not offered");
    }

    @Test(timeout = 60000)
    public void inspectorAddsTablesColumnAndLink() throws Exception {
        Files.copy(Paths.get("src/main/dist/models/DBModel.xml"), tmp.getRoot().toPath().resolve("DBModel.xml"));
        File m = tmp.newFile("m.xml");
        Files.write(m.toPath(), "<Model meta=\"DBModel.xml\"></Model>".getBytes());
        ModelWithPropsPanel mf = new ModelWithPropsPanel();
        mf.load(m);
        mf.setInspector(); // a click on the empty diagram
        click(mf.props, "New Table");
        // The new table becomes the current entity, so the following New Column adds to it.
        ModelAssoc customer = mf.getCurrentEntityAssoc();
        click(mf.props, "New Column");
        // The selection is cleared so the inspector again shows the empty diagram's buttons.
        mf.getModeller().deselect();
        mf.setInspector();
        click(mf.props, "New Table");
        // With the first table selected, the inspector offers New References.
        customer.getComp().selectBop(true);
        mf.setInspector();
        click(mf.props, "New References");
        mf.save(m);

        ModelWithPropsPanel again = new ModelWithPropsPanel();
        again.load(m);
        assertEquals(2, again.getDataEntities().size());
        assertEquals(1, again.getDataConnections().size());
        // The one column is counted over both tables, whichever of them comes first.
        assertEquals(1, ((ModelAssoc) again.getDataEntities().get(0)).getAttProps().size() + ((ModelAssoc) again.getDataEntities().get(1)).getAttProps().size());
    }

    @Test(timeout = 60000)
    public void missingModelFileShowsMessageWithoutTheIde() throws Exception {
        // load runs on its own thread because the message box it shows may block; the loop waits
        // until the box shows or the thread ends.
        Thread t = new Thread() { public void run() { new ModelWithPropsPanel().load(new File(tmp.getRoot(), "none.xml")); } };
        t.start();
        while (t.isAlive() && (Confirm.lastDialog == null || !Confirm.lastDialog.isShowing())) Thread.sleep(50);
        assertTrue("no message box", Confirm.lastDialog != null && Confirm.lastDialog.isShowing());
        Confirm.lastDialog.dispose();
        // Joining after dispose lets load finish before the test ends.
        t.join();
    }

    /**
     * Builds a minimal entity for the meta model saver: its meta spec names the type, props are
     * its properties and atts its sub-elements, while the ID is only stored.
     */
    static IDataModelEntity metaEntity(String type, final Map props, final List atts) {
        final Node spec = new Node("Entity");
        spec.putField("name", type);
        return new IDataModelEntity() {
            int id;
            public List getMethods() { return new ArrayList(); }
            public List getAttributes() { return atts; }
            public Rectangle getModelBounds() { return new Rectangle(0, 0, 120, 80); }
            public void setID(int i) { id = i; }
            public int getID() { return id; }
            public Map getProperties() { return props; }
            public Node getMetaSpec() { return spec; }
        };
    }

    /** Comments and descriptions holding '&' and '<' are read back as written from the saved meta model. */
    @Test
    public void metaModelTextWithAmpersandAndLessThanLoadsAgain() throws Exception {
        HashMap prop = props("Due");
        prop.put("Description", "Date & time < now");
        HashMap order = props("Order");
        order.put("Comment", "Orders & returns < 30 days");
        // One ModelEntity named Order with one AttributeSpec named Due, each with a text holding
        // both & and <.
        final List entities = Arrays.asList(metaEntity("ModelEntity", order, Arrays.asList(new IDataModelNode[] { metaEntity("AttributeSpec", prop, null) })));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MetaModelSaver().saveModel(new IDataModel() {
            public List getDataEntities() { return entities; }
            public List getDataConnections() { return new ArrayList(); }
            public String getMetaModelName() { return "meta"; }
        }, out);
        File f = tmp.newFile("tryst.xml");
        Files.write(f.toPath(), out.toByteArray());
        MetaModel meta = new MetaModel();
        meta.loadMetaModel(f);
        Node entity = meta.findEntity("Order");
        // Texts are read back through the field name plus .content.
        assertEquals("Orders & returns < 30 days", entity.getField("Comment.content"));
        assertEquals("Date & time < now", meta.findProperty((Node) entity.getSubnode("Properties"), "Due").getField("Description.content"));
    }
}
