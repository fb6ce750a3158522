/*
 * Builds the debugger's list view of a JSet: a first node showing the size, then one node per
 * element, labelled with its class name in angle brackets and holding the element.
 */
package DalbeRen;

import de.synevia.anyj.jwidgets.DebugContentReader;
import de.synevia.anyj.jwidgets.DebugFieldNode;
import de.synevia.anyj.jwidgets.IListItem;

import java.util.Enumeration;

public class SetContentReader extends DebugContentReader
{
  public IListItem [] getContent (Object obj)
  {
    JSet ht = (JSet) obj;
    // One slot more than the set size, for the size node.
    JArray v = new JArray (ht.size () + 1);
    // An exception while enumerating is printed, and the nodes gathered so far are still returned.
    try
    {
      v.add (new DebugFieldNode ("size = "+ht.size (), null));
      for (Enumeration e = ht.enumerate (); e.hasMoreElements ();)
      {
        Object o = e.nextElement ();
        v.add (new DebugFieldNode ("<"+o.getClass ().getName ()+">", o));
      }
    }
    catch (Exception e)
    { e.printStackTrace (); }
    IListItem [] c = new IListItem [v.size ()];
    for (int n=0; n<c.length; n++)
    { c [n] = (IListItem) v.at (n); }
    return c;
  }
}
