/*
 * Builds an element tree and related lookup lists from the parser's callbacks, for use in HTML
 * rendering. startingParsing resets the shared text buffer and tag stack, and handleTag then
 * routes each tag to form, character or block handling. Character tags push and pop TextAttributes
 * on m_characterStack. Block tags create Elements, attach them under the top of m_tagStack and
 * push block elements. Text goes through handleContent into m_textbuffer, and each element keeps
 * start and end offsets into it. Context flags send text to the title, form models or nowhere, and
 * finishedParsing makes the root an HTML element.
 */
package horst;

import horst.parser.HTMLDefs;
import horst.parser.ParserCallback;
import horst.parser.Tag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Builds data structures and holds associated information
 * needed for HTML rendering. The structure built here may
 * be of limited value to a user interested in only a
 * parser.
 */

public class HTMLDocument implements ParserCallback {
  /**
   * handleContent appends every text chunk that arrives while m_bInTitle is set, so a title split
   * over several chunks is joined here.
   */
  protected String           m_title     = "";         //stores title tag data
  /**
   * These three colors are replaced from the BODY tag's link, text and alink attributes in
   * handleBlockStart.
   */
  protected Color            m_linkColor = Color.blue;
  protected Color            m_textColor = Color.black;
  protected Color            m_alinkColor = Color.red;
  /**
   * startingParsing sets both to the page URL, and a BASE tag with a usable href replaces only
   * m_baseURL, which handleAnchor resolves hrefs against.
   */
  protected URL              m_url, m_baseURL;         //also stores base spec
  /**
   * The top element is the parent of each new element, block start tags push, and block end tags
   * pop, sometimes below the top.
   */
  protected TagStack         m_tagStack;               //stack of tags
  /**
   * Each entry is a TextAttributes, and the top one is applied to every new element; character
   * start tags and some block start tags push, and their end tags pop.
   */
  protected Stack            m_characterStack;         //stack of character attributes
  /**
   * During parsing this is the DOCROOT element from startingParsing, or an implied HTML element
   * created when the stack was empty.
   */
  protected Element          m_rootElement;
  /**
   * Holds the attributes of the last BASE tag seen; it starts with none.
   */
  protected Element          m_baseElement;            //equivalent to 'BASE' element
  protected HTMLDocument     m_thisDoc;                //convenience ptr
  /**
   * Read once in the constructor and searched case-insensitively by haveFont.
   */
  protected String[]         m_fontList;               //allows parser to determine valid
                                                       //typefaces
  protected Object           m_formModel;              //holds form data during processing
  //special models
  protected ComboBoxItem     m_comboItem;

  //tag flags
  protected boolean          m_bInOption   = false,
                             m_bInAnchor   = false,
                             m_bInTextArea = false,
                             m_bInIFrame   = false,
                             m_bInTitle    = false,
                             m_bInPreformat = false;

  /**
   * m_relatedElements collects the text and non-breaking-space elements seen inside an open
   * anchor, and is emptied at each anchor end; m_formProcessors receives each FormProcessor when
   * its FORM end tag arrives.
   */
  protected Vector           m_relatedElements,        //holds anchor-related elements
                             m_formProcessors;

  /**
   * Supplies the default font, the iframe preference and the status listeners.
   */
  protected HTMLPane         m_renderer;               //used to retrieve properties
  /**
   * The form being filled between a FORM start and its end tag, and null outside a form; INPUT and
   * SELECT register elements with it.
   */
  protected FormProcessor    m_form;
  /**
   * All character data of the document in arrival order; elements point into it by offsets rather
   * than holding their own copy.
   */
  protected StringBuffer     m_textbuffer;

  /**
   * MAP elements in document order, searched by getMapElement.
   */
  protected Vector           m_mapElements;
  protected File             m_sourceFile;
  /**
   * Filled only from a META http-equiv Refresh tag.
   */
  protected URL              m_refreshURL;            //used to store 'refresh' META val
  /**
   * Holds A elements from handleAnchor and AREA elements from doStartElementTrap in arrival order;
   * the last entry is treated as the currently open anchor.
   */
  protected Vector           m_anchors;               //holds anchor elements
  /**
   * When true, finishedParsing writes the finished tree through toLog.
   */
  protected boolean          m_bPrintTree = false;    //for diagnostic purposes

  /**
   * Shared by all instances, opened lazily by toLog and closed and nulled by closeLog.
   */
  private static PrintWriter pwOut;
  /**
   * Current log indentation in spaces, shared by all instances and changed only by toLog.
   */
  private static int         indent;

  /**
   * The document is not usable for rendering until startingParsing has pushed a root onto the tag
   * stack.
   */
  public HTMLDocument(HTMLPane renderer) {
    m_relatedElements = new Vector();
    m_formProcessors = new Vector();
    m_mapElements = new Vector();
    m_anchors = new Vector();
    m_characterStack = new Stack();
    m_tagStack = new TagStack();
    m_renderer = renderer;
    m_fontList = Toolkit.getDefaultToolkit().getFontList();
    m_bInOption = false;
    m_thisDoc = this;
    m_baseElement = new Element(HTMLDefs.BASE);
    m_textbuffer = new StringBuffer();
  }

  /**
   * Commits the pending option text to the combo model. It is called before a new OPTION starts
   * and at OPTION and SELECT ends, and since those ends null m_comboItem, an option closed by its
   * own end tag is not added twice by the following SELECT end.
   */
  final void checkOptionContext() {
   if(m_bInOption && (m_formModel instanceof DefaultComboBoxModel) 
      && m_comboItem != null) {
     ( (DefaultComboBoxModel) m_formModel).addElement(m_comboItem);
   }
  }

  /**
   * Nulling the writer lets the next toLog call reopen the log, and a new FileOutputStream on the
   * same name overwrites the earlier file.
   */
  public static void closeLog() {
    if (pwOut != null) {
      pwOut.close();
      pwOut = null;
    }
  }

  /**
   * Uses the renderer's default font with the current text color, which a BODY text attribute may
   * already have changed.
   */
  protected TextAttributes createDefaultTextAttributes() {
    TextAttributes atts = new TextAttributes(m_renderer.m_props.m_defaultFont);
    atts.color = m_textColor;
    return atts;
  }

  /**
   * Called only for elements that ContextChecker accepted. AREA and MAP elements are recorded for
   * anchor and image map lookups, and a META refresh sets m_refreshURL.
   */
  protected void doStartElementTrap(Element elem) {
    int type = elem.getType();
    switch (type) {
      case HTMLDefs.AREA :
        m_anchors.addElement(elem);
        break;
      case HTMLDefs.MAP :
        m_mapElements.addElement(elem);
        break;
      case HTMLDefs.META :
        String httpequiv = (String) elem.getAttribute("http-equiv");
        if (httpequiv != null
            && httpequiv.equalsIgnoreCase("Refresh")) {
          String content = (String) elem.getAttribute("content");
          if (content == null) {
            break;
          }
          // "url=" is matched case-insensitively and the URL keeps its case. For "5; URL=Next.html",
          // the URL is "Next.html". Any delay before "url=" is not kept.
          int idx = content.toLowerCase().indexOf("url=");
          // Without a "url=" part, m_refreshURL keeps its previous value.
          if (idx >= 0) {
            String urlStr = content.substring(idx + 4).trim();
            m_refreshURL = Utilities.getURL(urlStr);
          }
        }
        break;
    }
  }

  /**
   * Returns the first match in a depth-first, parent-before-children search from the root, or null
   * when no tree exists yet.
   */
  public Element findElement(int type, String attribute, String value) {
    if (m_rootElement != null) {
      return getElement(m_rootElement, type, attribute, value);
    }
    return null;
  }

  /**
   * Replaces the synthetic root from startingParsing. A single child is promoted. Otherwise the
   * root itself is retyped to HTML. A promoted child that is not of type HTML is wrapped in a fresh
   * HTML element, so afterwards the root is always of type HTML.
   */
  public void finishedParsing() {
    if (m_rootElement != null) {
      int nChildCount = m_rootElement.getElementCount();
      // For example, a DOCROOT holding only an HTML element is dropped and that HTML element
      // becomes the root.
      if (nChildCount == 1) {
        m_rootElement = m_rootElement.getElementAt(0);
      }
      else {
        m_rootElement.m_type = HTMLDefs.HTML;
      }
      m_rootElement.setDocument(this);
      if (m_rootElement.getType() != HTMLDefs.HTML) {
      	Element save = m_rootElement;
      	m_rootElement = new Element(HTMLDefs.HTML);
      	m_rootElement.addChild(save);
      }
      if (m_bPrintTree) {
        printTree(m_rootElement, 0);
      }
    }
    closeLog();
  }

  /**
   * Matches the name attribute case-insensitively and returns the earliest matching entry, which
   * may be an AREA as well as an A element.
   */
  public Element getAnchor(String name) {
    Enumeration enumeration = m_anchors.elements();
    while (enumeration.hasMoreElements()) {
      Element elem = (Element) enumeration.nextElement();
      String val = (String) elem.getAttribute("name");
      if (val != null && val.equalsIgnoreCase(name)) {
        return elem;
      }
    }
    return null;
  }

  public Enumeration getAnchors() {
    return m_anchors.elements();
  }

  public Element getBaseElement() {
    return m_baseElement;
  }

  public URL getBaseURL() {
    return m_baseURL;
  }

  protected String getDefaultFontFace() {
    return m_renderer.m_props.m_defaultFont.getFamily();
  }

  protected int getDefaultFontSize() {
    return m_renderer.m_props.m_defaultFont.getSize();
  }


  /**
   * Checks the element itself before its children, so the shallowest match on the leftmost branch
   * wins. isAttributeDefined is tested before the cast, and the value comparison is
   * case-sensitive.
   */
  private Element getElement(Element e, int type, String attribute, String value) {
    if (e.getType() == type &&
        e.isAttributeDefined(attribute) &&
        ( (String) e.getAttribute(attribute)).equals(value)) {
      return e;
    }
    int nChildren = e.getElementCount();
    for (int i = 0; i < nChildren; i++) {
      Element result = getElement(e.getElementAt(i), type, attribute, value);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  protected String getElementName(Element e) {
    return e.getName();
  }

  public Vector getFormProcessors() {
    return m_formProcessors;
  }

  public Color getLinkColor() {
    return m_linkColor;
  }

  /**
   * Compares children by identity, so only the very AREA element object stored in a MAP's children
   * is found.
   */
  public Element getMapElement(Element areaElem) {
    Enumeration enumeration = m_mapElements.elements();
    while (enumeration.hasMoreElements()) {
      Element elem = (Element) enumeration.nextElement();
      Vector v = elem.getChildren();
      for (int i = 0; i < v.size(); i++) {
        if (v.elementAt(i) == areaElem) {
          return elem;
        }
      }
    }
    return null;
  }

  public Enumeration getMapElements() {
    return m_mapElements.elements();
  }

  public Element getRootElement() {
    return m_rootElement;
  }

  /**
   * Builds a new TextAttributes from the top of the character stack, or from the defaults when it
   * is empty, so callers can change it before pushing without altering the entry below.
   */
  protected TextAttributes getTextAttributes(Tag t) {
    TextAttributes atts = null;
    if (!m_characterStack.empty()) {
      atts = new TextAttributes( (TextAttributes) m_characterStack.peek());
    }
    else {
      atts = createDefaultTextAttributes();
    }
    atts.lastTag = t;
    return atts;
  }

  public StringBuffer getTextBuffer() {
    return m_textbuffer;
  }

  public Color getTextColor() {
    return m_textColor;
  }

  public String getTitle() {
    return m_title;
  }

  public URL getURL() {
    return m_url;
  }

  /**
   * On a start tag this returns link-styled attributes for handleCharacterStart to push, and
   * records a new A element. On an end tag it returns null after linking the collected elements
   * and popping the attributes pushed at the start.
   */
  protected TextAttributes handleAnchor(Tag t, boolean bStart) {
    m_bInAnchor = bStart;
    TextAttributes atts = null;
    if (bStart) {
      atts = getTextAttributes(t);
      String href = (String) t.getAttribute("href");
      if (href != null) {
        atts.color = m_linkColor;
        atts.bUnderline = true;
        // If the href cannot be resolved against the base URL, the raw attribute text is kept as
        // the link.
        URL u = Utilities.getURL(m_baseURL, href);
        if(u != null) atts.href = u.toString();
        else atts.href = href;
      }
      String target = (String) t.getAttribute("target");
      if (target != null) {
        atts.target = target;
      }
    }
    else {
      //the element has come to end tag, commit its related elements
      Element[] elems = new Element[m_relatedElements.size()];
      m_relatedElements.copyInto(elems);
      //first make all pairs related...if there are more than one
      if (elems.length > 1) {
        // Every element gets every other one as related, for example three text chunks a, b and c
        // give six links, with a receiving b and c.
        for (int i = 0; i < elems.length; i++) {
          Element currentElem = elems[i];
          for (int j = 0; j < elems.length; j++) {
            if (currentElem == elems[j]) continue; //don't want to be self-referential
            elems[j].addRelatedElement(currentElem);
          }
        }
      }
      //now add the anchor to each element
      if (elems.length > 0) {
        // The most recently added entry of m_anchors is taken as the anchor being closed.
        int sz = m_anchors.size();
        if(sz > 0) {
          Element currAnchor = (Element)m_anchors.elementAt(sz-1);
          for (int j = 0; j < elems.length; j++) {
      	    currAnchor.addRelatedElement(elems[j]);
      	    elems[j].m_anchor = currAnchor;
          }
        }
      }
      // Emptied so the next anchor starts with no elements left over from this one.
      m_relatedElements.removeAllElements();
      if (!m_characterStack.empty()) {
        m_characterStack.pop();
      }
    }
    if(bStart) {
      // The anchor element is added as a child of the current parent but not pushed, so text
      // inside the link becomes its sibling rather than its child.
      Element elem = new Element(t.getID());
      setBufferPointers(elem);
      elem.setDocument(this);
      elem.setAttributes(t.getAttributesCopy());
      m_anchors.addElement(elem);
      if (!m_tagStack.empty()) {
        ( (Element) m_tagStack.peek()).addChild(elem);
      }
      else {
        // Only when the stack is empty does the anchor itself become the stack's bottom and so the
        // parent of what follows.
        m_tagStack.push(elem);
      }
    }
    return atts;
  }


  /**
   * Restores per-tag state first, then closes the matching element on the tag stack. TITLE returns
   * early because handleBlockStart never creates an element for it.
   */
  protected void handleBlockEnd(Tag t) {
    switch (t.getID()) {
      case HTMLDefs.TABLE:
      case HTMLDefs.TH:
      case HTMLDefs.TD:
      case HTMLDefs.H1:
      case HTMLDefs.H2:
      case HTMLDefs.H3:
      case HTMLDefs.H4:
      case HTMLDefs.H5:
      case HTMLDefs.H6:
      case HTMLDefs.ADDRESS:
        // Removes the attributes that handleBlockStart or handleHeadingStart pushed for the
        // matching start tag.
        if (!m_characterStack.empty()) {
          m_characterStack.pop();
        }
        break;
      case HTMLDefs.IFRAME:
        m_bInIFrame = false;
        break;
      case HTMLDefs.TITLE:
        m_bInTitle = false;
        return;
      case HTMLDefs.SELECT:
        checkOptionContext();
        m_bInOption = false;
        m_comboItem = null;
        m_formModel = null;
        break;
      case HTMLDefs.OPTION:
        checkOptionContext();
        m_bInOption = false;
        m_comboItem = null;
        break;
      case HTMLDefs.TEXTAREA:
        m_bInTextArea = false;
        m_formModel = null;
        break;
    }
    // The usual case is that the end tag matches the top element, which is then simply popped.
    if (!m_tagStack.empty()) {
      Element stackElem = (Element) m_tagStack.peek();
      if (stackElem.getType() == t.getID()) {
        m_tagStack.pop();
      }
      else { //end tag doesn't go with top; should we pop recursively?
        /* EXAMPLE: given stack eleme (and text data):
            HTML
              BODY
                UL
                  LI
                    BR
                      TEXT
                    /BR
                    BR
                  /LI
         ...when the end-LI is encountered, end-BR is implied and the stack should
         be popped recursively
         */
        switch (t.getID()) {
          // The pop happens only when the first match found is BODY. If an HTML element is
          // found first, the stack is left unchanged.
          case HTMLDefs.BODY: {
            int[] tagIDs = new int[2];
            tagIDs[0] = HTMLDefs.BODY;
            tagIDs[1] = HTMLDefs.HTML;
            Element e = m_tagStack.getFirstElementType(tagIDs);
            if(e != null && e.getType() == HTMLDefs.BODY) {
              m_tagStack.popElement(e);
            }
            break;
          }
          case HTMLDefs.TR:
          case HTMLDefs.TD:
          case HTMLDefs.HEAD:
          case HTMLDefs.CENTER: //start recursion (mini)
            // A P element on top is popped provisionally. If the element under it matches the
            // end tag, that one is popped too. Otherwise the P element is pushed back. The
            // size check keeps peek from running on an empty stack.
            if(stackElem.getType() == HTMLDefs.P && m_tagStack.size() > 1) {
              Element paraElem = (Element)m_tagStack.pop();
              stackElem = (Element)m_tagStack.peek();
              if(stackElem.getType() == t.getID()) {
                m_tagStack.pop();
              } else { //there was no para tag
                m_tagStack.push(paraElem);
                break;
              }
            }
          // The TR, TD, HEAD and CENTER cases fall into this break. For example, with TD and then
          // P on top, a TD end pops P and then TD, but with any other top element nothing is
          // popped.
          case HTMLDefs.P:
            //do nothing, especially for <p>'s, 'P's should be cleaned up by
            //following tag
            break;
          // The stack is searched for an element of the end tag's type, and if one is found
          // popElement is called with it.
          default: {
         	  Element ee = m_tagStack.getElementType(t.getID());
         	  if(ee != null) m_tagStack.popElement(ee);
         	}
        }
      }
    }
  }

  protected void handleBlockStart(Tag t) {
    // Content or tags arriving on an empty stack get an implied HTML root, unless the tag itself
    // is BODY or HTML.
    if (m_tagStack.empty() && t.getID() != HTMLDefs.BODY && t.getID() != HTMLDefs.HTML) { //handle impl-body
      m_rootElement = new Element(HTMLDefs.HTML);
      setBufferPointers(m_rootElement);
      m_tagStack.push(m_rootElement);
    }
    switch (t.getID()) {
      // Each call passes the standard default, so a BODY without these attributes resets them to
      // blue, black and red.
      case HTMLDefs.BODY:
        m_linkColor = Utilities.setColorProperty(Color.blue, "link",
            t.getAttributes());
        m_textColor = Utilities.setColorProperty(Color.black, "text",
            t.getAttributes());
        m_alinkColor = Utilities.setColorProperty(Color.red, "alink",
            t.getAttributes());
        break;
      // Table and cell text starts from the default attributes rather than inheriting the
      // surrounding style, and the matching end tag pops this entry.
      case HTMLDefs.TABLE:
      case HTMLDefs.TD:
        m_characterStack.push(createDefaultTextAttributes());
        break;
      case HTMLDefs.TH: {
        TextAttributes textAtts = createDefaultTextAttributes();
        textAtts.font = new Font(getDefaultFontFace(), Font.BOLD,
            getDefaultFontSize());
        m_characterStack.push(textAtts);
        break;
      }
      case HTMLDefs.H1:
      case HTMLDefs.H2:
      case HTMLDefs.H3:
      case HTMLDefs.H4:
      case HTMLDefs.H5:
      case HTMLDefs.H6:
        handleHeadingStart(t);
        break;
      case HTMLDefs.IFRAME:
        // With iframes disabled, no element is created and the flag stays false, so the iframe's
        // content is handled as ordinary page content.
        if(m_renderer.m_preferences.bIFramesEnabled) {
          m_bInIFrame = true;
        } else {
          return;
        }
        break;
      case HTMLDefs.TITLE:
        // No element is created for TITLE, and its text is collected into m_title by
        // handleContent.
        m_bInTitle = true;
        return;
      case HTMLDefs.LI:
        if (m_tagStack.empty()) {
          break;
        }
        Element stackElem = (Element) m_tagStack.peek();
        // A new LI closes an open LI on top, so list items become siblings instead of nesting.
        if (stackElem.getType() == HTMLDefs.LI) {
          m_tagStack.pop();
        }
        break;
      case HTMLDefs.INPUT: {
        Component c = Utilities.createFormComponent(m_thisDoc, t);
        if (c != null) {
          // Stored on the tag before its attributes are copied into the element below, so the
          // element carries its component.
          t.setAttribute("component", c);
        }
        if (m_form != null) {
          Element formElem = new Element(t.getID());
          setBufferPointers(formElem);
          formElem.setAttributes(t.getAttributesCopy());
          m_form.addComponent(formElem);
        }

        break;
      }
      case HTMLDefs.TEXTAREA: {
        Component cc = Utilities.createFormComponent(m_thisDoc, t);
        if (cc != null) {
          // The text area's document becomes the form model, so handleContent inserts the
          // following text into it until the TEXTAREA end.
          m_formModel = ( (JTextArea) cc).getDocument();
          JScrollPane pane = new JScrollPane(cc, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
              JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
          t.setAttribute("component", pane);
        }
        m_bInTextArea = true;
        break;
      }
      case HTMLDefs.SELECT: {
        handleSelect(t);
        break;
      }
      case HTMLDefs.OPTION: {
        // Commits the previous option's text before a fresh pending item replaces it.
        checkOptionContext();
        m_bInOption = true;
        m_comboItem = new ComboBoxItem(t);
        break;
      }
      case HTMLDefs.ADDRESS: {
        TextAttributes currentAtts = getTextAttributes(t);
        currentAtts.font = new Font("SansSerif", Font.ITALIC, 12);
        m_characterStack.push(currentAtts);
        break;
      }
    }
    // setTextAttributes reads the top of the character stack, so headings, TH and ADDRESS elements
    // get the attributes just pushed for them.
    Element elem = new Element(t.getID());
    setBufferPointers(elem);
    elem.setDocument(this);
    elem.setAttributes(t.getAttributesCopy());
    setTextAttributes(elem);
    // Block elements inside an open anchor are linked to it at once, while text waits in
    // m_relatedElements until the anchor ends.
    if (m_bInAnchor) {
      int sz = m_anchors.size();
      if(sz > 0) {
        Element anchor = (Element)m_anchors.elementAt(sz-1);
        anchor.addRelatedElement(elem);
      }
    }

    // Only a result of 0 lets the element be trapped, attached and possibly pushed; otherwise it
    // stays out of the tree.
    int contextCheck = ContextChecker.checkContext(elem, m_tagStack,
                                                   m_characterStack);
    if (contextCheck == 0) {
      doStartElementTrap(elem);
      if (!m_tagStack.empty()) {
        //handle implied tags
        ( (Element) m_tagStack.peek()).addChild(elem);
      }
      // Non-block elements are added as leaf children only. A block element arriving on an empty
      // stack becomes the root.
      if (t.isBlockTag()) {
        if (m_tagStack.empty()) {
          m_rootElement = elem;
        }
        m_tagStack.push(elem);
      }
    }
  }

  /**
   * SPAN, NOBR, ABBR and ACRONYM push nothing in handleCharacterStart, so their end tags must not
   * pop. An A end pops through handleAnchor.
   */
  protected void handleCharacterEnd(Tag t) {
    switch (t.getID()) {
      case HTMLDefs.A:
        handleAnchor(t, false);
        break;
      case HTMLDefs.SPAN:
      case HTMLDefs.NOBR:
      case HTMLDefs.ABBR:
      case HTMLDefs.ACRONYM:
        break;
      default:
        if (!m_characterStack.empty()) {
          m_characterStack.pop();
        }
        break;
    }
  }

  protected void handleCharacterStart(Tag t) {
    TextAttributes currentAtts = getTextAttributes(t);
    int style = currentAtts.font.getStyle();
    switch (t.getID()) {
      case HTMLDefs.A:
        currentAtts = handleAnchor(t, true);
        break;
      case HTMLDefs.I:
      case HTMLDefs.EM:
        style |= Font.ITALIC;
        currentAtts.font = new Font(currentAtts.font.getName(), style,
            currentAtts.font.getSize());
        break;
      case HTMLDefs.STRONG:
      case HTMLDefs.B: {
        style |= Font.BOLD;
        currentAtts.font = new Font(currentAtts.font.getName(), style,
            currentAtts.font.getSize());
        break;
      }
      case HTMLDefs.U:
        currentAtts.bUnderline = true;
        break;
      case HTMLDefs.PRE:
      case HTMLDefs.TT:
      case HTMLDefs.CODE: {
        currentAtts.font = new Font("Monospaced", Font.PLAIN, 12);
        break;
      }
      case HTMLDefs.FONT:
      case HTMLDefs.BASEFONT:
        currentAtts = handleFont(t);
        break;
      // BIG and SMALL change the current size by one point, so nesting adds up, for example 12
      // becomes 14 after two BIG tags.
      case HTMLDefs.BIG:
      	currentAtts.font = new Font(
            currentAtts.font.getFamily(),
            currentAtts.font.getStyle(),
            currentAtts.font.getSize() + 1
            );
        break;
      case HTMLDefs.SMALL:
        currentAtts.font = new Font(
            currentAtts.font.getFamily(),
            currentAtts.font.getStyle(),
            currentAtts.font.getSize() - 1
            );
        break;
      case HTMLDefs.SUB:
        currentAtts.setAttribute("subscript", "true");
        break;
      case HTMLDefs.SUP:
        currentAtts.setAttribute("superscript", "true");
        break;
      case HTMLDefs.SAMP: {
        currentAtts.font = new Font("SansSerif", Font.PLAIN, 12);
        break;
      }
      default:
        return;
    }
    // Guards the push, which matters for the results that come from handleAnchor and handleFont.
    if(currentAtts != null) {
      m_characterStack.push(currentAtts);
    }
  }

  /**
   * Text is routed in this order: title, ignored inside an enabled iframe, option models, text
   * area document, and otherwise a PCDATA element.
   */
  public void handleContent(StringBuffer buf) {
    if (m_bInTitle) {
      m_title = new StringBuffer().append(m_title).append(buf.toString()).toString();
      return;
    }
    else if(m_bInIFrame) {
      return;
    }
    if (m_bInOption && m_formModel != null) {
      //try to add string to combo or list
      if (m_formModel instanceof DefaultComboBoxModel &&
          m_comboItem != null) {
        StringBuffer buffer = new StringBuffer();
        m_comboItem.m_text = buffer.append(m_comboItem.m_text).append(buf.toString()).toString();
      }
      else if (m_formModel instanceof DefaultListModel) {
        String s = buf.toString();
        if (!Utilities.isBlankSpaces(s)) {
          ( (DefaultListModel) m_formModel).addElement(buf.toString());
        }
      }
    }
    else if (m_bInTextArea && m_formModel != null) {
      if (m_formModel instanceof Document) {
        Document d = (Document)m_formModel;
        try {
          // Appends at the current end of the document; a BadLocationException leaves the text out
          // without further notice.
          d.insertString(d.getLength(), buf.toString(), null);
        }
        catch (BadLocationException ex) {
        }
      }
    }
    else {
      Element elem = new Element(HTMLDefs.PCDATA);
      // The chunk is copied into the shared text buffer and the element records where it landed.
      setBufferPointers(elem, buf);
      elem.setDocument(this);
      setTextAttributes(elem);
      if (m_bInAnchor) {
        m_relatedElements.addElement(elem);
      }
      // Unlike handleNoBreakSpace, text on an empty stack creates an implied HTML root instead
      // of being dropped.
      if (m_tagStack.empty()) {
        m_rootElement = new Element(HTMLDefs.HTML);
        setBufferPointers(m_rootElement);
        m_tagStack.push(m_rootElement);
      }
      Element e = (Element) m_tagStack.peek();
      e.addChild(elem);
    }
  }

  /**
   * Combines color, face, size and style attributes into new attributes built from the current
   * ones. Face names are tried left to right and the first recognized one wins. With face
   * "Verdana, Arial", an installed verdana is used under its lowercased name; otherwise arial maps
   * to SansSerif, and a list with no recognized name falls back to the default face.
   */
  protected TextAttributes handleFont(Tag t) {
    TextAttributes currentAtts = getTextAttributes(t);
    String color = (String) t.getAttribute("color");
    if (color != null) {
      Color c = Utilities.stringToColor(color);
      if (c != null) {
        currentAtts.color = c;
      }
    }
    String face = currentAtts.font.getFamily(),
        value = (String) t.getAttribute("face");
    if (value != null) {
      value = value.toLowerCase();
      String fontName = getDefaultFontFace();
      StringTokenizer st = new StringTokenizer(value, ",");
      while (st.hasMoreTokens()) {
        String tok = st.nextToken().trim();
        if(tok.equals("arial")) { //accepts ocassional windows-isms
      	  fontName = "SansSerif";
      	  break;
      	} else if (haveFont(tok)) {
          fontName = tok;
          break;
        }
        else if  (tok.equals("courier") || tok.equals("monospaced")) {
          fontName = "courier";
          break;
        }
        else if (tok.equals("helvetica")) {
          fontName = "SansSerif";
          break;
        }
      }
      face = fontName;
    }
    int size = currentAtts.font.getSize();
    value = (String) t.getAttribute("size");
    if (value != null) {
      // A result of -1 means the size value was not understood, and the current size is kept.
      int fs = TextAttributes.getFontSize(getDefaultFontSize(), value);
      if (fs != -1) {
        size = fs;
      }
    }
    // The font style is carried over unchanged, since only font-size and color are read from the
    // style attribute.
    int style = currentAtts.font.getStyle();
    value = (String) t.getAttribute("style");
    /*
      Consider the style attribute: 'key: value' pairs separated by ';'.
      Only font-size (in pt) and color are used here.
    */
    if (value != null) { //could contain multiple props
      // Each pass handles the part before the next ';' and then cuts it off. For "color: red;
      // font-size: 14pt", the first pass sets the color, and the second pass finds no ';' and sets
      // the size to 14. A trailing ';' ends the loop through the break below.
      int idx = 0;
      do {
        idx = value.indexOf(';');
        if (idx != -1 || (idx == -1 && value.length() > 0)) {
          String s = null;
          if (idx != -1) {
            s = value.substring(0, idx);
          }
          else {
            s = value;
          }
          int colonIndex = s.indexOf(':');
          if (colonIndex != -1) {
            String keyValue = null,
                key = s.substring(0, colonIndex).trim();
            if (colonIndex != s.length() - 1) {
              keyValue = s.substring(colonIndex + 1).trim();
            }
            if (keyValue != null) {
              if (key.equalsIgnoreCase("font-size")) {
                int ptIdx = keyValue.indexOf("pt");
                if (ptIdx != -1) {
                  try {
                    // Only digits directly before "pt" parse, so "14pt" gives 14, while "14 pt" or
                    // "12.5pt" throw and leave the size unchanged.
                    size = Integer.parseInt(keyValue.substring(0, ptIdx));
                  }
                  catch (NumberFormatException ex) {
                  }
                }
              }
              else if (key.equalsIgnoreCase("color")) {
                Color c = Utilities.stringToColor(keyValue);
                if (c != null) {
                  currentAtts.color = c;
                }
              }
            }
          }
          if (idx != -1) {
            if (idx == (value.length() - 1)) {
              break;
            }
            else {
              value = value.substring(idx + 1);
            }
          }
        }
      }
      while (idx != -1);
    }
    currentAtts.font = new Font(face, style, size);
    return currentAtts;
  }

  /**
   * Heading sizes are relative to the default size, not the current one; with a default of 12, H1
   * is 18, H4 is 12 and H6 is 10. All headings are bold and keep the current face.
   */
  protected void handleHeadingStart(Tag t) {
    TextAttributes currentAtts = getTextAttributes(t);
    String face = currentAtts.font.getFamily();
    int style = Font.BOLD,
        size,
        defaultSize = getDefaultFontSize();
    switch (t.getID()) {
      case HTMLDefs.H1:
        size = defaultSize + 6;
        break;
      case HTMLDefs.H2:
        size = defaultSize + 4;
        break;
      case HTMLDefs.H3:
        size = defaultSize + 2;
        break;
      case HTMLDefs.H4:
        size = defaultSize;
        break;
      case HTMLDefs.H5:
        size = defaultSize - 1;
        break;
      case HTMLDefs.H6:
        size = defaultSize - 2;
        break;
      default:
        size = defaultSize;
        break;
    }
    currentAtts.font = new Font(face, style, size);
    m_characterStack.push(currentAtts);
  }

  /**
   * Adds no characters to the text buffer, so the element gets a zero-length position, and it is
   * dropped when the tag stack is empty.
   */
  public void handleNoBreakSpace() {
    if (m_bInIFrame) {
      return;
    }
    Element elem = new Element(HTMLDefs.NOBREAKSPACE);
    setBufferPointers(elem);
    elem.setDocument(this);
    setTextAttributes(elem);
    if (m_bInAnchor) {
      m_relatedElements.addElement(elem);
    }
    if (!m_tagStack.empty()) {
      Element e = (Element) m_tagStack.peek();
      e.addChild(elem);
    }
  }


  /**
   * A SELECT with a multiple attribute gets a list model in a scroll pane, and any other gets a
   * combo box. The model stays in m_formModel so that the following options fill it.
   */
  protected void handleSelect(Tag t) {
    JComponent c = null;
    if (t.isAttributeDefined("multiple")) {
      m_formModel = new DefaultListModel();
      JList list = new JList( (DefaultListModel) m_formModel);
      c = new JScrollPane(list);
    }
    else {
      m_formModel = new DefaultComboBoxModel();
      c = new JComboBox( (ComboBoxModel) m_formModel);
    }
    t.setAttribute("component", c);
    if (m_form != null) {
      Element e = new Element(t.getID());
      setBufferPointers(e);
      e.setAttributes(t.getAttributesCopy());
      m_form.addComponent(e);
    }
  }

  public void handleTag(Tag t, boolean bStartTag) {
    // Inside an enabled iframe every tag is ignored except the IFRAME end tag, which goes on to
    // handleBlockEnd and clears the flag.
    if (m_bInIFrame) {
      if(t.getID() == HTMLDefs.IFRAME && !bStartTag) //fall through to end tag handling
      	;
      else
      	return;
    }
    switch (t.getID()) { //handle special tags ...
      case HTMLDefs.LAYER:
      case HTMLDefs.NOSCRIPT:
      case HTMLDefs.NOEMBED:
      case HTMLDefs.OBJECT:
      case HTMLDefs.NOLAYER:
      case HTMLDefs.ILAYER:
        // Only these tags themselves are dropped; the text and tags between them are still
        // processed.
        return;
      case HTMLDefs.FORM: {
        if (bStartTag) {
          // FORM tags never create elements; they only open and close the FormProcessor that INPUT
          // and SELECT register with.
          m_form = new FormProcessor(m_renderer, t.getAttributesCopy());
        }
        else {
          if (m_form != null) {
            m_formProcessors.addElement(m_form);
            m_form = null;
          }
        }
        return;
      }
      case HTMLDefs.PRE:
        m_bInPreformat = bStartTag;
        //fall through to character tag handling
      case HTMLDefs.A:
      case HTMLDefs.I:
      case HTMLDefs.STRONG:
      case HTMLDefs.SMALL:
      case HTMLDefs.B:
      case HTMLDefs.SPAN:
      case HTMLDefs.BIG:
      case HTMLDefs.FONT:
      case HTMLDefs.U:
      case HTMLDefs.TT:
      case HTMLDefs.CODE:
      case HTMLDefs.SUB:
      case HTMLDefs.SUP:
      case HTMLDefs.EM:
      case HTMLDefs.NOBR:
      case HTMLDefs.SAMP:
      case HTMLDefs.BASEFONT:
      case HTMLDefs.ABBR:
      case HTMLDefs.ACRONYM:
        if (bStartTag) {
          handleCharacterStart(t);
        }
        else {
          handleCharacterEnd(t);
        }
        break;
      case HTMLDefs.BASE: {
        m_baseElement.setAttributes(t.getAttributesCopy());
        // m_baseURL is replaced only when the href yields a URL, and BASE then falls through so it
        // also becomes an element.
        URL u = Utilities.setURLProperty(null, "href", t.getAttributes());
        if (u != null) {
          m_baseURL = u;
        }
      }
        //fall through to block tag handling
      default:
        if (bStartTag) {
          handleBlockStart(t);
        }
        else { //block tag, end
          handleBlockEnd(t);
        }
        break;
    }
  }

  /**
   * Compares case-insensitively against the font list read in the constructor.
   */
  protected boolean haveFont(String face) {
    if (m_fontList != null) {
      for (int i = 0; i < m_fontList.length; i++) {
        if (m_fontList[i].equalsIgnoreCase(face)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }


  /**
   * Writes one log line per element, indented by its depth in single spaces, two more per level.
   * Null attribute values are left out, and PCDATA lines add the text and the numeric font style.
   */
  void printTree(Element e, int index) {
    String indent = "";
    for (int i = 0; i < index; i++) {
      indent = new StringBuffer().append(indent).append(' ').toString();
    }
    String attStr = "";
    Hashtable atts = e.getAttributes();
    Enumeration enumeration = atts.keys();
    while (enumeration.hasMoreElements()) {
      Object key = enumeration.nextElement(),
          value = atts.get(key);
      if (value != null) {
        attStr = new StringBuffer().append(attStr).append(" ").append(key).append(
            "=").append(value).toString();
      }
    }
    if (e.getType() == HTMLDefs.PCDATA) {
      String style = "";
      Font f = e.getFont();
      if (f != null) {
        style = String.valueOf(f.getStyle());
      }
      String str = new String(e.getCharData());
      toLog(new StringBuffer().append(indent).append(getElementName(e)).append(" : ").
            append(str).append(" (").append(attStr).append(") style= ").
            append(style).toString(), 0);
    }
    else {
      toLog(new StringBuffer().append(indent).append(getElementName(e)).append(
          "  (").append(attStr).append(")").toString(), 0);
    }
    index += 2;
    for (int i = 0; i < e.getElementCount(); i++) {
      printTree(e.getElementAt(i), index);
    }
  }

  /**
   * Resets the element tree starting at the root element.
   */
  public void resetElements() {
    if (m_rootElement != null) {
      m_rootElement.reset();
    }
  }

  /**
   * Marks a position without text: start and end are both the current buffer length.
   */
  protected void setBufferPointers(Element elem) {
    int start = m_textbuffer.length();
    elem.setTextPointers(start, start);
  }

  /**
   * The end offset is inclusive. With 10 characters already buffered, appending "abc" gives start
   * 10 and end 12, and an empty chunk gives an end one less than its start.
   */
  protected void setBufferPointers(Element elem, StringBuffer buffer) {
    int start = m_textbuffer.length(), end = start;
    char[] data = new char[buffer.length()];
    buffer.getChars(0, buffer.length(), data, 0);
    m_textbuffer.append(data);
    end =  m_textbuffer.length() - 1;
    elem.setTextPointers(start, end);
  }

  /**
   * Uses the top of the character stack, or the defaults when it is empty, and also copies the
   * alink color and the PRE flag into the element.
   */
  protected void setTextAttributes(Element elem) {
    TextAttributes atts = null;
    if (!m_characterStack.empty()) {
      atts = (TextAttributes) m_characterStack.peek();
    }
    else {
      atts = createDefaultTextAttributes();
    }
    atts.multiplexAttributes(elem);
    elem.m_focusColor = m_alinkColor;
    elem.setFont(atts.font);
    elem.m_bInPreformat = m_bInPreformat;
  }


  /**
   * Clears the buffer and tag stack and pushes a DOCROOT element, so the stack is not empty when the
   * first tag arrives. m_baseURL starts as the page URL until a base tag replaces it.
   */
  public void startingParsing(URL u) {
    m_url = u;
    m_baseURL = u;
    // Text from a previous document is discarded, so offsets for the new document start at 0.
    m_textbuffer.setLength(0);
    m_rootElement = new Element(HTMLDefs.DOCROOT);
    m_tagStack.removeAllElements();
    m_tagStack.push(m_rootElement);
    m_renderer.notifyStatusListeners(1, m_baseURL);
  }

  /**
   * A positive nIndent widens the indent before printing and a negative one narrows it after
   * printing, so toLog("a", 2) followed by toLog("b", -2) prints both lines at the same indent and
   * returns it to 0. If the file cannot be opened, the stack trace is printed and the next call
   * tries again.
   */
  public static void toLog(String str, int nIndent) {
    if (pwOut == null) {
      try {
        String dir = System.getProperty("user.dir");
        FileOutputStream fOut = new FileOutputStream(new StringBuffer().
            append(dir).
            append(File.separator).append("parser.log").toString());
        pwOut = new PrintWriter(fOut);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (pwOut == null) {
      return; //log file could not be opened
    }
    if (nIndent > 0) {
      indent += nIndent;
    }
    String identStr = "";
    for (int i = 0; i < indent; i++) {
      identStr = new StringBuffer().append(identStr).append(" ").toString();
    }
    pwOut.println(new StringBuffer().append(identStr).append(str).toString());
    if (nIndent < 0) {
      indent += nIndent;
    }
  }


}
