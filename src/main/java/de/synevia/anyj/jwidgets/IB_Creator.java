package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Font;

/**
 * create instance for a builder.
 * The action needs an implementation of IClassCreator.
 * The impl method will return a new instance of the specified class.
 * Failed creations are reported to the Tracer.
 * @see CompCreator
 * @see IClassCreator
 */
public class IB_Creator implements IMethod {
  public static Font TCFont=new Font("Default",Font.PLAIN,11);
  /**
   * The class name is read from args[1]. The new component is stored in args[0], where
   * IB_ItemAdder and IB_Labeler pick it up.
   */
  public Object impl(IClassCreator cc,Object args[]) {
    // Create instance of class
    Component c=null;
      c=(Component)cc.instantiate((String)args[1]);

    // various init methods
    if (c==null)
      Tracer.This.println("failed to init:"+args[1]);
    // A component that is also an IBuilderInstanceCreator gets only initForBuilder and never init.
    if (c instanceof IJComponent && !(c instanceof IBuilderInstanceCreator))
      ((IJComponent)c).init();
    else if (c instanceof IBuilderInstanceCreator)
      ((IBuilderInstanceCreator)c).initForBuilder();

    // set properties
    if (c!=null)
      SetProperties(c,args);

    // hold new instance on build stack
    args[0] = c;
    return c;
  }

  /**
   * set various properties for the component c,
   * according to the arguments in args.
   * The index in args is the number of the specification in the
   * parsing process: args[1] is the classname of the component,
   * args[4] its font and args[9] whether it is disabled.
   * @see CompCreator
   */
  public static void SetProperties(Component c,Object[] args) {
    if (args[4]!=null) {
      Font f=(Font)args[4];
      // Fonts above 12 points are enlarged by JazzLayout.FontOffset, so 14 becomes 14+FontOffset.
      // Smaller fonts are not applied; only panels and lists get their own fixed fonts.
      if (f.getSize()>12)
        c.setFont(new Font(f.getName(),f.getStyle(),f.getSize()+JazzLayout.FontOffset));
      else {
        if (c instanceof NCPanel)
          c.setFont(NCPanel.PanelFont);
        if ((c instanceof JListPanel) || (c instanceof NCTableView))
          c.setFont(JListPanel.ListFont);
      }
    }

    // A null args[9] leaves the component enabled.
    if (args[9]!=null && ((Boolean)args[9]).booleanValue())
      c.disable();
  }
}
