/*
 * Layout manager that never moves children. Minimum and preferred size are the farthest right and
 * bottom child edges: children (10,10,50,20) and (40,5,30,40) give 70x45, and an empty parent
 * gives 0x0. Each size query is traced.
 */
package norberia.swing;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class NoLayout implements LayoutManager {
   public void addLayoutComponent(String name, Component comp) {}
   public void removeLayoutComponent(Component comp) {}
   public Dimension preferredLayoutSize(Container parent) { 
      return minimumLayoutSize(parent);
   }
   public Dimension minimumLayoutSize(Container parent) {
      Dimension dim=new Dimension();
      int N=parent.countComponents();
      for (int n=0; n<N; n++) {
         Component c=parent.getComponent(n);
         Rectangle r=c.getBounds();
         dim.width=Math.max(r.x+r.width, dim.width);
         dim.height=Math.max(r.y+r.height, dim.height);
      }
      Tracer.This.println("NoLayout:"+dim);
      return dim;
   }
   public void layoutContainer(Container parent) {}
}
