package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.JSet;

import java.io.File;

/**
 * Node of a directory compare: a path relative to both roots of a DirDiffResult. Its children are
 * the entries of either side that pass the compare's filter.
 */
public class DiffDirNode extends DirNode {

    DirDiffResult desc;
    /** '+' only in A, '-' only in B, 'D' in both and different, ' ' in both and equal */
    int diffType;

    public DiffDirNode(File relPath, DirDiffResult desc) {
	super(relPath);
	this.desc = desc;
	File a = new File(desc.diffRoot + File.separator + relPath.getPath());
	File b = new File(desc.diffBRoot + File.separator + relPath.getPath());
	diffType = !b.exists() ? '+' : !a.exists() ? '-' : desc.diffs.contains(relPath.getPath()) ? 'D' : ' ';
	hasContent = a.isDirectory() || b.isDirectory();
	im = NCApplication.GetImage(hasContent ? "dir.gif" : "file.gif");
	openImage = NCApplication.GetImage(hasContent ? "diropen.gif" : "fileopen.gif");
    }

    public DirDiffResult getDesc() {
	return desc;
    }

    public File getFile() {
	return file;
    }

    public int getDiffType() {
	return diffType;
    }

    void constructContent() {
	JSet names = new JSet();
	String[] a = new File(desc.diffRoot + File.separator + file.getPath()).list(desc.filter);
	String[] b = new File(desc.diffBRoot + File.separator + file.getPath()).list(desc.filter);
	for (int i = 0; a != null && i < a.length; ++i) names.add(a[i]);
	for (int i = 0; b != null && i < b.length; ++i) names.add(b[i]);
	JArray content = new JArray(names.size() + 1);
	content.addAll(names.enumerate());
	JArray.QuickSort(content, JArray.UpperCaseStringSortFunc());
	cont = new IListItem[content.size()];
	for (int i = 0; i < cont.length; ++i) {
	    cont[i] = new DiffDirNode(new File(file, content.at(i).toString()), desc);
	    cont[i].setDepth(getDepth() + 1);
	}
    }

    /** the diff type, then the relative path at the top level and the name below it */
    public String getDisplayString() {
	return (char)diffType + " " + (getDepth() == 1 ? file.getPath() : file.getName());
    }
}
