/*
 * Holds the text styling in effect at a point in the document and copies it onto Elements through
 * multiplexAttributes. The styling covers font, color, focus color, underline, link href and
 * target, plus a table of extra string attributes. The copy constructor builds a new Font and its
 * own attribute table, so a nested scope can change its copy without affecting the source. The
 * public constructor fills a static table of HTML font sizes 1 to 7 from its font's size.
 * getFontSize and createFont read that table, so one instance must be built before sizes are
 * resolved.
 */
package horst;

import horst.parser.Tag;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

public class TextAttributes 
{
    /**
     * Color given to every instance built by the public constructor.
     */
    static Color defaultColor = Color.black;
    Color color;
    /**
     * Copied onto each element's m_focusColor by multiplexAttributes.
     */
    Color focusColor = Color.red;
    String href;
    String target;
    boolean bUnderline = false;
    Font font;
    Tag lastTag;
    /**
     * Extra attributes that multiplexAttributes copies onto elements only where the element lacks
     * that key.
     */
    private Hashtable atts = new Hashtable();
    
    //---------------------------------------------
    TextAttributes(TextAttributes copy)
    {
        Font copyFont = copy.font;
        font = new Font(copyFont.getName(), copyFont.getStyle(), copyFont.getSize());
        Hashtable ht = copy.atts;
        
        // Each entry goes into this object's own table, so later setAttribute calls on either
        // object leave the other unchanged.
        Enumeration e = ht.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            String value = (String)ht.get(key);
            if (value != null)
                atts.put(key, value);
            else
                atts.put(key, new String(""));
        }        
        
        // Every other field is shared with the source; lastTag is not copied and starts null.
        bUnderline = copy.bUnderline;
        color = copy.color;
        focusColor = copy.focusColor;
        href = copy.href;
        target = copy.target;
    }        
    
    //---------------------------------------------
    public TextAttributes(Font defFont)
    {
        font = defFont;
        int defaultSize = font.getSize();
        color = defaultColor;
        
        // The static table is rewritten by each call. With a default size of 12 the entries become
        // 8, 10, 12, 16, 20, 24 and 28 for sizes 1 to 7.
        fontMapping.put("1", new Integer(defaultSize - 2 * downSizeIncrement));
        fontMapping.put("2", new Integer(defaultSize - downSizeIncrement));
        fontMapping.put("3", new Integer(defaultSize));
        fontMapping.put("4", new Integer(defaultSize + upSizeIncrement));
        fontMapping.put("5", new Integer(defaultSize + 2 * upSizeIncrement));
        fontMapping.put("6", new Integer(defaultSize + 3 * upSizeIncrement));
        fontMapping.put("7", new Integer(defaultSize + 4 * upSizeIncrement));
    }

    //---------------------------------------------
    static Font createFont(Font f, String sz)
    {
        // Only the size changes; name and style are kept.
        int size = getFontSize(f.getSize(), sz);
        return new Font(f.getName(), f.getStyle(), size);
    }   

    //---------------------------------------------
    static int getFontSize(int origSize, String size)
    {
        // "+n" adds 4n points, e.g. 12 with "+2" gives 20. "-n" subtracts 2n points but never goes
        // below the size-1 entry; with that entry at 8, 12 with "-3" gives 8. "1" to "7" read the
        // table. Anything unparseable returns origSize.
        size = size.trim();
        int idx;
        
        if ((idx = size.indexOf('+')) != -1)
        {
            String val = size.substring(idx + 1);
            Integer i = Utilities.getInteger(val);
            if (i != null)
                return origSize + i.intValue()*upSizeIncrement;
        }
        else if ((idx = size.indexOf('-')) != -1)
        {
            Integer smallestSize = (Integer)fontMapping.get("1");
            String val = size.substring(idx + 1);
            Integer i = Utilities.getInteger(val);
            if (i != null)
            {
                int sz = origSize - i.intValue()*downSizeIncrement;
                if (sz < smallestSize.intValue())
                    return smallestSize.intValue();
                return sz;
            }
        }        
        else
        {
            Integer val = (Integer)fontMapping.get(size);
            if (val != null)
                return val.intValue();
        }
        return origSize;
    }        

    //---------------------------------------------

    void multiplexAttributes(Element elem)
    {
        // Color and focus color always overwrite the element's values. Underline is set only when
        // the element has none or "false", so an explicit "true" is kept.
        elem.setAttribute("color", color);
        elem.m_focusColor = focusColor;
        String value = (String)elem.getAttribute("underline");
        if (value == null || value.equals("false"))
        {
            value = (bUnderline) ? "true" : "false";
            elem.setAttribute("underline", value);
        }        
    
        Enumeration e = atts.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();    
            value = (String)atts.get(key);
            
            if (value != null && elem.getAttribute(key) == null)
                elem.setAttribute(key, value);
        }        

        // set href, but don't override href attribute
        if (href != null && href.length() > 0 && elem.getAttribute("href") == null)
            elem.setAttribute("href", href);

        // set target        
        if (target != null)
            elem.setAttribute("target", target);
    }
    //---------------------------------------------
    
    void setAttribute(String key, Object value)
    {
        // Values are read back as String by the copy constructor and multiplexAttributes, so they
        // must be Strings.
        atts.put(key, value);
    }

    //---------------------------------------------
    // static data
    private static Hashtable fontMapping = new Hashtable();
    /**
     * Points removed per step when shrinking with "-n" and between sizes 1, 2 and 3.
     */
    private static int downSizeIncrement = 2;
    /**
     * Points added per step when growing with "+n" and between sizes 3 through 7.
     */
    private static int upSizeIncrement = 4;
    //---------------------------------------------
}
