/*
 * Lets the user edit a separator-delimited list of folders. pathPanel holds the entries, while the
 * inherited listPanel browses directories to pick from. init connects the buttons and lists to the
 * action methods by name, and each of these actions updates which buttons are enabled. setPath
 * splits a path string into entries, and getPath joins them again.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.DirNode;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

public class AJPathEditor extends AJDirSelector {

	NCButton upBtn;
	NCButton doBtn;
	NCButton remBtn;
	NCButton addBtn;
	NCTreeBean pathPanel;

	public AJPathEditor() { 
		initGui(); 
	}
	
	public void initGui() {
		// Fills the component fields, so it must run before init, which uses them.
		new AJPathEditorGUI().createGui(this);
	}
	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		// Ignores packageAsPath and resolves the image as "images/" plus the name relative to this
		// class.
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
	}
	
	public void init() {
		super.init();
		label.setText("Edit the given Path");
		pathPanel.addTarget(this,"actionPathSelChanged");
		pathPanel.setDrawLines(false);
		addBtn.addTarget(this,"actionAdd");
		remBtn.addTarget(this,"actionRem");
		upBtn.addTarget(this,"actionUp");
		doBtn.addTarget(this,"actionDo");
		// Called with nulls so the buttons start in the state that matches the current, empty
		// selection.
		actionPathSelChanged(null,null);
		actionSelChange(null,null);
	}

	public Object actionListDClick(Object sender, Object arg) {
		actionAdd(null,null);
		return null;
	}

	public Object actionPathSelChanged(Object sender, Object arg) {
		Object o = pathPanel.getSelectedItem();
		// With three entries, up is disabled at index 0 and down at index 2, the last index.
		upBtn.setEnabled(o!=null && pathPanel.getSelectionIndex()>0);
		doBtn.setEnabled(o!=null && pathPanel.getSelectionIndex()<pathPanel.listSize()-1);
		remBtn.setEnabled(o!=null);
		if (o!=null) {
			// The entry's display string is expanded through the template engine, and the
			// directory browser then starts there.
			setInitialDir(EditApp.App.getTemplateEngine().insertEnvVars(((ListItem)o).getDisplayString(),null));
			listPanel.repaint();
		}
		return null;
	}

	public Object actionAdd(Object sender, Object arg) {
		if (lastSelection!=null) {
			// Stores the absolute path, so a relative directory is never added as typed.
			pathPanel.addItemRepainting(new ListItem(lastSelection.getAbsolutePath()));
			// Enables the Ok button once the list has changed.
			selectBtn.setEnabled(true);
		} 
		return null;
	}
	
	public void setPath(String path) {
		// On a system whose separator is ':', "a:b" becomes the two entries "a" and "b".
		Vector v = NCStringUtilities.SplitSeparatedString(File.pathSeparator, path);	
		pathPanel.clear();
		for (int n=0;n<v.size();n++) {
			pathPanel.addItem(new ListItem(v.elementAt(n).toString()));
		}
	}
	
	public boolean isValidSelection(File dir) {
		// Accepts every directory, so the add button depends only on whether a directory is
		// selected.
		return true;
	}
	
	public String getPath() {
		Vector v = pathPanel.getList();
		StringBuffer res = new StringBuffer(200);
		for (int n=0;n<v.size();n++) {
			res.append(((ListItem)v.elementAt(n)).getDisplayString());
			// Every entry is followed by the separator, so "a" and "b" give "a:b:", and an empty
			// list gives "".
			res.append(File.pathSeparator);
		}
		return res.toString();
	}
	
	public Object actionRem(Object sender, Object arg) {
		int i = pathPanel.getSelectionIndex();
		// A negative index means there is no selection, and nothing is removed.
		if (i>=0) {
			pathPanel.remWithSelectionAt(i);
			selectBtn.setEnabled(true);
		}
		return null;
	}

	public Object actionUp(Object sender, Object arg) {
		pathPanel.moveSelUp();
		selectBtn.setEnabled(true);
		return null;
	}

	public Object actionDo(Object sender, Object arg) {
		pathPanel.moveSelDown();
		selectBtn.setEnabled(true);
		return null;
	}

	public Object actionSelChange(Object sender, Object arg) {
		Object o = listPanel.getSelectedItem();
		if (o!=null) {
			lastSelection = ((DirNode)o).file;
		} else lastSelection = null;
		// The && stops before the cast when o is null, so an empty selection disables the add
		// button without a NullPointerException.
		addBtn.setEnabled(o!=null && isValidSelection(((DirNode)o).file));
		return null;
	}

}
