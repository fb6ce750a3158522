package de.synevia.anyj.jwidgets;

/**
 * delegate for dragdrop operations in JListPanels.
 * The list panel asks its delegate if items can be dragged or
 * (additionally) dropped. In the end, a move method is performed.
 * The delegate can decide about the meaning of that move.
 * @see JListPanel
 * @see NCTableView
 */
public interface IListPanelDragDelegate {
  /**
   * returns true if an item can be dragged.
   */
  public boolean canDrag(IListItem item);
  /**
   * returns true if dragged item can be dropped on target.
   */
  public boolean canDrop(IListItem dragged,IListItem onTarget);
  /**
   * move, for example, item from old location to target location.
   */
  public void move(IListItem item,IListItem onTarget);
}
