/*
 * Wraps an HTMLPane in a scroll pane and adds text search and scrolling to a document position.
 * find records the matched text and position, and findNext continues from the stored position.
 * Both send hits through highlightText, which sets the pane's selection range and scrolls only
 * when the hit's view is not fully inside the viewport. A status callback resets the stored search
 * position.
 */
package horst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

public class HTMLWindow extends JScrollPane implements HTMLPaneStatusListener {
  protected HTMLPane m_renderer;
  protected String m_findText = "";
  protected int m_lastFindPos;

  public HTMLWindow() {
    super();
    m_renderer = new HTMLPane();
    setViewportView(m_renderer);
    setBackground(Color.white);
  }

  public int find(String text) {
    int pos = m_renderer.findText(text, -1);
    // A failed search leaves the previous search text and position in place, so findNext keeps
    // using them.
    if (pos > -1) {
      m_lastFindPos = pos;
      m_findText = text;
      highlightText(pos);
    }
    return pos;
  }

  public int findNext() {
    int pos = m_renderer.findText(m_findText, m_lastFindPos);
    // Only a hit beyond the last position moves the stored position and highlights. A result of -1
    // or an earlier position leaves the state unchanged but is still returned.
    if (pos > m_lastFindPos) {
      m_lastFindPos = pos;
      highlightText(pos);
    }
    return pos;
  }

  public HTMLPane getHTMLPane() {
    return m_renderer;
  }

  protected void highlightText(int pos) {
    View v = m_renderer.m_rootView.modelToView(pos);
    if (v != null) {
      m_renderer.m_props.selectStartPosition = pos;
      // The end position is inclusive: a 4-character match at 10 selects 10 to 13.
      m_renderer.m_props.selectEndPosition = pos + m_findText.length() - 1;
      Rectangle vb = v.getBounds();
      Rectangle vr = getViewport().getViewRect();
      // Scrolls only when some edge of the hit's view lies outside the visible rectangle;
      // otherwise a repaint is enough to show the new selection.
      if (vr.x > vb.x ||
          vr.y > vb.y ||
          vr.x + vr.width < vb.x + vb.width ||
          vr.y + vr.height < vb.y + vb.height) {
        scrollToPosition(pos);
      }
      else
        repaint();
    }
  }

  public void scrollToPosition(int pos) {
    View v = m_renderer.m_rootView.modelToView(pos);
    if (v != null) {
      Rectangle r = v.getBounds();
      if (r != null) {
        Rectangle docRect = m_renderer.m_rootView.getBounds();
        Dimension portDim = getViewport().getExtentSize();
        int yOffset = 20;
        int xOffset = 20;
        // Puts the hit 20 pixels below and right of the viewport's top-left corner, clamped at 0.
        int portY = Math.max(0, r.y - yOffset);
        int portX = Math.max(0, r.x - xOffset);
        // Keeps the viewport from running past the document's right edge. With a 500-wide
        // document, a 300-wide viewport and portX 280, diff is 80 and portX becomes 200.
        if (portX + portDim.width > docRect.width) {
          int diff = portX + portDim.width - docRect.width;
          portX -= diff;
          if (portX < 0)
            portX = 0;
        }
        getViewport().setViewPosition(new Point(portX, portY));
      }
    }
  }

  public void scrollToVisible(int pos) {
    View v = m_renderer.m_rootView.modelToView(pos);
    if (v != null) {
      Rectangle vb = v.getBounds();
      Rectangle vr = getViewport().getViewRect();
      if (vr.x > vb.x ||
          vr.y > vb.y ||
          vr.x + vr.width < vb.x + vb.width ||
          vr.y + vr.height < vb.y + vb.height)
        scrollToPosition(pos);
      else
        repaint();
    }
  }

  public void setHTMLPane(HTMLPane pane) {
    m_renderer = pane;
    setViewportView(m_renderer);
  }

  public boolean statusChanged(int status, Object info) {
    switch (status) {
      // Status 5 makes the next findNext search start again from position 0.
      case 5:
        m_lastFindPos = 0;
        break;
    }
    return true;
  }

}
