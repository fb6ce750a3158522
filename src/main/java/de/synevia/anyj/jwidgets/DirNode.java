/*
 * A list item for a file or directory in a browsable file tree. Only directories start out
 * expandable. Each call to contents() lists the directory again through accept, sorts the names
 * and wraps each one in a child DirNode one level deeper. itemHasCollapsed drops those children.
 * An empty listing clears hasContent, so the node stops offering expansion. The display text is
 * fixed the first time it is asked for.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;

import BriteZo.VFile;

import de.synevia.anyj.AJDirSelector;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;

public class DirNode extends ListItem implements FilenameFilter {

    String display;
    public File file;
    boolean hasContent = false;
    Image im, openImage;
    IListItem[] cont;

    public DirNode(File file) {
	super(file);
	this.file = file;
	hasContent = file.isDirectory();
	if (file.isDirectory()) {
	    im = NCApplication.GetImage("dir.gif");
	    openImage = NCApplication.GetImage("diropen.gif");
	} else {
	    im = NCApplication.GetImage("file.gif");
	    openImage = NCApplication.GetImage("fileopen.gif");
	}
    }
	

    public Image getImage() {
	return im;
    }

    public Image getOpenImage() {
	if (openImage != null) {
	    return openImage;
	}
	return getImage();
    }

    public void itemHasCollapsed() {
	cont = null;
    }

    
    public IListItem[] contents() {
	constructContent();
	return cont;
    }

    void constructContent() {
	String path = file.getAbsolutePath();
	// File.list returns null when the node is not a readable directory; that case is treated as
	// empty.
	String[] result = file.list(this);
	if (result == null) {
	    result = new String[0];
	}

	cont = new IListItem[result.length];
	JArray content = new JArray(result.length + 1);
	content.addAll(result);
	// Names are sorted before being wrapped, because the sort function compares strings, not
	// nodes.
	JArray.QuickSort(content, JArray.UpperCaseStringSortFunc());
	for (int i = 0; i < content.size(); ++i) {
	    content.setAt(i, new DirNode(new File(file, content.at(i).toString())));
	}
	for (int i = 0; i < content.size(); ++i) {
	    cont[i] = (IListItem)content.at(i);
	    // Children are one level deeper, so only top-level nodes, at depth 1, show an absolute
	    // path.
	    cont[i].setDepth(getDepth() + 1);
	}

	if (cont.length == 0) {
	    cont = new IListItem[0];
	    hasContent = false;
	}
    }

    public String getDisplayString() {
	if (display == null) {
	    // The result is cached, so a later change of depth does not change the text.
	    if (getDepth() == 1) {
		display = file.getAbsolutePath();
	    } else {
		display = file.getName();
	    }
	}
	return display;
    }
    
    public boolean hasContent() {
	return hasContent;
    }

    
    /**
     * Directories always pass so the tree can be navigated. Files pass when matchAny is set or
     * when their dot-prefixed extension, such as ".txt", is in possTypes.
     */
    public boolean accept(File dir, String name) {
	File tmp = new File(dir, name);
	String ext = "." + VFile.Extension(name);
	return AJDirSelector.matchAny ||
	    tmp.isDirectory() || 
	    ((ext != null) && 
	     (AJDirSelector.possTypes.contains(ext)));
    }

}
