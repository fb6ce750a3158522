/*
 * Wraps an editor TextDocument for scripts, and nearly every method forwards directly to the
 * wrapped document. AnyJAPI reads the package-visible doc field to unwrap the document before
 * passing it to services. Positions are given as column then line, and lines run from 0 to
 * getLineCount() - 1, as moveToHome and moveToEnd show.
 */
package de.synevia.anyj.scripting;

import Jxe.AttributedTextLine;
import Jxe.TextDocument;

import java.io.File;

public class AJSTextDocument {

    // TextDocument - encapsulated for scripting

    TextDocument doc;

    AJSTextDocument(TextDocument doc) {
        this.doc = doc;
    }

    public int getLineCount() {
        return doc.size();
    }

    public String getLine(int li) {
        return doc.lineAt(li).toString();
    }

    public int getLineLength(int li) {
        return doc.lineAt(li).size();
    }

    public boolean hasSelection() {
        return doc.hasSelection();
    }

    public boolean isModified() {
        return doc.isModified();
    }

    public boolean isReadOnly() {
        return doc.isReadOnly();
    }

    public void pasteDocument(AJSTextDocument toPaste) {
        doc.pasteDoc(toPaste.doc);
    }

    public void cutSelection() {
        doc.cutSelection();
    }

    public AJSTextDocument getSelection() {
        // Each call returns a new wrapper around the document that doc.getSelection() returns.
        return new AJSTextDocument(doc.getSelection());
    }

    public String getSelectionAsString() {
        return doc.getSelectionAsString();
    }

    public void deSelect() {
        doc.unsetSelection();
    }

    /**
     * The array is {startCol, startLine, endCol, endLine}, the same order that select takes.
     */
    public int[] getSelectionPosition() {
        return new int[] { doc.selStartX(),
                doc.selStartY(),
                doc.selEndX(),
                doc.selEndY()
        };
    }

    public void select(int colStart, int lineStart, int colEnd, int lineEnd) {
        doc.setSelection(colStart, lineStart, colEnd, lineEnd);
    }

    public void findAndSelect(String s) {
        // The search runs forward from the current cursor column and line.
        doc.findAndSelectForward(s, doc.cX(), doc.cY());
    }

    public void moveToEnd() {
        // Puts the cursor after the last character of the last line, so the document must have at
        // least one line.
        doc.moveCursorAbs(doc.lineAt(doc.size() - 1).size(), doc.size() - 1);
    }

    public void moveToHome() {
        doc.moveCursorAbs(0, 0);
    }

    public void insertIndent() {
        doc.insertTab();
    }

    public String constructWhiteSpace(int col) {
        return doc.constructSpace(col).toString();
    }

    public int computeScreenColumn(int col, int line) {
        // Column translation is done by the line itself through translateX.
        return doc.lineAt(line).translateX(col);
    }

    public void unInsertIndent() {
        doc.unInsertTab();
    }

    public void deleteLine(int i) {
        doc.remLineAt(i);
    }

    public void deleteCharLeft() {
        doc.deleteBackward();
    }

    public void deleteCharRight() {
        doc.deleteForward();
    }

    public void insertLine(String l) {
        // Inserts at the cursor's line index.
        doc.addLineAt(doc.cY(), new AttributedTextLine(l));
    }

    public void insertLine(String l, int index) {
        doc.addLineAt(index, new AttributedTextLine(l));
    }

    public void hilightAll() {
        doc.highlightAll();
    }

    public void hilightLine(int index) {
        doc.highLightLine(index);
    }

    public void setLine(String l, int index) {
        // A remove followed by an add at the same index. The new line is built from the plain
        // string, so the old line's attributes are not kept.
        doc.remLineAt(index);
        doc.addLineAt(index, new AttributedTextLine(l));
    }

    public void insertString(String l) {
        doc.insertAndMove(l);
    }

    public void save(File f) throws Exception {
        doc.save(f);
    }

    public void load(File f) {
        doc.load(f);
    }

    public File getFile() {
        return doc.getFile();
    }

    public int getCursorCol() {
        return doc.cX();
    }

    public int getCursorLine() {
        return doc.cY();
    }

    public void moveCursorAbsolute(int x, int y, boolean doScroll) {
        // doScroll picks between the scrolling move and moveCursorNoScroll.
        if (doScroll)
            doc.moveCursorAbs(x, y);
        else
            doc.moveCursorNoScroll(x, y);
    }

    public void repaint() {
        doc.repaintAll();
    }

    public void lockUpdate(boolean b) {
        doc.lockUpdate(b);
    }

    public void centerLine(int line) {
        doc.centerPosition(
                line
        );
    }
    
    public char getCharacter(int col,int line) {
    	// Takes column first, then line, like the other position methods.
    	return doc.charAt(col,line);
    }
}
