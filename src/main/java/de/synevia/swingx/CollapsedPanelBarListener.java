/*
 * Callbacks that CollapsedPanelBar fires after a wrapper is collapsed or restored.
 */
package de.synevia.swingx;

public interface CollapsedPanelBarListener
{
    public void componentMinimized(DockingComponentWrapper wrapper);
    public void componentDeMinimized(DockingComponentWrapper wrapper);
}
