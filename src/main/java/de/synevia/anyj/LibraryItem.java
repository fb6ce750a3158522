/*
 * Holds three strings; toString returns only name, so lists display that.
 */
package de.synevia.anyj;

class LibraryItem {
  public LibraryItem(String name, String jar, String source) {
    this.name = name;
    this.jar = jar;
    this.source = source;
  }

  String name;
  String jar;
  String source;

  public String toString() {
    return name;
  }
}
