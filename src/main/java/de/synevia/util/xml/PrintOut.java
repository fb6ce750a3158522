/*
 * Declares a text output with print and println overloads for long, int, float, double, char,
 * boolean, char arrays, String and Object, plus flush and close. Every method declares
 * IOException, so callers must handle or pass it on.
 */
package de.synevia.util.xml;

import java.io.IOException;

public interface PrintOut {

  public void println(long value) throws IOException;

  public void println(int value) throws IOException;

  public void println(float value) throws IOException;

  public void println(double value) throws IOException;

  public void println(char value) throws IOException;

  /**
   * A char[] argument resolves to this overload and not to println(Object), since Java picks the
   * more specific parameter type.
   */
  public void println(char[] buffer) throws IOException;

  public void println(boolean value) throws IOException;

  public void println(String string) throws IOException;

  public void println(Object object) throws IOException;

  /**
   * The only println without an argument.
   */
  public void println() throws IOException;

  public void print(long value) throws IOException;

  public void print(int value) throws IOException;

  public void print(float value) throws IOException;

  public void print(double value) throws IOException;

  public void print(char value) throws IOException;

  /**
   * As with println, a char[] argument binds here rather than to print(Object).
   */
  public void print(char[] buffer) throws IOException;

  public void print(boolean value) throws IOException;

  public void print(String string) throws IOException;

  public void print(Object object) throws IOException;

  public void flush() throws IOException;

  public void close() throws IOException;

}
