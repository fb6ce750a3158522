/*
 * Builds the Swing content of an IBOptions panel: a toolbar and two labels across the top, then a
 * four-tab card pane for properties and events, customizers, component jars and general settings.
 * createGui constructs every widget, stores most of them in fields of the given IBOptions, places
 * each one with a ScalingLayout, sets texts and defaults, and finally wires two listeners back to
 * IBOptions methods. getImage fetches icons by reflection through a getImageForBuilder method on
 * the given object, passing it the object's package as a slash path.
 */
package de.synevia.ib;

import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.plaf.BorderUIResource;

/**
 * Holds no per-instance state, so one instance can build any number of IBOptions panels; the only
 * shared state is the three static Class references used by getImage.
 */
public class IBOptionsGUI implements java.io.Serializable {

	/**
	 * The order of steps matters: widgets are created, layouts set, fields of thisObject assigned,
	 * children added and placed, properties set, and listeners attached last, because the
	 * listeners are registered through the fields of thisObject rather than the local variables.
	 */
	public void createGui(IBOptions thisObject) {
		try {
			JLabel classLabel = new JLabel();
			JTabbedPane cards = new JTabbedPane();
			JPanel propsEventsPanel = new JPanel();
			JTabbedPane eventsTabs = new JTabbedPane();
			JPanel propertiesPanel = new JPanel();
			JTextArea eventDescr = new JTextArea();
			JTable propEdit = new JTable();
			// The constants 20 and 30 are JScrollPane's as-needed vertical and horizontal scroll
			// bar policies; the table becomes the viewport's view, which is why it is later
			// reached as propEdit.getParent().getParent().
			JScrollPane propEditScroll = new JScrollPane(propEdit, 20, 30);
			JPanel eventsPanel = new JPanel();
			// Beans.instantiate creates the bean through this class's loader, using a serialized
			// instance if the loader finds one and otherwise the no-argument constructor; a
			// failure throws and ends the whole method in the catch below.
			NCButton addEventBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton removeEventBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			JTable actionList = new JTable();
			JScrollPane actionListScroll = new JScrollPane(actionList, 20, 30);
			JLabel idLabel = new JLabel();
			NCTextField idFld = (de.synevia.anyj.jwidgets.beans.NCTextField) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
			JPanel customizersPanel = new JPanel();
			JTabbedPane customizers = new JTabbedPane();
			JPanel samplePanel = new JPanel();
			JPanel componentsPanel = new JPanel();
			NCButton createCompBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton remjarBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton loadjarBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTreeBean comps = (de.synevia.anyj.jwidgets.beans.NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JPanel generalPanel = new JPanel();
			NCCheckBox privateLayout = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCButton resetClassLoaderBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCCheckBox genInstHook = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox genInterHook = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			JTextArea formsNote = new JTextArea();
			NCButton openSourceBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton openFormBtn = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			JLabel formsLabel = new JLabel();
			JComboBox form = new JComboBox();
			PropertyFileSel baseTxt = (de.synevia.propertystore.beans.PropertyFileSel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			JLabel baseDirLabel = new JLabel();
			JLabel gridSizeLabel = new JLabel();
			NumberPanel numPanel = (de.synevia.beans.numberpanel.NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
			JLabel headLabel = new JLabel();
			JWImagedBBar toolBar = (JWImagedBBar) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.JWImagedBBar");
			// Each ScalingLayout gets two container sizes, and the putProps values below read as
			// x, y, width and height for each of them. For the main panel that is 292 by 384 and
			// 916 by 817: the cards pane sits at y 88 with height 296 or 728, so it ends at 384 or
			// 816.
			thisObject.setLayout(new ScalingLayout(292, 384, 916, 817));
			propsEventsPanel.setLayout(new ScalingLayout(287, 249, 911, 699));
			propertiesPanel.setLayout(new ScalingLayout(267, 179, 891, 619));
			eventsPanel.setLayout(new ScalingLayout(267, 179, 891, 619));
			customizersPanel.setLayout(new ScalingLayout(287, 249, 911, 699));
			samplePanel.setLayout(new ScalingLayout(275, 207, 899, 647));
			componentsPanel.setLayout(new ScalingLayout(287, 249, 911, 699));
			generalPanel.setLayout(new ScalingLayout(287, 249, 911, 699));
			// Only the widgets stored here are reachable by field; the inner panels, nested tab
			// panes, scroll panes and plain labels live only in the component tree.
			thisObject.classLabel = classLabel;
			thisObject.cards = cards;
			thisObject.eventDescr = eventDescr;
			thisObject.propEdit = propEdit;
			thisObject.addEventBtn = addEventBtn;
			thisObject.removeEventBtn = removeEventBtn;
			thisObject.actionList = actionList;
			thisObject.idFld = idFld;
			thisObject.customizers = customizers;
			thisObject.createCompBtn = createCompBtn;
			thisObject.remjarBtn = remjarBtn;
			thisObject.loadjarBtn = loadjarBtn;
			thisObject.comps = comps;
			thisObject.privateLayout = privateLayout;
			thisObject.resetClassLoaderBtn = resetClassLoaderBtn;
			thisObject.genInstHook = genInstHook;
			thisObject.genInterHook = genInterHook;
			thisObject.openSourceBtn = openSourceBtn;
			thisObject.openFormBtn = openFormBtn;
			thisObject.form = form;
			thisObject.baseTxt = baseTxt;
			thisObject.numPanel = numPanel;
			thisObject.headLabel = headLabel;
			thisObject.toolBar = toolBar;
			thisObject.add(classLabel);
			((ScalingLayout) thisObject.getLayout()).putProps(classLabel, 4.0, 72.0, 284.0, 16.0, 4.0, 72.0, 904.0, 16.0);
			thisObject.add(cards);
			((ScalingLayout) thisObject.getLayout()).putProps(cards, 0.0, 88.0, 292.0, 296.0, 0.0, 88.0, 916.0, 728.0);
			// Tabs are indexed in the order added, so Events / Properties is 0, Customizers 1,
			// Components 2 and General 3; setSelectedIndex(0) further down relies on a tab already
			// existing.
			cards.addTab("Events / Properties", propsEventsPanel);
			propsEventsPanel.add(eventsTabs);
			((ScalingLayout) propsEventsPanel.getLayout()).putProps(eventsTabs, 8.0, 36.0, 272.0, 208.0, 8.0, 36.0, 896.0, 648.0);
			eventsTabs.addTab("Properties", propertiesPanel);
			propertiesPanel.add(eventDescr);
			((ScalingLayout) propertiesPanel.getLayout()).putProps(eventDescr, 4.0, 128.0, 260.0, 44.0, 4.0, 568.0, 884.0, 44.0);
			// The table itself is not added: its grandparent is the scroll pane built around it,
			// and adding that keeps the table inside its viewport.
			propertiesPanel.add(propEdit.getParent().getParent());
			((ScalingLayout) propertiesPanel.getLayout()).putProps(propEdit.getParent().getParent(), 4.0, 4.0, 260.0, 120.0, 4.0, 4.0, 884.0, 556.0);
			eventsTabs.addTab("Events", eventsPanel);
			// Fixed-size buttons only move with the panel: Add sits at x 128 in the small size and
			// 748 in the large, keeping its 64 by 28 size, while the table above stretches from
			// 260 by 132 to 884 by 572.
			eventsPanel.add(addEventBtn);
			((ScalingLayout) eventsPanel.getLayout()).putProps(addEventBtn, 128.0, 144.0, 64.0, 28.0, 748.0, 584.0, 64.0, 28.0);
			eventsPanel.add(removeEventBtn);
			((ScalingLayout) eventsPanel.getLayout()).putProps(removeEventBtn, 196.0, 144.0, 64.0, 28.0, 816.0, 584.0, 64.0, 28.0);
			eventsPanel.add(actionList.getParent().getParent());
			((ScalingLayout) eventsPanel.getLayout()).putProps(actionList.getParent().getParent(), 4.0, 4.0, 260.0, 132.0, 4.0, 4.0, 884.0, 572.0);
			propsEventsPanel.add(idLabel);
			((ScalingLayout) propsEventsPanel.getLayout()).putProps(idLabel, 10.0, 10.0, 84.0, 20.0, 10.0, 10.0, 84.0, 20.0);
			propsEventsPanel.add(idFld);
			((ScalingLayout) propsEventsPanel.getLayout()).putProps(idFld, 100.0, 8.0, 172.0, 24.0, 100.0, 8.0, 436.0, 24.0);
			cards.addTab("Customizers", customizersPanel);
			customizersPanel.add(customizers);
			((ScalingLayout) customizersPanel.getLayout()).putProps(customizers, 4.0, 8.0, 280.0, 236.0, 4.0, 8.0, 904.0, 676.0);
			// The Sample tab is added empty; nothing in this method fills samplePanel.
			customizers.addTab("Sample", samplePanel);
			cards.addTab("Components", componentsPanel);
			// Along the bottom, Add and Remove stay at the left edge at x 4 and 72 in both sizes,
			// while Create moves from x 216 to 836 to stay at the right.
			componentsPanel.add(createCompBtn);
			((ScalingLayout) componentsPanel.getLayout()).putProps(createCompBtn, 216.0, 212.0, 64.0, 28.0, 836.0, 648.0, 64.0, 28.0);
			componentsPanel.add(remjarBtn);
			((ScalingLayout) componentsPanel.getLayout()).putProps(remjarBtn, 72.0, 212.0, 64.0, 28.0, 72.0, 648.0, 64.0, 28.0);
			componentsPanel.add(loadjarBtn);
			((ScalingLayout) componentsPanel.getLayout()).putProps(loadjarBtn, 4.0, 212.0, 64.0, 28.0, 4.0, 648.0, 64.0, 28.0);
			componentsPanel.add(comps);
			((ScalingLayout) componentsPanel.getLayout()).putProps(comps, 4.0, 4.0, 276.0, 200.0, 4.0, 4.0, 896.0, 632.0);
			// The General tab stacks its controls from the top with the same y in both sizes, so
			// only widths grow: grid size at 8 to 40, base directory at 44 to 84, form selection
			// at 88 to 128, the note at 136, and the three check boxes at 176, 196 and 216.
			cards.addTab("General", generalPanel);
			generalPanel.add(privateLayout);
			((ScalingLayout) generalPanel.getLayout()).putProps(privateLayout, 16.0, 216.0, 264.0, 20.0, 16.0, 216.0, 840.0, 20.0);
			generalPanel.add(resetClassLoaderBtn);
			((ScalingLayout) generalPanel.getLayout()).putProps(resetClassLoaderBtn, 168.0, 8.0, 108.0, 32.0, 168.0, 8.0, 108.0, 32.0);
			generalPanel.add(genInstHook);
			((ScalingLayout) generalPanel.getLayout()).putProps(genInstHook, 16.0, 196.0, 264.0, 20.0, 16.0, 196.0, 840.0, 20.0);
			generalPanel.add(genInterHook);
			((ScalingLayout) generalPanel.getLayout()).putProps(genInterHook, 16.0, 176.0, 264.0, 20.0, 16.0, 176.0, 840.0, 20.0);
			generalPanel.add(formsNote);
			((ScalingLayout) generalPanel.getLayout()).putProps(formsNote, 12.0, 136.0, 264.0, 40.0, 12.0, 136.0, 880.0, 40.0);
			generalPanel.add(openSourceBtn);
			((ScalingLayout) generalPanel.getLayout()).putProps(openSourceBtn, 252.0, 104.0, 28.0, 24.0, 868.0, 104.0, 28.0, 24.0);
			generalPanel.add(openFormBtn);
			((ScalingLayout) generalPanel.getLayout()).putProps(openFormBtn, 224.0, 104.0, 28.0, 24.0, 840.0, 104.0, 28.0, 24.0);
			generalPanel.add(formsLabel);
			((ScalingLayout) generalPanel.getLayout()).putProps(formsLabel, 12.0, 88.0, 136.0, 16.0, 12.0, 88.0, 136.0, 16.0);
			generalPanel.add(form);
			((ScalingLayout) generalPanel.getLayout()).putProps(form, 12.0, 104.0, 212.0, 24.0, 12.0, 104.0, 824.0, 24.0);
			generalPanel.add(baseTxt);
			((ScalingLayout) generalPanel.getLayout()).putProps(baseTxt, 12.0, 60.0, 268.0, 24.0, 12.0, 60.0, 884.0, 24.0);
			generalPanel.add(baseDirLabel);
			((ScalingLayout) generalPanel.getLayout()).putProps(baseDirLabel, 12.0, 44.0, 136.0, 16.0, 12.0, 44.0, 136.0, 16.0);
			generalPanel.add(gridSizeLabel);
			((ScalingLayout) generalPanel.getLayout()).putProps(gridSizeLabel, 10.0, 14.0, 68.0, 16.0, 10.0, 14.0, 68.0, 16.0);
			generalPanel.add(numPanel);
			((ScalingLayout) generalPanel.getLayout()).putProps(numPanel, 80.0, 8.0, 64.0, 32.0, 80.0, 8.0, 64.0, 32.0);
			thisObject.add(headLabel);
			((ScalingLayout) thisObject.getLayout()).putProps(headLabel, 4.0, 56.0, 284.0, 16.0, 4.0, 56.0, 904.0, 16.0);
			thisObject.add(toolBar);
			((ScalingLayout) thisObject.getLayout()).putProps(toolBar, 0.0, 0.0, 292.0, 56.0, 0.0, 0.0, 912.0, 56.0);
			// Alignment 0 is SwingConstants.CENTER; the same value centres headLabel further down.
			classLabel.setHorizontalAlignment(0);
			classLabel.setFont(Font.decode("SansSerif-bold-12"));
			// Placement 1 is JTabbedPane.TOP, also used for the customizers tabs.
			cards.setTabPlacement(1);
			cards.setVisible(true);
			cards.setSelectedIndex(0);
			// eventDescr is a read-only, word-wrapped text area; with opacity off the tab's
			// background shows through, and the etched border plus 2-pixel margin frame the text.
			eventDescr.setBorder(BorderUIResource.getEtchedBorderUIResource());
			eventDescr.setWrapStyleWord(true);
			eventDescr.setMargin(new Insets(2, 2, 2, 2));
			eventDescr.setOpaque(false);
			eventDescr.setText("");
			eventDescr.setLineWrap(true);
			eventDescr.setFont(Font.decode("SansSerif-plain-12"));
			eventDescr.setEditable(false);
			propEdit.setShowVerticalLines(false);
			propEdit.setColumnSelectionAllowed(false);
			propEdit.setShowHorizontalLines(false);
			// Mode 3 is JTable.AUTO_RESIZE_LAST_COLUMN, so width adjustments are applied to the
			// last column only; actionList uses the same mode.
			propEdit.setAutoResizeMode(3);
			addEventBtn.setLabel("Add");
			removeEventBtn.setLabel("Remove");
			actionList.setShowVerticalLines(false);
			actionList.setAutoscrolls(true);
			actionList.setColumnSelectionAllowed(false);
			actionList.setOpaque(true);
			actionList.setShowHorizontalLines(false);
			actionList.setAutoResizeMode(3);
			idLabel.setText("Id (=varname)");
			customizers.setTabPlacement(1);
			createCompBtn.setLabel("Create");
			remjarBtn.setLabel("Remove");
			loadjarBtn.setLabel("Add");
			privateLayout.setToolTipText("generates a local layout, so runtime.jar is not needed");
			privateLayout.setLabel("private Layout (no runtime lib required)");
			resetClassLoaderBtn.setToolTipText("requires form reload");
			resetClassLoaderBtn.setLabel("Reload Beans");
			resetClassLoaderBtn.setEnabled(true);
			genInstHook.setToolTipText("creates a hook to change GUI classes (see guide)");
			genInstHook.setLabel("generate Instantiation Hook");
			genInterHook.setToolTipText("creates a hook to change GUI strings (see guide)");
			genInterHook.setLabel("generate Internationalization Hook");
			formsNote.setWrapStyleWord(true);
			formsNote.setOpaque(false);
			formsNote.setLineWrap(true);
			formsNote.setText("Note that forms are found in '[Base Dir]/forms/'");
			formsNote.setFont(Font.decode("SansSerif-plain-12"));
			formsNote.setEditable(false);
			openSourceBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			openSourceBtn.setToolTipText("Open Source in Editor");
			// getImage receives thisObject, so the icon is requested from IBOptions with the
			// package path "/de/synevia/ib"; the button keeps an empty label and shows only the
			// icon.
			openSourceBtn.setIcon(new javax.swing.ImageIcon(getImage(thisObject, "txt.gif")));
			openSourceBtn.setLabel("");
			openFormBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			openFormBtn.setToolTipText("Open Form");
			openFormBtn.setIcon(new javax.swing.ImageIcon(getImage(thisObject, "form.gif")));
			openFormBtn.setLabel("");
			formsLabel.setText("Forms");
			form.setDebugGraphicsOptions(0);
			baseTxt.setAcceptedExtensions("none");
			baseDirLabel.setText("Current Base Directory");
			gridSizeLabel.setText("Grid Size");
			numPanel.setRequestFocusEnabled(true);
			numPanel.setValue(4);
			numPanel.setMaxValue(16);
			numPanel.setMinValue(0);
			headLabel.setHorizontalAlignment(0);
			// Both listeners only forward the event to IBOptions methods; they read
			// thisObject.actionList and thisObject.resetClassLoaderBtn, which hold these widgets
			// only because of the field assignments above.
			thisObject.actionList.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent ev) {
					thisObject.actionList_mouseClicked(ev);
				}

			}

			);
			thisObject.resetClassLoaderBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					thisObject.resetClassLoaderBtn_actionPerformed(ev);
				}

			}

			);
		} catch (Exception ex) {
			// Any exception, such as a bean that cannot be instantiated, is printed and every
			// remaining step is skipped, so thisObject is left partly built, for instance without
			// listeners if the failure comes before them.
			ex.printStackTrace();
		}
	}

	// asks the object's getImageForBuilder(String, String) method for the image, null if unavailable
	public Image getImage(Object someObject, String filename) {
		// The leading dot makes lastIndexOf always find a dot. "de.synevia.ib.IBOptions"
		// gives "/de/synevia/ib", and a class in the default package gives "".
		String pack = ("." + someObject.getClass().getName());
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image img = null;
		try {
			// getMethod finds only public methods taking two Strings; if there is none it throws,
			// the catch swallows it and the method returns null.
			java.lang.reflect.Method loader = someObject.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image, compared by identity, so a method
			// declared to return a subclass is not used; imageClass is loaded on the first call
			// and then reused. The arguments are the file name and the package path, e.g.
			// "txt.gif" and "/de/synevia/ib".
			if (loader != null && loader.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass))
			img = (Image)loader.invoke(someObject, new Object[] { filename, pack });
		} catch (Exception ex) {
		}
		// Null whenever the method is missing, returns another type, throws, or returns null
		// itself.
		return img;
	}

	static java.lang.Class stringClass;
	/**
	 * Static initializers run in declaration order, so stringClass is still null here: the first
	 * element loads String and stores it, and the second reuses the stored class.
	 */
	static Class[] imageGetterArgs = new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
	/**
	 * Loaded lazily by getImage on its first call.
	 */
	static java.lang.Class imageClass;
	// Class.forName that rethrows a missing class as NoClassDefFoundError
	static Class loadClass(String className) {
		// Turning the checked exception into an Error lets the initializer of imageGetterArgs call
		// this method, since a field initializer cannot throw checked exceptions.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfex) {
			throw new NoClassDefFoundError(cnfex.getMessage());
		}
	}
}
