/*
 * Callbacks DragHelper drives: the shape to show while dragging, where null cancels; enter, over
 * and exit with coordinates relative to the target; and the end of the drag with a dropped flag.
 */
package de.synevia.swingx;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public interface DragHelperListener
{
  JComponent getShapeOnStartDragging( MouseEvent ev);
  void notifyStopDragging( IDockingContainer target,JComponent dragHandle,int x, int y,boolean dropped);
  void fireDragEnter(IDockingContainer target,int targetRelX,int targetRelY);
  void fireDragOver(IDockingContainer target,int targetRelX,int targetRelY);
  void fireDragExit(IDockingContainer target);
}
