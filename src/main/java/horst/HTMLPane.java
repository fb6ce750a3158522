/*
 * Swing panel that shows a parsed HTML document. Loading runs the parser on a background
 * ParsingThread, which fills a fresh HTMLDocument and then queues a RenderingThread on the event
 * thread; that thread builds a view tree through the ViewFactory and lays it out at the viewport
 * width. Layout also runs on demand from getPreferredSize, setSize and forceLayout under the
 * BusyFlag lock, and the m_bCreatingViews and m_bLayoutInProgress flags keep view creation and
 * layout from nesting. Mouse and key events are hit-tested against floaters first and then the
 * root view, driving link focus, text selection by text-buffer position, tool tips, image maps and
 * frame targets. Shared state lives in m_props, m_preferences and m_layoutInfo, and printing and
 * page images reuse the same layout in pagination mode before switching back to normal layout.
 */
package horst;

import de.synevia.util.Tracer;

import horst.parser.HTMLDefs;
import horst.parser.HTMLParser;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Implements Scrollable with fixed increments and reports that it tracks neither viewport
 * dimension, so an enclosing JViewport scrolls over the full laid-out root view. As a
 * MouseMotionListener it lets child components forward their motion events back into this pane.
 */
public class HTMLPane extends JPanel
		implements Scrollable, MouseMotionListener {
	/**
	 * Enabling mouse and motion events on the pane itself makes processMouseEvent and
	 * processMouseMotionEvent run even with no listeners registered. With the null layout, any
	 * child that is added keeps the bounds it is given.
	 */
	public HTMLPane() {
		m_busyflag = new BusyFlag();
		m_parser = new HTMLParser();
		m_toolTip = new ToolTip("horst");
		m_viewFactory = new ViewFactory();

		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		setBackground(Color.white);
		setLayout(null);
	}

	/**
	 * Floaters are views painted and hit-tested on top of the root view. layoutViews, paginate and
	 * beginParsing all clear the list, so a floater must be added again during each layout pass.
	 */
	protected void addFloater(View v) {
		m_props.floaters.addElement(v);
	}

	public void addLinkListener(LinkListener l) {
		m_props.linkListeners.addElement(l);
	}

	public void addStatusListener(HTMLPaneStatusListener l) {
		m_props.statusListeners.addElement(l);
	}

	/**
	 * Loads with bAddToHistory false, so moving back does not push a new history entry. A null
	 * result from the history leaves the pane unchanged.
	 */
	public void back() {
		URL u = m_props.history.back();
		if (u != null) {
			loadPage(u, false);
		}
	}

	/**
	 * Replaces the current document with a new one that receives the parser callbacks, then parses
	 * synchronously on the calling thread. Frame and iframe documents get m_bPrintTree cleared.
	 * The base URL is stored only after a successful parse. An IOException is logged and reported
	 * as status 9, and the method still returns true, so the caller goes on to render whatever the
	 * document holds.
	 */
	protected boolean beginParsing(Reader r, URL baseURL) {
		m_props.floaters.removeAllElements();
		m_document = null;
		m_document = createDocument();
		if (m_props.bIsIFrame || m_props.bIsFrame) {
			m_document.m_bPrintTree = false;
		}
		m_parser.setCallback(m_document);
		try {
			m_parser.parse(r, baseURL);
			m_document.m_baseURL = baseURL;
		} catch(IOException e) {
			Tracer.This.println(e.getMessage());
			e.printStackTrace();
			notifyStatusListeners(9, null);
		}
		return true;
	}

	/**
	 * Same setup as the Reader overload, but parses from an already opened connection. Here an
	 * IOException is reported as status 9 with the connection URL and false is returned, so
	 * ParsingThread skips the history entry and rendering.
	 */
	protected boolean beginParsing(URLConnection con) {
		URL u = con.getURL();
		m_props.floaters.removeAllElements();
		m_document = null;
		m_document = createDocument();
		if (m_props.bIsIFrame || m_props.bIsFrame) {
			m_document.m_bPrintTree = false;
		}
		m_parser.setCallback(m_document);
		try {
			m_parser.parse(con);
			u = m_document.getURL();
			return true;
		} catch(IOException ex) {
			notifyStatusListeners(9, u);
			return false;
		}
	}

	public boolean canMoveBack() {
		return m_props.history.canMoveBack();
	}

	public boolean canMoveForward() {
		return m_props.history.canMoveForward();
	}

	/**
	 * Link listeners always get an empty href first, even when nothing has focus. A repaint
	 * happens only when an element actually loses focus.
	 */
	protected void clearFocusElement() {
		// notify clearing of mouseOverLink
		notifyMouseOverLink(null);

		// actually clear the focus element
		if (m_props.focusElement != null) {
			m_props.focusElement.propagateFocus(false);
			m_props.focusElement = null;
			repaint();
		}
	}

	/**
	 * Setting pwOut to null makes the next toLog call open the log file again, starting it from
	 * empty.
	 */
	public static void closeLog() {
		if(pwOut != null) {
			pwOut.close();
			pwOut = null;
		}
	}

	/**
	 * Closes the stream of a connection whose content will not be parsed. Any IOException is only
	 * written to the Tracer.
	 */
	private static void closeConnection(URLConnection con) {
		try {
			con.getInputStream().close();
		} catch(IOException e) {
			Tracer.This.println("Exception : " + e.getMessage());
		}
	}

	/**
	 * Every load path gets its document from here, so a subclass can override this to supply a
	 * different HTMLDocument bound to this pane.
	 */
	protected HTMLDocument createDocument() {
		return new HTMLDocument(this);
	}

	/**
	 * Rebuilds the view tree for a new root element. A call made while views are being created or
	 * a layout is running is logged and ignored, because both walk the same tree.
	 */
	protected void createViews(Element root) {
		if(m_bCreatingViews || m_bLayoutInProgress) {
			Tracer.This.println("createViews being called with " +
				"m_bCreatingViews=" + m_bCreatingViews +
				" m_bLayoutInProgress=" + m_bLayoutInProgress);
			return;
		}
		m_bCreatingViews = true;

		removeAll();

		// -1 never equals a viewport width, so the next getPreferredSize call lays out again.
		m_lastLayoutWidth = -1;
		// The old view tree and element tree release their resources before the new root replaces
		// them.
		if (m_rootView != null) {
			m_rootView.flushResources();
			m_rootView = null;
		}
		if (m_props.rootElement != null) {
			m_props.rootElement.flushResources();
			m_props.rootElement = null;
		}

		m_props.rootElement = root;
		m_rootView = m_viewFactory.createView(null, m_props.rootElement, this);
		// Children are built before resources load, and listeners get status 3 before loading and
		// status 9 after it.
		if (m_rootView != null) {
			m_rootView.makeChildren(m_viewFactory);

			notifyStatusListeners(3,
				m_document.getURL());
			m_rootView.loadResources();
			notifyStatusListeners(9,
				m_document.getURL());
		}

		m_bCreatingViews = false;
	}

	/**
	 * helper method to retrieve the view corresponding to an element
	 */
	public View elementToView(Element e) {
		// Returns null when no views exist yet or e is null; otherwise the root view searches its
		// own subtree.
		if ((m_rootView != null) && (e != null)) {
			return m_rootView.elementToView(e);
		}

		return null;
	}

	public void enableDebugMessages(boolean bEnable) {
		// Sets a static flag on Utilities, so it affects every pane, not only this one.
		Utilities.m_bDebugging = bEnable;
	}

	public void enableToolTips(boolean bEnable) {
		m_preferences.bShowToolTip = bEnable;
	}

	//
	// case-insensitive search, continuing after the previous match if lastPos >= 0
	//
	int findText(String text, int lastPos) {
		// Returns an index into the document's text buffer, or -1 when there is no document or
		// view tree or no match. With lastPos >= 0 the search starts just past the previous match:
		// for text "ab" and lastPos 10 it searches from 12, and a hit at offset 3 of that tail
		// returns 15.
		int pos = -1;
		if(m_document != null && m_rootView != null) {
			StringBuffer buffer = m_document.getTextBuffer();

			String str = buffer.toString().toLowerCase();
			text = text.toLowerCase();

			int save = 0;
			if(lastPos >= 0) {
				save = lastPos + text.length();
				str = str.substring(save, str.length());
			}

			int idx = str.indexOf(text);
			if(idx != -1) {
				pos = save + idx;
			}
		}
		return pos;
	}

	protected ElementViewInfo floaterHitTest(int x, int y) {
		// Floaters are tested in list order and the first view that maps the point wins. Null
		// means no floater was hit, which lets callers fall back to the root view.
		ElementViewInfo info = null;
		Enumeration e = m_props.floaters.elements();
		while (e.hasMoreElements()) {
			View v = (View)e.nextElement();
			info = v.viewToModel(x, y);
			if (info != null) {
				break;
			}
		}
		return info;
	}

	protected void forceLayout() {
		// Lays out at the viewport's visible width, or at the parent's width when the pane is not
		// in a viewport. With no parent, or a parent of zero width, no layout happens. The busy
		// flag is held throughout.
		lock();
		JViewport vp = getViewport();
		if (vp != null) {
			layoutViews(vp.getExtentSize().width);
		} else {
			Component parent = getParent();
			if (parent != null && parent.getSize().width > 0) {
				layoutViews(parent.getSize().width);
			}
		}
		unlock();
	}

	public void forward() {
		// Like back, it loads with bAddToHistory false, so the move does not add a history entry.
		URL u = m_props.history.forward();
		if (u != null) {
			loadPage(u, false);
		}
	}

	/** get the HTMLDocument of the parsed page */
	public HTMLDocument getDocument() {
		return m_document;
	}

	/** return a copied reference to the currently visible views of elements
	 * floating on top of this pane */
	protected View[] getFloaters() {
		View[] floats = new View[m_props.floaters.size()];
		m_props.floaters.copyInto(floats);

		return floats;
	}

	public boolean getFramesEnabled() {
		return m_preferences.bFramesEnabled;
	}

	public boolean getIFramesEnabled() {
		return m_preferences.bIFramesEnabled;
	}

	/** helper method to aid in finding link urls given x/y mouse coords */
	protected MyModelInfo getModelInfo(int x, int y) {
		// Floaters are hit-tested before the root view, so floating content takes the point first.
		// For a link, the target comes from the element, or else from the document's base element.
		// The href is resolved against the root view's own href attribute when that gives a URL,
		// and is used as it stands otherwise. info.url stays null for non-links and for links
		// without an href.
		MyModelInfo info = new MyModelInfo();
		if (m_rootView != null) {
			info.m_ev = floaterHitTest(x, y);
			if (info.m_ev == null)
				info.m_ev = m_rootView.viewToModel(x, y);
			if ((info.m_ev != null) && (info.m_ev.m_view.isLink())) {
				String link = (String)info.m_ev.m_elem.getAttribute("href");
				if (link != null) {
					info.target = (String)info.m_ev.m_elem.getAttribute("target");
					if(info.target == null) {
						Element baseElem = m_document.getBaseElement();
						if(baseElem != null) {
							info.target = (String)baseElem.getAttribute("target");
						}
					}

					String ref = (String)m_rootView.getAttribute("href");
					URL refURL = null;
					if (ref != null) {
						refURL = Utilities.getURL(ref);
					}

					if (refURL != null) {
						info.url = Utilities.getURL(refURL, link);
					} else {
						info.url = Utilities.getURL(link);
					}
				}
			}
		}
		return info;
	}

	public int getNumPages(int pgWidth, int pgHeight) {
		// Margins come off both sides before paginating: a 600x800 page with margin 10 is laid out
		// at 580x780. Pagination mode is then switched off and a normal layout restored, so the
		// pane returns to its screen layout.
		pgWidth -= 2 * PRINTING_MARGIN;
		pgHeight -= 2 * PRINTING_MARGIN;

		int nPages = paginate(pgWidth, pgHeight);

		m_layoutInfo.bPaginate = false;
		forceLayout();
		return nPages;
	}

	/** return the height of the page */
	public int getPageHeight() {
		if(m_rootView != null) {
			return m_rootView.getBounds().height;
		}

		return 0;
	}

	/** return the image of a specific page, pages start with 1 */
	public Image[] getPageImage(int pgNum, int pgWidth, int pgHeight) {
		// Returns two images: the full page with its margin, and a copy scaled to the page size
		// minus margins. Page n starts at (n-1)*(pageHeight+pageBreakHeight); with pageHeight 780
		// and a 20-pixel break, page 3 starts at y 1600. Translating by -y plus the margin draws
		// that slice inside the clip. The offscreen image is created from the Frame returned by
		// Utilities.getFrame.
		if(m_rootView == null) {
			return null;
		}

		Image img = null;
		pgWidth -= 2 * PRINTING_MARGIN;
		pgHeight -= 2 * PRINTING_MARGIN;

		paginate(pgWidth, pgHeight);

		Rectangle b = m_rootView.getBounds();
		Frame frame = Utilities.getFrame(this);
		// make the image larger than needed by the PRINTING_MARGIN
		Image offscreen = frame.createImage(b.width + 2 * PRINTING_MARGIN,
			m_layoutInfo.pageHeight + 2 * PRINTING_MARGIN);
		Graphics og = offscreen.getGraphics();

		og.setColor(getBackground());
		og.fillRect(0, 0, offscreen.getWidth(null), offscreen.getHeight(null));

		og.setClip(0, 0, b.width, m_layoutInfo.pageHeight);
		int y = (pgNum - 1) * (m_layoutInfo.pageHeight +  m_layoutInfo.pageBreakHeight);
		og.translate(PRINTING_MARGIN, -y + PRINTING_MARGIN);

		renderToPrinter(og);

		Image[] ret = new Image[2];
		ret[0] = offscreen;
		ret[1] = offscreen.getScaledInstance(pgWidth, pgHeight, Image.SCALE_REPLICATE);
		ret[1].getWidth(null);
		ret[1].getHeight(null);

		// set doc pagination back to off
		m_layoutInfo.bPaginate = false;
		forceLayout(); // reset the pagination boundaries

		return ret;
	}

	/** return the width of the page */
	public int getPageWidth() {
		if(m_rootView != null) {
			return m_rootView.getBounds().width;
		}

		return 0;
	}

	/** return the viewport height */
	protected int getPaneHeight() {
		JViewport jp = getViewport();
		if (jp != null) {
			return jp.getExtentSize().height;
		}

		// the default size, we set it to an arbitrary size : 800
		return 800; // makes it visible so the user can set its width
	}

	/** return the viewport width */
	protected int getPaneWidth() {
		JViewport jp = getViewport();
		if (jp != null) {
			return jp.getExtentSize().width;
		}

		return 800; // makes it visible so the user can set its width
	}

	public Dimension getPreferredScrollableViewportSize() {
		// Before any views exist the pane asks for a fixed 2000x2000 area; after that it asks for
		// the laid-out page size.
		if (m_rootView != null) {
			return new Dimension(getPageWidth(), getPageHeight());
		}
		return new Dimension(2000, 2000);
	}

	/** overwritten to check and do layout */
	public Dimension getPreferredSize() {
		// While holding the busy flag, views are built on demand when the document has a root
		// element but no views exist yet. Layout runs again only when the viewport width differs
		// from the last layout width. Without views the pane reports the viewport size, which is
		// 800x800 outside a viewport.
		lock();

		int portWidth = getPaneWidth();
		int portHeight = getPaneHeight();

		if (m_rootView == null && m_document != null) {
			Element root = m_document.getRootElement();
			if (root != null) {
				createViews(root);
			}
		}
		if (m_rootView == null) {
			unlock();
			return new Dimension(portWidth, portHeight);
		}
		if (m_lastLayoutWidth != portWidth) {
			layoutViews(portWidth);
		}

		Dimension d = new Dimension(m_rootView.getBounds().width,
			m_rootView.getBounds().height);
		unlock();

		return d;
	}

	public int getPrintingLayoutWidth(int width) {
		// The width argument is not read; the value stored by setPrintingLayoutWidth is returned.
		return m_props.printingLayoutWidth;
	}

	public boolean getProgressiveDisplay() {
		return m_preferences.bProgressiveDisplay;
	}

	/** return the root element */
	protected Element getRootElement() {
		return m_props.rootElement;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
		int direction) {
		// A block scroll moves one full visible width or height.
		switch (orientation) {
			case SwingConstants.HORIZONTAL:
				return visibleRect.width;
			case SwingConstants.VERTICAL:
				return visibleRect.height;
			default:
				throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
	}

	/**
	 * Returning false for both dimensions lets the pane grow larger than the viewport, so the
	 * viewport scrolls over it.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
		int direction) {
		// A unit scroll moves a tenth of the visible extent, for example 60 pixels in a
		// 600-pixel-high view. Any other orientation throws.
		switch (orientation) {
			case SwingConstants.HORIZONTAL:
				return visibleRect.width / 10;
			case SwingConstants.VERTICAL:
				return visibleRect.height / 10;
			default:
				throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
	}

	public File getSourceFile() {
		// A separate parser maps the loaded page URL to a file. Returns null when no page is
		// loaded.
		File f = null;
		if (m_props.loadedPage != null) {
			HTMLParser parser = new HTMLParser();
			f = parser.getSourceFile(m_props.loadedPage);
		}
		return f;
	}

	/** helper method to get the containing viewport */
	protected JViewport getViewport() {
		Component parent = getParent();
		if ((parent != null) && (parent instanceof JViewport)) {
			return (JViewport)parent;
		}
		return null;
	}

	/** for an <IMG> tag, see if it uses an imagemap, if so calc the HREF */
	protected void imageMapHitTest(MouseEvent evt, MyModelInfo info) {
		// Only images with ismap or usemap are handled; in all other cases info is left as it is.
		if (info.m_ev.m_elem.getType() == HTMLDefs.IMG &&
			(info.m_ev.m_elem.isAttributeDefined("ismap") ||
			 info.m_ev.m_elem.isAttributeDefined("usemap"))) {

			// Mouse position relative to the image content: the view's origin plus its left or top
			// inset is subtracted.
			int x = (evt.getX() - (info.m_ev.m_view.getBounds().x +
				info.m_ev.m_view.m_insets.left));
			int y = (evt.getY() - (info.m_ev.m_view.getBounds().y +
				info.m_ev.m_view.m_insets.top));

			String mapName = (String)info.m_ev.m_elem.getAttribute("usemap");
			// Client-side map: leading '#' characters are stripped, always keeping at least one
			// character, and the map is matched by name without regard to case.
			if ((mapName != null) && (mapName.length() > 0)) {
				while ((mapName.charAt(0) == '#') && (mapName.length() > 1)) {
					mapName = mapName.substring(1);
				}

				Enumeration e1 = m_document.getMapElements();
				while (e1.hasMoreElements()) {
					Element mapElem = (Element)e1.nextElement();
					String name = (String)mapElem.getAttribute("name");
					if ((name != null) && name.equalsIgnoreCase(mapName)) {
						Enumeration e = mapElem.getChildren().elements();
						while (e.hasMoreElements()) {
							Element areaElem = (Element)e.nextElement();
							if ((areaElem.getType() == HTMLDefs.AREA) &&
								areaElem.isAttributeDefined("href")) {
								String shapeName = (String)areaElem.getAttribute("shape");
								String coordinates = (String)areaElem.getAttribute("coords");
								if (coordinates != null) {
									Shape s = Utilities.createShape(shapeName, coordinates);
									// The hit test uses only the shape's bounding rectangle. The
									// first area hit ends the search; it sets info.url only when
									// its href resolves against the document base.
									if ((s != null) && s.getBounds().contains(x, y)) {
										URL u = Utilities.getURL(m_document.getBaseURL(),
											(String)areaElem.getAttribute("href"));
										if (u != null) {
											info.url = u;
										}
										return;
									}
								}
							}
						}
						// Once a map with a matching name is found, the search ends even if none
						// of its areas was hit.
						return;
					}
				}
			} else {
				// server side image map, build url
				String href = (String)info.m_ev.m_elem.getAttribute("href");
				if (href != null) {
					// The click coordinates are appended as a query, so href map.cgi clicked at
					// 12,34 becomes map.cgi?12,34. That string is then turned into a URL by
					// Utilities.getURL without the document base.
					String params = "?" + x + "," + y;
					URL u = Utilities.getURL(href + params);
					if (u != null) {
						info.url = u;
					}
				}
			}
		}
	}

	protected boolean isTextSelected() {
		// -1 marks an unset end; a selection exists only when both ends are set.
		return ((m_props.selectStartPosition != -1) && (m_props.selectEndPosition != -1));
	}

	/** perform layout with the given width and return the pane size needed */
	protected Rectangle layoutViews(int width) {
		// Returns an empty rectangle without running when there are no views, or while another
		// layout or view creation is in progress. Otherwise it clears the layout info, the
		// floaters and the element state, and lays the root out from the origin at the given
		// width. The width is recorded afterwards so that getPreferredSize skips repeat layouts.
		Utilities.debugOut("layoutViews width=" + width + " url=" + m_props.loadedPage);
		if (m_rootView == null)
			return new Rectangle(0, 0, 0, 0);
		else if(m_bLayoutInProgress) {
			Tracer.This.println("BUG HTMLPANE.layoutViews m_bLayoutInProgress recovering...");
			return new Rectangle(0, 0, 0, 0);
		} else if(m_bCreatingViews) {
			Tracer.This.println("BUG HTMLPANE.layoutViews recovering...");
			return new Rectangle(0, 0, 0, 0);
		}

		// Set before the layout starts, so any call that re-enters this method during the pass
		// returns early.
		m_bLayoutInProgress = true;
		notifyStatusListeners(2,
			m_props.loadedPage);
		m_layoutInfo.clear();
		m_props.floaters.removeAllElements();
		m_document.resetElements();
		m_rootView.reset();
		m_rootView.layout(0, 0, width, m_layoutInfo);
		// After layout, the root view is given the current pane extent.
		m_rootView.setDimensions(getPaneWidth(), getPaneHeight());
		notifyStatusListeners(9, m_props.loadedPage);

		m_bLayoutInProgress = false;

		m_lastLayoutWidth = width;
		return m_rootView.getBounds();
	}

	public void loadApplets(boolean bLoad) {
		m_preferences.bLoadApplets = bLoad;
	}

	//
	// load the content of the existing image document
	//
	protected void loadImageContent(URL u) {
		// Builds a document with a single element: an IMG root whose src is the page URL and which
		// is marked as image content. This lets an image URL be shown as a page. loadedPage is set
		// before the views are built.
		m_document = createDocument();
		m_props.rootElement = new Element(HTMLDefs.IMG);
		m_props.rootElement.setDocument(m_document);
		m_props.rootElement.setAttribute("src", u.toString());
		m_props.rootElement.setAttribute("imagecontent", "true");
		m_props.loadedPage = u;
		createViews(m_props.rootElement);
		forceLayout();
		notifyStatusListeners(5,
			m_props.loadedPage);
	}

	public void loadImages(boolean bLoad) {
		m_preferences.bLoadImages = bLoad;
	}

	/** load a page into the viewer and build the views */
	protected void loadPage(Reader r, URL baseURL, boolean bAddToHistory) {
		// Returns at once. The pane stays marked as parsing, and the mouse handlers ignore events,
		// until ParsingThread clears the flag.
		m_toolTip.hide();

		m_props.selectStartPosition = -1;
		m_props.selectEndPosition = -1;

		m_bParsing = true;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_parsingThread = new Thread(new ParsingThread(r, baseURL, bAddToHistory));
		m_parsingThread.start();
	}

	protected void loadPage(URL url, boolean bAddToHistory) {
		// Same as the Reader overload, but ParsingThread opens the URL itself and chooses how to
		// handle it from its content type.
		m_toolTip.hide();

		m_props.selectStartPosition = -1;
		m_props.selectEndPosition = -1;

		m_bParsing = true;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_parsingThread = new Thread(new ParsingThread(url, bAddToHistory));
		m_parsingThread.start();
	}

	void lock() {
		try {
			// Takes the BusyFlag shared by getPreferredSize, setSize and forceLayout. Any
			// Throwable is printed to the Tracer and the caller carries on. Each lock is paired
			// with an unlock.
			m_busyflag.getBusyFlag();
		} catch(Throwable ex) {
			ex.printStackTrace(Tracer.This);
		}
	}

	public void mouseDragged(MouseEvent mouseevent) {
	}

	///////////////////////////////////////////////////////////
	// MouseMotionListener stuff and helpers
	//
	public void mouseMoved(MouseEvent e) {
		// Children that forward motion events here report coordinates in their own space. Shifting
		// the point by the child's location turns it into pane coordinates before the normal
		// motion handling runs.
		Object src = e.getSource();
		if(src instanceof Component) {
			Component c = (Component)src;
			e.translatePoint(c.getBounds().x, c.getBounds().y);
			processMouseMotionEvent(e);
		}
	}

	protected void notifyMouseOverLink(URL u) {
		// A null URL reaches every link listener as an empty href.
		String href = "";
		if (u != null) {
			href = u.toString();
		}

		Enumeration e = m_props.linkListeners.elements();
		while (e.hasMoreElements()) {
			LinkListener l = (LinkListener)e.nextElement();
			l.mouseOverLink(href);
		}
	}

	protected boolean notifyMousePressedOverLink(URL u) {
		// Listeners are asked in order, and the first one that returns false vetoes the load;
		// later listeners are not asked. With no listeners the result is true.
		String href = "";
		if (u != null) {
			href = u.toString();
		}
		Enumeration e = m_props.linkListeners.elements();
		while (e.hasMoreElements()) {
			LinkListener l = (LinkListener)e.nextElement();
			boolean bLoad = l.mousePressedOverLink(href);
			if (!bLoad) {
				return false;
			}
		}
		return true;
	}

	/** send a message to all listeners */
	protected boolean notifyStatusListeners(int val, Object info) {
		// Unlike link notification, every listener is called even after one returns false. The
		// result is true only if all of them returned true, and also when there are none. A false
		// answer to status 6 stops ParsingThread and syncOpenPage from parsing.
		boolean retVal = true;
		Enumeration e = m_props.statusListeners.elements();
		while (e.hasMoreElements()) {
			HTMLPaneStatusListener l = (HTMLPaneStatusListener)e.nextElement();
			if (!l.statusChanged(val, info))
				retVal = false;
		}
		return retVal;
	}

	//
	// helpers to handle history stuff in an extra thread
	//
	public void openPage(Reader r, URL baseURL) {
		// Null input is ignored. Otherwise the page loads asynchronously and is added to the
		// history.
		if(r != null) {
			loadPage(r, baseURL, true);
		}
	}

	public void openPage(URL u) {
		if(u != null) {
			loadPage(u, true);
		}
	}

	public int paginate(int pgWidth, int pgHeight) {
		// Lays out in pagination mode at the page width and leaves bPaginate set, so the caller
		// must clear it and lay out again. Pages are counted by walking down the page bottoms,
		// each page being pageHeight tall and followed by a pageBreakHeight gap. With pageHeight
		// 780, a gap of 20 and content ending at y 2000, the bottoms fall at 780, 1580 and 2380,
		// giving 3 pages. Returns 1 when there are no views.
		int nPages = 1;

		if (m_rootView != null) {
			notifyStatusListeners(2,
				m_props.loadedPage);
			m_layoutInfo.clear();
			m_layoutInfo.bPaginate = true;
			m_layoutInfo.pageHeight = pgHeight;
			m_layoutInfo.pageWidth = pgWidth;

			m_props.floaters.removeAllElements();
			m_document.resetElements();
			m_rootView.reset();
			Rectangle b = m_rootView.layout(0, 0, pgWidth, m_layoutInfo);

			int start = m_layoutInfo.pageHeight;
			int end = start + m_layoutInfo.pageBreakHeight;
			while (start < b.y + b.height) {
				nPages++;
				start = end + m_layoutInfo.pageHeight;
				end = start + m_layoutInfo.pageBreakHeight;
			}
			repaint();
			return nPages;
		}
		return nPages;
	}

	public void paint(Graphics g) {
		// Fills the whole pane with the background, then clips to the viewport's visible
		// rectangle. Only that part of the root view, the floaters and the focus boxes is drawn,
		// and child components paint last, on top. Outside a viewport the whole pane area is used.
		if(m_props.bIsFrame)
			Tracer.This.println("Paint frame url:" + m_props.loadedPage);

		Dimension dim = getSize();

		g.setColor(getBackground());
		g.fillRect(0, 0, dim.width, dim.height);

		if (m_rootView != null) {
			Rectangle alloc = null;
			JViewport jp = getViewport();
			if (jp != null) {
				alloc = jp.getViewRect();
			} else { // some problem!
				alloc = new Rectangle(0, 0, dim.width, dim.height);
			}

			g.setClip(alloc);
			m_rootView.paint(g, alloc);

			Enumeration e = m_props.floaters.elements();
			while (e.hasMoreElements()) {
				View v = (View)e.nextElement();
				Rectangle r = v.getBounds();
				if (r != null) {
					v.paint(g, r);
				}
			}

			paintFocusBoxes(g, alloc);
		}
		paintChildren(g);
		// In pagination mode, blue guide lines and labels are drawn at each page bottom and at the
		// end of the break that follows it, using the same walk as paginate. A vertical line is
		// also drawn at the page width.
		if (m_layoutInfo.bPaginate) {
			Rectangle b = m_rootView.getBounds();
			int nPage = 1;
			int start = m_layoutInfo.pageHeight;
			int end = start + m_layoutInfo.pageBreakHeight;
			while (start < b.y + b.height) {
				g.setColor(Color.blue);
				g.drawString("Y = " + start, 20, start);
				g.drawLine(0, start, 800, start);
				g.drawString("Y = " + end + " Page " + (nPage++), 20, end);
				g.drawLine(0, end, 800, end);
				start = end + m_layoutInfo.pageHeight;
				end = start + m_layoutInfo.pageBreakHeight;
			}
			g.setColor(Color.blue);
			g.drawLine(m_layoutInfo.pageWidth, 0, m_layoutInfo.pageWidth, 2000);
		}
	}

	void paintFocusBoxes(Graphics g, Shape alloc) {
		// Image-map areas have no views of their own, so their focus box is drawn from the area's
		// coords. The code finds the map that owns the area, then the image whose usemap is '#'
		// plus the map name, and shifts the shape's bounding box by that image view's position. A
		// missing map, name, image or view skips the area.
		m_rootView.paintFocusBox(g, alloc);

		Enumeration e = m_props.floaters.elements();
		while (e.hasMoreElements()) {
			View v = (View)e.nextElement();
			Rectangle r = v.getBounds();
			if (r != null) {
				v.paintFocusBox(g, r);
			}
		}

		// draw the dotted outlines around a imagemap focus element
		Enumeration e1 = m_document.getAnchors();
		while (e1.hasMoreElements()) {
			Element elem = (Element)e1.nextElement();
			if (elem.getType() == HTMLDefs.AREA) {
				if(elem.getDrawFocusBox() == true) {
					Element mapElem = m_document.getMapElement(elem);
					if(mapElem == null)
						continue;

					String mapName = (String)mapElem.getAttribute("name");
					if(mapName == null)
						continue;

					mapName = "#" + mapName;
					Element imgElem = m_document.findElement(11, "usemap", mapName);
					if(imgElem == null)
						continue;

					View vw = m_rootView.elementToView(imgElem);
					if(vw == null)
						continue;

					String shapeName = (String)elem.getAttribute("shape");
					String coordinates = (String)elem.getAttribute("coords");
					if (coordinates != null) {
						Shape s = Utilities.createShape(shapeName, coordinates);
						if (s != null) {
							Rectangle r = s.getBounds();
							r.x += vw.getBounds().x;
							r.y += vw.getBounds().y;
							Utilities.drawFocusBorder(g, r);
						}
					}
				}
			}
		}
	}

	/** print the page */
	public void printPage() {
		// Does nothing while m_bPrinting is set or when there are no views. A null print job,
		// returned when the print dialog is cancelled, also ends the method. The layout is
		// paginated to the printable size minus margins, and each page draws on its own Graphics
		// from the job. The finally block ends the job and lays out again at the pane width, even
		// when printing throws.
		if (m_bPrinting || (m_rootView == null))
			return;

		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(null, "HTMLWindow", null);
		if (pj != null) {
			try {
				Dimension pageDim = pj.getPageDimension();

				pageDim.width -= (2 * PRINTING_MARGIN);
				pageDim.height -= (2 * PRINTING_MARGIN);

				int nPages = paginate(pageDim.width, pageDim.height);
				Rectangle b = m_rootView.getBounds();

				Frame frame = null;
				boolean bUseImage = false;
				if (bUseImage) {
					Tracer.This.println("bUseImage");
					frame = Utilities.getFrame(this);
				}

				Rectangle alloc = new Rectangle(0, 0, pageDim.width, pageDim.height);
				for(int i=0; i<nPages; i++) {
					Graphics g = pj.getGraphics();

					if (g != null) {
						g.setClip(alloc);
						if (bUseImage) {
							Image offscreen = frame.createImage(b.width, m_layoutInfo.pageHeight);
							Graphics og = offscreen.getGraphics();
							og.setClip(g.getClipRect());
							int y = i * (m_layoutInfo.pageHeight + m_layoutInfo.pageBreakHeight);
							og.translate(PRINTING_MARGIN, -y + PRINTING_MARGIN);
							renderToPrinter(og);
							Image scaledImg = offscreen.getScaledInstance(pageDim.width, pageDim.height, Image.SCALE_REPLICATE);
							g.drawImage(scaledImg, 0, 0, null);
							g.dispose();
							scaledImg.flush();
							offscreen.flush();
						} else {
							Tracer.This.println("printing page : " + (i + 1) + " of " + nPages);
							// Page index i, counted from 0, is shifted up by
							// i*(pageHeight+pageBreakHeight) so that its slice lands at the
							// margin; with 780+20, index 2 starts at y 1600.
							int y = i * (m_layoutInfo.pageHeight +  m_layoutInfo.pageBreakHeight);
							g.translate(PRINTING_MARGIN, -y + PRINTING_MARGIN);
							renderToPrinter(g);
							Tracer.This.println("after render to printer");
							g.dispose();
						}
					}
				}
			} catch(Exception e) {
				Tracer.This.println("Exception in printing: " + e.getMessage());
			} finally {
				pj.end();
				m_layoutInfo.bPaginate = false;
				layoutViews(getPaneWidth());
			}
		}
	}

	/** helper for viewtree debugging */
	private void printViewTree(View v, int index) {
		// Writes the class names of a view subtree to the log, two more spaces deep per level. It
		// passes 0 to toLog, so the log's own indent is left unchanged.
		String indent = "";
		for (int i = 0; i < index; i++)
			indent += ' ';
		String name = v.getClass().getName();
		toLog(indent + name, 0);
		index += 2;
		int cnt = v.m_children.length;
		for (int i = 0; i < cnt; i++) {
			printViewTree(v.m_children[i], index);
		}
	}

	///////////////////////////////////////////////////////////
	// KeyListener stuff and helpers
	//

	/** overwritten so we can navigate through link with the keyboard */
	protected void processKeyEvent(KeyEvent e) {
		// Handles Tab to cycle link focus, Ctrl+Home and Ctrl+End to scroll to the top and bottom,
		// and Enter to follow the focused link. Other keys get no handling here.
		if (m_rootView == null) {
			return;
		}

		if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_TAB)) {
			if (m_document != null) {
				Enumeration anchors = m_document.getAnchors();
				if (m_props.focusElement != null) {
					// if the last tab stop was a hypertext node or a textbutton
					boolean bFound = false;
					while (anchors.hasMoreElements()) {
						Element elem = (Element)anchors.nextElement();
						if ((m_props.focusElement.getType() == HTMLDefs.AREA) &&
							(elem == m_props.focusElement)) {
							bFound = true;
							break;
						} else if ((elem.m_relatedElements.size() > 0) &&
							(m_props.focusElement == elem.m_relatedElements.elementAt(0))) {
							bFound = true;
							break;
						}
					}

					// go to the next anchor
					if (anchors.hasMoreElements()) {
						// When the current anchor is the last one, or was not found, focus is
						// cleared, so the next Tab starts again from the top.
						setAnchorFocus((Element)anchors.nextElement());
					} else {
						clearFocusElement();
					}
				} else {
					// doc just loaded or very end doc reached so go to top
					Element anchor = null;
					// Picks the first anchor that has related elements. If no anchor has any, the
					// last anchor is passed on.
					while (anchors.hasMoreElements()) {
						anchor = (Element)anchors.nextElement();
						if (anchor.m_relatedElements.size() > 0) {
							break;
						}
					}
					if (anchor != null) {
						setAnchorFocus(anchor);
					}
				}

				if (m_props.focusElement != null) {
					// Scrolls so the new focus element's start position is visible, through the
					// enclosing HTMLWindow.
					scrollToVisible(m_props.focusElement.m_p0);
				}

				e.consume();
			}
		} else if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_HOME) && ((e.getModifiers() & InputEvent.CTRL_MASK) > 0)) {
			scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		} else if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_END) && ((e.getModifiers() & InputEvent.CTRL_MASK) > 0)) {
			scrollRectToVisible(new Rectangle(0, m_rootView.getBounds().y + m_rootView.getBounds().height - 1, 1, 1));
		} else if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
			if (m_props.focusElement != null) {
				if (m_props.focusElement.isLink()) {
					// Enter resolves the focused link against the document base and goes through
					// smartLoadPage, so a #anchor in the same page only scrolls.
					URL u = Utilities.getURL(m_document.getBaseURL(),
						(String)m_props.focusElement.getAttribute("href"));
					if (u != null) {
						smartLoadPage(u, true);
					}
				}
			}
			e.consume();
		}
	}

	//
	// handle mouseclicks and loadpage accordingly, simulates hypertext
	// functionality and imagemaps as well
	//
	public String lastLink = null;
	protected void processMouseEvent(MouseEvent evt) {
		// these events are overlooked during layoutViews with large doc
		// that is why ignored until data is guaranteed consistency
		if(m_bParsing) {
			return;
		}

		super.processMouseEvent(evt);

		int x = evt.getX();
		int y = evt.getY();
		if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
			requestFocus();
		}
		// Starts as true for button-1 events; a left press replaces it with whether a selection
		// existed that now needs erasing.
		boolean bRepaint = ((evt.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK);

		// A release ends the handling here. When the last motion was over a link, listeners are
		// told of a press with an empty href.
		if(evt.getID() == MouseEvent.MOUSE_RELEASED) {
			if(lastLink != null)
				notifyMousePressedOverLink(null);
			return;
		} else if (evt.isPopupTrigger() && (m_props.loadedPage != null)) {
			// The popup is shown only when a page is loaded and every status listener agrees.
			if (notifyStatusListeners(8,
				m_props.loadedPage)) {
				m_props.popup.show(this, evt.getX(), evt.getY());
			}
		} else {
			// A left press hides the popup, starts a new selection at the element under the mouse
			// and moves focus to a link there, if there is one.
			if ((evt.getID() == MouseEvent.MOUSE_PRESSED) && (evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
				if (m_props.popup != null && m_props.popup.isShowing()) {
					m_props.popup.setVisible(false);
				}
				bRepaint = (m_props.selectStartPosition != -1 && m_props.selectEndPosition != -1);
				m_props.selectStartPosition = -1;
				m_props.selectEndPosition = -1;
				MyModelInfo info = getModelInfo(x, y);
				if (info.m_ev != null && info.m_ev.m_elem != null) {
					m_props.selectStartPosition = info.m_ev.m_elem.m_textbufferPosition;
				}
				clearFocusElement();
				if (info.url != null) {
					notifyMouseOverLink(info.url);
					m_props.focusElement = info.m_ev.m_elem;
					m_props.focusElement.propagateFocus(true);
					repaint();
				}
			} else if ((evt.getID() == MouseEvent.MOUSE_RELEASED) && (evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
				MyModelInfo info = getModelInfo(x, y);
				if (info.m_ev == null) {
					return;
				}
				if (info.m_ev.m_elem != null &&
					info.m_ev.m_elem.m_textbufferPosition != -1) {
					m_props.selectEndPosition = info.m_ev.m_elem.m_textbufferPosition;
				}

				imageMapHitTest(evt, info);
				if (info.url != null) {
					boolean bLoad = false;
					if (info.url != null) {
						bLoad = notifyMousePressedOverLink(info.url);
					}
					// In a frame with a target, the frame with that name in the frameset loads the
					// URL. If no frame has that name, the nearest enclosing HTMLPane loads it.
					// Otherwise the URL loads in this pane and is added to the history.
					if (bLoad && m_props.bIsFrame &&
						(m_props.framesetView != null) &&
						(info.target != null)) {
						HTMLPane pane = m_props.framesetView.getFrame(info.target);
						if (pane != null) {
							pane.smartLoadPage(info.url, false);
							pane.repaint();
							return;
						}
						for(Container parent = getParent(); parent != null; parent = parent.getParent()) {
							if(parent instanceof HTMLPane) {
								((HTMLPane)parent).smartLoadPage(info.url, false);
								return;
							}
						}
					}

					if (bLoad) {
						smartLoadPage(info.url, true);
					}
				}
				clearFocusElement();
			}
		}
		// Repaints when a selection was cleared or when one is now complete.
		if (bRepaint || (m_props.selectEndPosition != -1 && m_props.selectStartPosition != -1)) {
			repaint();
		}

		if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
			Tracer.This.println("repainted");
			repaint();
		}
	}

	protected void processMouseMotionEvent(MouseEvent evt) {
		// Tracks the element under the mouse. On a left drag the first hit sets the selection
		// start and later hits move the end, both as text-buffer positions. Elements at position
		// -1 leave the selection unchanged.
		if(m_bParsing)
			return;

		super.processMouseMotionEvent(evt);

		MyModelInfo info = getModelInfo(evt.getX(), evt.getY());
		if (info == null || info.m_ev == null || info.m_ev.m_elem == null ||
			info.m_ev.m_view == null) {
			return;
		}
		imageMapHitTest(evt, info);

		boolean bDragging = ((evt.getID() == MouseEvent.MOUSE_DRAGGED) && ((evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0));
		if (bDragging && (info.m_ev.m_elem.m_textbufferPosition != -1)) {
			if (m_props.selectStartPosition == -1) {
				m_props.selectStartPosition = info.m_ev.m_elem.m_textbufferPosition;
			} else {
				m_props.selectEndPosition = info.m_ev.m_elem.m_textbufferPosition;
			}
			if (m_props.selectEndPosition != -1 &&
				m_props.selectStartPosition != -1) {
				repaint();
			}
		}

		// handle any tool tips that may be supposed to appear
		m_toolTip.hide();
		// The tool tip is hidden on every move. It shows again, 15 pixels right of and below the
		// cursor in screen coordinates, when the view has tip text that is not blank.
		if (m_preferences.bShowToolTip) {
			String tipText = info.m_ev.m_view.getToolTipText();
			if ((tipText != null) && !Utilities.isBlankSpaces(tipText)) {
				Point p = getLocationOnScreen();
				m_toolTip.text = tipText;
				m_toolTip.setLocation(p.x + evt.getX() + 15, p.y + evt.getY() + 15);
				m_toolTip.show();
			}
		}

		// set on hypertext if so
		lastLink = null;
		// The cursor becomes a hand over links, a text cursor over character data and the default
		// elsewhere. lastLink keeps the link's href for the notification sent on release.
		if (info.m_ev.m_view.isLink()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			if(info.m_ev != null &&
				info.m_ev.m_elem != null &&
				info.m_ev.m_elem.getAttribute("href") != null) {
				lastLink =	"" + info.m_ev.m_elem.getAttribute("href");
				Tracer.This.println("Lastlink set:" + lastLink);
			}
		} else if (info.m_ev.m_elem.getType() == HTMLDefs.PCDATA) {
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Listeners get the resolved link URL, or an empty href when the mouse is not on a link.
		notifyMouseOverLink(info.url);
	}

	public void reLoadPage() {
		// Reloads without adding a history entry.
		if (m_props.loadedPage != null) {
			loadPage(m_props.loadedPage, false);
		}
	}

	/** render the views and floaters into the clip area of the given graphics */
	protected void renderToPrinter(Graphics g) {
		// Paints only within the caller's clip: background first, then the root view and the
		// floaters. It does not consult the viewport, so the caller's translate chooses which page
		// slice appears.
		Rectangle clip = g.getClipRect();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		if (m_rootView != null) {
			m_rootView.paint(g, clip);

			Enumeration e = m_props.floaters.elements();
			while (e.hasMoreElements()) {
				View v = (View)e.nextElement();
				Rectangle r = v.getBounds();
				if (r != null) {
					v.paint(g, r);
				}
			}
		}
	}

	//
	// something to collaborate with the HTMLWindow
	//
	private void scrollToPosition(int pos) {
		// Delegates to the nearest enclosing HTMLWindow; outside one, nothing happens.
		for(Component parent = getParent(); parent != null; parent = parent.getParent()) {
			if(parent instanceof HTMLWindow) {
				((HTMLWindow)parent).scrollToPosition(pos);
				return;
			}
		}
	}

	//
	// something to collaborate with the HTMLWindow
	//
	private void scrollToVisible(int pos) {
		// Same lookup as scrollToPosition, but asks the window to bring the position into view.
		for(Component parent = getParent(); parent != null; parent = parent.getParent()) {
			if(parent instanceof HTMLWindow) {
				((HTMLWindow)parent).scrollToVisible(pos);
				return;
			}
		}
	}

	public void setAlwaysSizableFrames(boolean bSizable) {
		m_preferences.bAlwaysSizableFrames = bSizable;
	}

	//
	// put the anchor as current focusElement
	//
	private void setAnchorFocus(Element anchor) {
		// AREA anchors take focus themselves, and their box is drawn by paintFocusBoxes. Other
		// anchors hand focus to their first related element, which passes the box flag on. An
		// anchor with no related elements leaves focus cleared.
		clearFocusElement();
		if(anchor.getType() == HTMLDefs.AREA) {
			m_props.focusElement = anchor;
			anchor.setDrawFocusBox(true);
		} else {
			Element[] relates = anchor.getRelatedElements();
			if (relates.length > 0) {
				m_props.focusElement = relates[0];
				m_props.focusElement.setDrawFocusBox(true);
				m_props.focusElement.propagateDrawFocusBox(true);
			}
		}

		repaint();
	}

	public void setDefaultFont(Font f) {
		// Null is ignored and the previous font is kept.
		if (f != null) {
			m_props.m_defaultFont = f;
		}
	}

	public void setFramesEnabled(boolean bEnable) {
		m_preferences.bFramesEnabled = bEnable;
	}

	public void setIFramesEnabled(boolean bEnable) {
		m_preferences.bIFramesEnabled = bEnable;
	}

	protected void setMargins(int width, int height) {
		m_props.marginWidth = width;
		m_props.marginHeight = height;
	}

	public void setPopupMenu(JPopupMenu menu) {
		// Replaces any earlier popup. The menu is added as a child of the pane, where
		// processMouseEvent shows it.
		if (m_props.popup != null) {
			remove(m_props.popup);
		}
		m_props.popup = menu;
		add(m_props.popup);
	}

	/** set the width of the viewing screen to use for printing,
	 * this provides an open ended way so that any Graphics device can be
	 * scaled to any variations of the page size width. Note the height is
	 * calulated to fit the real proportions */
	public void setPrintingLayoutWidth(int width) throws Exception {
		// Accepts only widths above 500, so exactly 500 throws.
		if (width > 500) {
			m_props.printingLayoutWidth = width;
		} else {
			throw new Exception("Minimum printing layout width is 500 pixels!");
		}
	}

	public void setProgressiveDisplay(boolean bProgressive) {
		m_preferences.bProgressiveDisplay = bProgressive;
	}

	/** the HTMLPane has to override this in order to keep track
	 * of layout of its objects
	 */
	public void setSize(Dimension d) {
		// With views present, the requested height is ignored. A width that differs from the root
		// view's width triggers a new layout, and the pane then takes the root view's bounds, so
		// asking for 600x100 with content 600 wide and 3000 tall gives 600x3000. The flag is
		// unlocked on both paths.
		lock();
		if (m_rootView != null) {
			if (d.width != m_rootView.getBounds().width) {
				layoutViews(d.width);
			}
			super.setSize(m_rootView.getBounds().width, m_rootView.getBounds().height);

			unlock();
			return;
		}
		super.setSize(d);
		unlock();
	}

	public void setViewFactory(ViewFactory factory) {
		m_viewFactory = factory;
	}

	protected void smartLoadPage(URL u, boolean bAddToHistory) {
		// When the URL's fragment points into the page already loaded, it scrolls to the named
		// anchor instead of reloading. With page.html loaded, page.html#top only scrolls if anchor
		// top has a position. In every other case, including an unknown anchor, it falls back to a
		// full asynchronous load.
		if(m_document != null) {
			String urlStr = u.toString();
			int idx = urlStr.indexOf("#");
			if (idx != -1) {
				// this url has a named anchor in it so first see
				// if the current loaded url is the base
				String anchorName = urlStr.substring(idx + 1);
				urlStr = urlStr.substring(0, idx);
				URL newURL = Utilities.getURL(urlStr);
				if (m_props.loadedPage != null &&
					m_props.loadedPage.equals(newURL)) {
					// current loaded page is base so just scroll to named anchor in it
					Element e = m_document.getAnchor(anchorName);
					if (e != null && e.m_p0 >= 0) {
						scrollToPosition(e.m_p0);
						return;
					}
				}
			}
		}

		loadPage(u, bAddToHistory);
	}

	public void stop() {
		// Interrupts the parsing thread if it is alive, which only sets the thread's interrupt
		// status. The cursor and the listeners are reset in every case.
		if (m_parsingThread != null && m_parsingThread.isAlive()) {
			m_parsingThread.interrupt();
			m_parsingThread = null;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		notifyStatusListeners(9, m_props.loadedPage);
	}

	/** load a page into the viewer and build the views */
	public void syncOpenPage(URL u) throws IOException {
		// Loads on the calling thread. It opens the connection, asks the status listeners with the
		// content type, parses, builds views, scrolls to the top and to any #fragment, then lays
		// out. Unlike the asynchronous path, it does not choose by content type, does not touch
		// the history and does not set m_bParsing.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_toolTip.hide();

		m_props.selectStartPosition = -1;
		m_props.selectEndPosition = -1;

		URLConnection con = u.openConnection();
		String contentType = con.getContentType();

		if (notifyStatusListeners(6,
			contentType)) {
			beginParsing(con);
			if (m_document != null) {
				Element root = m_document.getRootElement();
				if (root != null) {
					createViews(root);
					m_props.loadedPage = m_document.getURL();
					notifyStatusListeners(5,
						m_props.loadedPage);
					scrollRectToVisible(new Rectangle(0, 0, 1, 1));
					// support for named anchor in end of URL
					if (m_props.loadedPage != null) {
						String urlStr = m_props.loadedPage.toString();
						int idx = urlStr.indexOf("#");
						if (idx != -1) {
							Element elem = m_document.getAnchor(urlStr.substring(idx + 1));
							if (elem != null && elem.m_p0 >= 0) {
								scrollToPosition(elem.m_p0);
							}
						}
					}
					forceLayout();
				}
			}
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** load a page into the viewer and build the views */
	public void syncOpenPage(Reader r, URL u) throws IOException {
		// Reader variant of syncOpenPage; the status listeners are asked with an empty content
		// type.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_toolTip.hide();

		m_props.selectStartPosition = -1;
		m_props.selectEndPosition = -1;

		if (notifyStatusListeners(6, "")) {
			beginParsing(r, u);
			if (m_document != null) {
				Element root = m_document.getRootElement();
				if (root != null) {
					createViews(root);
					m_props.loadedPage = m_document.getURL();
					notifyStatusListeners(5,
						m_props.loadedPage);
					scrollRectToVisible(new Rectangle(0, 0, 1, 1));
					// support for named anchor in end of URL
					if (m_props.loadedPage != null) {
						String urlStr = m_props.loadedPage.toString();
						int idx = urlStr.indexOf("#");
						if (idx != -1) {
							Element elem = m_document.getAnchor(urlStr.substring(idx + 1));
							if (elem != null && elem.m_p0 >= 0) {
								scrollToPosition(elem.m_p0);
							}
						}
					}
					forceLayout();
				}
			}
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	// for log
	public static void toLog(String str, int nIndent) {
		// Opens viewtree.log in the working directory on first use, overwriting any earlier file.
		// A positive nIndent deepens the shared indent before printing and a negative one reduces
		// it after printing, so a +n and -n pair brackets nested output. toLog(a,2) prints at
		// indent 2, toLog(b,-2) also prints at 2, and the indent is back to 0.
		if(pwOut == null) {
			try {
				// log file goes into the working directory
				String dir = System.getProperty("user.dir");
				FileOutputStream fOut = new FileOutputStream(dir + "\\viewtree.log");
				pwOut = new PrintWriter(fOut);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		if(nIndent > 0) {
			indent += nIndent;
		}
		String identStr = "";
		for(int i=0; i<indent; i++) {
			identStr += " ";
		}

		pwOut.println(identStr + str);
		if(nIndent < 0) {
			indent += nIndent;
		}
	}

	/** totally clears the pane*/
	public void unLoadPage() {
		// Drops the document, views, floaters and selection, but leaves loadedPage, rootElement
		// and the history as they are.
		removeAll();
		m_document = null;
		m_rootView = null;
		m_props.floaters.removeAllElements();
		m_props.selectStartPosition = -1;
		m_props.selectEndPosition = -1;
		repaint();
	}

	void unlock() {
		m_busyflag.freeBusyFlag();
	}

	/** much simpler helper than the getModelInfo */
	public Element viewToModel(int x, int y) {
		// Same floater-first order as getModelInfo, but returns only the element, or null when
		// nothing is hit.
		ElementViewInfo info = floaterHitTest(x, y);
		if (info != null)
			return info.m_elem;

		if (m_rootView != null) {
			info = m_rootView.viewToModel(x, y);
			if (info != null)
				return info.m_elem;
		}
		return null;
	}

	/////////////////// inner classes and member vars //////////////////////////

	protected int PRINTING_MARGIN = 10;

	/**
	 * Guards the layout entry points getPreferredSize, setSize and forceLayout through lock and
	 * unlock.
	 */
	protected BusyFlag m_busyflag;
	protected HTMLDocument m_document;
	protected HTMLParser m_parser;
	/**
	 * Carries the pagination switch and the page metrics between layout, paint and printing.
	 */
	protected LayoutInfo m_layoutInfo = new LayoutInfo();
	protected HTMLPanePreferences m_preferences = new HTMLPanePreferences();
	/**
	 * Per-pane state: loaded page, history, listeners, floaters, focus, selection and the links to
	 * frames.
	 */
	protected HTMLPaneProperties m_props = new HTMLPaneProperties();
	protected View m_rootView;
	protected ViewFactory m_viewFactory;

	/**
	 * True from loadPage until ParsingThread finishes; the mouse handlers ignore events in the
	 * meantime.
	 */
	protected boolean m_bParsing = false;
	/**
	 * -1 means no layout yet, so the next getPreferredSize lays out.
	 */
	protected int m_lastLayoutWidth = -1;
	protected boolean m_bCreatingViews, m_bLayoutInProgress;
	/**
	 * Holds only the latest load's thread, for stop.
	 */
	protected Thread m_parsingThread;
	protected ToolTip m_toolTip;

	/** class to do the parsing and loading in a seperate thread */
	class ParsingThread implements Runnable {
		/**
		 * Runs off the event thread. A Reader is parsed into a new document, the history is
		 * updated, and a RenderingThread is queued on the event thread. For a URL, listeners get
		 * status 0, then status 6 with the content type, and may cancel; a missing type counts as
		 * text/html. JPEG and GIF types skip parsing and render as an image page, HTML and plain
		 * text are parsed, and anything else is logged and dropped. Each return path clears
		 * m_bParsing.
		 */
		public void run() {
			String contentType = "";
			if (r != null) {
				if (beginParsing(r, url)) {
					if (bAddToHistory) {
						m_props.history.add(url);
					}
					// The reader is passed on, so RenderingThread.run takes the document branch
					// rather than the image branch.
					SwingUtilities.invokeLater(new RenderingThread(r, url));
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_bParsing = false;
			} else if (url != null) {
				URLConnection con = null;
				try {
					notifyStatusListeners(0, url);
					con = url.openConnection();
					contentType = con.getContentType();
				} catch(IOException e) {
					Tracer.This.println("Exception : " + e.getMessage());
					m_bParsing = false;
					return;
				}

				if (!notifyStatusListeners(6,
					contentType)) {
					m_bParsing = false;
					return;
				}

				if (contentType == null) {
					contentType = "text/html";
				}
				contentType.trim();
				// we handle images, text/html, etc
				if ("image/jpeg".equals(contentType) || "image/gif".equals(contentType) || "image/jpg".equals(contentType)) {
					closeConnection(con);
					// A null reader together with the URL selects the image branch in
					// RenderingThread.run.
					SwingUtilities.invokeLater(new RenderingThread(null, url));
				} else if (contentType.startsWith("text/html") || contentType.startsWith("text/plain")) {
					if (beginParsing(con)) {
						if (bAddToHistory) {
							m_props.history.add(url);
						}
						// Passing null leaves both fields empty, which selects the document branch
						// in RenderingThread.run.
						SwingUtilities.invokeLater(new RenderingThread(null));
					}
				} else {
					Tracer.This.println("Invalid content type: " + contentType);
					closeConnection(con);
				}

				m_bParsing = false;
			}
		}
		ParsingThread(Reader r, URL baseURL, boolean bAddToHistory) {
			this.r = r;
			this.url = baseURL;
			this.bAddToHistory = bAddToHistory;
		}
		ParsingThread(URL url, boolean bAddToHistory) {
			this.url = url;
			this.bAddToHistory = bAddToHistory;
		}
		URL url;
		boolean bAddToHistory;
		Reader r;
	}

	protected boolean m_bPrinting = false;

	/** parser fills the data model and then we create the views and do layout */
	class RenderingThread implements Runnable {
		/**
		 * Runs on the event thread after parsing. Given only a URL, it shows that URL as an image.
		 * Otherwise it drops the old views, scrolls to the top and records the document's URL as
		 * the loaded page. A meta refresh URL is then loaded synchronously instead of rendering
		 * this document, and its IOException is discarded. Without a refresh, views are built and
		 * laid out, listeners get status 5, and a #fragment in the URL scrolls to that anchor.
		 */
		public void run() {
			if(r == null && u != null) {
				loadImageContent(u);
				repaint();
			} else {
				// With no root view, a getPreferredSize call that arrives first builds views from
				// the new document rather than laying out the old views.
				m_rootView = null;
				scrollRectToVisible(new Rectangle(0, 0, 1, 1));
				m_props.loadedPage = m_document.getURL();

				// meta redirect
				if (m_document.m_refreshURL != null) {
					try {
						syncOpenPage(m_document.m_refreshURL);
					} catch(IOException ex) {
					}
				} else {
					Element root = m_document.getRootElement();

					if (root != null) {
						createViews(root);
						forceLayout();
					}

					notifyStatusListeners(5,
						m_props.loadedPage);

					// support for named anchor in end of URL
					if (m_props.loadedPage != null) {
						String urlStr = m_props.loadedPage.toString();
						int idx = urlStr.indexOf("#");
						if (idx != -1) {
							Element elem = m_document.getAnchor(urlStr.substring(idx + 1));
							if (elem != null && elem.m_p0 >= 0) {
								scrollToPosition(elem.m_p0);
							}
						}
					}
				}
			}
		}

		RenderingThread(Reader r, URL u) {
			this.r = r;
			this.u = u;
		}

		RenderingThread(URL u) {
			this.u = u;
		}

		URL u;
		Reader r;
	}

	/**
	 * Static, so the log writer and its indent are shared by every pane; only toLog and closeLog
	 * use them.
	 */
	private static PrintWriter pwOut;
	private static int indent=0;
} // class HTMLPane
