/*
 * Callbacks for docking desktop events: creation, moving, minimizing and restoring, closing and
 * selection changes, plus the boolean query canCloseComponent about whether a component may close.
 */
package de.synevia.swingx;

public interface DockingDesktopListener
{
  boolean canCloseComponent(DockingComponentWrapper dcWrapper);
  void componentClosed(DockingComponentWrapper dcWrapper);
  void componentMinimized(DockingComponentWrapper dcWrapper);
  void componentDeMinimized(DockingComponentWrapper dcWrapper);
  void selectionChanged(DockingComponentWrapper dcOldWrapperPrimary,DockingComponentWrapper dcOldWrapperSecondary);
  void componentCreated(DockingComponentWrapper dcWrapper);
  void componentMoved(DockingComponentWrapper dcWrapper);
}
