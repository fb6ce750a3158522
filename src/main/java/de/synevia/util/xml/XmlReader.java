/*
 * Builds a DataNode tree from XML through a callback parser. read stores the stream in in, which
 * also marks a parse in progress, and runs the inner handler; the handler buffers attribute
 * name/value pairs until startElement, which creates the element through the factory with current
 * as parent and copies the buffered pairs into it. endElement finishes the node and moves current
 * back to its parent, while character data is trimmed and kept in content subnodes. root, current
 * and in are cleared in a finally block, so one reader can parse again after success or failure,
 * but never two documents at once.
 */
package de.synevia.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * XmlReader converts an arbitrary DTD to DataNode objects.
 *
 **/
public class XmlReader extends DataNodeConverter 
                       implements DataNodeReader, DataNodeFactory, 
                                  XmlExternalEntityResolver 
{
  public static final String anonymousDocName = "UnnamedDocument.xml";

  protected InputStream in;
  protected DataNode current, root;
  protected DataNodeFactory factory;
  protected XmlExternalEntityResolver resolver;
  protected AelfredHandler handler;
  
  public XmlReader() {
    this(null, null);
  }

  public XmlReader(DataNodeFactory factory) {
    this(factory, null);
  }

  public XmlReader(XmlExternalEntityResolver resolver) {
    this(null, resolver);
  }

  /**
   * A null factory or resolver falls back to this reader, which creates plain Node objects and
   * resolves every external entity to an empty stream.
   */
  public XmlReader(DataNodeFactory factory, XmlExternalEntityResolver resolver) {
    handler = new AelfredHandler();
    
    this.resolver = resolver != null ? resolver : this;
    this.factory = factory != null ? factory : this;
  }

  public static DataNode readFromString(String xml) {
    return new XmlReader().read(xml);
  }
  
  public static DataNode readFromStream(InputStream in) {
    return new XmlReader().read(in);
  }

  /**
   * The canonical path becomes the document name, so getLocalURL returns it unchanged and the
   * resulting base id points to the file's own directory for resolving external entities.
   */
  public static DataNode readFromFile(String file) throws IOException {
    file = new File(file).getCanonicalPath();
    return new XmlReader().read(new FileInputStream(file), file);
  }

  public DataNode read(InputStream in) {
    return read(in, anonymousDocName);
  }

  public DataNode read(InputStream in, String docname) {
    return read(in, docname, null);
  }

  protected DataNode read(InputStream in, String docname, String encoding) {
    // Reentrant or concurrent use of one instance is refused here, because root and current belong
    // to a single parse.
    if (this.in != null) 
      throw new IllegalStateException("parsing in process");

    DataNode node;
    
    this.in = in;
    try {
      handler.parse(in, docname, encoding);
      // Holds whatever root was set by the first startElement; the handler prints and swallows
      // exceptions other than ParseException, so a failed parse can return a partial tree or null.
      node = root;
    } finally {
      root = null;
      current = null;
      this.in = null;
    }
    
    return node;
  }
  
  public synchronized DataNode read(String xmlstr) {
    final byte[] bytes;
    try {
      // The text is encoded as UTF-8 and the same encoding is passed on to the parser, so the
      // parser does not have to detect it.
      bytes = xmlstr.getBytes("UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new IllegalStateException(ex.toString());
    }

    return read(new InputStream() {
      int idx = 0;

      public int read() {
        // Bytes are masked to 0..255 so that a byte such as 0xFF is not returned as -1, which
        // would signal end of stream.
        return idx < bytes.length ? (bytes[idx++] & 0xff) : -1;
      }
      
      public int available() {
        return bytes.length - idx;
      }
    }, anonymousDocName, "UTF-8");
  }

  public void setFactory(DataNodeFactory factory) {
    this.factory = factory;
  }
  
  public DataNodeFactory getFactory() {
    return factory;
  }

  public void setResolver(XmlExternalEntityResolver resolver) {
    this.resolver = resolver;
  }
  
  public XmlExternalEntityResolver getResolver() {
    return resolver;
  }

  public DataNode createNode(DataNode parent, String name) {
    return new Node(parent, name);
  }

  public Object resolveExternalEntity(String baseId, String systemId) {
    return new ByteArrayInputStream(new byte[0]);
  }

  /**
   * The first element created becomes root; each later one gets the current node as parent and
   * becomes current itself.
   */
  protected DataNode createNode(String name) {
    current = factory.createNode(current, name);
    if (root == null) root = current;
    return current;
  }

  protected void setCurrentNode(DataNode node) {
    current = node;
  }

  public static String getLocalURL(String filename) {
    String local = null;

    if (filename.startsWith("file:/")) return filename;
    // indexOf returns -1 when there is no colon, and masking turns that into Integer.MAX_VALUE, so
    // this branch is taken only for a colon at index 0 to 2, such as the drive letter in
    // C:\doc.xml.
    if ((filename.indexOf(":") & Integer.MAX_VALUE) < 3) {
      if (filename.charAt(0) == '\\') filename = filename.substring(1, filename.length());
      local = "file:";
    }
    else {
      local = System.getProperty("user.dir", ".");
    }

    if (local.startsWith("url:")) {
      local = local.substring(4, local.length());
    }

    StringBuffer buf = new StringBuffer(100);
    if (!local.startsWith("http:") && !local.startsWith("file:")) {
      buf.append("file:/");
    }
    buf.append(local);
    buf.append("/");
    if (filename != null) buf.append(filename);
    
    // For C:\doc.xml, local is file:, so the result is file:/C:\doc.xml with the backslash turned
    // into a slash: file:/C:/doc.xml.
    return local = buf.toString().replace('\\', '/');
  }

  /**
   * Trims whitespace at both ends and returns null when nothing is left; for the five chars "  ab
   * " at start 0, idx stops at 3 on 'b', the leading loop advances start to 2 and idx to 1, and
   * the result is "ab".
   */
  public String getNomalizedCData(char[] ch, int start, int length) {
    int idx, ch1;

    // idx ends as the offset of the last non-whitespace char, or -1 if the range is all
    // whitespace.
    for (idx = length - 1; idx >= 0; idx--) {
      ch1 = ch[start + idx];
      if (!Character.isWhitespace(ch1)) break;
    }

    // Each leading whitespace char shifts start right and shortens the remaining span, which idx +
    // 1 still measures.
    while (idx >= 0) {
      ch1 = ch[start];
      if (Character.isWhitespace(ch1)) {
        idx--; start++;
      } else break;
    }

    return idx < 0 ? null : new String(ch, start, idx + 1);
  }

  /**
   * Receives the parser callbacks and turns them into DataNode calls on the enclosing reader; it
   * keeps the current element in node, which follows the reader's current node.
   */
  class AelfredHandler implements XmlHandler {
    protected XmlParser parser;
    protected DataNode node;
    protected Array tmpFields;
    protected String baseId;

    public AelfredHandler() {
      tmpFields = new Array();
      parser = new XmlParser();
      parser.setHandler(this);
    }

    public void parse(InputStream in, String docname, String encoding) {
      try {
        String local = getLocalURL(docname);
        int idx = local.lastIndexOf('/');
        // baseId keeps everything up to and including the last slash, for example file:/C:/ for
        // file:/C:/doc.xml, and is passed to the resolver for every external entity.
        baseId = local.substring(0, idx + 1);
        parser.parse(local, null, in, encoding);
      } catch (ParseException pex) {
        throw pex;
      } catch (Exception ex) {
        // Other exceptions are printed and not rethrown, so read returns normally afterwards.
        ex.printStackTrace();
      }
    }

    public void startDocument() {
      // Each node is stamped with the parser position recorded at the previous event, which is why
      // the position is captured here before the first element.
      prevCol = parser.getColumnNumber();
      prevLine = parser.getLineNumber();
    }

    public void endDocument() {
    }

    public void startExternalEntity(String systemId) {
    }

    public void endExternalEntity(String systemId) {
    }

    public Object resolveEntity(String publicId, String systemId) {
      return resolver.resolveExternalEntity(baseId, systemId);
    }

    int prevCol = 0;
    int prevLine = 0;

    public void startElement(String elname) {
      int idx;
      node = XmlReader.this.createNode(elname);
      node.setCol(prevCol);
      node.setLine(prevLine);
      prevCol = parser.getColumnNumber();
      prevLine = parser.getLineNumber();
      // Attribute callbacks arrive before their element's startElement, so tmpFields holds
      // alternating names and values for exactly this element and must be emptied before the next
      // one.
      for (idx = 0; idx < tmpFields.size(); idx+=2)
        node.putField((String)tmpFields.get(idx), (String)tmpFields.get(idx + 1));
      tmpFields.removeAll();
    }

    public void endElement(String elname) {
      if (node != null) {
        node.finished();
        // Moving back to the parent keeps node and the reader's current node in step, so the next
        // element or text is attached to the enclosing element.
        XmlReader.this.setCurrentNode(node = node.getParent());
      }
    }

    public void charData(char[] ch, int start, int length) {
      String cdata = null;
      // Each chunk is trimmed on its own before merging, so chunks " foo " and " bar" yield the
      // content "foobar".
      if ((cdata = getNomalizedCData(ch, start, length)) == null) return;
      int idx = node.getSubnodeCount() - 1;
      Node cdnode = null;
      DataNode last;

      if (idx >= 0) {
        last = node.getSubnode(idx);
        // Text directly after earlier text in the same element is appended to that content subnode
        // instead of creating a second one.
        if ((last instanceof Node) && last.getSubnodeCount() == 0 &&
            last.getAttributeCount() == 1 && 
            last.getName().equals(getContentName()))
          cdata = (cdnode = (Node)last).getField("") + cdata;
      }
      
      // A new content node is positioned at the previous event, one line earlier, and only this
      // case advances the recorded position.
      if (cdnode == null) {
        cdnode = new Node(node, getContentName());
        cdnode.setCol(prevCol);
        cdnode.setLine(prevLine - 1);
        prevCol = parser.getColumnNumber();
        prevLine = parser.getLineNumber();
      }

      cdnode.putField("", cdata);
    }

    public void attribute(String aname, String value, boolean isSpecified) {
      // Without strict mapping, an attribute named default is stored as the unnamed "" field, the
      // counterpart of XmlWriter writing the "" field as default.
      if (!usesStrictMapping() && aname.equals("default"))
        aname = "";
      tmpFields.add(aname);
      tmpFields.add(value);
    }

    public void processingInstruction(String target, String data) {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    /**
     * Parser errors become ParseException, which parse lets through to the caller of read.
     */
    public void error(String message, String systemId, int line, int column) {
      throw new ParseException(message, systemId, line, column);
    }

    public void doctypeDecl(String name, String publicId, String systemId) {
    }
  // end-inner class AelfredHandler
  }

// end-class XmlReader
}
