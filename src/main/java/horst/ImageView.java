/*
 * Displays an inline image element. It loads the image through the AWT toolkit and draws either
 * the scaled image with an optional border or a placeholder box. init reads alignment, insets,
 * border and declared size. loadResources then fetches the image either progressively, with this
 * view as ImageObserver, or by blocking on a MediaTracker. When observer callbacks reveal a size
 * that was not declared, run is queued to force a new layout; pixel updates only repaint.
 * Preferred spans come from the declared size first, then the image's own size, then the
 * placeholder icon and alt text.
 */
package horst;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.SwingUtilities;

public class ImageView
              extends View implements ImageObserver, Runnable {
  Image m_image;
  /**
   * Space around the image on one axis: both insets on that axis plus a border on each side.
   */
  int m_horzInsets;
  int m_vertInsets;
  /**
   * Declared width and height, -1 when absent and later filled from the image. m_altWidth is the
   * pixel width of the alt text in the alt font.
   */
  int m_width, m_height, m_altWidth;
  int m_borderSize;
  String m_alt;
  /**
   * Set once image pixels are available; until then paint draws the placeholder.
   */
  boolean m_bHavePixels = false;
  Color m_borderColor;

  /**
   * Shared by all instances and created on first use in init.
   */
  static Font m_altFont;

  public ImageView(View parent, Element e, HTMLPane container) {
    super(parent, e, container);
  }

  /**
   * Draws a 15-pixel bevelled square centered in the given area, with light top and left edges,
   * darker bottom and right edges, and a small red cross inside.
   */
  void drawMissingImageIcon(Graphics g, int x, int y, int w, int h) {
    int missingIconWidth = 15;
    int xOffset, yOffset;
    Color c1 = Color.decode("#dcdcdc");
    Color c2 = c1.darker();
    c2 = c2.darker();
    // For a 15 by 15 area both offsets are 0, so the square fills it; the red mark starts 5 pixels
    // in.
    xOffset = (w - missingIconWidth) / 2;
    yOffset = (h - missingIconWidth) / 2;
    g.setColor(c1);
    g.drawLine(x + xOffset, y + yOffset, x + xOffset + missingIconWidth, y + yOffset);
    g.drawLine(x + xOffset, y + yOffset, x + xOffset, y + yOffset + missingIconWidth);
    g.setColor(c2);
    g.drawLine(x + xOffset, y + yOffset + missingIconWidth, x + xOffset + missingIconWidth, y + yOffset + missingIconWidth);
    g.drawLine(x + xOffset + missingIconWidth, y + yOffset, x + xOffset + missingIconWidth, y + yOffset + missingIconWidth);
    g.setColor(Color.red);
    int iconOffset = (missingIconWidth - 5) / 2;
    int xStart = x + xOffset + iconOffset;
    int yStart = y + yOffset + iconOffset;
    g.drawLine(xStart, yStart, xStart + 1, yStart);
    g.drawLine(xStart + 4, yStart, xStart + 5, yStart);
    g.drawLine(xStart + 1, yStart + 1, xStart + 4, yStart + 1);
    g.drawLine(xStart + 2, yStart + 2, xStart + 3, yStart + 2);
    g.drawLine(xStart + 1, yStart + 3, xStart + 4, yStart + 3);
    g.drawLine(xStart, yStart + 4, xStart + 1, yStart + 4);
    g.drawLine(xStart + 4, yStart + 4, xStart + 5, yStart + 4);
  }

  protected void flushResources() {
    if (m_image != null) {
      m_image.flush();
      m_image = null;
    }
  }

  protected int getMinimumSpan(int axis) {
    return getPreferredSpan(axis);
  }

  protected int getPreferredSpan(int axis) {
    switch (axis) {
      // Axis 1 is horizontal and axis 0 vertical. -1 means not yet computed.
      case 1:
        if (m_prefWidth != -1)
          return m_prefWidth;
        // Declared sizes and the placeholder size are cached. An image's own size is not cached
        // while it may still change. A declared width of 120 with 5-pixel insets and no border
        // gives 130.
        if (m_width > 0)
          m_prefWidth = m_width + m_horzInsets;
        else if (m_image != null)
          return Math.max(m_image.getWidth(null), 0) + m_horzInsets;
        else
          m_prefWidth = ICON_DRAWING_SIZE + m_altWidth + m_horzInsets;
        return m_prefWidth;
      case 0:
        if (m_prefHeight != -1)
          return m_prefHeight;
        if (m_height > 0)
          m_prefHeight = m_height + m_vertInsets;
        else if (m_image != null)
          return Math.max(m_image.getHeight(null), 0) + m_vertInsets;
        else
          m_prefHeight = ICON_DRAWING_SIZE + m_vertInsets;
        return m_prefHeight;
    }
    // Any other axis gets 30.
    return 30;
  }

  protected String getToolTipText() {
    return (m_alt == null ? "" : m_alt);
  }

  public boolean imageUpdate(Image img, int flags, int x, int y, int width,
                             int height) {
    // Returning false tells the toolkit to stop sending updates, which happens once the image was
    // dropped or after an error or abort.
    if (m_image == null)
      return false;
    if ( (flags & (ERROR | ABORT)) != 0) {
      m_image = null;
      return false;
    }
    boolean resized = false;
    // Only dimensions that were not declared are taken from the image, since declared ones already
    // fixed the layout.
    if ( (flags & HEIGHT) != 0 && m_height == -1) {
      m_height = height;
      resized = true;
    }
    if ( (flags & WIDTH) != 0 && m_width == -1) {
      m_width = width;
      resized = true;
    }

    // A new size needs a relayout, so run is queued on the event dispatch thread, because this
    // callback can arrive on an image loading thread.
    if (resized) {
      SwingUtilities.invokeLater(this);
      return true;
    }

    // Pixel updates only repaint this view's bounds in the container.
    if ( (flags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) {
      m_bHavePixels = true;
      m_container.repaint(m_bounds);
    }
    return true;
  }

  protected void init() {
    m_alignment = Utilities.setAlignmentProperty(false, -1, "align",
      m_elem.getAttributes());
    String content = (String) m_elem.getAttribute("imagecontent");
    // imagecontent images get fixed 5-pixel padding and floaters get 3 pixels. Other images use
    // hspace and vspace, which default to 0.
    if (content != null && content.equals("true")) {
      setInsets(5, 5, 5, 5);
    } else if (isFloater()) {
      setInsets(3, 3, 3, 3);
    } else {
      setInsets(0, 0, 0, 0);
      m_insets.left = m_insets.right =
                      Utilities.setIntegerProperty(0, "hspace",
        m_elem.getAttributes());
      m_insets.top = m_insets.bottom =
                     Utilities.setIntegerProperty(0, "vspace",
        m_elem.getAttributes());
    }
    m_borderColor = Utilities.setColorProperty(Color.black, "color",
                                               m_elem.getAttributes());
    m_alt = (String) m_elem.getAttribute("alt");

    m_altWidth = 0;
    if (m_altFont == null)
      m_altFont = new Font("Dialog", Font.ITALIC, 10);
    if (m_alt != null) {
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(m_altFont);
      m_altWidth = fm.stringWidth(m_alt);
    }

    m_width = Utilities.setIntegerProperty( -1, "width", m_elem.getAttributes());
    m_height = Utilities.setIntegerProperty( -1, "height", m_elem.getAttributes());
    // Without a border attribute, linked images get a 2-pixel border and other images get none.
    m_borderSize = Utilities.setIntegerProperty( -1, "border",
                                                m_elem.getAttributes());
    if (m_borderSize == -1) {
      m_borderSize = (isLink() ? 2 : 0);
    }
    // Computed after the border size is known: hspace 4 and border 2 give 4 + 4 + 4 = 12.
    m_horzInsets = m_insets.left + m_insets.right + 2 * m_borderSize;
    m_vertInsets = m_insets.top + m_insets.bottom + 2 * m_borderSize;
  }

  protected boolean isContainerView() {
    return false;
  }

  protected boolean isFloater()
  {
    return m_alignment == LEFT_ALIGN || m_alignment == RIGHT_ALIGN;
  }

  protected boolean isLink() {
    // Image maps count as links, which also gives them the default 2-pixel border.
    boolean bLink = super.isLink();
    if (! bLink)
      bLink = m_elem.isAttributeDefined("ismap") || m_elem.isAttributeDefined("usemap");
    return bLink;
  }

  protected Rectangle layout(int x, int y, int width,
                             LayoutInfo info) {
    // A new rectangle is made on each layout, and the offered width is ignored.
    m_bounds = new Rectangle(x, y, getPreferredSpan(1),
                             getPreferredSpan(0));
    return m_bounds;
  }

  protected void loadResources() {
    // With image loading turned off, m_image stays null and paint shows the placeholder with alt
    // text.
    if (! m_container.m_preferences.bLoadImages)
      return;
    URL u = null;
    String src = (String) m_elem.getAttribute("src");
    if (src != null && src.length() > 0) {
      u = Utilities.getURL(m_elem.getDocument().getBaseURL(), src);
    }
    if (u != null) {
      m_image = Toolkit.getDefaultToolkit().getImage(u);
      if (m_image != null) {
        // Progressive mode starts an asynchronous load and relies on imageUpdate. prepareImage
        // returns true only when the image is already fully prepared; in that case the preferred
        // size is set at once from the image.
        if (m_container.m_preferences.bProgressiveDisplay) {
          // When both dimensions are declared, the image is prepared scaled to them.
          if (m_height > 0 && m_width > 0)
            m_bHavePixels = Toolkit.getDefaultToolkit().prepareImage(m_image,
              m_width,
              m_height,
              this);
          else {
            m_bHavePixels = Toolkit.getDefaultToolkit().prepareImage(m_image, -1,
              -1,
              this);
            if (m_bHavePixels) {
              m_prefWidth = Math.max(m_image.getWidth(null), 0) + m_horzInsets;
              m_prefHeight = Math.max(m_image.getHeight(null), 0) + m_vertInsets;
            }
          }
        } else {
      // Otherwise the call blocks until the image has loaded or failed. A failure or an
      // interruption drops the image, so paint shows the missing-image placeholder.
      MediaTracker tracker = new MediaTracker(m_container);
      try {
        if (m_height > 0 && m_width > 0)
          tracker.addImage(m_image, 0, m_width, m_height);
        else {
              tracker.addImage(m_image, 0);
            }
        tracker.waitForID(0);
        m_bHavePixels = ! tracker.isErrorAny();
          if (! m_bHavePixels)
            m_image = null;
      } catch (InterruptedException ex) {
        m_image = null;
      }
    }
      }
    }
  }

  public void paint(Graphics g, Shape alloc) {
    // Skips the work when this view lies outside the area being repainted.
    if (!m_bounds.intersects(alloc.getBounds()))
      return;
    // The image area lies inside the insets and the border. For example, bounds 130 wide with
    // 5-pixel insets and no border leave w = 120.
    int x = m_bounds.x + m_insets.left + m_borderSize;
    int y = m_bounds.y + m_insets.top + m_borderSize;
    int w = m_bounds.width - m_insets.left - m_insets.right - 2 * m_borderSize;
    int h = m_bounds.height - m_insets.top - m_insets.bottom - 2 * m_borderSize;
    if (m_image != null && m_bHavePixels) {
      // Image content is drawn at its natural size, without link adornments
      if (m_elem.isAttributeDefined("imagecontent"))
        g.drawImage(m_image, x, y, this);
      else
      g.drawImage(m_image, x, y, w, h, this);
      if (m_borderSize > 0) {
        Color c = isLink() ? m_elem.getDocument().getLinkColor() :
                  m_elem.getDocument().getTextColor();
        g.setColor(c);
        // Draws m_borderSize nested one-pixel rectangles growing outward from the image edge, in
        // the link or text color.
        for (int i = 1; i <= m_borderSize; i++)
          g.drawRect(x - i, y - i, w - 1 + i + i, h - 1 + i + i);
      }
    }
    else {
      // Draw the missing image icon.
      int borderSize = 1;
      // While the image is loading, a plain black frame is drawn; a missing image gets the
      // standard border instead.
      if (m_image != null) {
        g.setColor(Color.black);
        g.drawRect(m_bounds.x, m_bounds.y, m_bounds.width - 1, m_bounds.height - 1);
      }
      else
        Utilities.drawBorder(g, m_bounds);
      int xOffset = 0;
      int padding = 5;
      int twoPadding = 2 * padding;
      // The icon appears only for a missing image when the bounds exceed 25 pixels both ways (15
      // for the icon plus 5 of padding per side). The text then shifts right by 25.
      if (m_image == null && m_bounds.width > ICON_DRAWING_SIZE + twoPadding && m_bounds.height > ICON_DRAWING_SIZE + twoPadding) {
    	drawMissingImageIcon(g, x + padding, y + padding, ICON_DRAWING_SIZE, ICON_DRAWING_SIZE);
        xOffset = twoPadding + ICON_DRAWING_SIZE;
      }

      // Draw the alt text that may be available.
      String text = "";
      // A missing image shows its alt text and a loading one shows Loading...; otherwise the text
      // is empty.
      if (m_image == null && m_alt != null)
        text = m_alt;
      else if (m_image != null)
        text = "Loading...";
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(m_altFont);
      int len = fm.stringWidth(text);
      int xSpace = m_bounds.width - 2 * borderSize - m_insets.left - m_insets.right - xOffset - len;
      int ySpace = m_bounds.height - 2 * borderSize - m_insets.top - m_insets.bottom - fm.getHeight();
      // The text is drawn only when it fits both ways, placed near the vertical middle of the
      // remaining space.
      if (xSpace > 0 && ySpace > 0) {
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(m_altFont);
        g.setColor(Color.black);
        int textHeight = fm.getHeight();
        if (text.length() > 0) {
          g.setColor(m_container.m_document.getTextColor());
          g.drawString(text, m_bounds.x + borderSize + m_insets.left + xOffset, m_bounds.y + borderSize + m_insets.top + ySpace / 2 + fm.getHeight() / 2);
        }
        // Restores the caller's font and color.
        g.setFont(oldFont);
        g.setColor(oldColor);
      }
    }

    drawDebugBox(g, Color.blue);
  }

  protected void paintFocusBox(Graphics g, Shape alloc) {
    if (m_elem.getDrawFocusBox() && m_bounds.intersects(alloc.getBounds())) {
      Utilities.drawFocusBorder(g, m_bounds);
    }
  }

  public void run() {
    // Queued through invokeLater by imageUpdate once an undeclared size became known.
    Utilities.debugOut("ImageView calling forceLayout");
    forceLayout();
  }

  /**
   * Side length of the missing-image icon, also the base width and height of the placeholder.
   */
  static int ICON_DRAWING_SIZE = 15;

}
