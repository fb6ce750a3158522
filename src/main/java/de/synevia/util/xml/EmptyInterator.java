package de.synevia.util.xml;

import java.util.NoSuchElementException;

/**
 * The shared empty iterator of XMLIterator and Iterator.
 */
class EmptyInterator implements XMLIterator, Iterator {
  public boolean hasMoreElements() {
    return false;
  }
  public Object nextElement() {
    throw new NoSuchElementException();
  }
  public EmptyInterator reset() {
    return this;
  }
  public int available() {
    return 0;
  }
}
