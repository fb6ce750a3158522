/*
 * Restricts the inherited file list to class files: a directory adds only the .class entries
 * directly inside it, with no recursion, and a single file is added only if its name ends in
 * .class. Each new entry is shown by the package ClassFile.ScanPackage reads from it.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.ListItem;

import java.io.File;

import util.ClassFile;

public class AJClassSetBean extends AJFileSetBean {
	public void addFile(File f) {
		if(f.isDirectory()) {
			String[] cont=f.list();
			// f.list() returns null when the directory cannot be read, so the loop then adds
			// nothing.
			for(int n=0;cont!=null&&n<cont.length;n++) {
				File clf=new File(f,cont[n]);
				if(clf.getName().endsWith(".class")) privateAddFile(clf);
			}
		} else if(f.getName().endsWith(".class")) {
			privateAddFile(f);
		}
		
	}
	private void privateAddFile(File f) {
		try {
			final String pack=ClassFile.ScanPackage(f.getAbsolutePath());
			// inner classes ($) are skipped; items display the scanned package
			if(listPanel.indexOfByString(f.getAbsolutePath(),0)<0&&f.getName().indexOf("$")<0) {
				listPanel.addItemRepainting(new ListItem(f) {	
						public String getDisplayString() {
							return pack;
						}
					});
				fireActionEvent(f.getAbsolutePath());
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
