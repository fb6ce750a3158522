/*
 * Shows a modal dialog that lists candidate packages and lets the user insert the fully qualified
 * name, add a wildcard import, add an exact import, or create no import. OpenImportDialog fills
 * the list, adds the panel to a dialog and calls show(), then returns the text of the selected
 * entry together with a result type. Each button handler stores those two values in the panel's
 * fields and disposes the window. A static flag makes a second call return null while a dialog is
 * open, and a window listener clears the flag when the dialog closes.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class AJImportDialog extends JPanel {

JButton insertBtn;
JButton importBtn;
JButton cancelBtn;
JButton exactImpBtn;
NCTreeBean listBox;
public static final String CANCEL = "Cancel";
public static final String EXACT  = "Exact";
public static final String INSERT = "Insert";
public static final String IMPORT = "Import";
String result;
String resultType;

/**
 * Set before the dialog is built and cleared only by the window listener; while it is true,
 * OpenImportDialog returns null at once.
 */
static boolean isOpen = false;

/**
 * Returns {result, resultType}; result is null after Cancel, and it also stays null when another
 * button is pressed with nothing selected. Both values are read right after show(), so they
 * reflect a button press only if show() returns after the dialog closes.
 */
public static String[] OpenImportDialog(List packages) {
    if(isOpen) return null;
    isOpen = true;
    AJImportDialog pan = new AJImportDialog();
    JDialog diag = new JDialog( EditApp.App.getMainWindow(), true );

    pan.setList(packages);
    
    diag.getContentPane().add(pan);
    // The panel only has a root pane after it has been added to the dialog, so this must follow
    // the add; it makes Enter trigger Import.
    pan.getRootPane().setDefaultButton(pan.importBtn);
    diag.pack();
	ApplicationHelper.Singleton().centerWindow(diag);
    // A title-bar close fires windowClosing, and dispose() from a button handler fires
    // windowClosed, so both paths reset the flag.
    diag.addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent ev) {
	    isOpen = false;	
	}
	public void windowClosed(WindowEvent ev) {
	    isOpen = false;	
	}
    });
	diag.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    diag.show();
    return new String[] { pan.result, pan.resultType };
}

/**
 * initGui creates every component, so the focus and listener setup below must come after it.
 */
public AJImportDialog() {
    initGui();
    
	listBox.setNextFocusableComponent(importBtn);
	listBox.listCanvas().setNextFocusableComponent(importBtn);
    
    // A double click in the list acts like the Import button, through actionEnter.
    listBox.binderDoubleClick().addTarget(this, "actionEnter");

    exactImpBtn.setMnemonic('x');
    cancelBtn.setMnemonic('d');
    insertBtn.setMnemonic('i');
}

public Object actionEnter(Object arg, Object sender) {
    importBtn_actionPerformed(null);
    return null;
}

public void initGui() {
    new AJImportDialogGUI().createGui(this);
}

/**
 * The first entry is preselected; with exactly one candidate, focus moves to Import so that a
 * single Enter accepts it.
 */
void setList(List list) {
    for(int i = 0; i < list.size(); i++) listBox.addItem(new ListItem(list.get(i)));
    listBox.setSelectionIndex(0);
    if(list.size() == 1) importBtn.requestFocusInWindow();
}

public Image getImageForBuilder(String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
}

/**
 * With no selection, result keeps its earlier value (null on a fresh panel) while resultType still
 * becomes INSERT.
 */
public void insertBtn_actionPerformed(ActionEvent e) {
    Object sel = listBox.getSelectedObject();
    if(sel != null) result = sel.toString();
    resultType = INSERT;
    ((Window)getTopLevelAncestor()).dispose();
}

public void cancelBtn_actionPerformed(ActionEvent e) {
    result = null;
    resultType = CANCEL;
    ((Window)getTopLevelAncestor()).dispose();
}

public void exactImpBtn_actionPerformed(ActionEvent e) {
    Object sel = listBox.getSelectedObject();
    if(sel != null) result = sel.toString();
    resultType = EXACT;
    ((Window)getTopLevelAncestor()).dispose();
}

public void importBtn_actionPerformed(ActionEvent e) {
    Object sel = listBox.getSelectedObject();
    if(sel != null) result = sel.toString();
    resultType = IMPORT;
    ((Window)getTopLevelAncestor()).dispose();
}
}
