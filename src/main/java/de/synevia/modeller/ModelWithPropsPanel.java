/*
 * Hosts a diagram editor (ModellerPanel) on the left of a split pane and a scrolling property
 * inspector (ModellerProps) on the right, and serves as the data model, meta-model locator and
 * document for that editor. Loading reads an XML data file, loads the meta model it names, then
 * hands the parsed tree to the saver, which rebuilds the diagram through addEntity, addAttribute,
 * addMethod, addConnection and updateView. Modeller events arrive in actionModellerEvent;
 * setInspector first writes inspector values back into the previous selection, then builds a new
 * inspector for an entity, one attribute or method row, an entity pair (offering allowed
 * connection kinds), a connection, or the whole diagram. The fields activeProps, sel, selAssoc and
 * lastSingleSel carry that selection state from one call to the next. Printer and orientation
 * controls set the modeller's page format, which printing then reuses.
 */
package de.synevia.modeller;

import BriteZo.VFile;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.application.IAJDocument;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ObjectValue;
import de.synevia.anyj.jwidgets.StringValue;
import de.synevia.modeller.editors.AddConnectionInspector;
import de.synevia.modeller.editors.AddEntityEditor;
import de.synevia.modeller.model.IDataModel;
import de.synevia.modeller.model.IDataModelConnection;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.IDataModelSaver;
import de.synevia.modeller.model.IMetaModelLocator;
import de.synevia.modeller.model.MetaModel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;
import de.synevia.util.xml.XmlReader;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import norberia.LayoutableComponent;

import synevia.collections.INCTarget;

public class ModelWithPropsPanel extends JPanel implements INCTarget, IDataModel, IMetaModelLocator, IModellerContext, IAJDocument {
    JSlider ratioZoomer;
    JCheckBox landScape;
    JComboBox printerCombo;
    JButton printBtn;
    JButton saveAsBtn;
    JSlider zoomer;
    JButton loadBtn;

    JScrollPane scrollPane;
    ModellerPanel modeller;
    JButton saveBtn;
    JLabel statusLabel;
    JSplitPane split;
    ModellerProps props;
    MetaModel model;
    /**
     * Properties shown in the inspector when nothing is selected; loadMetaModel replaces it with a
     * new empty map.
     */
    HashMap diagramProps = new HashMap();

    /**
     * Meta spec node of the entity last selected on its own; its "Method" and "Attribute" subnodes
     * drive the row inspectors.
     */
    Node activeEntityRoot;
    /**
     * Map the inspector currently edits; setInspector reads the inspector back into it before
     * switching, and null means there is nothing to write back.
     */
    Map activeProps;

    /**
     * Selection snapshot from the last setInspector or delete; the next setInspector refreshes
     * each of these entities from its assoc before taking a new snapshot.
     */
    LayoutableComponent sel[];
    /**
     * Component last selected on its own, used to decide the left/right order of a two-entity
     * selection.
     */
    LayoutableComponent lastSingleSel;
    /**
     * Set only while the inspector edits a connection, so the write-back goes to that connection
     * instead of the selected entities.
     */
    ModellerAssociation selAssoc;

    File dataFile;

    /**
     * Strategy that turns the diagram into a stream and back; load and the save actions both go
     * through it.
     */
    IDataModelSaver saver = new DefaultSaver();
    float printRatio = .7f;

    /**
     * Cached classes for the entity kinds registered below, filled on first use by the static
     * initializer.
     */
    static Class processEntityClass;
    static Class dataBaseEntityClass;
    static Class imageEntityClass;
    static Class connectionMetaEntityClass;
    static Class roundBorderEntityClass;

    static {
		ModellerEntity.RegisterEntityClass("Process",
		(processEntityClass == null) ? (processEntityClass = classForName("de.synevia.modeller.entities.ProcessEntity")) : processEntityClass);
		ModellerEntity.RegisterEntityClass("DB",
		(dataBaseEntityClass == null) ? (dataBaseEntityClass = classForName("de.synevia.modeller.entities.DataBaseEntity")) : dataBaseEntityClass);
		ModellerEntity.RegisterEntityClass("Image",
		(imageEntityClass == null) ? (imageEntityClass = classForName("de.synevia.modeller.entities.ImageEntity")) : imageEntityClass);
		ModellerEntity.RegisterEntityClass("ConnectionMeta",
		(connectionMetaEntityClass == null) ? (connectionMetaEntityClass = classForName("de.synevia.modeller.entities.ConnectionMetaEntity")) : connectionMetaEntityClass);
		ModellerEntity.RegisterEntityClass("RoundRect",
		(roundBorderEntityClass == null) ? (roundBorderEntityClass = classForName("de.synevia.modeller.entities.RoundBorderEntity")) : roundBorderEntityClass);
    }

    /**
     * The panel is loaded before the dialog is shown, so load errors are reported first. The
     * dialog is owned by the editor application's main window.
     */
    public static ModelWithPropsPanel Open(File f) {
        JDialog dg = new JDialog(EditApp.App.getMainWindow(), "DBModeller:" + f.getAbsolutePath());
        ModelWithPropsPanel mf = new ModelWithPropsPanel();
        dg.getContentPane().add(mf);
        dg.setBounds(0, 0, 800, 600);
        mf.load(f);
        dg.show();
        return mf;
    }

    /**
     * Same as Open, but the panel is placed in a standalone frame with the given title.
     */
    public static ModelWithPropsPanel OpenInFrame(String title, File f) {
        JFrame dg = new JFrame(title);
        ModelWithPropsPanel mf = new ModelWithPropsPanel();
        dg.getContentPane().add(mf);
        dg.setBounds(0, 0, 800, 600);
        mf.load(f);
        dg.show();
        return mf;
    }

    /**
     * initGui goes first, because the calls below use scrollPane, split, modeller and the print
     * controls, and nothing else in this class assigns them.
     */
    public ModelWithPropsPanel() {
        initGui();
        // Without a horizontal scrollbar the inspector is held to the viewport width; the resize
        // listener lays it out again whenever that width changes.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                props.doLayout();
            }
        });
        props = new ModellerProps();
        props.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportView(props);

        split.setLeftComponent(modeller);
        split.setRightComponent(scrollPane);
        // Resize weight 1 gives all extra space to the diagram; the divider starts 1100 pixels
        // from the left.
        split.setResizeWeight(1);
        split.setContinuousLayout(true);
        split.setDividerLocation(1100);
        // Modeller events are delivered to this panel through the method named here, so renaming
        // actionModellerEvent breaks that binding.
        modeller.binder().addTarget(this, "actionModellerEvent");
        // The inspector forwards key events to action, so pressing Enter in an editor commits the
        // values.
        props.setKeyHook(this);

        fillPrinterCombos();
        model = new MetaModel();

        // The slider works in percent, so a print ratio of 0.7 shows as 70.
        ratioZoomer.setValue((int) (modeller.getBopRoot().getPrintRatio()*100f));
    }

    public ModellerPanel getModeller() {
		return modeller;
    }

    /**
     * The argument is cast to KeyEvent. Only an Enter key-press commits, by calling setInspector,
     * which writes the edits back and rebuilds the inspector.
     */
    public void action(String selector, Object arg, Object sender) {
        KeyEvent ev = (KeyEvent) arg;
        if ((ev.getKeyCode() == KeyEvent.VK_ENTER) && (ev.getID() == KeyEvent.KEY_PRESSED))
			setInspector();
    }

    /**
     * Needs activeEntityRoot, which only a single-entity selection in setInspector assigns.
     */
    Node getActMethodRoot() {
    	return (Node) activeEntityRoot.getSubnode("Method");
    }

    Node getActAttribRoot() {
		return (Node) activeEntityRoot.getSubnode("Attribute");
    }

    /**
     * A StringValue argument is a command, and only "delete" is acted on. Any other argument is
     * cast to ObjectValue: an Object[] payload is only logged, and anything else counts as a
     * selection change.
     */
    public Object actionModellerEvent(Object arg, Object sen) {
		System.out.println("arg:" + arg);
		if (arg instanceof StringValue) {
	    	String action = ((StringValue) arg).stringValue();
	    	if (action.equals("delete")) {

				props.clear();
				sel = modeller.getSelectedComponents();
	    		// With several components selected, all of them are deleted. With one, any
	    		// selected attribute or method rows are removed first, and the entity itself goes
	    		// only when no row is selected.
	    		if (sel.length > 1) {
					modeller.deleteSelected();
				}
				else if (sel.length == 1) {
					ModellerEntity en = (ModellerEntity) sel[0].getWrappedBop();
					ModelAssoc ass = (ModelAssoc) sel[0].getAssocObject();
					int[] attsel = en.getAttribs().getSelectedIndices();
					int[] methsel = en.getMethods().getSelectedIndices();
					if ((attsel == null) || (attsel.length == 0)) {
						if ((methsel == null) || (methsel.length == 0))
						    modeller.deleteSelected();
						else if (methsel.length >= 1)
			            	en.removeSelected();
					}
					else if (attsel.length >= 1)
		            	en.removeSelected();
					else {
						props.clear();
						props.repaint();
						activeProps = null;
					}
				}
				else if (sel.length == 0) {
					// With no component selected, the selected connection, if any, is removed from
					// the association list.
					ModellerAssociation con = (ModellerAssociation) modeller.getSelectedConnections();
					if (con != null) {
					    modeller.getAssocs().remAssoc(con);
					    modeller.repaint();
					}
				}
				// The inspector was cleared above, so it is laid out again and repainted.
				props.invalidate();
				props.validate();
				props.repaint();
	    	}
	    	return null;
		}
		ObjectValue val = (ObjectValue) arg;
		if (val.value() instanceof Object[]) {
	    	System.out.println("type:" + ((Object[]) val.value())[0]);
	    	System.out.println("arg :" + ((Object[]) val.value())[1]);
		}
		else {
	    	System.out.println("selection event");
	    	setInspector();
		}
		return null;
    }

    public void setInspector() {
		// Commits the previous edit: the inspector values go into activeProps, then either each
		// previously selected entity re-reads its assoc or the selected connection applies its
		// properties.
		if (activeProps != null) {
		    props.readProperties(activeProps);
		    if (selAssoc == null) {
		        for (int i = 0; i < sel.length; i++) {
		            ((ModellerEntity) sel[i].getWrappedBop()).readAssoc();
		        }
		    } else {
		        selAssoc.applyProperties();
		    }
		}
		// A fresh selection snapshot; selAssoc stays null unless a connection is chosen below.
		sel = modeller.getSelectedComponents();
		selAssoc = null;

		// One component: no selected rows edits the entity's own properties; exactly one method
		// row, for example index 2, edits the map at index 2 of getMethProps against the Method
		// spec. One attribute row does the same with the Attribute spec, and several attribute
		// rows clear the inspector.
		if (sel.length == 1) {
	    	lastSingleSel = sel[0];
	    	props.clear();
	    	ModellerEntity en = (ModellerEntity) sel[0].getWrappedBop();
	    	ModelAssoc ass = (ModelAssoc) sel[0].getAssocObject();
	    	activeEntityRoot = ass.getMetaSpec();
	    	int[] attsel = en.getAttribs().getSelectedIndices();
	    	int[] methsel = en.getMethods().getSelectedIndices();

	    	if ((attsel == null) || (attsel.length == 0)) {
			    if ((methsel == null) || (methsel.length == 0)) {
			        activeProps = ass.getProperties();
			        props.buildInspector(activeEntityRoot, this);
			    } else if (methsel.length == 1) {
					activeProps = (HashMap) ass.getMethProps().get(methsel[0]);
					props.buildInspector(getActMethodRoot(), this);
			    }
	    	}
			else if (attsel.length == 1) {
	    	    activeProps = (HashMap) ass.getAttProps().get(attsel[0]);
				props.buildInspector(getActAttribRoot(), this);
			} else {
			    props.clear();
			    props.repaint();
			    activeProps = null;
			}
	    	props.invalidate();
	    	props.validate();
	    	props.repaint();
		} else if (sel.length == 2) {
	    	// If the component selected alone before is first, the pair is swapped so it sits at
	    	// index 1, the right side, and the other becomes the left side.
	    	if (sel[0] == lastSingleSel) {
				sel[0] = sel[1];
				sel[1] = lastSingleSel;
	    	}
	    	props.clear();
	    	HashSet lSet, rSet;

		   	 // Offers every connection kind from the meta model whose allowed left and right type
		   	 // lists include the two entities' type names.
		   	 XMLIterator it = model.getConnections();
		   	 while (it.hasMoreElements()) {
				Node connMeta = (Node) it.nextElement();
				// Comma-separated lists of entity type names; a missing list puts no restriction
				// on that side.
				String lshape = connMeta.getField("Left.Allow.content");
				String rshape = connMeta.getField("Right.Allow.content");
				boolean leftUnique = connMeta.getBooleanField("Left.unique", false);
				boolean rightUnique = connMeta.getBooleanField("Right.unique", false);

				lSet = new HashSet(NCStringUtilities.SplitSeparatedString(",", lshape));
				rSet = new HashSet(NCStringUtilities.SplitSeparatedString(",", rshape));
				if (((lshape == null) || lSet.contains(((ModelAssoc) sel[0].getAssocObject()).getMetaSpec().getField("name")))
			    	&& ((rshape == null) || rSet.contains(((ModelAssoc) sel[1].getAssocObject()).getMetaSpec().getField("name")))) {
					boolean showAddEditor=true;
					 // Unique sides limit how often a kind may be added: both unique asks
					 // findAssoc for this exact pair, and a single unique side passes null for the
					 // other side.
					 if(leftUnique&&rightUnique)
					 	showAddEditor=modeller.getAssocs().findAssoc(sel[0],sel[1],connMeta)==null;
					 else if(leftUnique)
					 	showAddEditor=modeller.getAssocs().findAssoc(sel[0],null,connMeta)==null;
					 else if(rightUnique)
					 	showAddEditor=modeller.getAssocs().findAssoc(null,sel[1],connMeta)==null;
					 if(showAddEditor) {
	    	 			// Each offered kind gets its own editor bound to both entities, labelled
	    	 			// with the kind's name or "unnamed".
	    	 			AddEntityEditor ed =
		       		new AddConnectionInspector((ModellerEntity) sel[0].getWrappedBop(), (ModellerEntity) sel[1].getWrappedBop());
						props.addPropEditor(ed);
						ed.setLabel(connMeta.getField("name", "unnamed"));
						ed.setDescription(connMeta.getField("Description.content"));
						ed.setContext(this);
						ed.initialize(connMeta);
						ed.setEntitySpec(connMeta);
						ed.doLayout();
			    	 	}
	    		}
	    	}
	    	props.init();
	    	props.invalidate();
	    	props.validate();
	    	props.repaint();
	    	// The add editors do not edit a property map, so there is nothing to write back next
	    	// time.
	    	activeProps = null;
		} else if (sel.length == 0) {
	    	// Nothing selected: a selected connection is inspected against its own meta spec;
	    	// otherwise the diagram properties are edited against the meta model root.
	    	ModellerAssociation con = (ModellerAssociation) modeller.getSelectedConnections();
	    	if (con != null) {
	    		selAssoc = con;
				props.clear();
				activeProps = con.getProperties();
				props.buildInspector(con.getMetaSpec(), this);
				props.invalidate();
				props.validate();
				props.repaint();
	    	}
	    	else {
	    		props.clear();

	    		activeProps = diagramProps;
	    		props.buildInspector(model.getRoot(), this);
	    		props.invalidate();
		    	props.validate();
		    	props.repaint();
	    	}
		}
		else {
			props.clear();
			props.repaint();
			activeProps = null;
		}

		// Fills the inspector and focuses it, so the Enter key reaches action.
		if (activeProps != null) {
	    	props.setProperties(activeProps);
	    	props.requestFocus();
		}
    }

    public void initGui() {
		new ModelWithPropsPanelGUI().createGui(this);
    }

    /**
     * packageAsPath is ignored; images load from the "images/" folder relative to this class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    /**
     * Writes the data file through the saver, then the meta model beside it. Failures are traced
     * and shown in a dialog, not rethrown.
     */
    void save(File f) {
        try {
            FileOutputStream fout = new FileOutputStream(f);
            saver.saveModel(this, fout);
            fout.close();

            // also writes the meta model to "tryst.xml" next to the data file
            FileOutputStream fout1 = new FileOutputStream(new File(f.getParentFile(), "tryst.xml"));
            new MetaModelSaver().saveModel(this, fout1);
            fout.close();

            fout1.close();
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
            Confirm.MsgException(ex);
        }
    }

    /**
     * Resets diagramProps and the modeller along with the meta model, so properties from an
     * earlier diagram do not carry over. Errors are only reported.
     */
    public void loadMetaModel(File f) {
        try {
            model.loadMetaModel(f);
            diagramProps = new HashMap();
            modeller.reset();
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
            Confirm.MsgException(ex);
        }
    }

    public List getEntities() {
        return modeller.getEntities();
    }

    public ModelAssoc getCurrentEntityAssoc() {
        return modeller.getCurrentEntityAssoc();
    }

    /**
     * Called by the saver during loading. The view entity is built from the spec, the assoc holds
     * spec and properties, and the returned assoc is what addAttribute, addMethod and updateView
     * later cast back.
     */
    public IDataModelEntity addEntity(Node entity, String label, Rectangle bounds, Map properties) {
        ModellerEntity me = ModellerEntity.createFromSpec(entity, label);
        ModelAssoc ass = new ModelAssoc();
        ass.setMetaSpec(entity);
        ass.setProperties(properties);
        LayoutableComponent comp = modeller.addNewComponent(me, ass, false);
        comp.setBoundsBop(bounds.x, bounds.y, bounds.width, bounds.height);
        // The view's attribute and method lists are emptied; the saver fills the assoc and then
        // calls updateView to show them.
        me.clearAttribsAndMethods();
        return ass;
    }

    /**
     * The entity must be a ModelAssoc from addEntity.
     */
    public void addAttribute(IDataModelEntity entity, Map props) {
        ((ModelAssoc) entity).addAttrib(props);
    }

    public void addMethod(IDataModelEntity entity, Map props) {
        ((ModelAssoc) entity).addMethod(props);
    }

    /**
     * Refreshes the entity's view from its assoc once its attributes and methods have been added.
     */
    public void updateView(IDataModelEntity entity) {
        ((ModellerEntity) ((ModelAssoc) entity).getComp().getWrappedBop()).readAssoc();
    }

    public IDataModelConnection addConnection(Node entity, String shape, IDataModelEntity right, IDataModelEntity left, Map props) {
        // The left entity is passed first and the right second; both label strings are empty.
        ModellerAssociation modelAssoc = new ModellerAssociation(
            (ModellerEntity) ((ModelAssoc) left).getComp().getWrappedBop(),
            (ModellerEntity) ((ModelAssoc) right).getComp().getWrappedBop(),
            shape,
            "",
            ""
        );
        modelAssoc.setMeta(entity);
        modelAssoc.setProperties(props);
        modeller.getAssocs().addAssoc(modelAssoc);
        // Properties are applied after the connection joins the association list.
        modelAssoc.applyProperties();
        return modelAssoc;
    }

    public MetaModel getMetaModel() {
        return model;
    }

    /**
     * The data root's "meta" field names the meta model, defaulting to "DBModel.xml". It is looked
     * for beside the data file first, then under "#models/"; for example, data file /x/a.xml with
     * meta "M.xml" uses /x/M.xml when that file exists.
     */
    public File findMetaModel(File dataFile, Node dataRoot) {
        String modelFileName = dataRoot.getField("meta", "DBModel.xml");
        File modelFile = new File(dataFile.getParentFile(), modelFileName);
        if (!modelFile.exists())
            modelFile = new VFile("#models/" + modelFileName);

        return modelFile;
    }

    public List getDataEntities() {
        return modeller.getEntities();
    }

    public List getDataConnections() {
        return modeller.getAssocs().getAssociations();
    }

    public String getMetaModelName() {
        return model.getName();
    }

    public File getFile() {
        return dataFile;
    }

    void setFile(File f) {
        dataFile = f;
    }

    /**
     * The file is recorded before reading, so getFile returns it even if parsing fails. The meta
     * model is loaded before the saver rebuilds the diagram. The local variable named dataFile is
     * the parsed XML root, not the field.
     */
    public void load(File f) {
        try {
            setFile(f);
            FileInputStream in = new FileInputStream(f);
            Node dataFile = (Node) new XmlReader().read(in);
            in.close();
            loadMetaModel(findMetaModel(f, dataFile));
            saver.loadModel(this, dataFile);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
            Confirm.MsgException(ex);
        }
    }

    /**
     * Printer lookup runs on a new thread, with the combo and orientation box disabled meanwhile.
     * They are enabled only once a default print service is found, which is then preselected.
     */
    public void fillPrinterCombos() {
        printerCombo.setEnabled(false);
        landScape.setEnabled(false);
        new Thread() {
            public void run() {
                PrintService[] ps = PrinterJob.lookupPrintServices();
                if (ps == null) {
                    printerCombo.setEnabled(false);
                    landScape.setEnabled(false);
                    return;
                }
                for (int i = 0; i < ps.length; i++)
                    printerCombo.addItem(ps[i].getName());
                PrintService def = PrinterJob.getPrinterJob().getPrintService();
                if (def == null) {
                    printerCombo.setEnabled(false);
                    landScape.setEnabled(false);
                    return;
                }
                printerCombo.setSelectedItem(def.getName());
                printerCombo.setEnabled(true);
                landScape.setEnabled(true);
            }
        }.start();
    }

    /**
     * Slider percent becomes the print ratio, for example 70 gives 0.7.
     */
    public void ratioZoomer_stateChanged(ChangeEvent e) {
    	modeller.getBopRoot().setPrintRatio(ratioZoomer.getValue()/100f);
    	modeller.repaint();
    }

    /**
     * Finds the print service whose name equals the combo's text; if several match, the last one
     * wins. No match clears the page format; otherwise the service's default page with the chosen
     * orientation is passed to the modeller.
     */
    public void updatePageFormat() {
        try {
            PrintService[] ps = PrinterJob.lookupPrintServices();
            PrintService target = null;
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].getName().equals("" + printerCombo.getSelectedItem()))
                    target = ps[i];
            }
            if (target == null) {
                modeller.setPageFormat(null);
                return;
            }
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(target);
            PageFormat f = job.defaultPage();
            f.setOrientation(landScape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            modeller.setPageFormat(f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        repaint();
    }

    public void landScape_actionPerformed(ActionEvent e) {
        updatePageFormat();
    }

    public void formatCombo_actionPerformed(ActionEvent e) {
        updatePageFormat();
    }

    public void printerCombo_actionPerformed(ActionEvent e) {
        updatePageFormat();
    }

    /**
     * Repeats the page-format lookup, then prints a single page. The Pageable returns that format
     * and the modeller as the printable for it, and the job is named after the data file.
     */
    public void printBtn_actionPerformed(ActionEvent e) {
        try {
            PrintService[] ps = PrinterJob.lookupPrintServices();
            PrintService target = null;
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].getName().equals("" + printerCombo.getSelectedItem()))
                    target = ps[i];
            }
            if (target == null) {
                modeller.setPageFormat(null);
                return;
            }
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(target);
            final PageFormat f = job.defaultPage();
            f.setOrientation(landScape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            modeller.setPageFormat(f);

            Pageable pg = new Pageable() {
                public int getNumberOfPages() {
                    return 1;
                }

                public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
                    return f;
                }

                public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {

                    return modeller;
                }
            };
            job.setCopies(1);
            job.setJobName("MetaModeller:" + getFile().getName());
            job.setPrintable(modeller);
            job.setPageable(pg);
            job.print();
        } catch (Exception ex) {
            ex.printStackTrace();
            Confirm.MsgException(ex);
        }
    }

    /**
     * The chooser starts at the current file's path; cancelling returns null and leaves the file
     * unchanged.
     */
    public void saveAsBtn_actionPerformed(ActionEvent e) {
        File file = AJDirSelector.SelectDirModal((Window) this.getTopLevelAncestor(), null, "Save As File", null, getFile().getAbsolutePath());
        if (file != null) {
            setFile(file);
            save(getFile());
        }
    }

    /**
     * Zoom slider percent becomes the modeller scale, for example 150 gives 1.5.
     */
    public void zoomer_stateChanged(ChangeEvent e) {
        modeller.setScale(zoomer.getValue() / 100f);
    }

    /**
     * The chooser starts at the current file's path; a chosen file becomes the current file and is
     * loaded.
     */
    public void loadBtn_actionPerformed(ActionEvent e) {
        File file = AJDirSelector.SelectDirModal((Window) this.getTopLevelAncestor(), null, "Open File", null, getFile().getAbsolutePath());
        if (file != null) {
            setFile(file);
            load(getFile());
        }
    }

    public void saveBtn_actionPerformed(ActionEvent e) {
        save(getFile());
    }

	public void assocBtn_actionPerformed(ActionEvent e) {
	}

	public void tableBtn_actionPerformed(ActionEvent e) {
	}

    /**
     * Tries the Windows look and feel, and a failure is only logged. The optional first argument
     * names the data file to open.
     */
    public static void main(String args[]) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        JFrame f = new JFrame();
        ModelWithPropsPanel mf = new ModelWithPropsPanel();
        f.getContentPane().add(mf);
        if (args != null && args.length > 0)
            mf.setFile(new File(args[0]));
        mf.load(mf.getFile());
        f.pack();
        f.setSize(1424, 1100);
        f.show();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

	/**
	 * The document title is the data file's name without its folder.
	 */
	public String getTitle() {
		return getFile().getName();
	}

	/**
	 * Saving as a document always goes through the Save As chooser.
	 */
	public void save() {
		saveAsBtn_actionPerformed(null);
	}

	/**
	 * Reports the document as unsaved no matter what has been edited.
	 */
	public boolean isSaved() {
		return false;
	}

	public JComponent getComponent() {
		return this;
	}

	public void notifyClose()
	{
	}
	/**
	 * Turns the checked exception into NoClassDefFoundError so this can be called from the static
	 * initializer.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
