/*
 * Drop-target protocol for a container that accepts dragged StackPanel components: test, enter,
 * over, exit and drop.
 */
package de.synevia.swingx;

public interface IDockingComponentContainer
{
  public boolean canDrop(int x, int y,StackPanel dragHandle);
  public void dragEnter(int x, int y,StackPanel sp);
  public void dragOver(int x, int y,StackPanel sp);
  public void dragExit();
  public void componentDropped(int x, int y,StackPanel sp);
}
