package horst;

import de.synevia.util.Tracer;

import horst.parser.HTMLDefs;
import horst.parser.Tag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Static helpers of the viewer: reading tag attributes, URLs, colours, drawing and form components.
 * The attribute setters return the given default when the attribute is absent or cannot be read.
 */
public class Utilities {
	public static boolean m_bDebugging = false;

	private static int m_buttonHeight = -1;

	/** HTML colour names with their values */
	private static final String[] COLOR_NAMES = {
		"black", "000000", "silver", "c0c0c0", "gray", "808080", "white", "ffffff",
		"maroon", "800000", "red", "ff0000", "purple", "800080", "fuchsia", "ff00ff",
		"green", "008000", "lime", "00ff00", "olive", "808000", "yellow", "ffff00",
		"navy", "000080", "blue", "0000ff", "teal", "008080", "aqua", "00ffff" };

	public static void debugOut(String s) {
		if (m_bDebugging)
			Tracer.This.println(s);
	}

	/** null when the string is not a number */
	public static Integer getInteger(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** the number in front of the suffix, e.g. 30 for "30%"; null without suffix or number */
	public static Integer parseInteger(String s, char suffix) {
		int idx = s.indexOf(suffix);
		return (idx < 0) ? null : getInteger(s.substring(0, idx));
	}

	public static String removeTrailingBackslashes(String s) {
		while (s.endsWith("/") || s.endsWith("\\"))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	public static boolean isBlankSpaces(String s) {
		return s.trim().length() == 0;
	}

	public static boolean isBlank(char[] data) {
		for (int i = 0; i < data.length; i++)
			if (!Character.isWhitespace(data[i]))
				return false;
		return true;
	}

	/** null when malformed */
	public static URL getURL(String spec) {
		return getURL(null, spec);
	}

	/** spec resolved against base; null when malformed */
	public static URL getURL(URL base, String spec) {
		try {
			return new URL(base, spec);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** the attribute resolved against base, null when absent */
	public static URL setURLProperty(URL base, String attr, Hashtable atts) {
		String val = (String)atts.get(attr);
		return (val == null) ? null : getURL(base, val.trim());
	}

	/** the value may also be a Color, as TextAttributes stores it */
	public static Color setColorProperty(Color def, String attr, Hashtable atts) {
		Object val = atts.get(attr);
		Color c = (val instanceof Color) ? (Color)val : (val == null) ? null : stringToColor((String)val);
		return (c == null) ? def : c;
	}

	/** a value like "50%" is no integer and gives def */
	public static int setIntegerProperty(int def, String attr, Hashtable atts) {
		String val = (String)atts.get(attr);
		Integer i = (val == null) ? null : getInteger(val);
		return (i == null) ? def : i.intValue();
	}

	/** "50%" gives 0.5f, a value without % gives def */
	public static float setPercentageProperty(float def, String attr, Hashtable atts) {
		String val = (String)atts.get(attr);
		Integer i = (val == null) ? null : parseInteger(val, '%');
		return (i == null) ? def : i.intValue() / 100.0f;
	}

	/**
	 * left/center/right give View.LEFT/CENTER/RIGHT_ALIGN; vertical: top/middle/bottom/baseline give
	 * TableView.TOP/MIDDLE/BOTTOM/BASELINE_VALIGN.
	 */
	public static int setAlignmentProperty(boolean vertical, int def, String attr, Hashtable atts) {
		String val = (String)atts.get(attr);
		if (val == null)
			return def;
		val = val.trim().toLowerCase();
		String[] names = vertical ? new String[] {"top", "middle", "bottom", "baseline"}
			: new String[] {"left", "center", "right"};
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(val))
				return i;
		return def;
	}

	public static boolean setBooleanProperty(boolean def, String attr, Hashtable atts) {
		String val = (String)atts.get(attr);
		if (val == null)
			return def;
		val = val.trim().toLowerCase();
		if (val.equals("no") || val.equals("false") || val.equals("0") || val.equals("off"))
			return false;
		if (val.equals("yes") || val.equals("true") || val.equals("1") || val.equals("on") || val.equals("auto"))
			return true;
		return def;
	}

	/** "#rrggbb", "rrggbb" or an HTML colour name; null when not a colour */
	public static Color stringToColor(String s) {
		s = s.trim().toLowerCase();
		for (int i = 0; i < COLOR_NAMES.length; i += 2)
			if (COLOR_NAMES[i].equals(s))
				s = COLOR_NAMES[i + 1];
		if (s.startsWith("#"))
			s = s.substring(1);
		try {
			return (s.length() == 6) ? new Color(Integer.parseInt(s, 16)) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** a sunken 3D frame */
	public static void drawBorder(Graphics g, Rectangle r) {
		g.setColor(getDarkBorderColor());
		g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
		g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
		g.setColor(getBrightBorderColor());
		g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
		g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
	}

	public static void drawFocusBorder(Graphics g, Rectangle r) {
		g.setColor(Color.black);
		drawDottedRectangle(g, r.x, r.y, r.width, r.height);
	}

	public static void drawDottedRectangle(Graphics g, int x, int y, int w, int h) {
		for (int i = x; i <= x + w; i += 2) {
			g.drawLine(i, y, i, y);
			g.drawLine(i, y + h, i, y + h);
		}
		for (int i = y; i <= y + h; i += 2) {
			g.drawLine(x, i, x, i);
			g.drawLine(x + w, i, x + w, i);
		}
	}

	public static Color getDarkBorderColor() {
		return Color.gray;
	}

	public static Color getBrightBorderColor() {
		return Color.lightGray;
	}

	/** the preferred height of a push button, used for one-line form fields */
	public static int getButtonHeight() {
		if (m_buttonHeight < 0)
			m_buttonHeight = new JButton("X").getPreferredSize().height;
		return m_buttonHeight;
	}

	public static Frame getFrame(Component c) {
		return JOptionPane.getFrameForComponent(c);
	}

	/** an image map area: rect (default), circle or poly; null when the coordinates are bad */
	public static Shape createShape(String shape, String coords) {
		StringTokenizer st = new StringTokenizer(coords, ", ");
		int[] c = new int[st.countTokens()];
		for (int i = 0; i < c.length; i++) {
			Integer val = getInteger(st.nextToken());
			if (val == null)
				return null;
			c[i] = val.intValue();
		}
		shape = (shape == null) ? "rect" : shape.toLowerCase();
		if (shape.startsWith("circ") && c.length >= 3)
			return new Ellipse2D.Float(c[0] - c[2], c[1] - c[2], 2 * c[2], 2 * c[2]);
		if (shape.startsWith("poly") && c.length >= 6) {
			Polygon p = new Polygon();
			for (int i = 0; i + 1 < c.length; i += 2)
				p.addPoint(c[i], c[i + 1]);
			return p;
		}
		if (shape.startsWith("rect") && c.length >= 4)
			return new Rectangle(c[0], c[1], c[2] - c[0], c[3] - c[1]);
		return null;
	}

	/** loads an image from the class path, the path may use backslashes; null when not found */
	public static Image loadImage(Component c, String resourcePath) {
		URL u = Utilities.class.getResource("/" + resourcePath.replace('\\', '/'));
		if (u == null)
			return null;
		Image img = Toolkit.getDefaultToolkit().getImage(u);
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(img, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return null;
		}
		return tracker.isErrorID(0) ? null : img;
	}

	/**
	 * The component for an INPUT or TEXTAREA tag; null for hidden fields.
	 */
	public static Component createFormComponent(HTMLDocument doc, Tag t) {
		Hashtable atts = t.getAttributes();
		String value = (String)atts.get("value");
		if (t.getID() == HTMLDefs.TEXTAREA)
			return new JTextArea(setIntegerProperty(2, "rows", atts), setIntegerProperty(20, "cols", atts));
		String type = (String)atts.get("type");
		type = (type == null) ? "text" : type.toLowerCase();
		if (type.equals("hidden"))
			return null;
		if (type.equals("checkbox"))
			return new JCheckBox(null, null, atts.containsKey("checked"));
		if (type.equals("radio"))
			return new JRadioButton(null, null, atts.containsKey("checked"));
		if (type.equals("image")) {
			URL u = setURLProperty(doc.getBaseURL(), "src", atts);
			if (u != null)
				return new JButton(new ImageIcon(u));
		}
		if (type.equals("submit") || type.equals("reset") || type.equals("button") || type.equals("image"))
			return new JButton((value != null) ? value : type.equals("reset") ? "Reset" : "Submit");
		if (type.equals("password")) {
			PasswordInput pw = new PasswordInput();
			pw.setColumns(setIntegerProperty(20, "size", atts));
			pw.setText(value);
			return pw;
		}
		TextInput text = new TextInput();
		text.setText(value);
		text.setPreferredSize(new Dimension(setIntegerProperty(20, "size", atts) * text.getColumnWidth(),
			getButtonHeight()));
		return text;
	}

	public static int[] clone(int[] a) {
		return a.clone();
	}
}
