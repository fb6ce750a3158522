/*
 * Callbacks for a wrapper that moves from this container to another one, or arrives from another.
 */
package de.synevia.swingx;

public interface DockingContainerListener
{
    public void componentRemovedToOtherContainer(IDockingContainer other, DockingComponentWrapper wrapper);
    public void componentDroppedFromOtherContainer(DockingComponentWrapper wrapper);
}
