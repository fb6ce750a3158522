/*
 * No-op implementation of DockingDesktopListener, so a listener can extend it and override only
 * the callbacks it needs; every notification method here has an empty body.
 */
package de.synevia.swingx;

public class DockingDesktopAdapter implements DockingDesktopListener
{
  /**
   * Returns true, so closing is never vetoed unless a subclass overrides this.
   */
  public boolean canCloseComponent(DockingComponentWrapper dcWrapper)
  {
    return true;
  }

  public void componentClosed(DockingComponentWrapper dcWrapper)
  {}

  public void componentMinimized(DockingComponentWrapper dcWrapper)
  {}

  public void componentDeMinimized(DockingComponentWrapper dcWrapper)
  {}

  public void selectionChanged(DockingComponentWrapper dcOldWrapperPrimary,DockingComponentWrapper dcOldWrapperSecondary)
  {}

  public void componentCreated(DockingComponentWrapper dcWrapper)
  {}

  public void componentMoved(DockingComponentWrapper dcWrapper)
  {}
}
