/*
 * Builds a Swing panel of frame windows for a FRAMESET element and sizes it to the browser
 * viewport. init walks the element's children in order. It creates an HTMLWindow that opens each
 * FRAME's URL, and for each nested FRAMESET it takes the panel of a view built by the factory. It
 * then turns the cols or rows list into one FrameConstraint per child for a FrameSetLayout, with a
 * FrameSplitterBar between neighbours when borders are on. layout places the panel over the view's
 * bounds, and getFrame looks children up by index or by frame name.
 */
package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
* View laying out the frames and nested framesets of a FRAMESET element
*/
public class FrameSetView extends BlockView
{
  /**
   * Holds the frame windows, nested frameset panels and splitter bars; it is added to the
   * container in init.
   */
  FrameSetPanel m_panel;
  /**
   * Holds only FRAME windows and nested frameset panels, in document order, without the splitter
   * bars.
   */
  Component[] m_framesetChildren;
  /**
   * Has one entry per FRAME child, null where no URL could be built; nested framesets add none, so
   * indices can differ from m_framesetChildren.
   */
  URL[] m_frameURLs;
  /**
   * Becomes vertical only when a rows list is used; each splitter bar gets this value.
   */
  int m_orientation = SwingConstants.HORIZONTAL;
  /**
   * Filled by parseAttributes or by the default branch in init; it may hold fewer entries than
   * there are children.
   */
  FrameConstraint[] m_constraints;
  boolean m_bLoadedFrames;

  public FrameSetView(View parent, Element e, HTMLPane container)
  {
    super(parent, e, container);
  }
    
  /**
   * Uses the visible extent of an enclosing JViewport, else a fixed 700 by 700 size.
   */
  protected Dimension getBrowserDimension()
  {
    Component parent = m_container.getParent();
    if (parent != null && parent instanceof JViewport)
      return ((JViewport)parent).getExtentSize();

    return new Dimension(700,700);
  }

  // look for the i'th HTMLWindow component and return its view
  //
  Object getFrame(int idx)
  {
    // Returns the view shown in the idx'th child's viewport; null when the array is unset, idx is
    // past the end, or that child is a nested frameset panel.
    if (m_framesetChildren != null
        && m_framesetChildren.length>idx
        && m_framesetChildren[idx] instanceof HTMLWindow)
    {
      HTMLWindow wnd = (HTMLWindow)m_framesetChildren[idx];
      if (wnd != null)
        return wnd.getViewport().getView();
    }
    return null;
  }

  // look for the frame with the specified name and return its HTMLPane component
  //
  HTMLPane getFrame(String frameName)
  {
    // Compares against the frameName each pane got from its name attribute in init; the first
    // match wins, and nested framesets are not searched.
    if (frameName != null)
    {
      for (int i=0; i<m_framesetChildren.length; ++i)
      {
        if (m_framesetChildren[i] instanceof HTMLWindow)
        {
          HTMLWindow p = (HTMLWindow)m_framesetChildren[i];
          HTMLPane html = p.getHTMLPane();
          String name = html.m_props.frameName;
          if (name != null && name.equals(frameName))
            return html;          
        }
      }
      return null;
    }
    return null;
  }

  protected int getMinimumSpan(int axis)
  {
    return getPreferredSpan(axis);
  }

  protected int getPreferredSpan(int axis)
  {
    // Axis 1 yields the browser width and any other axis the height; getMinimumSpan returns the
    // same values.
    Dimension dim = getBrowserDimension();
    if (axis == 1)
      return dim.width;
    else
      return dim.height;
  }

  /**
  * Create the frame components
  */
  protected void init()
  {
    m_bLoadedFrames = false;
    m_panel = new FrameSetPanel();
    m_container.add(m_panel);
    m_panel.setBackground(Color.white);
    int nCount = m_elem.getElementCount();
  
    FrameSetLayout layoutManager = new FrameSetLayout();
    boolean bAddSplitterBars = true;

    // create individual frames
    String atts = (String)m_elem.getAttribute("frameborder");
    // Unless preferences force sizable frames, a frameborder of "0" or "no" in any case switches
    // to plain constraint layout, drops the splitter bars and strips each frame's border.
    if (!m_container.m_preferences.bAlwaysSizableFrames && atts != null && (atts.equalsIgnoreCase("0") || atts.equalsIgnoreCase("no")))
    {
      // have a simple constraints layout
      layoutManager.setAlwaysConstraintLayout(true);
      bAddSplitterBars = false;
    }
    Vector temp = new Vector();
    Vector urlVec = new Vector();
    m_framesetChildren = new JComponent[nCount];
    // need to de-couple the URL from the href since it may not be absolute
    URL refURL = m_elem.getDocument().getBaseURL();

    for(int i=0; i<nCount; i++)
    {
      Element elem = m_elem.getElementAt(i);
  
      if (elem.getType() == HTMLDefs.FRAME)
      {
        HTMLWindow htmlWnd = new HTMLWindow();
        HTMLPane html = htmlWnd.getHTMLPane();
        html.m_preferences.bShowToolTip = false;
        // Marks the pane as a frame and links it back to this view and to the document that holds
        // the frameset.
        html.m_props.bIsFrame = true;
        html.m_props.framesetView = this;
        html.m_props.frameBaseDocument = m_container.getDocument();
        String name = (String)elem.getAttribute("name");
        if (name != null)
          html.m_props.frameName = name;
        String src = (String) elem.getAttribute("src");
        URL url = null;
        // Relative src values resolve against the document base URL when one is set.
        if (refURL != null)
          url = Utilities.getURL(refURL,src);          
        else
          url = Utilities.getURL(src);
        // A src that yields no URL leaves the frame empty, but a null entry is still recorded.
        if (url != null)
          html.openPage(url);
        urlVec.addElement(url);   
        if (!bAddSplitterBars) // no splitter bars
          htmlWnd.setBorder(new EmptyBorder(0,0,0,0));
          
        temp.addElement(htmlWnd);
      }
      else if (elem.getType() == HTMLDefs.FRAMESET) // nested FRAMESET
      {
        // Only the nested view's panel is kept here, as a single child of this layout.
        FrameSetView fv = (FrameSetView)m_container.m_viewFactory.createView(null, elem, m_container);
        temp.addElement(fv.m_panel);
      }
    }
    // Sized to the FRAME and FRAMESET children actually found, so other child elements leave no
    // gaps.
    m_framesetChildren = new Component[temp.size()];
    temp.copyInto(m_framesetChildren);
    m_frameURLs = new URL[urlVec.size()];
    urlVec.copyInto(m_frameURLs);

    if ((atts = (String)m_elem.getAttribute("cols")) != null)
    {
      layoutManager.setOrientation(SwingConstants.HORIZONTAL);
      parseAttributes(atts);
    }
    else if ((atts = (String)m_elem.getAttribute("rows")) != null)
    {
      // rows
      layoutManager.setOrientation(SwingConstants.VERTICAL);
      m_orientation = SwingConstants.VERTICAL;
      parseAttributes(atts);
    }
    else
    {
      // neither cols nor rows: the first child takes all the space
      layoutManager.setOrientation(SwingConstants.HORIZONTAL); 
      m_constraints = new FrameConstraint[m_framesetChildren.length];
      for (int i=0; i<m_framesetChildren.length; ++i)
      {
        m_constraints[i] = new FrameConstraint();
        if (i==0)
          m_constraints[i].percent = 1.0f;
        else
          m_constraints[i].percent = 0.0f;
      }
    }

    m_panel.setLayout(layoutManager);

    // instantiate frame components
    for(int i=0; i<m_framesetChildren.length; ++i)
    {
      // Each child takes the constraint at the same index; children beyond the listed entries
      // get a default constraint.
      FrameConstraint constraint = i < m_constraints.length ? m_constraints[i] : new FrameConstraint();
      layoutManager.setConstraints(m_framesetChildren[i],constraint);
      m_panel.add(m_framesetChildren[i]);
      // Bars follow every child except the last, so n children get n-1 bars, each between two
      // neighbours.
      if (bAddSplitterBars && i != (m_framesetChildren.length-1) && m_framesetChildren.length>1)
      {
        // add splitter bar
        FrameSplitterBar splitbar = new FrameSplitterBar(m_orientation);
        if (m_framesetChildren[i] instanceof HTMLWindow)
        {
          HTMLWindow htmlwindow = (HTMLWindow)m_framesetChildren[i];
        }
        splitbar.setResizable(true);
        m_panel.add(splitbar);          
      }
    }
  }

  protected Rectangle layout(int x, int y, int width, LayoutInfo info)
  {
    // With frames disabled the view takes no space and the panel keeps its previous bounds.
    if (m_container.getFramesEnabled() == false)
    {
      m_bounds.setBounds(0,0,0,0);
    }
    else
    {
      Dimension d = getBrowserDimension();
      // The width comes from the caller and the height from the browser extent.
      m_bounds.setBounds(x,y,width,d.height);

      m_panel.setBounds(m_bounds);
    }
    return m_bounds;
  }

  protected void makeChildren(ViewFactory viewfactory) 
  {
    // NOOP
  }

  public void paint(Graphics g, Shape alloc) 
  {
    // Drawing is left to the Swing components in the panel; painting only marks the panel for a
    // new layout.
    m_panel.invalidate();
  }

  /**
  * Parses a comma separated cols/rows list into frame constraints
  * (percentages, wildcards or pixels).
  */
  void parseAttributes(String attStr)
  {
    if (attStr!=null)
    {
      // Each comma-separated token is tried as a percentage, then a wildcard, then pixels. For
      // example, a percentage value of 25 is stored as 0.25, "2*" becomes wildcard 2, and any
      // other token is stored as pixels.
      StringTokenizer st = new StringTokenizer(attStr,",");
      int nCols = st.countTokens();
      // The array length is the token count, so a list with no tokens gives no constraints, and
      // init then hands every child a default one.
      m_constraints = new FrameConstraint[nCols];
      if (nCols>0)
      {
        int i=0;
        while (st.hasMoreTokens())
        {
          String token = st.nextToken();
          m_constraints[i] = new FrameConstraint();
          Integer val = null;
          if ((val = Utilities.parseInteger(token, '%')) != null)
          {
            m_constraints[i].type = 1; // percent
            m_constraints[i].percent = (float)val.intValue()/100.0f;
          }
          else if ((val = parseWildCard(token)) != null)
          {
            m_constraints[i].type = 2; // wildcard
            m_constraints[i].wildcard = val;
          }
          else // pixels
          {
            val = Utilities.getInteger(token);
            m_constraints[i].type = 0;
            m_constraints[i].pixels = val;
          }
          ++i;
        }
      }
    }
  }

  Integer parseWildCard(String token)
  {
    Integer val = null;
    int idx;
    // The digits before the first '*' give the weight, so "3*" gives 3. A bare "*" or a
    // non-numeric prefix fails to parse and gives 1, and a token without '*' gives null.
    if ((idx = token.indexOf('*')) != -1)
    {
      try
      {
        token = token.substring(0,idx).trim();
        val = new Integer(token);
      }
      catch (NumberFormatException ex)
      {
        return new Integer(1);
      }
    }
    return val;
  }

  protected void reset()
  {
    // Clears the loaded flag before the base reset runs.
    m_bLoadedFrames = false;
    super.reset();
  }

}
