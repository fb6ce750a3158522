/*
 * Lays out and paints a horizontal rule from the element's size, width, align and noshade
 * attributes. init reads them once, and layout fixes the bounds from the available width. paint
 * then narrows and aligns the line inside those bounds and draws either a solid darker bar or a
 * bordered box.
 */
package horst;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
* View that renders horizontal rules
*/
public class HRView extends BlockView
{
  int m_size;
  int m_borderSize;
  int m_width;
  boolean m_bNoShade;
  float m_pctWidth;

  public HRView(View parent, Element e, HTMLPane container)
  {
    super(parent, e, container);
  }
    
  protected int getPreferredSpan(int axis)
  {
    // Axis 0 is the height: rule size, a border on each side and the vertical insets. Other axes
    // give the explicit width or, without one, size plus borders.
    if(axis == 0)
      return m_size + (2 * m_borderSize) + m_insets.top + m_insets.bottom;
    else 
      return  (m_width > 0)?m_width:m_size + (2 * m_borderSize);
  }

  protected void init()
  {
    m_borderSize = 1;
    setInsets(2,0,2,0);
    m_bNoShade = m_elem.isAttributeDefined("noshade");
    m_size = Utilities.setIntegerProperty(1,"size",m_elem.getAttributes());
    // The width attribute is read twice, as a percentage and as an integer; paint prefers the
    // percentage when it lies in (0, 1].
    m_pctWidth = Utilities.setPercentageProperty(-1.0f,"width",m_elem.getAttributes()); 
    m_alignment = Utilities.setAlignmentProperty(false,CENTER_ALIGN,"align",m_elem.getAttributes()); 

    m_width = Utilities.setIntegerProperty(-1,"width",m_elem.getAttributes());    
  }

  protected boolean isContainerView()
  {
    return false;
  }

  protected Rectangle layout(int x, int y, int width, LayoutInfo info)
  {
    // Margins are subtracted and the result clamped at zero; an explicit smaller width wins.
    int viewWidth = Math.max(0,width-info.leftMargin-info.rightMargin);
    if (m_width>0 && m_width<viewWidth)
      viewWidth = m_width;
    m_bounds = new Rectangle(x, y, viewWidth, m_size + 2*m_borderSize + m_insets.top + m_insets.bottom);

    return m_bounds;
  }

  public void paint(Graphics g, Shape alloc) 
  {
    Color oldColor = g.getColor();
    Color c = Color.lightGray;
    g.setColor(c);

    int x = m_bounds.x;
    int y = m_bounds.y + m_insets.top;
    int w = m_bounds.width - 2*m_borderSize, h = m_size+1;

    // Example: a bounds width of 402 with borders of 1 gives w 400. A percentage of 0.5 makes that
    // 200, and centering adds (402 - 2 - 200) / 2 = 100 to x.
    if (m_pctWidth > 0.0f && m_pctWidth <= 1.0f)
      w = (int)(m_pctWidth * w);
    else if (m_width > 0)
      w = m_width;
    if (w>m_bounds.width)
      w = m_bounds.width;
    // CENTER_ALIGN centers and RIGHT_ALIGN right-aligns within the width less the borders; any
    // other value keeps the left edge.
    if (m_alignment == CENTER_ALIGN) // center
      x += (m_bounds.width - 2*m_borderSize - w)/2;
    else if(m_alignment == RIGHT_ALIGN) // right
      x += (m_bounds.width - 2*m_borderSize - w);

    // Noshade fills a solid rectangle m_size tall in a darker gray; otherwise a border box one
    // pixel larger than w by size+1 is drawn.
    if (m_bNoShade)
    {
      g.setColor(c.darker());
      g.fillRect(x, y, w, m_size);
    }
    else
      Utilities.drawBorder(g,new Rectangle(x,y,w+1,h+1));

    g.setColor(oldColor);
  }
}
