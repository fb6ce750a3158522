/*
 * Measures, lays out and paints one run of element text as a single line piece, and breaks it at
 * whitespace when the line is too narrow. A container asks canSplit, then split, which creates new
 * views over sub-ranges of the same text buffer and relinks the element's related elements and
 * anchor. Preferred sizes are cached in m_prefWidth and m_prefHeight, and the longest-token width
 * in m_maxTokenLength, which reset clears. init sets the colour and the smaller sub/superscript
 * font used when measuring and painting. paint and viewToModel map between pixel offsets and the
 * inclusive buffer range m_p0..m_p1.
 */
package horst;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

public class TextView extends View {
    /**
     * Only canSplit reads this flag, and setCanWrap sets it.
     */
    boolean m_bSplittable = true;
    
	Color m_color;
	Font m_SubSuperScriptFont;
	/**
	 * A value of -1 means the widest token has not been measured yet.
	 */
	int m_maxTokenLength = -1;

	char [] debug;

	public TextView (View parent, Element e,HTMLPane container) {
		super (parent,e,container);
	}

	/**
	 * Returns true only when the text overflows width and a whitespace character lies before the
	 * overflowing character.
	 */
	protected boolean canSplit (int width) {
	    if (!m_bSplittable) return false;
	    
		char[] data = m_elem.getCharData ();
		FontMetrics fm = getFontMetrics ();		
		int delim = -1;
		int len = data.length;
		if (len < 2) return false;
		int last = -1;
		// check whether there are delimiters in the str
		int currLen = 0;
		int i;
		// With 10-pixel characters, "ab cd" and width 35, the space sets last to 2 and 'c' reaches
		// 40 and breaks, so the result is true.
		for (i=0; i<len; i++) {
			currLen += fm.charWidth(data[i]);
			if (currLen > width)
				break;
			if (Character.isWhitespace(data[i])) 
			    last = i;
		}
		// Every character fit, so there is no need to split.
		if (i == len) // str should not be broken down
			return false;
		return (last != -1);
	}

	protected Color getColor() {
		// A focused link is painted in the element's focus colour instead of its text colour.
		if (isLink() && m_elem.getHasFocus())
		    return m_elem.getFocusColor();
		
		return m_color;
	}

	protected int getDescent() {
		FontMetrics fm = getFontMetrics();			
		return fm.getDescent();
	}

	protected int getMaximumTokenLength() {
		if (m_maxTokenLength > -1)
			return m_maxTokenLength;
		m_maxTokenLength = 0;
		FontMetrics fm = getFontMetrics();
		char[] data = m_elem.getCharData();
		int tokenEnd = data.length;
		// Scans backwards, and at each whitespace measures the token between it and tokenEnd. For
		// "ab cd" the space at index 2 measures "cd", then the final step measures the leading
		// "ab".
		for (int i=tokenEnd-1; i>=0; i--) {
			if (Character.isWhitespace(data[i])) {
				int offset = Math.min(i+1, data.length);
				if (offset < data.length) {
					int nChars = tokenEnd - i - 1;
					int strlen = fm.charsWidth(data, offset, nChars);
					m_maxTokenLength = Math.max(strlen, m_maxTokenLength);
				}
				tokenEnd = i;
			}
		}
		// Without any whitespace, tokenEnd is unchanged and the whole text is one token.
		if (tokenEnd == data.length)
			m_maxTokenLength = fm.charsWidth(data,0,data.length);
		else if (tokenEnd > 0)
			m_maxTokenLength = Math.max(m_maxTokenLength, 
										fm.charsWidth(data,0,tokenEnd));
		return m_maxTokenLength;
	}

	/**
	 * Text is never narrower than its full run, so any wrapping happens through split instead.
	 */
	protected int getMinimumSpan(int axis) {
		// same as preferred span
		return getPreferredSpan (axis);
	}

	protected int getPreferredSpan (int axis) {
		if (axis==1 && m_prefWidth != -1)
			return m_prefWidth;
		if (axis==0 && m_prefHeight != -1) 
			return m_prefHeight;
		
		// An inverted range caches zero for both axes, so later calls also return zero.
		if (m_elem.m_p0 > m_elem.m_p1) {
		    Tracer.This.println("Element pointer corruption!!");
		    m_prefWidth = 0;
		    m_prefHeight = 0;
		    return 0;
		}

		FontMetrics fm;
		// Only the width uses the smaller sub/superscript font. The height comes from the regular
		// font.
		if (axis == 1 && m_SubSuperScriptFont != null && 
		    (m_elem.isAttributeDefined("superscript") ||
		    m_elem.isAttributeDefined("subscript"))) {
			fm = Toolkit.getDefaultToolkit().getFontMetrics(m_SubSuperScriptFont);
		} else 
			fm = getFontMetrics();
		switch (axis) {
			case 0:
				// The height is the ascent alone. paint adds the descent below the baseline when
				// it needs it.
				m_prefHeight = fm.getAscent ();
				return m_prefHeight;
			case 1:
				char[] data = m_elem.getCharData ();
				m_prefWidth = fm.charsWidth(data,0,data.length);
				return m_prefWidth;
		}
		return 0;
	}

	protected void init () {
		setInsets (0,0,0,0);
		
		m_color = Utilities.setColorProperty(m_elem.getDocument().getTextColor(),
			    "color", m_elem.getAttributes());
		if (m_elem.isAttributeDefined("superscript") ||
		    m_elem.isAttributeDefined("subscript"))
			m_SubSuperScriptFont = TextAttributes.createFont(getFont(),"-2");

		debug = m_elem.getCharData();
	}

	protected boolean isContainerView () {
		return false;
	}

	protected boolean isSplittable() {
		return true;
	}

	protected boolean isUnderlined() {
		boolean bLink = isLink();
        if (bLink && m_elem.m_relatedElements.size() == 0 &&
            Utilities.isBlank(m_elem.getCharData()))
			return false;

		if (bLink) {
			return m_container.m_props.bUnderLineLinks;
		} else {
            boolean bUnderLine = false;
		    String src = (String) m_elem.getAttribute("underline");
			if (src != null) {
				bUnderLine = (src.equals("true")) ? true : false;
			}
			return bUnderLine;
		}

	}

	protected Rectangle layout(int x, int y, int width,LayoutInfo info) {
        width = getPreferredSpan (1);
        // The given width is ignored, and the bounds are sized to the text's own preferred width
        // and height.
        m_bounds = new Rectangle (x,y,width,getPreferredSpan (0));
		return m_bounds;
	}

	public void paint (Graphics g,Shape alloc) {
		Rectangle clip = alloc.getBounds();
		char[] data = m_elem.getCharData();

		if (!m_bounds.intersects(clip) || data==null || data.length<=0)
		    return;

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		
		Font f = getFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();

        // draw selection
		if (m_container.isTextSelected()) {
			int start = m_container.m_props.selectStartPosition;
			int end = m_container.m_props.selectEndPosition;
			// The selection may have been made backwards, so its ends are swapped into ascending
			// order.
			if (start > end) {
			    int save = start;
			    start=end;
			    end=save;
			}
			boolean bSelection = true;
			int xStart = 0;
			int xEnd = 0;
			
			// The four cases cover the element overlapping the selection's start, lying inside it,
			// overlapping its end, or containing it. For example, with p0=10, p1=19 and a
			// selection of 15..30, the first case gives 15..19.
			if (m_elem.m_p0 <= start && 
				m_elem.m_p1 >= start &&
				m_elem.m_p1 <= end) {
				xStart = start;
				xEnd = m_elem.m_p1;
			} else if (m_elem.m_p0 >= start && 
					   m_elem.m_p1 <= end) {
				xStart = m_elem.m_p0;
				xEnd = m_elem.m_p1;
			} else if (m_elem.m_p0 >= start &&
					   m_elem.m_p0 <= end && 
					   m_elem.m_p1 >= end) {
				xStart = m_elem.m_p0;
				xEnd = end;
			}else if (m_elem.m_p0 <= start && 
					  m_elem.m_p1 >= end) {
				xStart = start;
				xEnd = end;
			} else
				bSelection = false;

			if (bSelection) {
				// Positions are inclusive, hence the +1. offset is the width of the element's
				// characters before the selection start.
				int len = xEnd - xStart + 1;
				char[] chardata = new char[len];
				StringBuffer buffer = getDocument().getTextBuffer();
				for (int i=0, j=xStart; i<len; i++, j++)
					chardata[i] = buffer.charAt(j);
				int strWidth = fm.charsWidth(chardata,0,chardata.length); 
				int offset = 0;
				if (xStart > m_elem.m_p0) {
					int slen = xStart - m_elem.m_p0 ;
					char[] cdata = new char[slen]; 				
					for (int i=0, j=m_elem.m_p0; i<slen; i++, j++)
						cdata[i] = buffer.charAt(j);
					offset = fm.stringWidth(new String(cdata));
				}
				g.setColor(Color.magenta);
				g.fillRect (m_bounds.x + offset , 
							m_bounds.y , 
							strWidth ,
										m_bounds.height + getDescent());			
			}
		}

		g.setColor(getColor());
		if (m_elem.isAttributeDefined("superscript") &&
		    m_SubSuperScriptFont != null) {
			g.setFont(m_SubSuperScriptFont);
			FontMetrics fmetrics = g.getFontMetrics();
			fmetrics = g.getFontMetrics();
			// The superscript baseline is raised by the regular font's descent and the small
			// font's leading.
			g.drawChars(data,0,data.length, m_bounds.x, 
						m_bounds.y + fmetrics.getAscent() - fmetrics.getLeading() - fm.getDescent());
		}
		else if (m_elem.isAttributeDefined("subscript") &&
				 m_SubSuperScriptFont != null) {
			g.setFont(m_SubSuperScriptFont);
			g.getFontMetrics();
			g.drawChars(data,0,data.length, m_bounds.x, 
						m_bounds.y + m_bounds.height + getDescent());
		}
		else
			g.drawChars(data,0,data.length,m_bounds.x, 
						m_bounds.y + m_bounds.height);

		if (isUnderlined()) {
			// The underline sits half a descent below the baseline.
			int y = m_bounds.y+m_bounds.height + getDescent()/2;
			g.drawLine(m_bounds.x,
					   y,
					   m_bounds.x + fm.charsWidth(data,0,data.length),
					   y);
		}
		
		drawDebugBox(g, Color.black);
		
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	protected void reset() {
		m_elem.reset();
		// reset cached stuff
		m_maxTokenLength = -1;
	}
	
	protected void setCanWrap(boolean bSplittable) {
	    m_bSplittable = bSplittable;
	}

	protected boolean setToLineStarter() {
	    // Preformatted text keeps its leading whitespace.
	    if (m_elem.m_bInPreformat)
	        return true;
	    
		char[] data = m_elem.getCharData();
		boolean isBlank = true;
		int i=0;
		int trimPos = -1;
		// trimPos ends as the count of leading whitespace characters. For "  ab" it is 2, so m_p0
		// moves forward by 2.
		while (i < data.length) {
			if (!Character.isWhitespace(data[i++])) {
				isBlank = false;
				break;
			} else
				trimPos = i;
		}
		// A run made entirely of whitespace cannot start a line.
		if (isBlank) 
			return false;
		if (trimPos >= 0)
			m_elem.m_p0 += trimPos;
		return (m_elem.m_p0 <= m_elem.m_p1);
	}

	protected View[] split (int width) {
		char[] data = m_elem.getCharData();
		FontMetrics fm = getFontMetrics();
		int lastWhiteSpace = -1;
		int currentLen = 0;
		int len = data.length;
		int delim = -1;
		int lenminus1 = len - 1;
		// The loop stops only after overflow once a delimiter is known. If no whitespace comes
		// before the overflow, the first whitespace after it is used.
		for (int i=0; i < len; i++) {
			currentLen += fm.charWidth(data[i]);
			if (currentLen > width && delim > -1)
				break;
			if (Character.isWhitespace(data[i])) {
				delim = i;
			}
		}
		// With 10-pixel characters, "ab cd" and width 25, delim is 2, so e1 covers "ab " including
		// the space and e2 covers "cd".
		int lastPos = (delim != -1) ? delim : Math.max(0,len-1);
		Element e1 = new Element(m_elem);
		e1.m_p0 = m_elem.m_p0;
		e1.m_p1 = e1.m_p0 + lastPos;
		e1.m_anchor = m_elem.m_anchor;
        boolean bIsLink = m_elem.isLink();
		if (bIsLink) {
            Element[] relatedElems = m_elem.getRelatedElements();
		    for (int j=0; j<relatedElems.length; j++) 
		        e1.addRelatedElement(relatedElems[j]);
		}
		View v1 = m_container.m_viewFactory.createView(null,e1,m_container);	

		// When the break falls on the last character or there is no whitespace, only one piece
		// exists and the second array slot is null.
		if (e1.m_p1 != m_elem.m_p1 && delim != -1) {
			Element e2 = new Element(m_elem);
			e2.m_p0 = Math.min(m_elem.m_p1,e1.m_p1+1);
			e2.m_p1 = m_elem.m_p1;
			e2.m_anchor = m_elem.m_anchor;
			if (bIsLink) {
                Element[] relatedElems = m_elem.getRelatedElements();
			    for (int j=0; j<relatedElems.length; j++) 
			        e2.addRelatedElement(relatedElems[j]);
			}
			View v2 = m_container.m_viewFactory.createView(null,e2,m_container);

            // Every existing related element, and each half, is linked to both halves, so link
            // focus still spans the whole original text.
            Element[] relates = m_elem.getRelatedElements();
			for (int j=0; j<relates.length; j++) {
				relates[j].addRelatedElement(e1);
				relates[j].addRelatedElement(e2);
			}
			e1.addRelatedElement(e2);
			e2.addRelatedElement(e1);
			if (m_elem.m_anchor != null) {
			    Element[] newElems = new Element[2];
			    newElems[0] = e1;
			    newElems[1] = e2;
				// The anchor now refers to the pieces instead of the split element.
				m_elem.m_anchor.replaceRelatedElement(m_elem,newElems);
			}
			View[] vws = new View[2];
			vws[0] = v1; 
			vws[1] = v2;
			return vws;
		} else {
			if (m_elem.m_anchor != null) {
			    Element[] newElems = new Element[1];
			    newElems[0] = e1;
			    m_elem.m_anchor.replaceRelatedElement(m_elem,newElems);
			}
			View[] vws = new View[2];
			vws[0] = v1; 
			vws[1] = null;
			return vws;			
		}
	}	

	/**
	 * Returns information about the model position that corresponds to a particular
	 * view position.
	 */
	protected ElementViewInfo viewToModel(int x, int y) {
	    ElementViewInfo info = null;
	    
	    Rectangle bounds = getBounds();
		
	    if (bounds.contains(x, y)) {
	        Element elem = m_elem;
	        elem.m_textbufferPosition = 0;
	        // Grows a prefix one character at a time until its width reaches x or the character
	        // limit is hit. With p0=10, 10-pixel characters, bounds.x=0 and x=25, the loop ends
	        // with nChars 4, giving position 14.
	        int nMaxChars = m_elem.m_p1 - m_elem.m_p0 + 1;
	        HTMLDocument doc = getDocument();
	        if (doc != null) {
	            int nChars = 1;
                FontMetrics fm = getFontMetrics();
	            StringBuffer buffer = doc.getTextBuffer();
	            int strWidth = 0;
	            if (buffer.length() > 0) {
		            do {
		                char[] ary = new char[nChars];
		                buffer.getChars(m_elem.m_p0, m_elem.m_p0 + nChars, ary, 0);
		                String testStr = new String(ary);
		                strWidth = fm.stringWidth(testStr);
		                nChars++;
		            } while (bounds.x + strWidth < x && nChars < nMaxChars);

		            elem.m_textbufferPosition = m_elem.m_p0 + nChars;
	            }
	        }
	        // The position is stored on the element itself, and null is returned when the point is
	        // outside the bounds.
	        info = new ElementViewInfo(elem,this); 
	    }

		return info;
	}

}
