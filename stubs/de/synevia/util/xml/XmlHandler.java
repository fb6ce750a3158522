// Stand-in for the event interface of a small outside event-driven XML parser, whose renamed copy
// the project used here but which is not part of the sources and not served by a registry.
// XmlParser (beside it) feeds these events from the JDK's own SAX parser.
package de.synevia.util.xml;

public interface XmlHandler {
  public void startDocument();
  public void endDocument();
  /** returns null, a new system id (String), an InputStream or a Reader */
  public Object resolveEntity(String publicId, String systemId);
  public void startExternalEntity(String systemId);
  public void endExternalEntity(String systemId);
  public void doctypeDecl(String name, String publicId, String systemId);
  /** called for each attribute before startElement of its element */
  public void attribute(String aname, String value, boolean isSpecified);
  public void startElement(String elname);
  public void endElement(String elname);
  public void charData(char[] ch, int start, int length);
  public void ignorableWhitespace(char[] ch, int start, int length);
  public void processingInstruction(String target, String data);
  public void error(String message, String systemId, int line, int column);
}
