/*
 * Shows a TextDocument as a scrolling grid of fixed-size character cells whose size comes from the
 * monospaced font's metrics, painting only the rows in view. The vertical scroll is kept in pixels
 * (pixPos) and the horizontal one in whole columns (xoff). translateG, characterFromXY and
 * docXYToScreen convert between document positions and pixels, and each maps document columns to
 * view columns through the line's translateX/untranslateX. Update requests become clipped
 * repaints, and jwPaint passes those clips to paintDoc, while mouse presses and drags set the
 * document's selection and its selecting anchor. init must run first, and par must be set, because
 * most methods call into it without a null check.
 */
package Jxe;

import DalbeRen.JArray;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IActor;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.JCanvas;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWCursorSwitcher;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.JWOptions;
import de.synevia.anyj.jwidgets.JWScrollable;
import de.synevia.util.NCGraphicUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import synevia.tools.Platforms;

public class EditCanvas
	extends JCanvas
	implements TextView, IActor, MouseListener, MouseMotionListener, JWScrollable, ISelectionProvider
	{
	/**
	 * Created in init; every other method reads it through getDocument().
	 */
	TextDocument doc;
	Font font = new Font(JXEOptions.Monospaced, Font.PLAIN, JXEOptions.FontSize);
	/**
	 * Width of a space in pixels, which serves as the width of every column because the font is
	 * monospaced; it stays 0 until updateFontMetrics runs.
	 */
	int charW = 0;
	int charH = 0;
	int	maxAsc = 0;
	EditPanel par;
	/**
	 * Vertical scroll in pixels, not lines; the top visible row is pixPos / charH.
	 */
	int pixPos = 0;
	/**
	 * Horizontal scroll counted in columns, so the pixel offset is xoff * charW.
	 */
	int xoff = 0;
	/**
	 * While true, both update paths return before drawing or queueing a repaint.
	 */
	boolean updateLock = false;
	/**
	 * paintDoc draws through the shared one-line image only when fewer lines than this are
	 * painted, so at 0 no non-empty range uses it.
	 */
	public static int NUM_BUFF_THRESHOLD = 0;
	boolean		canSelectWithMouse = true;
	public TextDocument getDocument() {
			return doc;
		}
	IPopupGetter	popUpGetter;

	
	/**
	 * Drag modes: mousePressed chooses one and mouseDragged reads it, and NONE after a release
	 * makes drags change nothing.
	 */
	final static int NONE = 0;
	final static int NORMAL = 1;
	final static int WORD = 2;
	final static int LINE = 3;
	
	int dragMode = NONE;
	
	void calcSizeMap(FontMetrics fm) {
		}
	
	/**
	 * Integer division drops the partial column: 45 px with charW 8 gives xoff 5. Before the
	 * metrics are read (charW 0) the offset resets to 0.
	 */
	public void setOffsetX(int newXoff) {
			if (charW == 0) xoff = 0;
			else xoff = newXoff / charW;
		}
	public void setOffsetY(int y) {
			pixPos = y;
		}
	
		
	public boolean isManagingFocus() {
		return true;
		}
		
	/**
	 * The document must exist before init(this) binds it to this view, and it starts with one line
	 * of spaces. The non-null tooltip text registers the component with Swing's tooltip manager,
	 * so getToolTipText(MouseEvent) gets called.
	 */
	public void init() {
		doc = new TextDocument();
		setFont(font);
		updateFontMetrics();
		getDocument().init(this);
		getDocument().addLine("                                                   ");
		setBackground(JXEOptions.EditorBG);
		addMouseListener(this);
		addMouseMotionListener(this);
		if(JWOptions.DO_SET_CURSOR_EDITOR) addMouseListener(new JWCursorSwitcher(Cursor.TEXT_CURSOR));
		setToolTipText(" ");
		}
	
		public Binder binder() {
			return getDocument().binder;
			}
	
	public boolean isOpaque() {
		return false;
		}
		
		/**
		 * Returns four entries {text, document, file, panel} when there is a selection or a
		 * non-blank word at the cursor, and otherwise three {document, file, panel}. A selection
		 * is kept even if blank, but a blank word is dropped, so callers must check the length.
		 */
		public Object[] getDataSelection() {
			Object[] res = null;
			String s = getDocument().hasSelection() ? getDocument().getSelectionAsString() : getDocument().currentWordAsString();
			if(!getDocument().hasSelection() && s.trim().length() == 0) s = null;
			int n = 0;
			if(s != null) {
				res = new Object[4];
				res[n++] = s;
			} else res = new Object[3];
			res[n++] = getDocument();
			res[n++] = getDocument().getFile();
			res[n++] = par;
			return res;
		}
	
	/**
	 * Metrics are read again first, so 120 lines at charH 15 always gives 1800 even before the
	 * first paint.
	 */
	public int fullSizePixels() {
		updateFontMetrics();
		return getDocument().size() * charH;
		}
	long timeStamp = 0;
	/**
	 * Static, so every canvas shares one image, buffWidth pixels wide and one line (charH) tall;
	 * jwPaint rebuilds it whenever the line height changes.
	 */
	static Image buff;
	static int buffWidth = 2000;
	public void jwPaint(Graphics g) {
		boolean justCreated = false;
		Dimension d = size();
		// createImage returns null while the component cannot yet be displayed, and painting is
		// then skipped.
		if(buff == null || charH != buff.getHeight(this))  {
			if(buff != null) buff.flush();
			buff = createImage(buffWidth, charH);
			if(buff == null) return;
			setModified(true);
			Tracer.This.println("~~~~~~~~~~~~~~~createing Image editcanvas");
		}
		if(charW == 0 || charH == 0) {
			updateFontMetrics();
			justCreated = true;
			}
		int line = pixPos / charH;
		Rectangle r = g.getClipRect();
		if(r == null) paintDoc(g, Math.max(0, line), line + 2 + d.height / charH, xoff, (d.width / charW + 1 + xoff));
		else {
			int tmp = Math.max(0, line +  r.y / charH);
			paintDoc(g, tmp, tmp + r.height / charH + 3, xoff, (d.width / charW + 1 + xoff));
			}
			
		}
	/**
	 * The target is capped so the last line ends at the bottom edge: 100 lines × 15 px in a 600 px
	 * view allows at most 900.
	 */
	public void scrollTo(int pixelPos) {
		pixelPos = Math.min(charH * getDocument().size() - getHeight(), pixelPos);
		par.scrollYTo(pixelPos);
		}
		
	void translateG(Graphics g) {
		g.translate(0, charH - pixPos % charH - pixPos / charH * charH - charH);
		g.translate(-xoff * charW, charH - 4);
		}
		
	public int getLineHeight() {
		return charH;
		}

	/**
	 * Undoes translateG exactly, with the negated shifts applied in the same order.
	 */
	void unTranslateG(Graphics g) {
		g.translate(0, - (charH - pixPos % charH - pixPos / charH * charH - charH));
		g.translate(-(-xoff * charW), -(charH - 4));
		}
		
	/**
	 * When set, paintDoc adds half-transparent row numbers at the right edge; a mouse press clears
	 * it.
	 */
	boolean drawLineNos = false;
	
	/**
	 * Both ranges are clamped to what is visible. The given columns are ignored, and drawing runs
	 * from column 0 to the view's last column because the Graphics is already shifted by xoff. A
	 * fully selected middle line is drawn from startx to endx, the first line from selStartX and
	 * the last line up to selEndX, while -1, -1 means no highlight.
	 */
	public void paintDoc(Graphics g, int starty, int endy, int startx, int endx) {
		if(g == null) return;
		((EditPanel)getParent()).checkComponentValues();
		boolean inverse = false;
		Dimension d = getSize();
		xoff = Math.max(xoff, 0);
		starty = Math.max(starty, pixPos / charH);
		endy = Math.min(endy, (pixPos + d.height) / charH + 2);
		endx = d.width / charW + 1 + xoff;
		startx = 0;
		translateG(g);
		boolean buffer = (endy - starty < NUM_BUFF_THRESHOLD);
		Graphics buffg;
		if(buffer) {
			buffg = buff.getGraphics();
			buffg.setColor(getBackground());
			buffg.clearRect(0, 0, buffWidth, charH);
			}
		else buffg = g;
		Color lineCol = JWColor.For("popup.bg");
		if(drawLineNos) lineCol = new Color(lineCol.getRed(), lineCol.getGreen(), lineCol.getBlue(),  128);
		for(int y = starty; y < endy && y < getDocument().size(); y++) {
			AttributedTextLine s = getDocument().lineAt(y);
			// If a line or the cursor column passes the image's capacity (2000 / charW, 250
			// columns at charW 8), the rest of the loop draws straight to g.
			if(buffer && ((s.size() >= buffWidth / charW) || getDocument().cX() > buffWidth / charW)) {
				buffg.dispose();
				buffg = g;
				buffer = false;
				Tracer.This.println("DISPOSE EDITOR BUFF");
				}
			Color oldBG = JXEOptions.EditorBG;
			// Inside the one-line image the baseline is maxAsc; drawImage then places the image at
			// y * charH - maxAsc, so the cell's top lines up.
			int tmpY = buffer ? maxAsc : y * charH;
			inverse = y > getDocument().selStartLine && y < getDocument().selEndLine;
			if(y == getDocument().selStartLine && y == getDocument().selEndLine) 
				s.drawOn(buffg, tmpY, startx, endx, getDocument().selStartX, getDocument().selEndX,
					getDocument().styleTable(), charW, charH, maxAsc, getDocument(), null, y);
			else if(y == getDocument().selStartLine) 
				s.drawOn(buffg, tmpY, startx, endx, getDocument().selStartX, endx,
					getDocument().styleTable(), charW, charH, maxAsc, getDocument(), null, y);
			else if(y == getDocument().selEndLine) 
				s.drawOn(buffg, tmpY, startx, endx, startx, getDocument().selEndX,
					getDocument().styleTable(), charW, charH, maxAsc, getDocument(), null, y);
			else if(inverse) 
				s.drawOn(buffg, tmpY, startx, endx, startx, endx,
					getDocument().styleTable(), charW, charH, maxAsc, getDocument(), null, y);
			else s.drawOn(buffg, tmpY, startx, endx, -1, -1,
					getDocument().styleTable(), charW, charH, maxAsc, getDocument(), null, y);
				
			if(drawLineNos) {
				g.setColor(lineCol);
				int w = getWidth();
				// g is shifted left by xoff columns, so adding xo keeps the numbers at the visible
				// right edge.
				int xo = charW * xoff;
				String li = "" + y;
				int fontW = g.getFontMetrics().stringWidth(li);
				g.fillRect(xo + w - fontW - 10, y * charH - maxAsc, fontW + 8, charH);
				g.setColor(Color.black);
				g.drawString(li, xo + w - fontW - 6, y * charH);
				}
			if(buffer) {
				g.drawImage(buff, 0, y * charH - maxAsc, this);
				}
			// The cursor bar is hidden while a selection exists, so it doesn't sit inside the
			// highlight.
			if(getDocument().cY() == y && !getDocument().cursorHidden) {
				if(!getDocument().hasSelection()) drawCursor(g, getDocument(), y);
				}
			// dashed red underline of the marked range, drawn twice with an offset
			if(getDocument().getDrawKringel() && y >= getDocument().getKringelStartY() &&
				y < getDocument().getKringelEndY())
				{
				Graphics2D sw = (Graphics2D) g;
				sw.setColor(Color.red);
				sw.setStroke(kringels);
				// The dash period of kringels is 8 px (4 on, 4 off), so moving the second stroke 4
				// px to the right fills the first stroke's gaps, one pixel lower.
				int shift = 4;
				int xoffTmp = 0;
				// One-line range: from the start column (no less than the first character) to the
				// end column (no more than the line length). The other branches cover the first
				// line to its end, the last line from its first character, and full middle lines.
				if(y == getDocument().getKringelStartY() && getDocument().getKringelEndY() ==  y + 1) {
					sw.drawLine(charW * (xoffTmp + s.translateX(Math.max(getDocument().getKringelStartX(), s.getFirstChar()))), y * charH + 1, charW * xoffTmp + s.translateX(Math.min(getDocument().getKringelEndX(), s.size())) * charW, y * charH + 1);
					sw.drawLine(shift + charW * (xoffTmp + s.translateX(Math.max(getDocument().getKringelStartX(), s.getFirstChar()))), y * charH + 2, charW * xoffTmp + s.translateX(Math.min(getDocument().getKringelEndX(), s.size())) * charW, y * charH + 2);
					}
				else if(y == getDocument().getKringelStartY()) {
					sw.drawLine(charW * (xoffTmp + s.translateX(Math.max(getDocument().getKringelStartX(), s.getFirstChar()))), y * charH + 1, charW * xoffTmp + s.translateX(s.size()) * charW, y * charH + 1);
					sw.drawLine(shift + charW * (xoffTmp + s.translateX(Math.max(getDocument().getKringelStartX(), s.getFirstChar()))), y * charH + 2, charW * xoffTmp + s.translateX(s.size()) * charW, y * charH + 2);
					}
				else if(y == getDocument().getKringelEndY() - 1){
					sw.drawLine(charW * (xoffTmp + s.translateX(s.getFirstChar())), y * charH + 1, 
						charW * xoffTmp + s.translateX(Math.min(getDocument().getKringelEndX(), s.size())) * charW, y * charH + 1);
					sw.drawLine(shift + charW * (xoffTmp + s.translateX(s.getFirstChar())), y * charH + 2, 
						charW * xoffTmp + s.translateX(Math.min(getDocument().getKringelEndX(), s.size())) * charW, y * charH + 2);
					}
				else {
					sw.drawLine(charW * (xoffTmp + s.translateX(s.getFirstChar())), y * charH + 1, 
						charW * xoffTmp + s.translateX(s.size()) * charW, y * charH + 1);
					sw.drawLine(shift + charW * (xoffTmp + s.translateX(s.getFirstChar())), y * charH + 2, 
						charW * xoffTmp + s.translateX(s.size()) * charW, y * charH + 2);
					}
				}
			// Guide at column LINECOL, drawn for each painted row from two lines above it to two
			// lines below.
			if(JXEOptions.DRAWLINE){
				g.setColor(Color.lightGray);
				g.drawLine(charW * JXEOptions.LINECOL, y * charH - charH - charH, charW * JXEOptions.LINECOL, y * charH + charH + charH);
				}
			}
		if(buffer) buffg.dispose();
		// The panel's markers are redrawn after the text unless a menu is open, on a Graphics of
		// their own that is disposed at once.
		if(!EditApp.MenuOpen) {
			Graphics gg = par.getGraphics();
			par.drawMarkers(gg, true);
			gg.dispose();
			}
		}
	Stroke kringels = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f);

	public Point docXYToScreen(int x, int y) {
		AttributedTextLine line = getDocument().lineAt(y);
		x = line.translateX(x);
		x = (x - xoff) * charW;
		y = y * charH + charH - pixPos;
		Point p = getLocationOnScreen();
		p.x += x;
		p.y += y;
		return p;
		}

	public static Color CurrentCursorCol = new Color(255, 0, 0);
	public static Color ReadOnlyCurrentCursorCol = new Color(0, 0, 255);
	
	/**
	 * Without virtual space the column is capped at the line length, then mapped to a view column;
	 * the 2 px bar spans the cell from baseline - maxAsc, blue when read-only.
	 */
	protected void drawCursor(Graphics g, TextDocument doc, int y) {
		int viewX;
		if (!getDocument().isVirtualSpace()) {
			viewX = Math.min(getDocument().cX(), getDocument().lineAt(getDocument().cY()).size());
		} else {
			viewX = getDocument().cX();
		}
		viewX = getDocument().lineAt(getDocument().cY()).translateX(viewX);
		
		if(getDocument().isReadOnly()) {
			g.setColor(ReadOnlyCurrentCursorCol);
			g.fillRect(viewX * charW, y * charH - maxAsc, 2, charH);
			}
		else {
			g.setColor(CurrentCursorCol);
			g.fillRect(viewX * charW, y * charH - maxAsc, 2, charH);
			}
		}
	
	
	/**
	 * Scrolls so that document cell (x, y) is visible. If x lies past the right edge or left of
	 * xoff, the view re-centres on it: in 100 columns, x 150 gives xoff 100, never below 0. A row
	 * at or above the top becomes the top row, and one at or below the bottom becomes the last
	 * visible row. oldxoff is updated inside those branches so the final horizontal scroll is not
	 * sent twice.
	 */
	public void adjustPosition(int x, int y) {
		RepaintManager.currentManager(this);
		if(charH == 0) updateFontMetrics();
		int oldxoff = xoff;
		Dimension d = size();
		if(y < getDocument().size() && y >= 0) x = getDocument().lineAt(y).translateX(x);
		if(x > xoff + d.width / charW) xoff = Math.max(x - d.width / charW / 2, 0);
		if(x < xoff) xoff = Math.max(x - d.width / charW / 2, 0);
		if(y <= pixPos / charH) {
			// Off macOS, pending repaints are finished before scrolling.
			if(!Platforms.IsOSX()) Platforms.ensureRepaintFinished(this);
			scrollTo(y * charH);
			if(xoff  != oldxoff) {
				oldxoff = xoff;
				par.scrollXTo(xoff * charW);
				repaint();
				}
			}
		if(y >= pixPos / charH + d.height / charH) {
			if(!Platforms.IsOSX()) Platforms.ensureRepaintFinished(this);
			scrollTo(Math.max(y * charH - d.height + charH, 0));
			if(xoff  != oldxoff) {
				oldxoff = xoff;
				par.checkComponentValues();
				par.scrollXTo(xoff * charW);
				repaint();
				}
			}
		if(xoff  != oldxoff) {
			if(!Platforms.IsOSX()) Platforms.ensureRepaintFinished(this);
			par.scrollXTo(xoff * charW);
			}
		}
	
	/**
	 * Besides the cell size, the panel's grid, its left offset of two columns and the horizontal
	 * scrollbar step are kept in step with charW when par is set.
	 */
	void updateFontMetrics() {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		charW = fm.stringWidth(" ");
		charH = fm.getHeight();
		maxAsc = fm.getMaxAscent();
		if(par != null) {
			par.setGrid(charW, 1);
			par.leftOffset = 2 * charW;
			par.scrollbarHorz().setLineIncrement(charW);
			}
		}
	
	public void updateView(int starty, int endy, int startx, int endx) {
		privateUpdateView(starty, endy, startx, endx, false);
		}
		
	public void setOffset(int topLine) {
		scrollTo(topLine * charH);
	}
	public void immediateUpdateView(int starty, int endy, int startx, int endx, boolean onlyBuffer) {
		privateUpdateView(starty, endy, startx, endx, onlyBuffer);
		}
	/**
	 * Caps the last line an update repaints; Integer.MAX_VALUE leaves every update uncapped.
	 */
	int lockUpdateAtLine = Integer.MAX_VALUE;
	

	public void setLockUpdateAtLine(int line) {
		lockUpdateAtLine = line;
		}
		
	
		
	public int getLockUpdateAtLine() {
		return lockUpdateAtLine;
		}
	
	/**
	 * Paints at once through getGraphics, clipped to the whole component, instead of queueing a
	 * repaint; reversed bounds are swapped first.
	 */
	void privateUpdateViewImmediate(int starty, int endy, int startx, int endx, boolean onlyBuffer) {
		par.checkComponentValues();
		if(updateLock || buff == null) return;
		if(starty > endy) {
			int h = starty;
			starty = endy;
			endy = h;
			}
		if(startx > endx) {
			int h = startx;
			startx = endx;
			endx = h;
			}
		if(!isShowing()) return;
		endy = Math.min(lockUpdateAtLine, endy);
		int fendy = endy;
		int fstarty = starty;
		Graphics buffg = getGraphics();
		if(buffg == null) {
			Tracer.This.println("ALERT BUFFG == NULL");
			return;
			}
		Dimension dim = getSize();
		buffg.setClip(0, 0, dim.width, dim.height);
		paintDoc(buffg, fstarty, fendy, 0, 0xfff5);
		buffg.dispose();
		}
		
	/**
	 * Set on a button-1 press and cleared on release, so repeated presses before a release are
	 * ignored.
	 */
	boolean bdown;
	MouseEvent _e;
	/**
	 * Queues a repaint from one line above starty through endy, with a 2 px margin above and
	 * below. starty 10, endy 12, charH 15 and pixPos 100 give y 33 and height 49; the clip then
	 * reaches jwPaint.
	 */
	void privateUpdateView(int starty, int endy, int startx, int endx, boolean onlyBuffer) {
		par.checkComponentValues();
		if(updateLock || buff == null) return;
		if(starty > endy) {
			int h = starty;
			starty = endy;
			endy = h;
			}
		if(startx > endx) {
			int h = startx;
			startx = endx;
			endx = h;
			}
		if(!isShowing()) return;
		endy = Math.min(lockUpdateAtLine, endy);
		repaint(0, -pixPos + (starty - 1) * charH - 2, 0xfff5, (endy - starty) * charH + charH + 4);
		}

	public void repaintAll() {
		repaint();
		}
		
	/**
	 * Whole lines only, rounded down.
	 */
	public int visibleLines() {
		return size().height / charH;
		}
	
	/**
	 * Moves h lines from the current position, never past the last full page.
	 */
	public void page(int h) {
		scrollTo(Math.min(charH * getDocument().size() - getHeight(), pixPos + h * charH));
		}
		
	public void lockUpdate(boolean b) {
		updateLock = b;
		}


	public void characterFromXY(int x, int y, Point result) {
		y -= charH - pixPos % charH - pixPos / charH * charH - 4;
		x -= -xoff * charW;
		result.x = Math.max(0, Math.max(0, x / charW));
		result.y = Math.max(0, (y + maxAsc) / charH);
		if(result.y >= 0 && result.y < getDocument().size())
			result.x = getDocument().lineAt(result.y).untranslateX(result.x);
		}
	
	public void mouseClicked(MouseEvent e) {
		EditApp.SetLastSelectionProvider(par);
		}
		
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
		
	/**
	 * Every release ends the drag. A popup opens only with Alt or buttons 2/3, its menu rebuilt
	 * from popUpGetter when one exists, added as a child if needed and placed by screen-adjusted
	 * coordinates.
	 */
	public void mouseReleased(MouseEvent e) {
		dragMode = NONE;
		if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) bdown = false;
		if(!( e.isAltDown() || (e.getModifiers() & (InputEvent.BUTTON3_MASK | InputEvent.BUTTON2_MASK)) != 0))
			return;
		if(menu == null && popUpGetter == null) return;
		if(popUpGetter != null) menu = popUpGetter.getMenu(this, new JArray(3));
		if(menu.getParent() == null) add(menu);
    	_e = e;
		Rectangle pos = new Rectangle(_e.getX(), _e.getY(), menu.getPreferredSize().width, menu.getPreferredSize().height);
		NCGraphicUtilities.adjustScreenPos(pos, _e.getComponent());
		menu.show(_e.getComponent(), pos.x, pos.y);
		}
		
	public void mouseMoved(MouseEvent e) {
		}
		
	/**
	 * Opens the popup from the keyboard at the canvas origin with {file, panel, document, optional
	 * selected text}, an order unlike getDataSelection. Showing it is deferred to the event queue;
	 * on Linux it sits 2 px higher.
	 */
	public Object actionMenuKey(Object arg, Object sen) {
		if(popUpGetter != null) {
			JArray arr = new JArray(3);
			arr.add(getDocument().getFile());
			arr.add(par);
			arr.add(getDocument());
			String s = getDocument().getSelectedString();
			if(s != null) arr.add(s);
			menu = popUpGetter.getMenu(par, arr);
			}
		if(menu.getParent() == null) add(menu);
        int x = 0;
        int y = 0;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Rectangle pos = new Rectangle(0, 0, menu.getPreferredSize().width, menu.getPreferredSize().height);
				NCGraphicUtilities.adjustScreenPos(pos, EditCanvas.this);
                if(Platforms.IsLinux()) menu.show(EditCanvas.this, pos.x, pos.y - 2);                                          
                else menu.show(EditCanvas.this, pos.x, pos.y);
				}
			});
		return null;
		}

	/**
	 * Every press clears the highlight word and line numbers, activates the frame and takes focus;
	 * only button 1 goes on to set the cursor or selection.
	 */
	public void mousePressed(MouseEvent e) {
		if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			if(bdown) return;
			else  bdown = true;
			}
		JWMenuBar.ResetMenu();
		EditFrame ef = EditFrame.Host().findEditFrame((EditPanel) getParent());
		if(ef != null) {
			if(getDocument() != null && (drawLineNos || (getDocument().getHiLightWord() != null && getDocument().getHiLightWord().length() > 0))) {
				drawLineNos = false;
				repaint();
				}
			if(getDocument() != null) getDocument().setHiLightWord("");
			ef.windowActivated(null);
			}
		requestFocus();
		if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)			
			return;
			
		int x = e.getX();
		int y = e.getY();
		Point pos = new Point(0, 0);
		characterFromXY(x, y, pos);
		// Double-click, Alt, Ctrl or a press left of the canvas selects by word, brace pair or
		// line; a plain press moves the cursor, and Shift extends the selection from the anchor.
		if((e.getClickCount() > 1 || e.getX() < 0 || e.isAltDown() || e.isControlDown()) && canSelectWithMouse) {
			if(e.getClickCount() <= 2 && !e.isControlDown() && e.getX() >= 0) {
				if(!getDocument().hasSelection()) {
					getDocument().currentWordAsString();
					char ch = getDocument().charAt(getDocument().cX(), getDocument().cY());
					// On a brace, markBraces selects the bracketed range, stepping right first on
					// an opening brace. The anchor is set at the range's far end for an opening
					// brace and at its start for a closing one.
					if(new String("()[]{}").indexOf(ch) >= 0) {
						if(new String("([{").indexOf(ch) >= 0) getDocument().moveCursor(1, 0);
						getDocument().markBraces();
						if(new String("([{").indexOf(ch) >= 0) {
							this.doc.selectingStartX = Math.max(getDocument().selEndX() - 1, 0);
							this.doc.selectingStartY = getDocument().selEndY();
							}
						else {
							this.doc.selectingStartX  = getDocument().selStartX();
							this.doc.selectingStartY = getDocument().selStartY();
							}
						dragMode = WORD;
						}
					else {
						getDocument().selectCurrentWord();
						this.doc.selectingStartX  = getDocument().cX();
						this.doc.selectingStartY = getDocument().cY();
						dragMode = WORD;
						}
					}
				else dragMode = NORMAL;
				}
			else {
				// Selects the whole line, from its start to the start of the next line, with the
				// end capped at the document size.
				getDocument().moveCursorAbs(0, pos.y);
				getDocument().setSelection(0, pos.y, 0, Math.min(pos.y + 1, getDocument().size()));
				getDocument().setSelectingPoint(0, pos.y);
				this.doc.selectingStartX  = 0;
				this.doc.selectingStartY = pos.y;
				dragMode = LINE;
				}
			par.binderMouseClick().notifyTargets(pos);
			}
		else {
			par.binderMouseClick().notifyTargets(pos);
			if(canSelectWithMouse) {
				if(e.isShiftDown()) {
					// With no selection yet, the cursor becomes the anchor, so Shift-click selects
					// from the cursor to the click.
					if(!getDocument().hasSelection()) {
						this.doc.selectingStartX = getDocument().cX();
						this.doc.selectingStartY = getDocument().cY();
						}
					getDocument().setSelection(pos.x, pos.y, getDocument().selectingStartX, getDocument().selectingStartY);
					}
				else {
					getDocument().unsetSelection();
					getDocument().moveCursorAbs(pos.x, pos.y);
					this.doc.selectingStartX = pos.x;
					this.doc.selectingStartY = pos.y;
					dragMode = NORMAL;
					}
				}
			return;
			}
		e.consume();
		}
		
	/**
	 * Dragging outside the view scrolls by a third of the overshoot vertically, or three columns
	 * sideways, before the selection is updated.
	 */
	public void mouseDragged(MouseEvent e) {
		if(!canSelectWithMouse) return;
		int x = e.getX();
		int y = e.getY();
		if(y < 0) scrollTo(pixPos + y / 3);
		else if(y > size().height) scrollTo(pixPos + (y - size().height) / 3);
		else if(x > size().width) par.scrollXTo(par.xOff() + 3 * charW);
		else if(x < 0) par.scrollXTo(par.xOff() - 3 * charW);
		Point pos = new Point(0, 0);
		characterFromXY(x, y, pos);

		if(pos.x != getDocument().selectingStartX || pos.y != getDocument().selectingStartY) {
			switch(dragMode) {
				case NONE:
					break;
				case NORMAL:
					getDocument().setSelection(getDocument().selectingStartX, getDocument().selectingStartY, pos.x, pos.y);
					this.doc.cX = pos.x;
					this.doc.cY = pos.y;
					break;
				case WORD:
					// getWordAt's x and y act as start and end columns. Dragging forward selects
					// from the anchor word's start to the end of the word under the mouse;
					// dragging backward selects from the anchor word's end to the start of that
					// word.
					Point p1 = getDocument().getWordAt(pos.x, pos.y);
					Point p2 = getDocument().getWordAt(getDocument().selectingStartX, getDocument().selectingStartY);
					if(pos.y > getDocument().selectingStartY	||
						(pos.y == getDocument().selectingStartY && pos.x >= getDocument().selectingStartX)) {
						p1.x = p1.y;
					}
					else p2.x = p2.y;
					getDocument().setSelection(p2.x, getDocument().selectingStartY, p1.x, pos.y);
					getDocument().setSelectingStartX(getDocument().selectingStartX);
					getDocument().setSelectingStartY(getDocument().selectingStartY);
					this.doc.cX = p1.x;
					this.doc.cY = pos.y;
					break;
				case LINE:
					// Line mode always takes whole lines, anchor and current row included, with
					// the cursor left at the start of the line after.
					if(pos.y < getDocument().selectingStartY) getDocument().setSelection(0, pos.y, 0, getDocument().selectingStartY + 1);
					else getDocument().setSelection(0, getDocument().selectingStartY, 0, pos.y + 1);
					getDocument().setSelectingStartX(getDocument().selectingStartX);
					getDocument().setSelectingStartY(getDocument().selectingStartY);
					this.doc.cX = 0;
					this.doc.cY = pos.y + 1;
					break;
				}
			}
		e.consume();
		}
		
	public void propagateAction(String selector, Object arg, Object sender) {
		((EditPanel)getParent()).propagateAction(selector, arg, sender);
		}

	public Frame getTopFrame() {
		return (Frame) getFrame();
		}

	public boolean isFocusTraversable() {
		return true;
		}
		
	/**
	 * Only for .java files, the tip is taken in this order: the kringel text over its range, a
	 * debugger value, a class definition, then another definition. Any exception gives no tip.
	 */
	public String getToolTipText(MouseEvent event) {
		if( getDocument().getFile() == null || !getDocument().getFile().getName().endsWith(".java")) return null;
		try {
			Point p = new Point();
			characterFromXY(event.getX(), event.getY(), p);
			if(getDocument().getDrawKringel() && getDocument().getKringelText() != null &&
					getDocument().isInRange(p.x, p.y, doc.getKringelStartX(), doc.getKringelStartY(), 
						doc.getKringelEndX(), doc.getKringelEndY()))
						return getDocument().getKringelText();
			Point np = getDocument().getWordAt(p.x, p.y);
			String s = getDocument().getPartAsString(p.y, np.x, np.y);
			if(s == null || s.length() == 0) return null;
			if(DebuggerMainPanel.This() != null) {
				String val = DebuggerMainPanel.This().evaluateVar(s);
				if(val != null) return val;
				}
			IndexEntry ie = SourceBase.This().getPossibleClassDefFor(s, getDocument().getFile().getAbsolutePath());
			if(ie != null) return ie.getDisplayString();
			ie = SourceBase.This().getPossibleDefinitionOf(s, getDocument().getFile());
			if(ie != null) return ie.getType() + " " + ie.getName() + " in " + ie.className();

			}
			catch (Exception ex) {return null;}
		return null;
		}
		
	Dimension dim = new Dimension(0, 0);
	/**
	 * Returns the same Dimension each call. The width rounds down to a multiple of 60 and adds 60:
	 * maxWidth 97 at charW 8 gives 800, then 780, then 840.
	 */
	public Dimension preferredSize() {
		if(getDocument() != null) {
			dim.height = getDocument().size() * charH;
			dim.width = (getDocument().maxWidth + 3) * charW / 60 * 60 + 60;
		}
		else {
			dim.height = 640;
			dim.width = 400;
		}
		return dim;
	}
}
