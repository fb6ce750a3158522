/*
 * Declares what a table view asks of its data: cell text, editors and custom painting addressed by
 * column x and row y, the column and row counts, column titles with a width hint written into
 * cstrain[0], a row association, and a binder for change notices.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Graphics;

public abstract interface JTableModel {
  public abstract String stringAt(int x, int y);

  public abstract JWValueEditor requestEditAt(int x, int y, NCTableView tv);

  public abstract boolean paintAt(Graphics g, int x, int y,
                                  int viewX, int viewY, int viewW, int viewH,
                                  boolean selected, JTableCanvas parent);

  public abstract int getHeight();

  public abstract int dimX();

  public abstract int dimY();

  public abstract String titleAt(int x, int[] cstrain);

  public abstract String assocAt(int y);

  public abstract Binder binderModelChange();
}
