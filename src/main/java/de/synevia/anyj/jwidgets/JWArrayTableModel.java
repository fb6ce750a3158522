/*
 * Implements JTableModel over a list of Object[] rows, with one column per entry in titles. The
 * constructor seeds a single row whose values are the default titles. Cells are edited in place
 * through a value editor, rows are sorted by the text of one column, and changes are announced to
 * views through the binder as {kind, from, to} arrays, or as the string "repaint all" after
 * sorting.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JIterationFunc;
import DalbeRen.JUnsafeArray;

import java.awt.Graphics;

public class JWArrayTableModel implements JTableModel {


  public JUnsafeArray lines;

  public String titles[] = {"no", "Data"};

  public boolean enableEditing = true;

  public JWArrayTableModel() {
    lines = new JUnsafeArray(2);
    Object[] o = {"no", "Data"};
    lines.add(o);
  }

  public String titleAt(int x, int cstrain[]) {
    // Width hint of 10 pixels per title character, e.g. "Data" gives 40.
    cstrain[0] = titles[x].length() * 10;
    return titles[x];
  }

  public String assocAt(int y) {
    return null;
  }

  public String stringAt(int x, int y) {
    // Each row must have at least dimX() entries; a null cell is shown as an empty string.
    Object tmp = ((Object[]) lines.at(y))[x];
    if (tmp != null) {
      return tmp.toString();
    }
    return "";
  }

  public void setTitles(String[] titles) {
    this.titles = titles;
  }

  public String[] getTitles() {
    return titles;
  }

  public void setLines(JUnsafeArray lines) {
    this.lines = lines;
  }

  public JUnsafeArray getLines() {
    return lines;
  }

  public JWValueEditor getEditor(final int x, final int y, final NCTableView tv) {

    // With editing off, null is returned and no editor is made.
    if (enableEditing == true) {

      return new JWEditableValueEditor(stringAt(x, y), new JIterationFunc() {

        public boolean func(Object string) {
          ((Object[]) lines.at(y))[x] = string;
          tv.cancelEditing();
          return false;
        }
      });

    } else {
      return null;
    }
  }


  public JWValueEditor requestEditAt(int x, int y, NCTableView tv) {
    return getEditor(x, y, tv);
  }

  public boolean paintAt(Graphics g, int x, int y, int viewX, int viewY, int viewW, int viewH, boolean selected, JTableCanvas parent) {
    return false;
  }

  public int getHeight() {
    return -1;
  }

  public int dimX() {
    return titles.length;
  }

  public int dimY() {
    return lines.size();
  }

  Binder binder = new Binder(this);

  public Binder binderModelChange() {
    return binder;
  }

  /**
   * row indexes into each line, so it selects a column; cells are compared as text with null read
   * as "", so "10" sorts before "9".
   */
  protected ISortFunc getSortFuncRow(final int row) {
    return new ISortFunc() {

      public boolean isGreaterOrEqual(Object _a, Object _b) {
        Object[] a = (Object[]) _a;
        Object[] b = (Object[]) _b;
        String sa = a[row] == null ? "" : a[row].toString();
        String sb = b[row] == null ? "" : b[row].toString();
        return sa.compareTo(sb) >= 0;
      }
    };
  }

  public int size() {
    return dimY();
  }

  public void notifyViewsLineChange(int start) {
    // The end value is the row count, one past the last row.
    Object arg[] = {"line", new Integer(start), new Integer(size())};
    binderModelChange().notifyTargets(arg);
  }

  public void notifyViewsLineChange(int start, int end) {
    Object arg[] = {"line", new Integer(start), new Integer(end)};
    binderModelChange().notifyTargets(arg);
  }


  public void notifyViewsColChange(int start) {
    // The end value is the column count, one past the last column.
    Object arg[] = {"col", new Integer(start), new Integer(dimX())};
    binderModelChange().notifyTargets(arg);
  }

  public void notifyViewsColChange(int start, int end) {
    Object arg[] = {"col", new Integer(start), new Integer(end)};
    binderModelChange().notifyTargets(arg);
  }

  public void notifyViewsFieldChange(int x, int y) {
    Object arg[] = {"field", new Integer(x), new Integer(y)};
    binderModelChange().notifyTargets(arg);
  }

  public void addLineQuiet(Object o) {
    lines.add(o);
  }

  public void addLineRepainting(Object o) {
    lines.add(o);
    // Only the newly appended last row is announced.
    notifyViewsLineChange(lines.size() - 1);
  }

  public void sortBy(int row) {
    JArray.QuickSort(lines, getSortFuncRow(row));
    // Rows are reordered in place, so views are told to repaint everything rather than a range.
    binderModelChange().notifyTargets("repaint all");
  }
}
