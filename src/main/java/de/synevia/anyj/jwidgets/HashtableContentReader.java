/*
 * Expands a Hashtable into debug list items. The first item shows the size, and each entry gets a
 * node labelled with its key and value class names that carries the key-value pair. If an
 * exception occurs while the entries are walked, it is printed to the Tracer, and the items
 * gathered so far are still returned.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;

import de.synevia.util.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableContentReader extends DebugContentReader {
  public IListItem[] getContent(Object obj) {
    Hashtable ht=(Hashtable)obj;
    // Sized for one size node plus one node per entry.
    JArray v=new JArray(ht.size()+1);
    try {
      v.add(new DebugFieldNode("size = "+ht.size(),null));
      Enumeration e=ht.keys();
      while(e.hasMoreElements()) {
        Object[] o=new Object[2];
        o[0]=e.nextElement();
        o[1]=ht.get(o[0]);
        v.add(new DebugFieldNode("<"+o[0].getClass().getName()+","+o[1].getClass().getName()+">",o));
      }
    }
    catch (Exception e) {
      e.printStackTrace(Tracer.This);
    }
    IListItem[] c=new IListItem[v.size()];
    for (int n=0;n<c.length;n++)
      c[n]=(IListItem)v.at(n);
    return c;
  }
}
