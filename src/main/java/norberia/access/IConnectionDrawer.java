package norberia.access;

import java.awt.Component;
import java.awt.Graphics;

import norberia.LayoutableComponent;

/**
 * The interface for a LayoutableComponent which wants to
 * externally draw its connections
 */
public interface IConnectionDrawer{
/**
 * @param onto The component to draw the connections onto
 * @param g The graphics to draw on. This Graphics has
 * the dimensions of the component
 */
  void drawConnections(LayoutableComponent layComp,Component onto, Graphics g);
  /**
   * Counterpart to drawConnections for one component; BopComponent only ever calls
   * drawConnections, and only when a drawer is set.
   */
  void clearConnection(LayoutableComponent layComp);
}
