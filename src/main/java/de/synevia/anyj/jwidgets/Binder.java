/*
 * Keeps a set of (client, selector) pairs and hands a value and a trigger to each of them when
 * notifyTargets runs. A client that NCApplication reports as responding to the selector gets the
 * action performed through NCApplication; otherwise, if it is an IActionTarget, the action is
 * passed along its delegate chain. The value overloads wrap plain values into value objects and
 * use the owner as the trigger. The table is created lazily, and removeAll drops it entirely.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import de.synevia.util.Tracer;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Quite simple, often effective way to deal with an event flow involving 1..n objects.
 * All clients are notified, once the binder notifyTargets is run.
 */
public class Binder implements Serializable {
  /**
   * Used as a set: each key is a TargetAndSelector, each value is Boolean.TRUE; null until the
   * first addTarget or removeTarget.
   */
  public JUnsafeTable ht = null;
  Object owner;
  public static int Count = 0;
  {
    Count++;
  };

  public Binder(Object _owner) {owner = _owner;};
  public void addTarget(Object client, String selector) {
    if (ht == null)
      ht = new JUnsafeTable(3);

    // Logs only at nonzero multiples of ten, e.g. when a 10th or 20th pair is about to be added,
    // and only with DEBUG on.
    if (ht.size()%10 == 0) // debugging stuff.
      if (ht.size() > 0)
        if (JWidgetsUtil.DEBUG)
          Tracer.This.println("binder has more than "+ht.size()+" listeners owner:"+owner);

    ht.put(new TargetAndSelector(client, selector), Boolean.TRUE);
  }
  public void removeTarget(Object client, String selector) {
    if (ht == null)
      ht = new JUnsafeTable(3);
    ht.remove(new TargetAndSelector(client, selector));
  }
  public void removeTarget(Object client) {
    if (ht == null)
      ht = new JUnsafeTable(2);

    Enumeration en = content();
    while (en.hasMoreElements()) {
      TargetAndSelector cas = (TargetAndSelector)en.nextElement();
      // Matches on the client alone, so every selector registered for it is removed.
      if (cas.client.equals(client)) {
        ht.remove(cas);
      }
    }
  }
  public void setOwner(Object newOwner) {owner = newOwner;};
  public void removeAll() {
    ht = null;
  }
  public void notifyTargets(IValue server) {
    notifyTargets(server, owner);
  };
  public void notifyTargets(Object value) {    notifyTargets(new ObjectValue(value), owner);  };
  public void notifyTargets(String value) {    notifyTargets(new StringValue(value), owner);  };
  public void notifyTargets(int value) {    notifyTargets(new IntValue(value), owner); };
  public void notifyTargets(double value) {    notifyTargets(new DoubleValue(value), owner); };
  public void notifyTargets(IValue server, Object trigger) {
    // With nothing registered, or after removeAll, no target is notified.
    if (ht == null)
      return;
    Enumeration en = content();
    while (en.hasMoreElements()) {
      TargetAndSelector cas = (TargetAndSelector)en.nextElement();
      if (NCApplication.RespondsToAction(cas.client, cas.selector)) {
        NCApplication.PerformAction(cas.client, cas.selector, server, trigger);
      } else {
        if (cas.client instanceof IActionTarget) {
          // walk the delegate chain until one target handles the action
          IActionTarget target = (IActionTarget)cas.client;
          // Stops at the first target whose action returns true, or when a delegate is null.
          while (target != null && !target.action(cas.selector, server, trigger))
            target = target.getDelegate();
        }
      }
    }
  }
  public Enumeration content() {return ht.keys();}
  public int size() {return ht == null ? 0 : ht.size();};
  public String toString() {
    if (ht == null)
      return "Binder [] ";
    Enumeration en = ht.keys();
    String res = "Binder [";
    while (en.hasMoreElements()) {
      res += en.nextElement();
    }
    return res+"] ";
  }
}
