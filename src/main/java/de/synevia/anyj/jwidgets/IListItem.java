package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Graphics;

/**
 * item descriptor for list items.
 * A list item can paint itself in a given context (JListPanel) (meaning that
 * an item does know how to paint to a given graphics-context.) In addition, an
 * item should know something about it's width and height on the screen; furthermore
 * it can provide a list of sub-items for visual hierarchies, and a hot zone for
 * hit-testing of the item.
 * @see JListPanel
 */
public interface IListItem {
  /**
   * width in hot zone for position of mouse in x,
   * when painting the given component or graphics.
   * Negative if no hot zone.
   */
  public int hotZoneX(Component panel);
  /**
   * paint in list.
   */
  public void paint(Graphics g, NCPanel panel,
                    boolean selected, boolean opened, int depth);
  /**
   * contents if complex.
   */
  public IListItem[] contents();
  /**
   * depth (for indentation)
   */
  public int getDepth();
  /**
   * set depth.
   * This method is used to paint hierarchical databases.
   */
  public void setDepth(int depth);
  /**
   * width in panel.
   */
  public int widthIn(Component panel);
  /**
   * height in panel.
   */
  public int heightIn(Component panel);
  /**
   * has more content.
   * Needed to paint hierarchical (tree-like) structures.
   */
  public boolean hasContent();
}
