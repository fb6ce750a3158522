/*
 * Options panel for the editor that mirrors application-wide static flags, workspace properties
 * and two user property tables into Swing controls and back. initGui must run first: it builds the
 * widgets through AJIDEOptionsGUI, fills the static btn array and wires every control so that any
 * edit enables OK and Cancel. readValues copies current settings into the controls (Cancel and
 * loading), applyValues copies them out (OK). Settings persist through PropWriter streams,
 * "IntelliOptions" for global and "IntelliOptionsLocal" for local data, and each load method reads
 * fields in exactly the order its store method writes them.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.beans.propedit.PropertyTable;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;
import de.synevia.util.filecache.FileCache;

import editapp.EditApp;
import editapp.JDocPopupper;
import editapp.KeyInputSensor;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

import synevia.tools.PropWriter;

/**
* Edit IntelliHance
*/
public class AJIDEOptions extends NCPanel implements ITabbedPaneDiag
{
/**
 * Static handle to the instance, assigned in initGui before init runs, so the most recently built
 * panel wins.
 */
static public AJIDEOptions This;

NCButton applyBtn;
NCButton cancelBtn;
JTabbedPane mainTabbedPane;

JSlider fileCacheSize;
JSlider mouseWheelAmount;
NCCheckBox synOnSaveChk;
NCCheckBox animTreeChk;
NCTextField fileTypes;

NCCheckBox autoImportBox;
NCCheckBox commentBox;
NCCheckBox completionBox;
JComboBox editHostLayoutBox;

JPanel layoutGroupPanel;
JRadioButton hiResRight;
JRadioButton hiResLeft;
JRadioButton midResRight;
JRadioButton midResLeft;
JRadioButton lowResRight;
JRadioButton lowResLeft;

PropertyTable userLocalEnv;
PropertyTable userEnv;
NCButton enterLicBtn;
NCTextField licKey;
NCTextField licCompany;
NCTextField licEmail;

JRadioButton dockRadio;
JRadioButton mdiStyleRadio;
JRadioButton geniusStyleRadio;

JRadioButton anyjBtn;
JRadioButton winBtn;
JRadioButton javaBtn;
JRadioButton motifBtn;

/**
 * Backing maps for the two property tables: readValues hands them to the tables, applyValues
 * refills them from the tables, and the store methods serialize them.
 */
public Hashtable userProps = new Hashtable(11);
public Hashtable userLocalProps = new Hashtable(11);

ButtonGroup lookAndFeel = new ButtonGroup();
ButtonGroup grp;
ButtonGroup layoutGrp;

/**
 * Sync-on-save state as of the last apply or load; readValues resets the checkbox to it, so Cancel
 * discards an unapplied toggle.
 */
boolean oldSyncValue;

/**
 * Static, filled in init; its length and order fix the leading block of booleans in the
 * "IntelliOptions" stream, so changing the array breaks reading of existing files.
 */
static NCCheckBox[] btn;

// lazily resolved CardPanelEditorHost class
static Class cardPanelEditorHostClass;

/**
 * Order matters: createGui must create the widgets before they are grouped, and init needs the
 * checkboxes it puts into btn.
 */
public void initGui() {
	new AJIDEOptionsGUI().createGui(this);

	// update LAF buttongroup
	lookAndFeel.add(winBtn);
	lookAndFeel.add(javaBtn);
	lookAndFeel.add(motifBtn);
	lookAndFeel.add(anyjBtn);

	This = this;
	init();
	detectLookAndFeel();

	applyBtn.setMnemonic('O'); // Ok
	cancelBtn.setMnemonic('C'); // Cancel

	// The host's class picks the preselected style: MultiFrameEditorHost (or a subclass) selects
	// the genius radio, exactly CardPanelEditorHost selects MDI, anything else selects docking.
	grp = new ButtonGroup();
	grp.add(mdiStyleRadio);
	grp.add(geniusStyleRadio);
	grp.add(dockRadio);

	// just enable the appropriate layout radio button
	if (EditFrame.Host() instanceof MultiFrameEditorHost) {
		grp.setSelected(geniusStyleRadio.getModel(), true);
	} else if (EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass)) {
		grp.setSelected(mdiStyleRadio.getModel(), true);
	} else {
		grp.setSelected(dockRadio.getModel(), true);
	}

	// One listener shared by all six layout radios; picking any of them marks the dialog as
	// changed.
	ActionListener act =
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableApplyButtons(true);
			}
		};

	layoutGrp = new ButtonGroup();
	layoutGrp.add(
		lowResLeft);
	layoutGrp.add(
		lowResRight);
	layoutGrp.add(
		midResLeft);
	layoutGrp.add(
		midResRight);
	layoutGrp.add(
		hiResLeft);
	layoutGrp.add(
		hiResRight);

	lowResLeft.addActionListener(act);
	lowResRight.addActionListener(act);
	midResLeft.addActionListener(act);
	midResRight.addActionListener(act);
	hiResLeft.addActionListener(act);
	hiResRight.addActionListener(act);

	// Item names are matched by setEditHostLayout, which maps TOP, LEFT, BOTTOM and RIGHT to card
	// layout codes 1, 2, 3 and 4.
	editHostLayoutBox.addItem("TOP");
	editHostLayoutBox.addItem("LEFT");
	editHostLayoutBox.addItem("BOTTOM");
	editHostLayoutBox.addItem("RIGHT");

	editHostLayoutBox.addItemListener(
		new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				enableApplyButtons(true);
			}
		});

	// just enable the appropriate layout radio button
	// und auch den Host-Layout Combo, der nur f r
	// CardPanelEditorHost aktivierbar ist!
	editHostLayoutBox.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	// These layout controls are enabled only when the host's class equals CardPanelEditorHost
	// exactly; the Class object is resolved on first use and cached in cardPanelEditorHostClass.
	layoutGroupPanel.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	hiResLeft.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	hiResRight.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	midResLeft.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	midResRight.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	lowResLeft.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	lowResRight.setEnabled(EditFrame.Host().getClass() == (cardPanelEditorHostClass == null ? cardPanelEditorHostClass = classForName("de.synevia.anyj.application.CardPanelEditorHost") : cardPanelEditorHostClass));
	// Initial wheel amount; loadGlobalProperty later overwrites it with the stored value, or with
	// 4 if reading fails.
	mouseWheelAmount.setValue(
		5);
}

public boolean navOpenFiles() {
	return false;
}

public boolean getAnimateTree() {
	return animTreeChk.isSelected();
}

/**
 * Read from the file view rather than from a control on this panel.
 */
public boolean getExpandFileTree() {
	return EditApp.App.jol.getFileView().expandFiles();
}

/**
 * Maps the selected look-and-feel radio to a class name; the Metal branch covers javaBtn and also
 * the case where nothing is selected.
 */
public String getLF() {
	if (lookAndFeel.getSelection() == winBtn.getModel()) {
		return "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	} else if (lookAndFeel.getSelection() == motifBtn.getModel()) {
		return "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	} else if (lookAndFeel.getSelection() == anyjBtn.getModel()) {
		return "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
	} else {
		return "javax.swing.plaf.metal.MetalLookAndFeel";
	}
}
public JTabbedPane getMainTabbedPane() {
	return mainTabbedPane;
}
/**
 * Inverse of getLF by substring on the active look-and-feel class name, e.g. a name containing
 * "Windows" selects winBtn; a name with none of the three substrings selects javaBtn.
 */
public void detectLookAndFeel() {
	String nam = UIManager.getLookAndFeel().getClass().getName();

	if (nam.indexOf("Windows") >= 0) {
		lookAndFeel.setSelected(winBtn.getModel(), true);
	} else if (nam.indexOf("Motif") >= 0) {
		lookAndFeel.setSelected(motifBtn.getModel(), true);
	} else if (nam.indexOf("Kunst") >= 0) {
		lookAndFeel.setSelected(anyjBtn.getModel(), true);
	} else {
		lookAndFeel.setSelected(javaBtn.getModel(), true);
	}

}
/**
 * packageAsPath is ignored; the image is loaded from "images/" plus the name, relative to this
 * class.
 */
public Image getImageForBuilder(String imageName, String packageAsPath) {
	return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
}


public void init() {
	setName("hidintellihance");

	// Eight entries, some references repeated; every entry writes its own boolean when stored and
	// is set from its own boolean when loaded, so for a repeated box the last value read wins.
	btn =
		new NCCheckBox[] {
			commentBox,
				completionBox,
				completionBox,
				completionBox,
				completionBox,
				completionBox,
				autoImportBox,
			new NCCheckBox()
		};

	// Each entry starts pressed and reports edits to actionChange, which addTarget invokes by
	// name.
	for (int n = 0; n < btn.length; n++) {
		btn[n].setPressed(true);
		btn[n].addTarget(this, "actionChange");
	}

	animTreeChk.addTarget(this, "actionChange");

	DocumentListener enableButtons1 = new DocumentListener() {
		public void removeUpdate(DocumentEvent e) {enableApplyButtons(true);}
		public void insertUpdate(DocumentEvent e) {enableApplyButtons(true);}
		public void changedUpdate(DocumentEvent e) {enableApplyButtons(true);}
	};
	fileTypes.getDocument().addDocumentListener(enableButtons1);

	// Starts with no pending edits; only a later listener callback enables OK and Cancel.
	enableApplyButtons(false);
}

/**
 * Both buttons always change together: enabled means the controls hold edits not yet applied.
 */
void enableApplyButtons(boolean b) {
	applyBtn.setEnabled(b);
	cancelBtn.setEnabled(b);
}

/**
 * Called by name through addTarget from the checkboxes; the null result carries nothing.
 */
public Object actionChange(Object arg, Object sender) {
	enableApplyButtons(true);
	return null;
}

public boolean isMultiLayout() {
	return grp.getSelection() == geniusStyleRadio.getModel();
}
public boolean isDockingLayout() {
	return grp.getSelection() == dockRadio.getModel();
}

/**
 * Rebuilds every control from current application state; used by Cancel, by loadProperty and at
 * the end of loadGlobalProperty.
 */
public void readValues() {

	animTreeChk.setPressed(JListPanel.AnimateTree);
	commentBox.setPressed(KeyInputSensor.AUTOCOMMENT);
	completionBox.setPressed(KeyInputSensor.AUTOPOPUP);
	autoImportBox.setPressed(EditFrame.AUTOIMPORT);

	// The "" + prefix turns a missing property into the text "null" instead of failing.
	licCompany.setText("" + EditApp.App.getWorkspaceProperty("License.Name"));
	licEmail.setText("" + EditApp.App.getWorkspaceProperty("License.Email"));
	licKey.setText("" + EditApp.App.getWorkspaceProperty("License.Key"));

	fileTypes.setText("" + EditApp.App.getWorkspaceProperty("StringList.Filetypes"));
	// Appends each default type with a ';' separator when it is missing as a substring, e.g. a
	// stored "txt" becomes "txt;java;html;jsp;xml"; a substring test also means "xhtml" satisfies
	// the html check.
	if (fileTypes.getText().indexOf("java") < 0) {
		fileTypes.setText(fileTypes.getText() + ";java");
	}
	if (fileTypes.getText().indexOf("html") < 0) {
		fileTypes.setText(fileTypes.getText() + ";html");
	}
	if (fileTypes.getText().indexOf("jsp") < 0) {
		fileTypes.setText(fileTypes.getText() + ";jsp");
	}
	if (fileTypes.getText().indexOf("html") < 0) {
		fileTypes.setText(fileTypes.getText() + ";html");
	}

	if (fileTypes.getText().indexOf("xml") < 0) {
		fileTypes.setText(fileTypes.getText() + ";xml");
	}

	userEnv.setHash(userProps);
	userLocalEnv.setHash(userLocalProps);

	// Host modes 1 to 6 map to low, mid and hi resolution, each left or right; any other mode
	// leaves the group's selection as it was.
	int layout = EditFrame.Host().getMode();

	switch (layout) {
		case 5 :
			layoutGrp.setSelected(hiResLeft.getModel(), true);
			break;
		case 6 :
			layoutGrp.setSelected(hiResRight.getModel(), true);
			break;
		case 3 :
			layoutGrp.setSelected(midResLeft.getModel(), true);
			break;
		case 4 :
			layoutGrp.setSelected(midResRight.getModel(), true);
			break;
		case 1 :
			layoutGrp.setSelected(lowResLeft.getModel(), true);
			break;
		case 2 :
			layoutGrp.setSelected(lowResRight.getModel(), true);
			break;
	}

	synOnSaveChk.setSelected(oldSyncValue);
	// The cache limit is held in bytes and shown in decimal megabytes with truncation, e.g.
	// 2000000 shows as 2 and 2500000 also as 2.
	fileCacheSize.setValue(
		FileCache.MAX_FULL_SIZE / 1000 / 1000);

}

public boolean syncOnSave() {
	return synOnSaveChk.isSelected();
}

public void applyValues() {
	// Starting from the current mode keeps it when no layout radio is selected; the layout is
	// reset only when the mode really changes.
	int newMode = EditFrame.Host().getMode();

	if (layoutGrp.getSelection() == hiResLeft.getModel()) {
		newMode = 5;
	} else if (layoutGrp.getSelection() == hiResRight.getModel()) {
		newMode = 6;
	} else if (layoutGrp.getSelection() == midResLeft.getModel()) {
		newMode = 3;
	} else if (layoutGrp.getSelection() == midResRight.getModel()) {
		newMode = 4;
	} else if (layoutGrp.getSelection() == lowResLeft.getModel()) {
		newMode = 1;
	} else if (layoutGrp.getSelection() == lowResRight.getModel()) {
		newMode = 2;
	}

	if (EditFrame.Host().getMode() != newMode) {
		EditApp.App.jol.resetLayout(newMode);
	}

	JListPanel.AnimateTree = getAnimateTree();
	KeyInputSensor.AUTOCOMMENT = commentBox.isPressed();
	KeyInputSensor.AUTOPOPUP = completionBox.isPressed();
	// These three settings are forced off on every apply, independent of any control.
	JDocPopupper.ENABLED = false;
	EditFrame.AUTOIMPORT = autoImportBox.isPressed();

	EditApp.App.setWorkspaceProperty("StringList.Filetypes", fileTypes.getText());
	EditApp.App.setWorkspaceProperty("Boolean.TriggerHelpOnFrameActivation", "false");
	EditApp.App.setWorkspaceProperty("Boolean.AskCheckForChanges", "false");

	// Clearing first makes rows deleted in a table disappear from the map instead of surviving the
	// refill.
	userProps.clear();
	userEnv.getHash(userProps);

	userLocalProps.clear();
	userLocalEnv.getHash(userLocalProps);

	EditApp.App.propertyChanged();
	EditApp.App.updateDirTree();
	setEditHostLayout();

	oldSyncValue = synOnSaveChk.isSelected();
	// Slider megabytes back to bytes, e.g. 3 becomes 3000000.
	FileCache.MAX_FULL_SIZE = fileCacheSize.getValue() * 1000 * 1000;
}

public JTextField getFileTypesTxt() {
	return fileTypes;
}

void setEditHostLayout() {
	// The string form means a null selection becomes "null", which matches no branch and leaves
	// the card layout unchanged.
	String s = "" + editHostLayoutBox.getSelectedItem();
	if (s.equals("BOTTOM")) {
		EditFrame.Host().setCardLayout(3);
	}
	if (s.equals("LEFT")) {
		EditFrame.Host().setCardLayout(2);
	}
	if (s.equals("RIGHT")) {
		EditFrame.Host().setCardLayout(4);
	}
	if (s.equals("TOP")) {
		EditFrame.Host().setCardLayout(1);
	}
}

public void storeProperty(PropWriter writer) throws Exception {
	// Format: an int count, then a UTF key and a UTF value per entry; values are stored as their
	// string form.
	DataOutputStream out = writer.createStream("IntelliOptionsLocal");
	out.writeInt(userLocalProps.size());
	for (Enumeration en = userLocalProps.keys(); en.hasMoreElements();) {
		String key = "" + en.nextElement();
		out.writeUTF(key);
		out.writeUTF("" + userLocalProps.get(key));
	}

}
public void loadProperty(PropWriter writer) throws Exception {
	// Entries are merged into the existing map; if reading fails partway, the pairs read so far
	// stay, the error is traced, and the controls are not refreshed.
	DataInputStream in = writer.getStream("IntelliOptionsLocal");

	try {
		int siz = in.readInt();
		for (int n = 0; n < siz; n++) {
			userLocalProps.put(in.readUTF(), in.readUTF());
		}

		// Cancel's handler is reused to push the loaded values into the controls and clear the
		// changed state.
		cancelBtn_actionPerformed(null);

	} catch (Exception ex) {
		ex.printStackTrace(Tracer.This);
	}
}

public void storeGlobalProperty(PropWriter writer) throws java.io.IOException {
	// Stream order: btn booleans, user property count and pairs, an int, host layout name,
	// animate-tree flag, expand-files flag, sync flag, cache size, wheel amount;
	// loadGlobalProperty must read the same sequence.
	DataOutputStream out = writer.createStream("IntelliOptions");

	for (int n = 0; n < btn.length; n++) {
		out.writeBoolean(btn[n].isPressed());
	}

	out.writeInt(userProps.size());
	for (Enumeration en = userProps.keys(); en.hasMoreElements();) {
		String key = "" + en.nextElement();
		out.writeUTF(key);
		out.writeUTF("" + userProps.get(key));
	}

	// unused slot, read and discarded by loadGlobalProperty
	out.writeInt(0);

	out.writeUTF("" + editHostLayoutBox.getSelectedItem());
	// The static flag is written rather than the checkbox, so an unapplied checkbox change is not
	// saved.
	out.writeBoolean(JListPanel.AnimateTree);

	out.writeBoolean(getExpandFileTree());
	out.writeBoolean(synOnSaveChk.isSelected());
	out.writeInt(FileCache.MAX_FULL_SIZE);
	out.writeInt(mouseWheelAmount.getValue());

}

public void loadGlobalProperty(PropWriter writer) throws java.io.IOException {
	// Files with version below 17 carry no button block, so the booleans are read only for newer
	// files; later fields sit in separate try blocks, so a short stream falls back to defaults
	// (animate true, expand unchanged, sync true, cache 2000000, wheel 4).
	Tracer.This.println("Intellihance: getGlobalPropertyFileVersion():" + EditApp.App.getGlobalPropertyFileVersion());

	DataInputStream in = writer.getStream("IntelliOptions");

	if (EditApp.App.getGlobalPropertyFileVersion() >= 17) {
		for (int n = 0; n < btn.length; n++) {
			btn[n].setPressed(in.readBoolean());
		}
	}

	try {
		int siz = in.readInt();
		for (int n = 0; n < siz; n++) {
			userProps.put(in.readUTF(), in.readUTF());
		}

		// unused slot written by storeGlobalProperty
		in.readInt();

		editHostLayoutBox.setSelectedItem(in.readUTF());
		JListPanel.AnimateTree = in.readBoolean();
	} catch (Exception ex) {
		JListPanel.AnimateTree = true;
		ex.printStackTrace();
	}

	try {
		EditApp.App.jol.getFileView().setExpandFiles(in.readBoolean());
	} catch (Exception ex) {
		EditApp.App.jol.getFileView().setExpandFiles(getExpandFileTree());
		ex.printStackTrace(Tracer.This);
	}

	try {
		synOnSaveChk.setSelected(in.readBoolean());
	} catch (Exception ex) {
		synOnSaveChk.setSelected(true);
		ex.printStackTrace(Tracer.This);
	}

	// Updated here so the readValues call below keeps the loaded sync state instead of an older
	// one.
	oldSyncValue = synOnSaveChk.isSelected();

	animTreeChk.setPressed(JListPanel.AnimateTree);

	// No apply happens on load, so the loaded checkbox states are pushed into the static flags
	// directly.
	KeyInputSensor.AUTOCOMMENT = commentBox.isPressed();
	KeyInputSensor.AUTOPOPUP = completionBox.isPressed();
	JDocPopupper.ENABLED = false;

	EditFrame.AUTOIMPORT = autoImportBox.isPressed();

	try {
		// Catches Throwable so any failure falls back to 2000000 bytes; an OutOfMemoryError
		// additionally ends the application through outOfMemExit.
		FileCache.MAX_FULL_SIZE = in.readInt();
	} catch (Throwable ex) {
		FileCache.MAX_FULL_SIZE = 2000000;
		if (ex instanceof java.lang.OutOfMemoryError) {
			EditApp.App.outOfMemExit();
		}
	}

	try {
		mouseWheelAmount.setValue(
			in.readInt());
	} catch (Throwable ex) {
		mouseWheelAmount.setValue(
			4);
	}

	// Refreshes all controls from the state just loaded, then clears the changed state so loading
	// is not treated as a user edit.
	readValues();
	enableApplyButtons(false);

	EditApp.App.propertyChanged();

	setEditHostLayout();

}

public int getMouseWheelAmount() {
	return mouseWheelAmount.getValue();
}


public void userLocalEnv_tableChanged(TableModelEvent evt) {
	enableApplyButtons(true);
}

/**
 * Empty on purpose: moving the wheel slider alone does not enable OK and Cancel.
 */
public void mouseWheelAmount_stateChanged(ChangeEvent evt) {
}

public void fileCacheSize_stateChanged(ChangeEvent evt) {
	enableApplyButtons(true);
}

public void synOnSaveChk_actionPerformed(ActionEvent evt) {
	enableApplyButtons(true);
}

public void prefEditorSize_actionPerformed(ActionEvent evt) {
	enableApplyButtons(true);
}

public void userEnv_tableChanged(TableModelEvent evt) {
	enableApplyButtons(true);
}

/**
 * Cancel restores the controls from application state, dropping edits not yet applied.
 */
public void cancelBtn_actionPerformed(ActionEvent evt) {
	readValues();
	enableApplyButtons(false);
}

public void applyBtn_actionPerformed(ActionEvent evt) {
	applyValues();
	enableApplyButtons(false);
}

public void enterLicBtn_actionPerformed(ActionEvent evt) {
	// The dialog is marked changed before the license dialog runs; if it fails, the texts captured
	// below are written back to the workspace and shown again.
	enableApplyButtons(true);

	// Save current Values if changed in case the license changes failed.
	String oldComp = licCompany.getText();
	String oldEmail = licEmail.getText();
	String oldKey = licKey.getText();

	if (EditApp.App.enterLicense()) {
		licCompany.setText("" + EditApp.App.getWorkspaceProperty("License.Name"));
		licEmail.setText("" + EditApp.App.getWorkspaceProperty("License.Email"));
		licKey.setText("" + EditApp.App.getWorkspaceProperty("License.Key"));
	} else {
		EditApp.App.setWorkspaceProperty("License.Name", oldComp);
		EditApp.App.setWorkspaceProperty("License.Email", oldEmail);
		EditApp.App.setWorkspaceProperty("License.Key", oldKey);
		licCompany.setText("" + EditApp.App.getWorkspaceProperty("License.Name"));
		licEmail.setText("" + EditApp.App.getWorkspaceProperty("License.Email"));
		licKey.setText("" + EditApp.App.getWorkspaceProperty("License.Key"));
	}
}

/**
 * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit inside
 * expressions such as the conditionals in initGui.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
