/*
 * Models one node of a parsed HTML document tree. Each element has a type code, an attribute
 * table, child elements that link back to their parent, and an inclusive character range
 * m_p0..m_p1 into the owning document's shared text buffer. Trimming and related-element
 * replacement change only the working range and the working related list. The orig copies,
 * captured at construction or by setTextPointers, let reset restore both recursively down the
 * tree. propagateFocus pushes this element's focus and focus-box flags to its related elements.
 */
package horst;

import horst.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 存放\<html\>文件的一构造部分
*/

public class Element
{
    Element m_parent;
    Element m_anchor;
    HTMLDocument m_doc;
    Vector m_children = new Vector();
    /**
     * Elements that follow this one's focus and focus-box state. This working list may be cleared
     * or edited, while m_origRelatedElements keeps what addRelatedElement supplied so that reset
     * can restore it.
     */
    Vector m_relatedElements = new Vector();
    Vector m_origRelatedElements = new Vector();
    Hashtable m_attributes = new Hashtable(10);
    int m_type;
    Font m_font;
    boolean m_bDrawFocusBox;
    boolean m_bHasFocus;
    boolean m_bInPreformat = false;
    Color m_focusColor = Color.red;
    /**
     * Inclusive start and end indices into the document text buffer; they stay zero unless a
     * constructor or setTextPointers sets them.
     */
    int m_p0;
    int m_p1;
    int m_origP0;
    int m_origP1;
    int m_textbufferPosition = -1;

    /**
     * Copies range, type, font, focus and document settings, but shares the same attribute
     * Hashtable with copy, so an attribute change on either is seen by both. The copy starts with
     * no parent, children or related elements.
     */
    public Element(Element copy)
    {
        m_origP0 = copy.m_origP0;
        m_origP1 = copy.m_origP1;
        m_p0 = copy.m_p0;
        m_p1 = copy.m_p1;
        m_attributes = copy.getAttributes();
        m_type = copy.getType();
        m_font = copy.getFont();
        m_bHasFocus = copy.getHasFocus();
        m_focusColor = copy.getFocusColor();
        m_bDrawFocusBox = copy.getDrawFocusBox();
        m_doc = copy.getDocument();
        m_bInPreformat = copy.m_bInPreformat;
        m_anchor = copy.m_anchor;
    }

    public void addChild(Element e)
    {
        m_children.addElement(e);
        // Sets the back-link so getParent works from the child; the child is not removed from any
        // earlier parent's list.
        e.m_parent = this;
    }

    void addRelatedElement(Element e)
    {
        m_relatedElements.addElement(e);
        m_origRelatedElements.addElement(e);
    }

    protected void flushResources()
    {
        m_relatedElements.removeAllElements();
        Element[] elems = new Element[m_children.size()];
        m_children.copyInto(elems);
        for (int i = 0; i < elems.length; i++)
            elems[i].flushResources();
    }

    public Object getAttribute(Object key)
    {
        return m_attributes.get(key);
    }

    public Hashtable getAttributes()
    {
        return m_attributes;
    }

    public char[] getCharData()
    {
        // The range is inclusive, so p0 = 3 and p1 = 5 yield a three-char array holding buffer
        // positions 3, 4 and 5. An empty range (p1 < p0) or a missing buffer gives null.
        if (m_p0 >= 0 && m_p1 >= m_p0)
        {
            StringBuffer buf = getDocument().getTextBuffer();
            if (buf != null)
            {
                char[] data = new char[(m_p1 - m_p0) + 1];
                buf.getChars(m_p0, m_p1 + 1, data, 0);
                return data;
            }
        }
        return null;
    }

    public Vector getChildren()
    {
        return m_children;
    }

    public HTMLDocument getDocument()
    {
        return m_doc;
    }

    protected boolean getDrawFocusBox()
    {
        return m_bDrawFocusBox;
    }

    public Element getElementAt(int index)
    {
        return (Element)m_children.elementAt(index);
    }

    public int getElementCount()
    {
        return m_children.size();
    }

    public int getElementIndex(Element e)
    {
        return m_children.indexOf(e);
    }

    protected Color getFocusColor()
    {
        return m_focusColor;
    }

    public Font getFont()
    {
        return m_font;
    }

    protected boolean getHasFocus()
    {
        return m_bHasFocus;
    }

    public String getName()
    {
        return HTMLDefs.getName(m_type);
    }

    public Element getParent()
    {
        return m_parent;
    }

    Element[] getRelatedElements()
    {
        Element[] elems = new Element[m_relatedElements.size()];
        m_relatedElements.copyInto(elems);
        return elems;
    }

    public int getType()
    {
        return m_type;
    }

    public void insertElementAt(Element e, int idx)
    {
        // Only the index of an existing child is accepted, so idx must be below the child count.
        // With no children, or with idx equal to the count, this throws; appending goes through
        // addChild.
        if (e != null && idx <= (m_children.size() - 1))
        {
            m_children.insertElementAt(e, idx);
            e.m_parent = this;
        }
        else
            throw new IllegalArgumentException("Illegal Element insertion!");
    }

    public boolean isAttributeDefined(Object key)
    {
        return m_attributes.containsKey(key);
    }

    public boolean isLink()
    {
        return getAttribute("href") != null;
    }

    protected void propagateDrawFocusBox(boolean bDraw)
    {
        // Sets only the related elements' box flag; this element's own m_bDrawFocusBox is left as
        // it is.
        Enumeration e = m_relatedElements.elements();
        while (e.hasMoreElements())
        {
            Element elem = (Element)e.nextElement();
            elem.setDrawFocusBox(bDraw);
        }
    }

    protected void propagateFocus(boolean bFocus)
    {
        m_bHasFocus = bFocus;
        // Losing focus removes this element's focus box. Each related element then gets this
        // element's resulting box flag after setFocus, because setFocus(false) alone would also
        // clear theirs.
        if (!bFocus)
            m_bDrawFocusBox = false;
        Enumeration e = m_relatedElements.elements();
        while (e.hasMoreElements())
        {
            Element elem = (Element)e.nextElement();
            elem.setFocus(bFocus);
            elem.setDrawFocusBox(m_bDrawFocusBox);
        }
    }

    protected void propagateFocus(boolean bFocus, boolean bDrawFocusBox)
    {
        m_bHasFocus = bFocus;
        m_bDrawFocusBox = bDrawFocusBox;
        Enumeration e = m_relatedElements.elements();
        while (e.hasMoreElements())
        {
            Element elem = (Element)e.nextElement();
            elem.setFocus(bFocus);
            elem.setDrawFocusBox(m_bDrawFocusBox);
        }
    }

    public void removeAttribute(Object key)
    {
        m_attributes.remove(key);
    }

    /**
     * Removes the first identity match of oldElem and appends newElems at the end of the list, not
     * at the old position. Nothing happens if oldElem is absent, and m_origRelatedElements is
     * untouched.
     */
    void replaceRelatedElement(Element oldElem, Element[] newElems)
    {
        int sz = m_relatedElements.size();
        for (int i = 0; i < sz; i++)
        {
            Element elem = (Element)m_relatedElements.elementAt(i);
            if (elem == oldElem)
            {
                m_relatedElements.removeElementAt(i);
                for (int j = 0; j < newElems.length; j++)
                    m_relatedElements.addElement(newElems[j]);
                return;
            }
        }
    }

    /**
     * Undoes trimming and related-list edits for this element and every descendant by copying back
     * the original pointers and the original related list.
     */
    void reset()
    {
        m_p0 = m_origP0;
        m_p1 = m_origP1;
        m_relatedElements.removeAllElements();
        Enumeration e = m_origRelatedElements.elements();
        while (e.hasMoreElements())
            m_relatedElements.addElement(e.nextElement());
        e = m_children.elements();
        while (e.hasMoreElements())
            ((Element)e.nextElement()).reset();
    }

    public void setAttribute(Object key, Object value)
    {
        m_attributes.put(key, value);
    }

    public void setAttributes(Hashtable atts)
    {
        m_attributes = atts;
    }

    public void setDocument(HTMLDocument doc)
    {
        m_doc = doc;
        Element[] elems = new Element[m_children.size()];
        m_children.copyInto(elems);
        for (int i = 0; i < elems.length; i++)
            elems[i].setDocument(doc);
    }

    protected void setDrawFocusBox(boolean bDraw)
    {
        m_bDrawFocusBox = bDraw;
    }

    protected void setFocus(boolean bFocus)
    {
        m_bHasFocus = bFocus;
        if (!bFocus)
            m_bDrawFocusBox = false;
    }

    public void setFont(Font f)
    {
        m_font = f;
    }

    /**
     * Records the range as both the working and the original bounds, so a later reset returns to
     * exactly these values.
     */
    void setTextPointers(int start, int end)
    {
        m_origP0 = start;
        m_origP1 = end;
        m_p0 = start;
        m_p1 = end;
    }

    /**
     * Moves m_p0 forward past leading ' ' characters only; tabs and newlines stay. For buffer text
     * "  ab" with p0 = 0 and p1 = 3, p0 ends at 2. An all-space range ends with p0 = p1 + 1, which
     * getCharData reports as null.
     */
    void trimLeft()
    {
        StringBuffer buf = getDocument().getTextBuffer();
        if (buf == null)
            return;
        while (m_p0 <= m_p1)
        {
            char[] data = new char[(m_p1 - m_p0) + 1];
            buf.getChars(m_p0, m_p1 + 1, data, 0);
            if (data[0] != ' ')
                break;
            m_p0++;
        }
    }

    /**
     * Mirror of trimLeft: it moves m_p1 back over trailing spaces, rereading the shrinking range
     * on each pass.
     */
    void trimRight()
    {
        StringBuffer buf = getDocument().getTextBuffer();
        if (buf == null)
            return;
        while (m_p0 <= m_p1)
        {
            char[] data = new char[(m_p1 - m_p0) + 1];
            buf.getChars(m_p0, m_p1 + 1, data, 0);
            if (data[data.length - 1] != ' ')
                break;
            m_p1--;
        }
    }

    public Element(int type)
    {
        m_type = type;
        m_bInPreformat = false;
    }

    public Element(int type, int start, int end)
    {
        m_type = type;
        m_p0 = start;
        m_p1 = end;
        m_origP0 = start;
        m_origP1 = end;
    }
}
