/*
 * Keeps visited URLs in a list with a cursor for back and forward moves; the cursor is -1 when the
 * list is empty.
 */
package horst;

import java.net.URL;
import java.util.Vector;

public class HistoryManager {
  Vector m_urls;
  int m_ptr;

  public HistoryManager() {
    m_urls = new Vector();
    m_ptr = -1;
  }

  public void add(URL u) {
    // When the cursor is not at the end, the new URL goes right after it and every later entry is
    // dropped. For example, A,B,C with the cursor on A becomes A,D.
    if (m_ptr != m_urls.size() - 1) {
      m_ptr++;
      m_urls.insertElementAt(u, m_ptr);
      for (int i = m_urls.size() - 1; i > m_ptr; i--) {
        m_urls.removeElementAt(i);
      }
    } else {
      m_urls.addElement(u);
      m_ptr = m_urls.size() - 1;
    }
  }

  public URL back() {
    URL u = null;
    // Moves only while an earlier entry exists; at the start it returns null and the cursor stays
    // put.
    if (m_ptr > 0 && m_ptr - 1 < m_urls.size()) {
      m_ptr--;
      u = (URL) m_urls.elementAt(m_ptr);
    }
    return u;
  }

  public boolean canMoveBack() {
    return (m_ptr > 0);
  }

  public boolean canMoveForward() {
    return (m_ptr + 1 < m_urls.size());
  }

  public void clear() {
    m_urls.removeAllElements();
    m_ptr = -1;
  }

  public URL forward() {
    URL u = null;
    if (m_ptr + 1 < m_urls.size()) {
      m_ptr++;
      u = (URL) m_urls.elementAt(m_ptr);
    }
    return u;
  }

}
