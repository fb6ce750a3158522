/*
 * Shows menu items as a grid of icons that highlights the cell under the mouse and runs the item's
 * action when the button is released. The mouse listeners installed by init store the pointer
 * position through select, which repaints. paint then lays the items out row by row, breaking a
 * row when the width runs out or at sepIndex, and records in selIdx the item under the pointer.
 * mouseReleased reads selIdx, so it acts on the cell found by the last paint. preferredSize sizes
 * the bar from the cell size, the item count and the parent's width.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;

import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

import synevia.collections.NCBinder;

public class NCMenuImageBar extends JComponent {
    public static Font BBarFont = new Font("SansSerif", Font.PLAIN, 11);

    /**
     * Alpha values for the version text: the lower one applies while the mouse is inside, the
     * higher one after it leaves.
     */
    static int VERSION_TRANS = 32;
    static int VERSION_TRANS_LOW = 24;

    /**
     * Padding in pixels around each icon; every cell is the image size plus this gap.
     */
    static int gap=8;
    public JArray items;
    /**
     * The static block has already mapped this name to its file, because static initializers run
     * before instance fields.
     */
    public Image disMask=NCApplication.GetImage("disablemask16");
    /**
     * mx/my hold the last pointer position, or -1 when there is none; imw/imh hold the cell size,
     * or 0 until an image reports its size.
     */
    int mx = -1, my = -1, imw = 0, imh = 0;
    /**
     * Set only by paint, to the item under the pointer, or -1 when there is none.
     */
    int selIdx = -1;
    boolean mbutton = false;
    boolean sharedImages = false;
    boolean minimized = false;
    boolean drawBorder = false;
    /**
     * Index of the item that starts a new row even when the current row still has room; -1 means
     * no forced break.
     */
    int sepIndex = -1;

    static
    {
    	NCApplication.PutImage("bbar-background","defback.gif");
    	NCApplication.PutImage("disablemask16","disable16.gif");
    }

public NCMenuImageBar()
	{
	reset ();
    // Any non-null text registers the bar with Swing's tooltip manager, so
    // getToolTipText(MouseEvent) is asked for each tip.
    setToolTipText("");
	}

NCBinder binderMouseEnter=new NCBinder(this);
public NCBinder binderMouseEnter()
	{
	return binderMouseEnter;
	}

NCBinder binderActionDone=new NCBinder(this);
public NCBinder binderActionDone()
	{
	return binderActionDone;
	}

/**
 * Takes the given array as the item list instead of calling reset, and the cell size comes from
 * the given icon size plus gap.
 */
public NCMenuImageBar(JArray images, int iw, int ih)
	{
	items = images;
	imw = iw + gap;
	imh = ih + gap;
	}

/**
 * Changes only the items' state; the component's own enabled flag stays as it is because super is
 * not called.
 */
public void setEnabled(boolean enable)
	{
	for (int n=0; n < items.size(); n++)
		setEnabled(n, enable);
	}

public void setEnabled(int index, boolean enable)
	{
	itemAt(index).setEnabled(enable);
	}

/**
 * Text is split at the first "::", so "Save::Ctrl+S" becomes "Save (Ctrl+S)"; the "-" separator
 * item returns a hint instead.
 */
public String getCurrentTip()
	{
	if (selIdx >= 0 && selIdx < items.size())
		{
		String s = itemAt(selIdx).getDisplayString();
		if ("-".equals(s))
			return "Double Click to move/unmove icons to next row";
		else
			{
			if (s.indexOf("::") >= 0)
				{
				int i = s.indexOf("::");
				s = s.substring(0, i) + " (" + s.substring(i + 2) + ")";
				}
			return s;
			}
		}
	else
		return null;
	}

public String getToolTipText(MouseEvent ev)
	{
	String s = getCurrentTip();
	// Returning null suppresses the tooltip when no item is under the pointer.
	if (s == null || s.length() == 0)
		return null;
	else
		return s;
	}

JWMenuItem itemAt(int i)
	{
	// Each item must be a JWMenuItem, or this cast throws.
	return (JWMenuItem) items.at(i);
	}

public void init()
	{
    addMouseListener(new MyML(this));
    addMouseMotionListener(new MyMML(this));
	}

static class MyML extends MouseAdapter
	{
	private final NCMenuImageBar bar;

	MyML(NCMenuImageBar imageBar)
		{
		bar = imageBar;
		}

	public void mousePressed(MouseEvent e)
		{
	    JWMenuBar.ResetMenu();
	    bar.mbutton=true;
    	if ((e.getID() & 0x10)!=0)
    	    bar.select(e.getX(),e.getY(),true);
		}

    public void mouseReleased(MouseEvent e)
    	{
	    bar.mbutton=false;
    	if (bar.selIdx>=0 && bar.selIdx<bar.items.size())
    		{
    		if (bar.itemAt(bar.selIdx).isEnabled())
    			{
    			NCApplication.PerformAction(bar.itemAt(bar.selIdx).getActionTarget(),bar.itemAt(bar.selIdx).getAction(),null,null);
		        bar.binderActionDone().notifyTargets(bar.selIdx);
    			}
    		else
    			{
    			String s = bar.itemAt(bar.selIdx).getDisplayString();
    			if (s.equals("-"))
    				{
    				// A double-click on a disabled separator makes that separator start a new row;
    				// a double-click on any other disabled item removes the forced break.
    				if (e.getClickCount()>1)
    					bar.sepIndex=bar.selIdx;
    				}
    			else if (e.getClickCount()>1)
    				bar.sepIndex=-1;
    			}
    		}
    	if ((e.getID() & 0x10)!=0)
    	    bar.select(e.getX(),e.getY(),true);
    	}

    public void mouseEntered(MouseEvent e)
    	{
    	// Makes the version text fainter while hovered and tells the listeners on
    	// binderMouseEnter, passing null.
    	bar.col3 = new Color(0x00, 0x00, 0x00, VERSION_TRANS_LOW);
    	bar.binderMouseEnter().notifyTargets(null);
	    bar.repaint();
    	}

    public void mouseExited(MouseEvent e)
    	{
    	bar.col3 = new Color(0x00, 0x00, 0x00, VERSION_TRANS);
	    bar.mbutton=false;
    	// Forcing the position to -1 clears the highlight, so the next paint leaves selIdx at -1.
    	bar.select(-1,-1,true);
	    bar.repaint();
    	}
	}

static class MyMML extends MouseMotionAdapter
	{
	private final NCMenuImageBar bar;

	MyMML(NCMenuImageBar imageBar)
		{
		bar = imageBar;
		}

	public void mouseMoved(MouseEvent e)
		{
		bar.mbutton=false;
		if (e.getX()<=bar.getSize().width && e.getY()<=bar.getSize().height)
			bar.select(e.getX(),e.getY(),true);
		else
			bar.select(-1,-1,false);
		}
	}

public void setSepIndex(int sep)
	{
	sepIndex = sep;
	repaint();
	}

public int getSepIndex()
	{
	return sepIndex;
	}

public void select(int mouseX, int mouseY, boolean force)
	{
	if (!force && imw > 0 && imh > 0)
		{
		// Cell index is (coordinate - gap/2) / cell size: with gap 8 and imw 24, x=30 and x=40
		// both give 1, so the call returns without repainting.
		if ((mx - gap / 2) / imw == (mouseX - gap / 2) / imw && (my - gap / 2) / imh == (mouseY - gap / 2) / imh)
			return;
		}
	Rectangle newRect;
	if (mx >= 0 && my >= 0)
		{
		newRect = new Rectangle((mx - gap / 2) / imw * imw, (my - gap / 2) / imh * imh, imw, imh);
		mx = mouseX;
		my = mouseY;
		if (mouseX >= 0 && mouseY >= 0)
			{
			newRect.add(new Rectangle((mx - gap / 2) / imw * imw, (my - gap / 2) / imh * imh, imw, imh));
			}
		}
	else if (imw > 0 && imh > 0)
		{
		mx = mouseX;
		my = mouseY;
		newRect = new Rectangle((mx - gap / 2) / imw * imw, (my - gap / 2) / imh * imh, imw, imh);
    	}
	// The whole component is repainted, and paint works out the highlighted cell from mx/my.
	repaint();
	}

public void reset()
	{
	items = new JArray(10);
	}

public void addButton(JWMenuItem item)
	{
	privateAddButton (item);
	}

void privateAddButton (JWMenuItem item)
	{
	items.add(item);
	}


private Color col1 = new Color(0xff, 0xff, 0xff, 0x00);
private Color col2 = new Color(0x00, 0x00, 0x00, 0x0a);
private Color col3 = new Color(0x00, 0x00, 0x00, VERSION_TRANS);

public void paint(Graphics g)
	{
	try
		{
		Dimension d = getSize();
		if (items.size() > 0)
			{
			Image im = itemAt(0).getImage();
			if (im != null)
				{
				// The cell size is taken from the first item's image on every paint, so all icons
				// are assumed to be the same size.
				imw = im.getWidth(this) + gap;
				imh = im.getHeight(this) + gap;
				}
			}
		if (minimized)
			return;
		int x = 0;
		int y = 0;
		selIdx = -1;
		Image im;
		for (int n = 0; n < items.size(); n++)
			{
			if ((y * imh + gap) >= d.height) // As for the page length
				break;
			// Example: width 100, imw 24, gap 8 gives 3 cells per row, since the fourth would need
			// 4*24+8=104 pixels.
			if ((1+x) * imw + gap > d.width || n==sepIndex) // Page width reached
				{
				// Marks the right end of the row being closed with "more.." when the height leaves
				// no room for a further row plus half a cell.
				if (getHeight()<y * imh + gap + imh+imh/2)
					{
					g.setColor(new Color (255,255,255,128));
					g.fillRect(getWidth()-g.getFontMetrics().stringWidth("more..")-6, y * imh + gap, g.getFontMetrics().stringWidth("more..")+4, g.getFontMetrics().getHeight());
					g.setColor(Color.black);
					g.drawRect(getWidth()-g.getFontMetrics().stringWidth("more..")-6, y * imh + gap, g.getFontMetrics().stringWidth("more..")+4, g.getFontMetrics().getHeight());
					g.drawString("more..", getWidth()-g.getFontMetrics().stringWidth("more..")-4, y * imh + gap+g.getFontMetrics().getMaxAscent()	);
					}
				x = 0;
				y++;
				}
			int xpos = x * imw + gap;
			int ypos = y * imh + gap;
			// The hit area is shifted left and up by gap/2, so it matches the background rectangle
			// drawn around the icon.
			if (mx >= xpos - gap / 2 && mx < xpos - gap / 2 + imw && my >= ypos - gap / 2 && my < ypos - gap / 2 + imh)
				{
				int gh=gap/2;
				if (itemAt(n).isEnabled())
					{
					im = itemAt(n).getImage();
					selIdx = n;
					g.setColor(JWColor.BBARBG);
					g.fillRect(xpos - gh, ypos - gh, imw, imh);
					if (mbutton)
						{
						// While the button is held, the icon is drawn one pixel down and to the
						// right for a pressed look, then the offset is undone before the outline
						// is drawn.
						xpos++;
						ypos++;
						}
					if (im != null)
						g.drawImage(im, xpos, ypos, this);
					if (mbutton)
						{
						xpos--;
						ypos--;
						}
					g.setColor(new Color(0, 0, 0, 0x60));
					g.drawRect(xpos - gh, ypos - gh, imw, imh);
					}
				else
					{
					im=itemAt(n).getImage();
					if (im!=null)
						g.drawImage(im,xpos,ypos,this);
					g.drawImage(disMask,xpos,ypos,this);
					// Disabled items are still selected, so they get tooltips and mouseReleased
					// can handle separator double-clicks.
					selIdx=n;
					}
				}
			else
				{
				im = itemAt(n).getImage();
				if (im != null)
					g.drawImage(im, xpos, ypos, this);
				}
			x++;
			}
		x=0;
		y=0;
		for (int n=0; n<items.size(); n++)
			{
			if ((y * imh + gap) >= d.height) // As for the page length
				break;
			if ((1+x) * imw + gap > d.width || n==sepIndex) // Page width reached
				{
				x = 0;
				y++;
				}
			int xpos=x*imw+gap;
			int ypos=y*imh+gap;
			if (mx>=xpos-gap/2 && mx<xpos-gap/2+imw &&
					my>=ypos-gap/2 && my<ypos-gap/2+imh)
					{
					}
			x++;
			}

		 Graphics2D g2D = (Graphics2D) g;
		 Graphics2D g2D1 = (Graphics2D) g;
	     g2D1.setColor(col3);
	     String vS = "AnyJ "+NCApplication.Version;
	     if (EditApp.IsPE)
	      {
	      g2D1.setFont(new Font("SansSerif", Font.BOLD, 14));
	      vS = "*Platinum Edition* " + NCApplication.Version;
	      }
	     else
	      {
	      g2D1.setFont(new Font("SansSerif", Font.BOLD, 14));
	      }
	     g2D1.drawString(vS, this.getWidth() - g2D1.getFontMetrics().stringWidth(vS) - 4,
	        this.getHeight() - g2D1.getFontMetrics().getHeight() + g2D1.getFontMetrics().getMaxAscent() - 4);

		if (drawBorder)
			JWidgetsUtil.PaintBorder(g, d.width, d.height, false);
		}
	 catch (Exception ex)
	 	{
	 	// Painting errors go to the tracer instead of leaving paint.
	 	ex.printStackTrace(Tracer.This);
	 	}
	}

public void minimize(boolean b)
	{
	if (minimized!=b)
		{
		minimized = b;
		// Invalidating and revalidating the parent makes its layout ask preferredSize again, which
		// returns height 8 when minimized.
		invalidate();
		getParent().invalidate();
		getParent().validate();
		}
	}

public Dimension preferredSize()
	{
	if (getParent()==null || items.size()==0)
		return new Dimension(0,0);
	// wait until the first image has been loaded and reports its size
	while (imw==0 || imh==0)
		{
		Image im0=itemAt(0).getImage();
		// If the image is missing or its size is not known yet, 0x0 is returned. While the size
		// reads as 0, the calling thread sleeps 100 ms and tries again.
		if (im0==null || im0.getWidth(this)<0 || im0.getHeight(this)<0)
			return new Dimension(0,0);
		imw=im0.getWidth(this);
		imh=im0.getHeight(this);
		if (imw==0 || imh==0)
			try{Thread.sleep(100);}
			catch (Exception e)
				{
				e.printStackTrace(Tracer.This);
				}
		else
			{
			imw+=gap;
			imh+=gap;
			break;
			}
		}
	Dimension result=getParent().getSize();
	if (minimized)
		{
		result.height=8;
		return result;
		}
	// Example: parent width 200, gap 8 and imw 24 give 7 columns; 20 items give 3 rows and a
	// height of 3*24+8=80.
	int cnt=(result.width-2*gap)/imw;
	if (cnt<=0)
		return result;
	int rows=(items.size()-1)/cnt+1;
	if (sepIndex>0 && sepIndex<items.size())
		rows=(sepIndex-1)/cnt+1+(items.size()-sepIndex-1)/cnt+1;
	result.height=(rows-1)*imh+gap+imh;
	// The width is rounded down to whole cells: (200-24)/24*24 = 168.
	result.width=((result.width-3*gap)/imw)*imw;
	return result;
	}

}
