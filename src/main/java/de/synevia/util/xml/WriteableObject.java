package de.synevia.util.xml;

/**
 * An object that writes itself to an ObjectWriter.
 */
public interface WriteableObject {
  public void write(ObjectWriter out) throws Exception;
}
