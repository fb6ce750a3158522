/*
 * Draws a scrollbar whose thumb position and size come from a value model of minValue, maxValue,
 * visibleRange and selection, shown in either orientation. Mouse handlers change selection
 * directly. processEvent then clamps it through validateSelection, repaints and notifies the
 * binder targets with the new value as a Double whenever it changed. A press beside the thumb
 * pages by visibleRange and starts a background thread. While the button stays down, that thread
 * posts further page steps to the AWT event queue.
 */
package de.synevia.anyj.jwidgets;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**Scrollbar for embedded scroll panes */
public class CustomScroller extends JCanvas implements Runnable, MouseMotionListener, MouseListener
{
	/**
	 * Read by the auto-repeat thread and written on the event thread, which is why it is volatile.
	 */
	public volatile boolean mouseButtonState = false;
	public boolean isHorizontal = false;  
	Image buffer = null;
	double minValue = 0;
	double maxValue  = 50;
	double visibleRange = 10;
	double selection = 0;
	/**
	 * Focus is forwarded to a JWScrollPane parent, so the bar itself does not keep keyboard focus.
	 */
	public void focusGained( FocusEvent e ) 
	{
		if( getParent() instanceof JWScrollPane )
		{
			getParent().requestFocus();
		}
	}
	public void requestFocus()
	{ getParent().requestFocus(); }


	public void init()
	{
		addMouseListener( this );
		addMouseMotionListener( this );
	}	

	public void setVisibleRange( double d )
	{
		visibleRange = d; 
		repaint();
	}
	/**
	 * Clamps the current selection to the new range; only a change in value notifies the binder
	 * targets.
	 */
	public void setRange( double start, double end )
	{
		minValue = start;
		maxValue = end;
		double os = selection;
		selection = validateSelection( selection );
		repaint();
		if( os != selection )
			binder().notifyTargets( new Double( selection ) );
	}
	/**
	 * Clamps and repaints, but does not notify the binder targets.
	 */
	public void setSelection( double sel )
	{
    selection = validateSelection( sel );
		repaintImmediate();
	}
	public double getVisibleRange( double d )
	{ return visibleRange; }
	public double getMinValue( )
	{ return minValue; }
	public double getMaxValue()
	{ return maxValue; }
	public double getSelection()
	{ return selection; }
	public void beHorizontal( boolean b )
	{
		isHorizontal = b;
		repaint();
	}
	/**
	 * Fills the thumb's inside, 1 pixel in from the border on each side.
	 */
	public void paintButton( Graphics g, int width, int height, boolean pressed )
	{
		g.setColor( JWColor.For( "scrollbar.balken" ) );
		if( pressed )
			JWidgetsUtil.PaintBorder( g, width, height, false );
		else
			JWidgetsUtil.PaintBorder( g, width, height, false );
		g.fillRect( 1, 1, width - 3, height - 3 );
	}
	public void paintBackground( Graphics g )
	{
		Dimension d = size();
		g.setColor( getBackground() );
		g.fillRect( 0, 0, d.width, d.height );
		g.setColor( Color.black );
		// Black top and left edges, light-gray right and bottom edges.
		g.drawLine( 0, 0, d.width, 0 );
		g.drawLine( 0, 0, 0, d.height );
		g.setColor( Color.lightGray );
		g.drawLine( d.width - 1, 0, d.width - 1, d.height - 1 );
		g.drawLine( d.width, d.height - 1, 0, d.height - 1 );
	}
	public void jwPaint( Graphics realG )
	{	
		// Double buffering is switched off while this method draws through its own buffer image
		// and switched back on at the end.
		enableDoubleBuff( false );
		Dimension d = getSize();
		// w is the bar's thickness and h its length along the scrolling axis, so the same
		// calculations serve both orientations.
		int w = isHorizontal ? d.height : d.width;
		int h = isHorizontal ? d.width : d.height;
		int buttonHeight = calcSizeIn( h );
		int buttonPos = calcPos( h, buttonHeight );

		if( d.width == 0 || d.height == 0 ) return;		
		// The buffer image is only created again when the component size no longer matches it.
		if( buffer == null ||
					buffer.getHeight( this ) != size().height ||
					buffer.getWidth( this ) != size().width )
		{
			if( buffer != null ) buffer.flush();
			buffer = createImage( size().width, size().height );
			if( buffer == null ) return ;
		}
		Graphics buffG = buffer.getGraphics();
		paintBackground( buffG );
		if( isHorizontal )
		{
			buffG.translate( buttonPos, 0 );
			paintButton( buffG, buttonHeight, w, mouseButtonState );
			buffG.translate( -buttonPos, 0 );
			realG.drawImage( buffer, 0, 0, Color.black, this );
		}
		else
		{
			buffG.translate( 0, buttonPos );
			paintButton( buffG, w, buttonHeight, mouseButtonState );
			buffG.translate( 0, -buttonPos );
			realG.drawImage( buffer, 0, 0, Color.black, this );
		}
		buffG.dispose();
		enableDoubleBuff( true );
	}
	int calcPos( int fullSize, int buttonSize )
	{
		// A thumb that fills the whole track sits at 0. Otherwise, with length 200, range 50 and
		// selection 20, the position is (int)(200 * 20 / 50) = 80; at selection 40 it would be
		// 160, but 160 + 41 reaches 200, so it is clamped to 159.
		if( buttonSize >= fullSize ) return 0;
		double range = Math.abs( maxValue - minValue );
		int result = (int)( fullSize * ( ( selection - minValue ) / range ) );
		if( result + buttonSize >= fullSize ) result = fullSize - buttonSize;
		return result;
	}
	int calcSizeIn( int fullSize )
	{
		double range = Math.abs( maxValue - minValue );
		// The thumb fills the track when everything is visible; otherwise with length 200, range
		// 50 and visibleRange 10 it is 1 + (int)(200 * 0.2) = 41 pixels, never less than 16.
		if( range <= visibleRange ) return fullSize;
		int result = 1 + (int)( fullSize * ( visibleRange / range ) );
		if( result < 16 ) return 16;
		return result;
	}
	Dimension dim = new Dimension();
	/**
	 * The same Dimension object is returned every call, with its fields reset to suit the current
	 * orientation.
	 */
	public Dimension preferredSize()
	{
		if( isHorizontal )
		{
			dim.width = 100;
			dim.height = ScrollerPanel.BARSIZE;
		}
		else
		{
			dim.width = ScrollerPanel.BARSIZE;
			dim.height = 100;
		}
		return dim;
	}
	double selectionFromCoords( int coord, int fullSize )
	{
		double range = Math.abs( maxValue - minValue );
		// Maps a pixel offset along the track linearly onto the value range, so 100 of 200 pixels
		// over range 0..50 gives 25.
		return minValue + coord / (double)fullSize * range ;
	}
	protected void processEvent( java.awt.AWTEvent e )
	{
		double oldSelection = selection;
		boolean oldMouse = mouseButtonState;
		super.processEvent( e );
		// Every event passes through here, so values set directly by the mouse handlers are
		// clamped, repainted and announced in one place.
		selection = validateSelection( selection );
		if( selection != oldSelection )
		{
			repaint();
			binder().notifyTargets( new Double( selection ) );
		}
	}
	public void mouseDragged( MouseEvent e )
	{
		int x = e.getX();
		int y = e.getY();
		// Only drags that began on the thumb move it.
		if( dragStart < 0 ) return ;
		int w = isHorizontal ? size().height : size().width;
		int h = isHorizontal ? size().width : size().height;
		
		if( isHorizontal ) { x = e.getY(); y = e.getX(); h = size().width; }
		mouseButtonState = true;
		// dragStart keeps the grab point inside the thumb: with y 120 and dragStart 20 on a
		// 200-pixel track over 0..50, the thumb's top maps to 25.
		selection = selectionFromCoords( y - dragStart, h );
	}
	public void mouseMoved( MouseEvent e ){}
	public void mouseClicked( java.awt.event.MouseEvent e )
	{
	}
	public void mouseEntered( MouseEvent e )
	{
	}
	public void mouseExited( MouseEvent e )
	{
	}
	int dragStart = -1;
	volatile boolean first;
	public void mousePressed( MouseEvent e )
	{
		JWMenuBar.ResetMenu();
		Container c = getFrame();
		if( c != null && c instanceof Frame )
			((Frame)c).toFront();
		int x = e.getX();
		int y = e.getY();
		first = true;
		// A press that arrives while the button is already marked down only clears that mark.
		if( mouseButtonState )
		{
			mouseButtonState = false;
			return ;
		}
		mouseButtonState = true;
		if( isHorizontal )
		{ x = e.getY(); y = e.getX(); }
		
		int w = isHorizontal ? size().height : size().width;
		int h = isHorizontal ? size().width : size().height;
		int buttonHeight = calcSizeIn( h );
		int buttonPos = calcPos( h, buttonHeight );
		
		if( y >= buttonPos && y <= buttonPos + buttonHeight )
		{
			dragStart = y - buttonPos;
			return ;
		}		
		else
		{
			// With the meta modifier down, the click jumps so that the visible window is centered
			// on the clicked value.
			if( e.isMetaDown() ) selection = selectionFromCoords( y, h ) - visibleRange / 2;
			else
			{
				// page towards the click and keep paging while the button is held
				page = y <= buttonPos ? -visibleRange : visibleRange;
				selection += page;
				// Only one repeat thread runs at a time; running is set before start so a quick
				// second press does not start another.
				if( ! running ) { running = true; new Thread( this ).start(); }
			}
		}
	}
	public void mouseReleased( MouseEvent e )
	{
		mouseButtonState = false;
		dragStart = -1;
	}
	double page;
	double validateSelection( double _selection )
	{
		// Keeps selection within [minValue, maxValue - visibleRange]; with 0..50 and visibleRange
		// 10, 45 becomes 40 and -3 becomes 0, and if visibleRange exceeds the range the result is
		// minValue.
		return Math.max( Math.min( maxValue - visibleRange, _selection ), minValue );
	}
	int delay = 70;
	volatile boolean running = false;
	public void run()
	{
		running = true;
		try 
		{
			// The first repeat waits 4 * 70 = 280 ms, and further steps then follow every 70 ms
			// while the button stays down.
			if( first ) Thread.sleep( 4 * delay );
			first = false;
			while( mouseButtonState )
			{
				Thread.sleep( delay );
				// Each step is applied on the AWT event thread, and is skipped if the button was
				// released before it ran.
				EventQueue.invokeLater( new Runnable()
				{
					public void run()
					{
						if( ! mouseButtonState ) return;
						double old = selection;
						selection = validateSelection( selection + page );
						if( selection != old )
						{
							repaint();
							binder().notifyTargets( new Double( selection ) );
						}
					}
				} );
			}
		}
		catch( InterruptedException ie )
		{
		}
		// Cleared on exit, so the next press beside the thumb starts a new repeat thread.
		running = false;
	}
}
