package de.synevia.anyj.jwidgets;

import DalbeRen.JSet;

import java.io.FilenameFilter;

/**
 * Result of NCFileUtilities.compare: the names only in A (added), only in B (removed) and those
 * that differ, each relative to its root and starting with a separator.
 */
public class DirDiffResult {
	String diffRoot, diffBRoot;
	JSet added, removed, diffs;
	FilenameFilter filter;

	public DirDiffResult(String aRoot, String bRoot, JSet added, JSet removed, JSet diffs, FilenameFilter filter) {
		diffRoot = aRoot;
		diffBRoot = bRoot;
		this.added = added;
		this.removed = removed;
		this.diffs = diffs;
		this.filter = filter;
	}

	public JSet getAdded() {
		return added;
	}

	public JSet getRemoved() {
		return removed;
	}

	public JSet getDiffs() {
		return diffs;
	}

	public String getDiffRoot() {
		return diffRoot;
	}

	public String getDiffBRoot() {
		return diffBRoot;
	}
}
