/*
 * Draws a toolbar of equal-sized image buttons placed left to right in rows, each with a tooltip
 * and an action that is an action name or a nested bar. Mouse listeners store the pointer position
 * and pressed state and call select, which repaints. jwPaint then finds the button under the
 * pointer, highlights it and records its index in selIdx. Releasing on an enabled button sends its
 * action name to target, or opens the nested bar in a popup window below it. Disabled state is
 * kept per action object in the disabled set.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class JWImagedBBar extends NCPanel implements IToolTipable
{
	public static Font BBarFont = new Font("SansSerif", Font.PLAIN, 11);

	public JArray images;
	public JArray tips;
	public JArray actions;
	/**
	 * Index-aligned with images, tips and actions; privateAddButton stores the same image in both
	 * lists, and buttons not under the pointer are drawn from this one.
	 */
	public JArray grayedImages;

	public JSet disabled = new JSet(10);
	public Image disMask = NCApplication.GetImage("disablemask");

	/**
	 * Last pointer position in bar coordinates; -1 means no pointer, so no button is hovered.
	 */
	int mx = -1;
	int my = -1;
	/**
	 * Cell size, image size plus gap, set by the four-argument constructor or taken from the first
	 * image in jwPaint and preferredSize.
	 */
	int imw = 0;
	int imh = 0;
	/**
	 * Index of the hovered button found by the last paint, disabled buttons included; -1 when
	 * none.
	 */
	int selIdx = -1;
	boolean mbutton = false;

	boolean sharedImages = false;
	boolean minimized = false;
	boolean drawBorder = false;

	public Object target;

	/**
	 * Registers the mask name during class initialization, before any instance evaluates disMask.
	 */
	static
	{
		NCApplication.PutImage("disablemask", "disable32.gif");
	}

public static void BBarPopup(final Frame parent, final JWImagedBBar bbar, final int x, final int y)
{
	final Window w = new Window(parent);
	w.setLayout(new BorderLayout());
	w.add("Center", bbar);
	final int imw = 24;
	// Sizes the window for three 24-pixel columns: with gap 8 it is 112 wide, and five buttons
	// give (5 + 2) / 3 = 2 rows, 2 * 32 + 8 = 72 high.
	w.setSize(3 * imw + 8 + 4 * gap, (bbar.images.size() + 2) / 3 * (24 + gap) + 8);
	bbar.drawBorder = true;
	bbar.selIdx = -1;
	w.show();
	w.doLayout();
	w.toFront();

	final long now = System.currentTimeMillis();
	// Activating the parent frame again closes the popup.
	final WindowAdapter frameListener = new WindowAdapter() {
		@Override
		public void windowActivated(final WindowEvent e) {
			w.dispose();
			parent.removeWindowListener(this);
		}
		@Override
		public void windowDeactivated(final WindowEvent e) {
			// ignore the deactivation caused by opening the popup itself
			if (Math.abs(now - System.currentTimeMillis()) > 500) {
				w.dispose();
				parent.removeWindowListener(this);
			}
		}
	};

	parent.getLocation();
	parent.addWindowListener(frameListener);
	w.setLocation(x, y);

	// A release on the bar, or loss of its focus, also closes the popup; the requestFocus at the
	// end gives the bar the focus to lose.
	final MouseAdapter releaseListener = new MouseAdapter() {
		@Override
		public void mouseReleased(final MouseEvent e) {
			w.dispose();
			parent.removeWindowListener(frameListener);
		}
	};

	final FocusAdapter focusListener = new FocusAdapter() {
		@Override
		public void focusLost(final FocusEvent e) {
			w.dispose();
			parent.removeWindowListener(frameListener);
		}
	};
	bbar.addMouseListener(releaseListener);
	bbar.addFocusListener(focusListener);
	// The bar outlives the popup, so its listeners are detached once the window is closed.
	w.addWindowListener(new WindowAdapter() {
		@Override
		public void windowClosed(final WindowEvent e) {
			bbar.removeMouseListener(releaseListener);
			bbar.removeFocusListener(focusListener);
		}
	});
	bbar.requestFocus();
}

public JWImagedBBar() { this(null, null); setToolTipText(" "); }
	@Override
	public boolean isOpaque() {return true;}
	@Override
	public String getToolTipText(final MouseEvent ev)
	{
		final String s = getTTipText();
		if (s != null && s.length() != 0)
			return s;
		else return null;
	}

public JWImagedBBar(final JArray im, final JArray gray, final int iw, final int ih) { this(im, gray); imw = iw + gap; imh = ih + gap;	}

public JWImagedBBar(final JArray im, final JArray gray)
{
	super();
	// Images are shared only when both arrays are given; addButton then records just tips and
	// actions, so the caller's image lists must stay in step.
	if (im == null || gray == null) {
		images = new JArray(5);
		grayedImages = new JArray(5);
	}
	else {
		images = im;
		grayedImages = gray;
		sharedImages = true;
	}
	tips = new JArray(images.size());
	actions = new JArray(images.size());
}
/**
 * Affects only actions already added; nested bars are keyed by the bar object itself.
 */
public void setEnabled(final boolean enable) {for (int n = 0; n < actions.size(); n++) { if (enable) disabled.rem(actions.at(n)); else disabled.add(actions.at(n)); }}

public void setEnabled(final String actionName, final boolean enable)
{
	if (enable)
		disabled.rem(actionName);
	else
		disabled.add(actionName);
}

public String getTTipText()
{
	if (selIdx >= 0 && selIdx < tips.size())
		return (String) tips.at(selIdx);
	return null;
}

@Override
public void init()
{
	super.init();
	addMouseListener(new MyML(this));
	addMouseMotionListener(new MyMML(this));
}

public void setTarget(final Object t) { target = t; } // setTarget

static class MyML extends MouseAdapter {
	private final JWImagedBBar bar;

	MyML(final JWImagedBBar bar) {
		this.bar = bar;
	}

	@Override
	public void mousePressed(final MouseEvent e)
	{
		JWMenuBar.ResetMenu();
		bar.mbutton = true;
		// Forced so the press repaints within the same cell; jwPaint then shifts the image one
		// pixel for the pressed look.
		bar.select(e.getX(), e.getY(), true);
	} // mousePressed

	@Override
	public void mouseReleased(final MouseEvent e)
	{
		bar.mbutton = false;
		// Dispatch needs a target, a hovered button that has an action, and that action not
		// disabled.
		if (bar.target != null && bar.selIdx >= 0 && bar.selIdx < bar.actions.size() && !bar.disabled.contains(bar.actions.at(bar.selIdx)))
		{
			if (bar.actions.at(bar.selIdx) instanceof JWImagedBBar) {
				final JWImagedBBar sub = (JWImagedBBar) bar.actions.at(bar.selIdx);
				final Point p = bar.getLocationOnScreen();
				final Dimension d = bar.getSize();
				// Buttons per row, matching jwPaint's wrap rule: width 100 and cell 32 give 2, so
				// index 3 is row 1, column 1, and the popup opens at column 0 just below that row.
				final int numLine = (d.width - gap) / bar.imw;
				final int y = bar.selIdx / numLine;
				final int x = bar.selIdx % numLine;
				p.x += bar.imw * (x - 1);
				p.y += bar.imh * (y + 1);
				BBarPopup((Frame) bar.getFrame(), sub, p.x, p.y + 4);
			}
			else if (NCApplication.RespondsToAction(bar.target, (String) bar.actions.at(bar.selIdx)))
				NCApplication.PerformAction(bar.target, (String) bar.actions.at(bar.selIdx), new Integer(bar.selIdx), bar);
			else if (bar.target instanceof IGenericTarget)
				((IGenericTarget) bar.target).genericAction((String) bar.actions.at(bar.selIdx), new Integer(bar.selIdx), bar);
		}
		bar.select(e.getX(), e.getY(), true);
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		bar.mbutton = false;
		bar.select(-1, -1, true);
	}
} // MyML

static class MyMML extends MouseMotionAdapter {
	private final JWImagedBBar bar;

	MyMML(final JWImagedBBar bar) {
		this.bar = bar;
	}
	@Override
	public void mouseMoved(final MouseEvent e)
	{
		bar.mbutton = false;
		// Forces a repaint only while nothing is selected; a pointer past the right or bottom edge
		// clears the position.
		if (e.getX() <= bar.getSize().width && e.getY() <= bar.getSize().height)
			bar.select(e.getX(), e.getY(), bar.selIdx < 0);
		else bar.select(-1, -1, false);
	}
} // MyMML

public void select(final int mouseX, final int mouseY, final boolean force)
{
	final Rectangle result;
	// Skips the repaint when old and new positions fall in the same cell, with cells offset by
	// half a gap.
	if (!force && imw > 0 && imh > 0)
		if ((mx - gap / 2) / imw == (mouseX - gap / 2) / imw && (my - gap / 2) / imh == (mouseY - gap / 2) / imh) {
			return;
		}
	// Stores the new position and repaints; before a cell size is known, a first position is not
	// stored.
	if (mx >= 0 && my >= 0) {
		result = new Rectangle(((mx - gap / 2) / imw) * imw, ((my - gap / 2) / imh) * imh, imw, imh);
		mx = mouseX;
		my = mouseY;
		if (mouseX >= 0 && mouseY >= 0)
			result.add(new Rectangle(((mx - gap / 2) / imw) * imw, ((my - gap / 2) / imh) * imh, imw, imh));
	}
	else {
		if (imw > 0 && imh > 0) {
			mx = mouseX;
			my = mouseY;
			result = new Rectangle(((mx - gap / 2) / imw) * imw, ((my - gap / 2) / imh) * imh, imw, imh);
		}
	}
	repaint();
} // select

public void addButton(final String action, final String toolTip, final Image im)	{	privateAddButton(action, toolTip, im); }
public void addBBar(final JWImagedBBar bbar, final String toolTip, final Image im) { privateAddButton(bbar, toolTip, im); }
void privateAddButton(final Object action, final String toolTip, final Image im)
{
	if (!sharedImages) {
		images.add(im);
		grayedImages.add(im);
	}
	tips.add(toolTip);
	actions.add(action);
}

BufferSupport buff = new BufferSupport();

static int gap = 8;

@Override
public void jwPaint(final Graphics orG)
{
	Graphics g = null;
	try {
		buff.setAllocateWhenBigger(true);
		final Dimension d = getSize();
		buff.checkBuffer(d, this);
		Image im;
		g = buff.getGraphics();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		// Every cell takes its size from the first image.
		if (images.size() > 0) {
			im = (Image) images.at(0);
			imw = im.getWidth(this) + gap;
			imh = im.getHeight(this) + gap;
		}
		if (minimized) return;

		int x = 0;
		int y = 0;
		selIdx = -1;

		for (int n = 0; n < images.size() && (y * imh + gap < d.height); n++) {
			// Wraps before a cell would pass the right edge: with 24-pixel images (cell 32) and
			// width 100, columns sit at x 8 and 40, and the third button starts a new row.
			if ((1 + x) * imw + gap > d.width) { y++; x = 0; }
			int xpos = x * imw + gap;
			int ypos = y * imh + gap;

			// The hit area starts half a gap before the image: for xpos 8 and cell 32 it spans x 4
			// to 35.
			if (mx >= xpos - gap / 2 && mx < xpos - gap / 2 + imw && my >= ypos - gap / 2 && my < ypos - gap / 2 + imh) {
				final int gh = gap / 2;
				// Enabled hovered buttons get the fill, the full image (offset while pressed) and
				// a translucent outline; disabled ones show the grayed image under the mask but
				// still set selIdx, so their tooltip appears.
				if (!disabled.contains(actions.at(n))) {
					im = (Image) images.at(n);
					selIdx = n;
					g.setColor(JWColor.BBARBG);
					g.fillRect(xpos - gh, ypos - gh, imw, imh);
					if (mbutton) { xpos++; ypos++; }
					if (im != null) g.drawImage(im, xpos, ypos, this);
					if (mbutton) { xpos--; ypos--; }
					g.setColor(new Color(0, 0, 0, 96));
					g.drawRect(xpos - gh, ypos - gh, imw, imh);
				}
				else {
					im = (Image) grayedImages.at(n);
					g.drawImage(im, xpos, ypos, this);
					g.drawImage(disMask, xpos, ypos, this);
					selIdx = n;
				}
			}
			else {
				im = (Image) grayedImages.at(n);
				g.drawImage(im, xpos, ypos, this);
			}
			x++;
		}

		x = 0;
		y = 0;

		for (int n = 0; n < images.size() && y * imh + gap < d.height; n++) {
			if ((1 + x) * imw + gap > d.width) { y++; x = 0; }
			int xpos = x * imw + gap;
			int ypos = y * imh + gap;
			if (mx >= xpos - gap / 2 && mx < xpos - gap / 2 + imw && my >= ypos - gap / 2 && my < ypos - gap / 2 + imh) {
				if (!disabled.contains(actions.at(n))) {
					if (!mbutton)
						xpos--;
					ypos--;
					getTTipText();
				}
			}
			x++;
		}

		if (drawBorder)
			JWidgetsUtil.PaintBorder(g, d.width, d.height, false);

		buff.drawImage(orG, 0, 0, this);		// offscreen drawing
		buff.dispose(g);
	} catch (final Exception ex) {
		ex.printStackTrace(Tracer.This);
		if (g != null) buff.dispose(g);
	}
} // jwPaint

public void minimize(final boolean b)
{
	if (minimized != b) {
		minimized = b;
		// Invalidating and revalidating the parent makes layout ask preferredSize again, which now
		// reports a height of 8.
		invalidate();
		getParent().invalidate();
		getParent().validate();
	}
} // minimize

@Override
public Dimension preferredSize()
{
	Dimension result;
	if (getParent() == null || images.size() == 0)
		return new Dimension(0, 0);
	// wait until the first image is loaded and its size is known; one that fails to load leaves
	// the bar without a size
	while (imw <= 0 || imh <= 0) {
		final int w = ((Image) images.at(0)).getWidth(this);
		final int h = ((Image) images.at(0)).getHeight(this);
		if (w > 0 && h > 0) { imw = w + gap; imh = h + gap; }
		else if ((checkImage((Image) images.at(0), this) & (ERROR | ABORT)) != 0) return new Dimension(0, 0);
		else
		try { Thread.sleep(100); } catch (final Exception e) { e.printStackTrace(Tracer.This); }
	}

	result = getParent().getSize();
	if (minimized) { result.height = 8; return result; }
	if ((result.width - 2 * gap) / imw <= 0) return result;

	// Sized from the parent's width: width 200, cell 32 and seven buttons give (200 - 16) / 32 = 5
	// per row, height 1 * 32 + 8 + 32 = 72 and width (200 - 24) / 32 * 32 = 160.
	result.height = ((images.size() - 1) / ((result.width - 2 * gap) / imw)) * imh + gap + imh;
	result.width = ((result.width - 3 * gap) / imw) * imw;
	return result;
} // prefSize
} // JWImagedBBar
