/*
 * Extends Enumeration with reset(), which returns an XMLIterator, and an available() count, and
 * provides a shared empty instance.
 */
package de.synevia.util.xml;

import java.util.Enumeration;

/**
 * XML Iterator, based on java.util.Enumeration
 **/
public interface XMLIterator extends Enumeration {
  public final static XMLIterator empty = new EmptyInterator();

  public XMLIterator reset();
  
  public int available();
}
