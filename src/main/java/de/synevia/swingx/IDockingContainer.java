/*
 * Contract of a container that holds docked components as DockingComponentWrapper entries. It
 * covers listener registration, notices when a component moves between containers, adding and
 * removing, a parent link, visibility queries, placeholder insertion and drop-target calls.
 * DragHelper finds implementations by walking up component parents and casts them to JComponent.
 */
package de.synevia.swingx;

import javax.swing.JComponent;

public interface IDockingContainer
{
  void addDockingContainerListener (DockingContainerListener ml);
  void removeDockingContainerListener (DockingContainerListener ml);
  void fireComponentRemovedToOtherContainer(IDockingContainer otherContainer,DockingComponentWrapper dcWrapper);
  void fireComponentDroppedFromOtherContainer(DockingComponentWrapper dcWrapper);

  DockingComponentWrapper addComponent(JComponent comp,DockingComponentInfo info);
  void removeDockingComponent (JComponent c);
  void removeDockingComponent (DockingComponentWrapper c);
  boolean isEmpty();
  IDockingContainer getDockingParent();
  boolean isAnyComponentVisible();
  void addEmptyComponent();
  void addEmptyComponent(int screen);
  /**
   * DragHelper calls this with screen coordinates and a null component.
   */
  boolean canDrop(int x,int y,JComponent dragged);
  void dragOver(int x, int y,DockingComponentWrapper dcWrapper);
  void dragEnter(int x, int y,DockingComponentWrapper dcWrapper);
  void dragExit();
  void componentDropped(int x, int y,DockingContainer dc,DockingComponentWrapper dcWrapper);
}
