/*
 * Serializes a DataNode tree as indented XML text. write prints an ISO-8859-1 declaration and a
 * DOCTYPE named after the root element, then writeNode walks the tree recursively; the NoHeader
 * variants print the tree alone. writeNode emits each node's fields as attributes and also lifts a
 * subnode into an attribute when the subnode occurs only once under its parent and carries an
 * unnamed default value. Content subnodes, the shape the reader builds from character data, are
 * printed as escaped text, and a lone text child is written on the same line as its tags.
 */
package de.synevia.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * XmlWriter converts DataNode objects to an arbitrary DTD.
 *
 **/
public class XmlWriter extends DataNodeConverter
                       implements DataNodeWriter 
{
  protected String indentString = "    ";

  public void write(OutputStream out, DataNode root) {
    write(out, root, null);
  }

  public void setIndentString(String str) {
    indentString = str;
  }

  public String getIndentString() {
    return indentString;
  }
  
  public String write(DataNode root) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(out, root, null);
    // toString with hibyte 0 maps every byte to the char of the same value, which decodes the
    // ISO-8859-1 bytes written by write exactly.
    return out.toString(0);
  }
  
  public static String writeToString(DataNode root) {
    return new XmlWriter().write(root);
  }

  public static void writeToStream(OutputStream out, DataNode root) {
    new XmlWriter().write(out, root);
  }

  public void write(OutputStream out, DataNode root, String extdtd) {
    PrintStream pout;
    try {
      // ISO-8859-1 is fixed here to match the encoding named in the declaration below.
      pout = new PrintStream(out, false, "ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    }
    String type;

    pout.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    type = root.getName();
    if (extdtd == null)
      pout.println("<!DOCTYPE " + type + ">");
    else
      pout.println("<!DOCTYPE " + type + " SYSTEM \"" + extdtd + "\">");

    writeNode(pout, root, 0);
  }

 
  public void writeNoHeader(OutputStream out, DataNode root) {
    writeNoHeader(out, root, null);
  }
  
  public String writeNoHeader(DataNode root) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeNoHeader(out, root, null);
    return out.toString(0);
  }
  
  public static String writeNoHeaderToString(DataNode root) {
    return new XmlWriter().writeNoHeader(root);
  }

  /**
   * Only the element tree is written, with no XML declaration or DOCTYPE line.
   */
  public void writeNoHeader(OutputStream out, DataNode root, String extdtd) {
    PrintStream pout = new PrintStream(out);

    writeNode(pout, root, 0);
  }

  public static String escapeString(String str) {
    StringBuffer buf = null;
    int pos = 0;
  
    // A null input returns null, and an input without special characters returns the same instance
    // without allocating a buffer.
    if (str == null) return null;

    for (int idx = 0; idx < str.length(); idx++) {
      char ch = str.charAt(idx);
   
      switch (ch) {
        case '<':
        case '>':
        case '"':
        case '&':
        case '\'':
          if (buf == null) buf = new StringBuffer();
          buf.append(str.substring(pos, idx));
          // Numeric references, e.g. '<' becomes "&#60;"; without any such character the same
          // instance is returned.
          buf.append("&#" + (int)ch + ';');
          pos = idx + 1;
      }
    }

    if (buf == null) return str;
    
    buf.append(str.substring(pos));
    return buf.toString();
  }

  public static String quoteString(String str) {
    StringBuffer buf = null;
    char quotChar = '"', ch;
    int pos = 0;

    if (str == null) return null;
    // Text containing '"' is wrapped in single quotes, so '"' needs no escape while '\'' always
    // gets one, e.g. a"b'c gives 'a"b&#39;c'.
    if (str.indexOf('"') >= 0) 
      quotChar = '\'';
        
    for (int idx = 0; idx < str.length(); idx++) {
      ch = str.charAt(idx);
      switch (ch) {
        case '<':
        case '>':
        case '&':
        case '\'':
          if (buf == null) {
            buf = new StringBuffer();
            buf.append(quotChar);
          }
          buf.append(str.substring(pos, idx));
          buf.append("&#" + (int)ch + ';');
          pos = idx + 1;
      }
    }

    // Without special characters the text is only wrapped, for example a<b gives "a&#60;b" and x
    // gives "x".
    if (buf == null)
      return quotChar + str + quotChar;
    
    buf.append(str.substring(pos));
    buf.append(quotChar);

    return buf.toString();
  }

  /**
   * Matches the node shape that XmlReader creates for character data: the content name, one field
   * and no subnodes.
   */
  protected boolean isContentNode(DataNode node) {
    return node.getName().equals(getContentName()) &&
           node.getAttributeCount() == 1 && 
           node.getSubnodeCount() == 0;
  }

  protected void printAttribute(PrintStream pout, String name, String value) {
    pout.print(" " + name + "=" + quoteString(value));
  }

  protected void writeNode(PrintStream pout, DataNode node, int indent) {
    String attribute, value;
    XMLIterator attributes;
    int count;
    DataNode subnode, parent;
    Hashtable set = new Hashtable();
    DataNode[] realNodes;
    boolean singlecontent;

    for (int idx = 0; idx < indent; idx++)
      pout.print(indentString);

    pout.print("<" + node.getName());
    
    for (attributes = node.getAttributeNames(); 
         attributes.hasMoreElements(); ) 
    {
      attribute = (String)attributes.nextElement();
      value = node.getField(attribute);
      
      if (attribute.length() == 0) {
        // default value without attribute name
        if ((parent = node.getParent()) != null && 
            getSubnodeCount(parent, node.getName()) < 2) 
        {
          continue;
        }

        if (usesStrictMapping()) {
          throw new RuntimeException("multiple default values: " + getPath(node, null));
        }
        
        attribute = "default";
      }

      // set records every name already printed as an attribute, so a subnode of the same name is
      // not printed a second time below.
      set.put(attribute, "");
      if (value != null) printAttribute(pout, attribute, value);
    }

    count = node.getSubnodeCount();
    realNodes = new DataNode[count];
    int rpos = 0;

    for (int idx = 0; idx < count; idx++) {
      subnode = node.getSubnode(idx);
      // A subnode is processed unless its name is already printed as an attribute and the node has
      // no field of that name.
      if (!set.containsKey(subnode.getName()) || node.hasAttribute(subnode.getName())) {
        value = subnode.getField("");
        // A single subnode with an unnamed value becomes an attribute, so the value of a lone
        // <a>x</a> under p is printed as a="x" on p; content nodes are excluded so text stays
        // text.
        if (value != null && getSubnodeCount(node, subnode.getName()) == 1 && !subnode.getName().equals(getContentName())) {
          set.put(subnode.getName(), "");
          printAttribute(pout, subnode.getName(), value);
          // The lifted subnode is also written as an element when it carries more than its default
          // value, such as further fields or subnodes.
          if (subnode.getSubnodeCount() + subnode.getAttributeCount() > 1) {
            realNodes[rpos++] = subnode;
          }
        }
        else realNodes[rpos++] = subnode;
      }
    }

    // Exactly one remaining child that is text means the element is written on one line, for
    // example <a>text</a>.
    singlecontent = rpos == 1 && isContentNode(realNodes[0]);
    
    // With no remaining children the element is closed as <name/>, after any lifted attributes.
    if (rpos == 0) {
      // no subnodes to write
      pout.print("/>");
      if (!singlecontent) pout.println();
      return;
    }

    pout.print(">");
    if (!singlecontent) pout.println();

    /* print subnodes */
    for (int idx = 0; idx < rpos; idx++) {
      subnode = realNodes[idx];
      if (isContentNode(subnode)) {
        pout.print(escapeString(subnode.getField("")));
        if (!singlecontent) pout.println();
      }
      else writeNode(pout, subnode, indent + 1);
    }

    /* print "end-node" */
    if (!singlecontent) {
      // The closing tag is indented only when it starts its own line, that is when children were
      // printed on separate lines.
      for (int idx = 0; idx < indent; idx++) 
        pout.print(indentString); 
    }
    pout.println("</" + node.getName() + ">");
  }

// end-class XmlWriter
}
