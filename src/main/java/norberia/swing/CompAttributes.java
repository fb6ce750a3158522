/*
 * Per-component record stored as the assoc object of layout-editable components. It holds the
 * instantiation, id and bean names, the tab layout string, the attributes read from the form,
 * event names and min/max bounds. createCopy, which clone also uses, clones the attribute table
 * and copies the three names; layoutString, bounds and events keep fresh defaults.
 */
package norberia.swing;

import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import java.awt.Rectangle;

import norberia.Copyable;

/**
 * Some specialities attached to layoutEditable components
 */
public class CompAttributes implements Copyable {
   public JUnsafeTable modifiedAttributes=new JUnsafeTable(7);
   public String name="";
   public String instantiationName=null;
   public String layoutString=null;
   public String beanName=null;
   public Rectangle minBounds=new Rectangle();
   public Rectangle maxBounds=new Rectangle(0, 0, 0, 0);
   JSet events=new JSet(10);

   public JSet getEvents() { return events; }
   public CompAttributes() {}
   public CompAttributes(String insName) {
      instantiationName=insName;
   }
   public Copyable createCopy() {
      CompAttributes res=new CompAttributes();
      res.modifiedAttributes=(JUnsafeTable)modifiedAttributes.clone();
      res.name=name;
      res.instantiationName=instantiationName;
      res.beanName=beanName;
      return res;
   }

   public Object clone() { return createCopy(); }

   public void setMinBounds(Rectangle minBounds) {
      // The setters store copies of the rectangles, while the getters return the stored objects
      // themselves.
      this.minBounds=new Rectangle(minBounds);
   }
   public Rectangle getMinBounds() { return minBounds; }

   public void setMaxBounds(Rectangle maxBounds) {
      this.maxBounds=new Rectangle(maxBounds);
   }
   public Rectangle getMaxBounds() { return maxBounds; }
}
