/*
 * Embeds a Java applet in the page and serves as both its stub and its context. init reads the
 * width, height and PARAM children; loadResources works out the code base, loads any archives and
 * calls loadApplet. loadApplet creates the applet, adds it to the container and starts it. layout
 * then sizes the applet as a component, and paint draws a placeholder box while no applet exists.
 * A width or height of -1 marks a percentage value, whose fraction is kept in the matching m_pct
 * field.
 */
package horst;

import horst.parser.HTMLDefs;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AppletView extends ComponentView implements AppletStub, AppletContext {

	URL m_codeBaseURL;
	int m_width;
	int m_height;
	float m_pctWidth;
	float m_pctHeight;
	Hashtable m_params;

	public AppletView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	/**
	 * Resizes only once an applet exists; a negative size on both axes is ignored.
	 */
	public void appletResize(int width, int height) {
		if (m_comp != null && (width >= 0 || height >= 0))
			m_comp.setSize(width, height);
	}

	/**
	 * Stops before destroying, following the applet life cycle.
	 */
	protected void flushResources() {
		if (m_comp != null) {
			((Applet)m_comp).stop();
			((Applet)m_comp).destroy();
		}
	}

	public final Applet getApplet(String name) {
		return null;
	}

	public final AppletContext getAppletContext() { return this; }

	/**
	 * Holds at most the single applet of this view.
	 */
	public final Enumeration getApplets() {
		Vector v = new Vector();
		if (m_comp != null)
			v.addElement(m_comp);
		return v.elements();
	}

	public final AudioClip getAudioClip(URL url) {
		return null;
	}

	/**
	 * Falls back to the document base when loadResources did not set a code base, or the code base
	 * did not parse as a URL.
	 */
	public final URL getCodeBase() {
		if (m_codeBaseURL != null)
			return m_codeBaseURL;
		return getDocumentBase();
	}

	public URL getDocumentBase() {
		return m_elem.getDocument().getBaseURL();
	}

	public final Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	protected int getMinimumSpan(int axis) {
		return getPreferredSpan(axis);
	}

	/**
	 * Depends on init having built m_params.
	 */
	public final String getParameter(String name) {
		return (String)m_params.get(name);
	}

	/**
	 * Axis 0 gives the height and axis 1 the width. A percentage size (-1) falls back to 100 here.
	 */
	protected int getPreferredSpan(int axis) {
		switch (axis) {
		case 0:
			if (m_height != -1)
				return m_height;
			else
				return 100;
		case 1:
			if (m_width != -1)
				return m_width;
			else
				return 100;
		}
		return 100;
	}

	/**
	 * A value like "50%" gives m_pctWidth 0.5 and m_width -1. A percent outside 1..100, or a "%"
	 * at index 0, leaves the default width of 100.
	 */
	protected void init() {
		m_width = 100;
		m_pctWidth = -1.0f;
		String value = (String)m_elem.getAttribute("width");
		if (value != null) {
			int idx = value.indexOf("%");
			if (idx > 0) {
				value = value.substring(0, idx);
				Integer iVal = Utilities.getInteger(value);
				if (iVal != null && iVal.intValue() > 0 && iVal.intValue() <= 100) {
					m_pctWidth = (float)iVal.intValue()/100.0f;
					m_width = -1;
				}
			}
			else {
				Integer iVal = Utilities.getInteger(value);
				if (iVal != null)
					m_width = iVal.intValue();
			}
		}

		m_height = 100;
		m_pctHeight = -1.0f;
		value = (String)m_elem.getAttribute("height");
		if (value != null) {
			int idx = value.indexOf("%");
			if (idx > 0) {
				value = value.substring(0, idx);
				Integer iVal = Utilities.getInteger(value);
				if (iVal != null && iVal.intValue() > 0 && iVal.intValue() <= 100) {
					m_pctHeight = (float)iVal.intValue()/100.0f;
					m_height = -1;
				}
			}
			else {
				Integer iVal = Utilities.getInteger(value);
				if (iVal != null)
					m_height = iVal.intValue();
			}
		}

		// Collects name/value pairs from PARAM children for getParameter; pairs missing either
		// part are skipped.
		m_params = new Hashtable();
		for (int i = 0; i < m_elem.getElementCount(); i++) {
			Element child = m_elem.getElementAt(i);
			if (child.getType() == HTMLDefs.PARAM) {
				String name = (String)child.getAttribute("name");
				value = (String)child.getAttribute("value");
				if (name != null && value != null)
					m_params.put(name, value);
			}
		}
	}

	public boolean isActive() {
		return true;
	}

	/**
	 * A percentage width scales the available width, so 0.5 of 600 renders 300 wide. Height always
	 * comes from getPreferredSpan(0).
	 */
	protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
		int renderWidth = width;
		if (m_pctWidth != -1.0) 
			renderWidth = (int)(m_pctWidth*width);
		else
			renderWidth = getPreferredSpan(1);
		m_bounds.setBounds(x, y, renderWidth, getPreferredSpan(0));
		if (m_comp != null)
			m_comp.setBounds(m_bounds);
		return m_bounds;
	}

	/**
	 * If the class fails to load, this returns with m_comp still null, so paint keeps showing the
	 * placeholder.
	 */
	protected void loadApplet(String base, String className) {
		m_container.notifyStatusListeners(7, "Loading applet " + className + "...");
		Class appletClass = null;
		try {
			m_classLoader.setURLString(base);
			appletClass = m_classLoader.loadClass(className);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		try {
			m_comp = (Component)appletClass.newInstance();
			Applet applet = (Applet)m_comp;
			// The stub is set before init so the applet can read parameters and the code base
			// while initialising.
			applet.setStub(this);
			// A percentage dimension starts at 100 until layout applies the real width.
			int initWidth = (m_width == -1) ? 100 : m_width;
			int initHeight = (m_height == -1) ? 100 : m_height;
			applet.setSize(initWidth, initHeight);
			m_container.add(applet);
			applet.init();
			applet.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Nothing loads when the applet preference is off, so m_comp stays null.
	 */
	protected void loadResources() {
		if (!m_container.m_preferences.bLoadApplets)
			return;
		String val = (String)m_elem.getAttribute("code");
		if (val != null) {
			String className = val;
			// Strips the suffix so that "Foo.class" becomes the class name "Foo".
			int idx = className.indexOf(".class");
			if (idx != -1)
				className = className.substring(0, idx);
			String base = className;

			URL baseURL = m_container.getDocument().getBaseURL();
			if (baseURL != null) {
				base = baseURL.toString();
				// chop off trailing file name...
				int lastBackSlash = base.lastIndexOf('/');
				// The last segment is dropped only when a dot follows the last slash, so a base
				// ending in "/dir/page.html" becomes ".../dir".
				int lastDot = base.lastIndexOf('.');
				if (lastDot > lastBackSlash)
					base = base.substring(0, lastBackSlash);
			}
			base = Utilities.removeTrailingBackslashes(base);
			
			String codebase = (String)m_elem.getAttribute("codebase");
			if (codebase != null) {
				// see if the codebase is already an absolute URL, in which case
				// just use that
				boolean bRelative = true;
				// A codebase that parses as a URL replaces the base. Anything else, including a
				// path beginning with "/", is appended, so "classes" becomes base + "/classes".
				if (!codebase.startsWith("/")) {
					URL testURL = Utilities.getURL(codebase);
					if (testURL != null) {
						bRelative = false;
						base = codebase;
					}
				}
				if (bRelative) {
					if (!codebase.startsWith("/"))
						codebase = "/" + codebase;
					base += codebase;
				}
				base = Utilities.removeTrailingBackslashes(base);
			}

			m_codeBaseURL = Utilities.getURL(base);

			// load the archives
			String archive = (String)m_elem.getAttribute("archive");
			if (archive != null) {
				// Archive names may be separated by commas or spaces. Only names ending in .jar,
				// .JAR, .zip or .ZIP are loaded.
				StringTokenizer tok = new StringTokenizer(archive, ", ", false);
				while (tok.hasMoreTokens()) {
					String file = tok.nextToken();
					if (file.endsWith(".jar") || file.endsWith(".JAR") ||
						file.endsWith(".zip") || file.endsWith(".ZIP")) {
						m_classLoader.loadJAR(base, file);
					}
				}
			}

			loadApplet(base, className);
		}
	}

	public void paint(Graphics g, Shape alloc) {
		// with no applet loaded, draw a placeholder box with a message
		if (m_comp == null) {
			Color oldColor = g.getColor();
			g.setColor(Color.blue);
			g.drawRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
			String msg = "Applet missing!";

			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			int strWidth = fm.stringWidth(msg);

			// The message is drawn only if it fits the box. It is centred horizontally, with its
			// baseline one font height below the top.
			if (strWidth <= m_bounds.width && fm.getHeight() <= m_bounds.height) {
				int offset = (m_bounds.width - strWidth)/2;
				g.drawString(msg, m_bounds.x + offset, m_bounds.y + fm.getHeight());
			}
			g.setColor(oldColor);
		}
		
		drawDebugBox(g, Color.blue);

	}

	public void setStream(String key, InputStream in) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return null;
	}

	public void showDocument(URL url) {
		// Opens the page in this pane.
		m_container.openPage(url);
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String text) {
		// Reports the text with the same status code used for the loading message.
		m_container.notifyStatusListeners(7, text);
	}

}
