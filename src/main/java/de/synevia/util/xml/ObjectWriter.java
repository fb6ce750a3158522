/*
 * Declares a writer that records values under a string tag: text, int, long, double, float,
 * boolean and WriteableObject values, plus a named-parameter lookup and a close step, each able to
 * throw Exception.
 */
package de.synevia.util.xml;

public interface ObjectWriter {

  public Object getParameter(String name);

  public void close() throws Exception;

  public void write(String tag, String data) throws Exception;

  /**
   * Takes an attribute name and its value with the tag, where the other tagged overloads take one
   * data value.
   */
  public void write(String tag, String attribute, String value) throws Exception;

  public void write(String tag, int data) throws Exception;

  public void write(String tag, long data) throws Exception;

  public void write(String tag, double data) throws Exception;

  public void write(String tag, float data) throws Exception;

  public void write(String tag, boolean data) throws Exception;

  public void write(String tag, WriteableObject data) throws Exception;

  /**
   * The only write overload that takes no tag.
   */
  public void write(WriteableObject data) throws Exception;

}
