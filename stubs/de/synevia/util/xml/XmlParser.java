// Stand-in for the parser class of a small outside event-driven XML parser, whose renamed copy
// the project used here but which is not part of the sources and not served by a registry.
// It hands the parsing to the JDK's SAX parser and reports the events to an XmlHandler.
package de.synevia.util.xml;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class XmlParser {
  protected XmlHandler handler;
  protected Locator locator;

  public void setHandler(XmlHandler handler) {
    this.handler = handler;
  }

  /** reads in, or the document at systemId when in is null; encoding may be null */
  public void parse(String systemId, String publicId, InputStream in, String encoding) throws Exception {
    InputSource src = in == null ? new InputSource(systemId) : new InputSource(in);
    src.setSystemId(systemId);
    src.setPublicId(publicId);
    src.setEncoding(encoding);
    XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    Events events = new Events();
    reader.setContentHandler(events);
    reader.setEntityResolver(events);
    reader.setErrorHandler(events);
    reader.setProperty("http://xml.org/sax/properties/lexical-handler", events);
    reader.parse(src);
  }

  public int getLineNumber() {
    return locator == null ? -1 : locator.getLineNumber();
  }

  public int getColumnNumber() {
    return locator == null ? -1 : locator.getColumnNumber();
  }

  /** Character data comes to the handler in one piece per text run, as the outside parser gave it. */
  class Events extends DefaultHandler2 {
    StringBuffer text = new StringBuffer();
    void flushText() {
      if (text.length() > 0)
        handler.charData(text.toString().toCharArray(), 0, text.length());
      text.setLength(0);
    }
    public void setDocumentLocator(Locator l) {
      locator = l;
    }
    public void startDocument() {
      handler.startDocument();
    }
    public void endDocument() {
      flushText();
      handler.endDocument();
    }
    public void startDTD(String name, String publicId, String systemId) {
      handler.doctypeDecl(name, publicId, systemId);
    }
    public void startEntity(String name) {
      handler.startExternalEntity(name);
    }
    public void endEntity(String name) {
      handler.endExternalEntity(name);
    }
    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
      Object res = handler.resolveEntity(publicId, systemId);
      if (res == null)
        return null;
      if (res instanceof String)
        return new InputSource((String)res);
      InputSource src = res instanceof Reader ? new InputSource((Reader)res) : new InputSource((InputStream)res);
      src.setSystemId(systemId);
      return src;
    }
    public void startElement(String uri, String local, String qName, Attributes atts) {
      flushText();
      for (int n = 0; n < atts.getLength(); n++)
        handler.attribute(atts.getQName(n), atts.getValue(n), true);
      handler.startElement(qName);
    }
    public void endElement(String uri, String local, String qName) {
      flushText();
      handler.endElement(qName);
    }
    public void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
    }
    public void ignorableWhitespace(char[] ch, int start, int length) {
      handler.ignorableWhitespace(ch, start, length);
    }
    public void processingInstruction(String target, String data) {
      flushText();
      handler.processingInstruction(target, data);
    }
    public void fatalError(SAXParseException e) throws SAXParseException {
      handler.error(e.getMessage(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber());
      throw e;
    }
  }
}
