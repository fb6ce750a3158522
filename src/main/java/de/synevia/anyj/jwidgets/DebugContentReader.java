/*
 * Abstract source that turns a selected object into list items.
 */
package de.synevia.anyj.jwidgets;

public abstract class DebugContentReader
{

  /**
   * Subclasses build the items describing the given selection.
   */
  public abstract IListItem[] getContent(Object selectedObject );
}
