/*
 * Embeds a nested HTMLWindow as an inline frame component in the page. init builds the window from
 * the element's attributes (margins, border, scrolling, source, alignment and size), adds it to
 * the container and opens its page. layout then places the component at the given point with the
 * width and height read in init, which default to 100 each.
 */
package horst;

import java.awt.Rectangle;
import java.net.URL;

public class IFrameView extends ComponentView {
  int m_width, m_height;

  public IFrameView(View parent,
                    Element e,
                    HTMLPane container)
    {
      super(parent, e, container);
    }

  protected int getMinimumSpan(int axis) {
    return getPreferredSpan(axis);
  }

  protected int getPreferredSpan(int axis) {
    // Axis 0 is vertical and axis 1 is horizontal; any other axis gets 100.
    switch (axis) {
      case 0:
        return m_height;
      case 1:
        return m_width;
    }
    return 100;
  }

  protected void init() {
    HTMLWindow htmlWnd = new HTMLWindow();
    HTMLPane renderer = htmlWnd.getHTMLPane();
    renderer.m_preferences.bShowToolTip = false;
    renderer.m_props.bIsIFrame = true;
    int marginWidth, marginHeight;
    // The containing pane's own margins are passed as the fallback values for marginwidth and
    // marginheight.
    marginWidth = Utilities.setIntegerProperty(m_container.
      m_props.marginWidth,
                                               "marginwidth",
                                               m_elem.getAttributes());
    marginHeight = Utilities.setIntegerProperty(m_container.m_props.
      marginHeight,
                                                "marginheight",
                                                m_elem.getAttributes());
    renderer.setMargins(marginWidth, marginHeight);
    int frameBorder = Utilities.setIntegerProperty(1, "frameborder",
      m_elem.getAttributes());
    // Any frameborder value other than 1 removes the window's border.
    if (frameBorder != 1) {
      htmlWnd.setBorder(null);
    }
    boolean bScrolling = Utilities.setBooleanProperty(true, "scrolling",
      m_elem.getAttributes());
    // When scrolling is off, both scroll bars are hidden whatever the content size.
    if (!bScrolling) {
      htmlWnd.setHorizontalScrollBarPolicy(htmlWnd.HORIZONTAL_SCROLLBAR_NEVER);
      htmlWnd.setVerticalScrollBarPolicy(htmlWnd.VERTICAL_SCROLLBAR_NEVER);
    }
    m_comp = htmlWnd;
    m_container.add(m_comp);
    URL u = Utilities.setURLProperty(m_elem.getDocument().getBaseURL(), "src",
                                     m_elem.getAttributes());
    // When src yields no URL, no page is opened and the frame stays empty.
    if (u != null) {
      renderer.openPage(u);
    }

    m_alignment = Utilities.setAlignmentProperty(false, LEFT_ALIGN, "align",
                                               m_elem.getAttributes());

    m_width = Utilities.setIntegerProperty(100, "width", m_elem.getAttributes());
    m_height = Utilities.setIntegerProperty(100, "height", m_elem.getAttributes());
  }

  protected boolean isFloater()
  {
    String align = (String) m_elem.getAttribute( "align" );
    if ( align != null )
    {
      return align.equalsIgnoreCase("left") || align.equalsIgnoreCase("right");
    }
    return false;
  }

  protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
    // The preferred spans are passed as width, then height, so the offered width is ignored.
    m_bounds.setBounds(x, y, getPreferredSpan(1), getPreferredSpan(0));
    m_comp.setBounds(m_bounds);
    return m_bounds;
  }

}
