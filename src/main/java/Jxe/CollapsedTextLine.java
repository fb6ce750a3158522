/*
 * A line that stands for a folded block: it copies the first line's text and keeps the following
 * lines in a list after removing them from the document without undo. Collapse replaces the first
 * line with it, and expand reinserts the kept lines in their order and replaces it with a plain
 * copy. Drawing adds a "[..]" marker after the text.
 */
package Jxe;

import de.synevia.anyj.jwidgets.JWColor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

public class CollapsedTextLine extends AttributedTextLine {
  
  /**
   * Lines from+1 up to to-1, in document order.
   */
  ArrayList collapsed=new ArrayList(3);
  
  public static CollapsedTextLine Collapse(TextDocument doc,int from,int to) {
    // nur 1 zeile:
    if (to-from<=1)
      return null;
    
    CollapsedTextLine res=doc.lineAt(from).createCopyCollapsed();
    res.collapse(doc,from, to);
    doc.setLine(from,res); 
    return res;
  }
  
  public CollapsedTextLine() {
    super();
  }

  public CollapsedTextLine(byte[] b,int offset,int length) {
    super(b,offset,length);
  }
  
  public CollapsedTextLine(StringBuffer s) {
    super(s);
  }
  
  public CollapsedTextLine(String s) {
    super(s);
  }
  
  
  public int drawOn(Graphics g, int pixY, int start, int end, int startInverse, int endInverse, CharAttr[] styles, int charW, int charH, int maxAsc,TextDocument doc,int[] charWidth, int docIndex) {
    int pixX=super.drawOn(g, pixY, start, end, startInverse, endInverse, styles, charW, charH, maxAsc, doc, charWidth, docIndex);
    
    Color lineCol = JWColor.For("popup.bg");
    g.setColor(lineCol);
    
    
    // super.drawOn returns the full line width, so the marker sits right after the last column.
    int xo = pixX;
    String li="[..]";
    int fontW=g.getFontMetrics().stringWidth(li);
    
    int finalX=xo;
    
    g.fillRect(finalX, pixY-maxAsc, fontW, charH);
    g.setColor(Color.black);
    g.drawString(li,finalX,pixY);
    return pixX;
  }
  
  public void collapse(TextDocument doc, int from,int to) {
    for (int i=from+1;i<to;i++)
      collapsed.add(doc.lineAt(i));
    // Removing at from+1 each time works because later lines shift up after each removal.
    for (int i=0;i<to-from-1;i++)
      doc.remLineWithoutUndoAt(from+1);
  }
  
  
  public void expand(TextDocument doc,int from) {
    // Inserting in reverse at from+1 puts the lines back in their original order.
    for (int i=collapsed.size()-1;i>=0;i--)
      doc.addLineWithoutUndoAt(from+1,(AttributedTextLine)collapsed.get(i));
    
    collapsed.clear();
    // A plain copy replaces this line, so the document no longer contains the fold.
    AttributedTextLine line=createCopy();
    doc.setLine(from,line);
  }
  
}
