/*
 * Wraps an editor TextDocument so scripts can read lines, move the cursor, select, edit,
 * highlight, load and save without touching the editor type directly. Each method forwards to the
 * wrapped document, so cursor and selection state live there and are shared with the editor view.
 * Positions are given as column and line, with the column first.
 */
package de.synevia.anyj.scripting;

import Jxe.AttributedTextLine;
import Jxe.TextDocument;

import java.io.File;

public class AJSTextDocument {
	TextDocument doc;
	
	AJSTextDocument(TextDocument aDoc) {
		doc = aDoc;
	}
	public int getLineCount() {
		return doc.size();
	}
	public String getLine (int n) {
		return doc.lineAt(n).toString();
	}
	public int getLineLength (int n) {
		return doc.lineAt(n).size();
	}
	public boolean hasSelection () {
		return doc.hasSelection();
	}
	public boolean isModified() {
		return doc.isModified();
	}
	public boolean isReadOnly() {
		return doc.isReadOnly();
	}
	public void pasteDocument(AJSTextDocument aDocument) {
		doc.pasteDoc(aDocument.doc);
	}
	public void cutSelection() {
		doc.cutSelection();
	}
	/**
	 * The selection comes back as its own document, wrapped again so scripts can read or paste it.
	 */
	public AJSTextDocument getSelection() {
		return (new AJSTextDocument(doc.getSelection()));
	}
	public String getSelectionAsString() {
		return doc.getSelectionAsString();
	}
	public void deSelect() {
		doc.unsetSelection();
	}
	/**
	 * The array order is start column, start line, end column, end line.
	 */
	public int[] getSelectionPosition(){
		return new int[] { doc.selStartX(), doc.selStartY(), doc.selEndX(), doc.selEndY() };
	}
	public void select(int x, int y, int ex, int ey) {
		doc.setSelection(x,y,ex,ey);
	}
	/**
	 * The search runs forward from the current cursor column and line, not from the document
	 * start.
	 */
	public void findAndSelect(String aStr) {
		doc.findAndSelectForward(aStr, doc.cX(), doc.cY());
	}
	public void moveToEnd() {
		doc.moveCursorAbs(doc.lineAt(doc.size() - 1).size(), doc.size() - 1);
	}
	public void moveToHome() {
		doc.moveCursorAbs(0,0);
	}
	public void insertIndent() {
		doc.insertTab();
	}
	public String constructWhiteSpace(int sz) {
		return doc.constructSpace(sz).toString();
	}
	/**
	 * The column is translated by that line's own rules, so tabs can make the screen column larger
	 * than the character index.
	 */
	public int computeScreenColumn(int col, int line) {
		return doc.lineAt(line).translateX(col);
	}
	public void unInsertIndent() {
		doc.unInsertTab();
	}
	public void deleteLine(int line) {
		doc.remLineAt(line);
	}
	public void deleteCharLeft() {
		doc.deleteBackward();
	}
	public void deleteCharRight() {
		doc.deleteForward();
	}
	/**
	 * The new line goes in at the cursor's line index.
	 */
	public void insertLine(String aLine) {
		doc.addLineAt(doc.cY(), new AttributedTextLine(aLine));
	}
	public void insertLine(String aLine, int aPos) {
		doc.addLineAt(aPos, new AttributedTextLine(aLine));
	}
	public void hilightAll() {
		doc.highlightAll();
	}
	public void hilightLine(int line) {
		doc.highLightLine(line);
	}
	/**
	 * Removing and then adding at the same index replaces the line, and the line count stays the
	 * same.
	 */
	public void setLine(String aLine, int aPos) {
		doc.remLineAt(aPos);
		doc.addLineAt(aPos, new AttributedTextLine(aLine));
	}
	public void insertString(String aStr) {
		doc.insertAndMove(aStr);
	}
	public void save(java.io.File aFile) throws Exception {
		doc.save(aFile);
	}
	public void load(java.io.File aFile) {
		doc.load(aFile);
	}
	public java.io.File getFile() {
		return doc.getFile();
	}
	public int getCursorCol() {
		return doc.cX();
	}
	public int getCursorLine() {
		return doc.cY();
	}
	/**
	 * Choosing false moves the cursor without scrolling the view to it.
	 */
	public void moveCursorAbsolute(int col, int line, boolean scrollIfNeeded) {
		if (scrollIfNeeded) {
			doc.moveCursorAbs(col, line);
		} else {
			doc.moveCursorNoScroll(col, line);
		}
	}
	public void repaint() {
		doc.repaintAll();
	}
	public void lockUpdate (boolean lock) {
		doc.lockUpdate(lock);
	}
	public void centerLine (int aLine) {
		doc.centerPosition(aLine);
	}
	public char getCharacter (int x, int y) {
		return doc.charAt( x, y);
	}
}
