/*
 * Instantiates the class named in slot CONTROLCLASS, gives it a JazzLayout from the two LAYOUTDATA
 * rectangles, applies the common properties, then builds each nested description in slot
 * COMPONENTS. Each child is placed with its own layout data and added, and an NCPanel also
 * registers it by its VARNAME. Slot 0 is replaced with the finished container.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

//---------------------------------------
// Creates a Container
//
public class IB_ContainerCreator implements IMethod {

  public Object impl(IClassCreator cc, Object[] args) {
    Container c=null;
    c=(Container)cc.instantiate((String)args[1]);
    buildIn(cc,c,args);
    return c;
  }

  public void buildIn(IClassCreator cc, Container c, Object[] args) {
    Object[] layrects=(Object[])args[IBC.LAYOUTDATA];
    JazzLayout lay=new JazzLayout(((Rectangle)layrects[0]).width,((Rectangle)layrects[0]).height,((Rectangle)layrects[1]).width,((Rectangle)layrects[1]).height);
    c.setLayout(lay);

    IB_Creator.SetProperties(c,args);

    Object[] components=(Object[])args[IBC.COMPONENTS];

    // Each child entry is a pair shaped like a DefaultComps row: its method names, then its
    // argument array.
    for (int n = 0; n < components.length; n++) {
      Object[] compArray=(Object[])components[n];
      Object[] compData=(Object[])compArray[1];
      Component comp=CompCreator.CreateInstance(cc,compArray);
      // The child's layout rectangles are registered with the layout before the child is added.
      lay.putProps(comp,(Object[])compData[IBC.LAYOUTDATA]);
      c.add(comp);
      if(c instanceof NCPanel)
        ((NCPanel)c).putComponent((String)compData[IBC.VARNAME],comp);
    }
    args[0]=c;
  }
}
