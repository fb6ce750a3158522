/*
 * Card-layout panel that keeps its named cards in a table beside the layout, so they can be looked
 * up, enumerated and removed by name. Registered on a binder for changeCard, it switches the
 * visible card on that action and then re-notifies the binder's targets. init must run before
 * show, since show casts the layout to CardLayout.
 */
package de.synevia.anyj.jwidgets;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * specialized Panel showing one of its named components at a time.
 * It subscribes to the action changeCard, shows the named card on
 * receiving it and notifies the targets of its binder.
 */
public class InspectorContainer extends NCPanel {
  /**
   * Maps each card name to its component; add and rem keep it in step with the container's
   * children.
   */
  Hashtable ht=new Hashtable(10);
  /**
   * Name of the last shown card; null until show is called and again after remAll.
   */
  String selection=null;
  public void init() {
    setLayout(new CardLayout());
  }
  public void initAsTargetOf(Binder sm) {
    sm.addTarget(this,"changeCard");
  }
  public boolean action(String name,IValue value,Object trigger) {
    if (name.equals("changeCard")) {
      show(value.stringValue());
      // Targets are notified after show, so selectedPanel already returns the new card when they
      // react.
      binder().notifyTargets("changeCard");
      return true;
    } else
      return false;
  }
  public Component add(String name, Component comp)
  {
    ht.put(name,comp);
    return super.add(name,comp);
  }
  public Component addClient(String name, Component comp)
  {
    return add(name,comp);
  }
  public void remove(String name)
  {
    rem(name);
  }
  public void rem(String name)
  {
    // Unknown names are ignored.
    if (ht.get(name)==null) return;
    super.remove((Component)ht.get(name));
    ht.remove(name);
  }
  public void remAll()
  {
    // Only the name table and selection are reset; the components remain in the container and
    // layout.
    ht=new Hashtable(10);
    selection=null;
  }
  public void show(String what)
  {
    // The name is recorded even if no card has it; CardLayout then keeps the current card visible.
    selection=what;
    ((CardLayout)getLayout()).show(this,what);
    JWFocusManager.This.changeFocus(this,true);
    JWidgetsUtil.HelpEvent(componentNamed(what));
  }
  public String selectedPanel()
  {
    return selection;
  }
  public Component selectedComponent()
  {
    return componentNamed(selection);
  }
  public Component componentNamed(String name)
  {
    return (Component)ht.get(name);
  }
  public Enumeration components()
  {
    return ht.elements();
  }
  public Enumeration names()
  {
    return ht.keys();
  }
}
