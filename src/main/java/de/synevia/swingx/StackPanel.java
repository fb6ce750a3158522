package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is used in a panelstack to give certain information and an
 * interface to the actual panel that will be shown in the stack.
 *
 * See {@link de.synevia.swingx.SubPanelStack SubPanelStack} for more
 * information.
 * @see de.synevia.swingx.SubPanelStack
 */
public class StackPanel extends JPanel implements MouseListener, MouseMotionListener
{
	/**
	 * Shifts p from now's coordinates into newC's by adding the screen offset between the two.
	 * With now at screen (100,50) and newC at (40,20), p (5,5) becomes (65,35). If either
	 * component is not showing, getLocationOnScreen throws and p is left unchanged.
	 */
	static public void translatePoint( Component now, Component newC, Point p )
	{
		try
		{
			Point act = now.getLocationOnScreen();
			Point n = newC.getLocationOnScreen();
			act.x -= n.x;
			act.y -= n.y;
			p.x += act.x;
			p.y += act.y;
		}
		catch( IllegalComponentStateException ee )
		{
			// ignore
		}
	}

	// the following buttons and components comprise this StackPanel
	JButton closeButton;
	JComponent contentPanel;

	/**
	 * If this is true the stack component is arranged horizontally, otherwise vertically
	 */
	boolean isHorizontal = false;

	/**
	 * Sets wether the panel in this StackPanel can be dragged by the user.
	 */
	public void setCanDrag( boolean canDrag )
	{
		this.canDrag = canDrag;
	}

	/**
	 * Returns wether the panel in this StackPanel can be dragged by the user.
	 * @return true if the panel can be dragged, false otherwise
	 */
	public boolean getCanDrag()
	{
		return canDrag;
	}

	/**
	 * True as default
	 */
	boolean canDrag = true;

	/**
	 * Sets the information (see {@link de.synevia.swingx.StackPanelInfo StackPanelInfo})
	 * of this StackPanel.
	 * @param info the information to set
	 */
	public void setInfo( StackPanelInfo info )
	{
		this.info = info;
	}

	/**
	 * Returns the {@link de.synevia.swingx.StackPanelInfo StackPanelInfo} of this
	 * StackPanel
	 * @return the information of this StackPanel
	 */
	public StackPanelInfo getInfo()
	{
		return info;
	}

	/**
	 * The information of this StackPanel.
	 * @see de.synevia.swingx.StackPanelInfo StackPanelInfo
	 */
	StackPanelInfo info;

	/**
	 * This method returns the contained panel of this StackPanel, i.e. the
	 * visible content area
	 * @return the contained panel
	 */
	public JComponent getContentPanel()
	{
		return contentPanel;
	}

	/**
	 * The close button of this StackPanel
	 */
	public JButton getCloseButton()
	{
		return closeButton;
	}

	/**
	 * @return true, exactly if the panel of this StackPanel is visible
	 */
	public boolean isVisible()
	{
		// Reports the content panel's visibility, not this panel's own flag, so a collapsed entry
		// counts as hidden.
		return getContentPanel().isVisible();
	}

	/**
	 * Creates a new StackPanel with the following properties:
	 *
	 * @param aCloseButton	the Button used to close this StackPanel
	 * @param content		the content panel to show in this StackPanel
	 * @param info			the information associated with this StackPanel
	 *                      {@link de.synevia.swingx.StackPanelInfo StackPanelInfo}.
	 * @param horizontal	which rotation this StackPane has .
	 */
	public StackPanel( JButton aCloseButton, JComponent content, StackPanelInfo info, boolean horizontal )
	{
		// Both orientations keep the content in CENTER; only the close button's side changes. This
		// panel listens on the close button, so drags start from there.
		this.isHorizontal = horizontal;
		this.info = info;
		setLayout( new BorderLayout( 0, 0 ) );
		closeButton = aCloseButton;
		contentPanel = content;
		if( isHorizontal )
		{
			add( BorderLayout.NORTH, closeButton );
			add( BorderLayout.CENTER, contentPanel );
		}
		else
		{
			add( BorderLayout.WEST, closeButton );
			add( BorderLayout.CENTER, contentPanel );
		}
		closeButton.addMouseListener( this );
		closeButton.addMouseMotionListener( this );
	}

	void fireDragEnter( IDockingComponentContainer target, int targetX, int targetY )
	{
		target.dragEnter( targetX, targetY, this );
	}

	void fireDragOver( IDockingComponentContainer target, int targetX, int targetY )
	{
		target.dragOver( targetX, targetY, this );
	}

	void fireDragExit( IDockingComponentContainer target )
	{
		target.dragExit();
	}

	/**
	 * The root pane is captured first because getRootPane returns null once this panel is removed
	 * from its parent. The glass pane is cleared while the panel is still attached, for the same
	 * reason.
	 */
	void fireComponentDropped( IDockingComponentContainer target, int x, int y )
	{
		JComponent root = getRootPane();
		dropGlassPane();
		getParent().remove( this );
		remove( getContentPanel() );
		// Drag state is reset only after the target has taken the panel.
		target.componentDropped( x, y, this );

		compDraggedOver = null;
		yCorrection = 0;
		xCorrection = 0;
		dragging = false;
		root.invalidate();
		root.validate();
		root.repaint();
	}

	/**
	 * Returns null outside a root pane. Reuses a glass pane named STACKPANELDRAG; otherwise it
	 * installs a new one in place of the current glass pane, which must be a JPanel, as the
	 * default one is. Every call leaves the glass pane visible.
	 */
	public JPanel getGlassPane()
	{
		if( getRootPane() == null )
		{
			return null;
		}
		JPanel glass = ( JPanel )getRootPane().getGlassPane();
		if( glass == null || !"STACKPANELDRAG".equals( glass.getName() ) )
		{
			glass = new JPanel()
					{
						public void doLayout()
						{
							super.doLayout();
						}

						public void paint( Graphics g )
						{
							super.paint( g );
						}
					};
			glass.setName( "STACKPANELDRAG" );
			// With a null layout, dragPanel is placed only by setBounds and setLocation. The pane
			// is not opaque, so the window stays visible beneath it.
			glass.setLayout( null );
			glass.setOpaque( false );
			glass.setVisible( true );
			getRootPane().setGlassPane( glass );
		}
		glass.setVisible( true );
		return glass;
	}

	/**
	 * Each getGlassPane call makes the pane visible again, so hiding it must come last. Calling
	 * this also installs the drag glass pane if none is there yet.
	 */
	public void dropGlassPane()
	{
		if( getGlassPane() == null )
		{
			return;
		}
		getGlassPane().removeAll();
		getGlassPane().setVisible( false );
	}

	/**
	 * Floating holder for the content and close button while they are dragged across the glass
	 * pane.
	 */
	JPanel dragPanel = new JPanel( new BorderLayout( 0, 0 ) );

	public void stopDragging()
	{
		compDraggedOver = null;
		yCorrection = 0;
		xCorrection = 0;
		dragging = false;

		dragPanel.removeAll();
		// Puts the content and close button back at the same BorderLayout positions the
		// constructor uses.
		add( BorderLayout.CENTER, getContentPanel() );
		if( isHorizontal )
		{
			add( BorderLayout.NORTH, getCloseButton() );
		}
		else
		{
			add( BorderLayout.WEST, getCloseButton() );
		}
		invalidate();
		validate();
		dropGlassPane();
		if( getRootPane() != null )
		{
			getRootPane().repaint();
		}
	}

	/**
	 * Places dragPanel so the grabbed point stays under the pointer. Take a source at screen
	 * (200,100), grabbed at (10,5), with the pointer now at (40,25): the top-left is (230,120).
	 * With the root pane at (150,60), dragPanel goes to (80,60). The glass pane shares the root
	 * pane's origin.
	 */
	public void doDrag( MouseEvent ev )
	{
		Point screenPos = ( ( JComponent )ev.getSource() ).getLocationOnScreen();
		screenPos.x += ev.getX() - xCorrection;
		screenPos.y += ev.getY() - yCorrection;
		Point glassPos = getRootPane().getLocationOnScreen();
		glassPos.x = screenPos.x - glassPos.x;
		glassPos.y = screenPos.y - glassPos.y;

		dragPanel.setLocation( glassPos );

		getRootPane().repaint();
	}

	/**
	 * Must be called while this panel is in a root pane. The size is read before the children move
	 * out.
	 */
	public void startDragging( MouseEvent ev )
	{
		Dimension size = getSize();

		xCorrection = ev.getX();
		yCorrection = ev.getY();
		dragging = true;

		Point screenPos = ( ( JComponent )ev.getSource() ).getLocationOnScreen();
		// xCorrection already equals ev.getX(), so the offset here is zero and dragPanel starts
		// exactly over the source component.
		screenPos.x += ev.getX() - xCorrection;
		screenPos.y += ev.getY() - yCorrection;
		Point glassPos = getRootPane().getLocationOnScreen();
		glassPos.x = screenPos.x - glassPos.x;
		glassPos.y = screenPos.y - glassPos.y;

		dragPanel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );

		// keep the current size as the minimum size while the content is moved away
		setMinimumSize( size );

		remove( getContentPanel() );
		remove( getCloseButton() );
		dragPanel.add( BorderLayout.CENTER, getContentPanel() );
		if( isHorizontal )
		{
			dragPanel.add( BorderLayout.NORTH, getCloseButton() );
		}
		else
		{
			dragPanel.add( BorderLayout.WEST, getCloseButton() );
		}

		getGlassPane().add( dragPanel );
		// The floating copy takes this panel's full size.
		dragPanel.setBounds( glassPos.x, glassPos.y, size.width, size.height );
		getRootPane().repaint();
	}

	// X- and Y-coordinates in the dragged component when the drag is started.
	int xCorrection = 0;
	int yCorrection = 0;
	// This variable holds the target dragged over.
	IDockingComponentContainer compDraggedOver;

	public void mouseDragged( MouseEvent e )
	{
		if( !dragging )
		{
			return;
		}

		doDrag( e );

		// Hit testing uses the pointer, not dragPanel. getDeepestComponentAt skips the glass pane
		// by its name.
		Point p = ( ( JComponent )e.getSource() ).getLocationOnScreen();
		p.x += e.getX();
		p.y += e.getY();
		IDockingComponentContainer dc = getDockingContainerAt( p.x, p.y );

		if( dc != null )
		{
			System.out.println( "DC:" + dc + " " + p );
		}

		if( dc == null )
		{
			// nothing found under the current coordinates
			if( compDraggedOver != null )
			{
				// a component was being dragged over
				// -> then fire a dragexit
				fireDragExit( compDraggedOver );
			}
			compDraggedOver = null;
		}
		else
		{
			// Target coordinates are relative to the container found. When the target changes, the
			// old one gets dragExit before the new one gets dragEnter. dragOver follows on every
			// move, including the move that entered.
			Point spos = ( ( JComponent )dc ).getLocationOnScreen();
			int dcX = p.x - spos.x;
			int dcY = p.y - spos.y;

			// something found
			if( compDraggedOver != dc )
			{
				if( compDraggedOver != null )
				{
					// notify the old component
					fireDragExit( compDraggedOver );
				}
				compDraggedOver = dc;
				if( dc != null )
				{
					// notify the new component
					fireDragEnter( dc, dcX, dcY );
				}
			}
			if( compDraggedOver != null )
			{
				fireDragOver( compDraggedOver, dcX, dcY );
			}
		}
	}

	/**
	 * returns the deepest component in the visible hierarchy starting
	 * at parent, which contains the position (x, y)
	 */
	public static Component getDeepestComponentAt( Component parent, int x, int y )
	{
		// x and y are in parent's coordinates. Children are tried in getComponents order and the
		// first visible hit wins. parent itself is returned when no child contains the point.
		if( !parent.contains( x, y ) )
		{
			return null;
		}

		// only check Containers
		if( parent instanceof Container )
		{
			Component components[] = ( ( Container )parent ).getComponents();

			for( int i = 0; i < components.length; i++ )
			{
				Component comp = components[ i ];
				// Skipping the drag glass pane keeps it from hiding the containers beneath the
				// pointer.
				if( comp == null || !comp.isVisible() || "STACKPANELDRAG".equals( comp.getName() ) )
				{
					continue;
				}

				Point loc = comp.getLocation();
				if( comp instanceof Container )
				{
					comp = getDeepestComponentAt( comp, x - loc.x, y - loc.y );
				}
				else
				{
					comp = comp.getComponentAt( x - loc.x, y - loc.y );
				}

				if( comp != null && comp.isVisible() )
				{
					// break and return
					return comp;
				}
			}

			return parent;
		}
		else
		{
			// parents is no container
			return parent;
		}
	}

	IDockingComponentContainer getDockingContainerAt( int screenX, int screenY )
	{
		// Converts screen coordinates to the top-level ancestor's, then walks up from the deepest
		// hit to the nearest IDockingComponentContainer, returning null if there is none. This
		// panel must be in a window.
		Container cont = getTopLevelAncestor();
		int x = screenX - cont.getLocationOnScreen().x;
		int y = screenY - cont.getLocationOnScreen().y;
		Component c = getDeepestComponentAt( cont, x, y );
		if( c == null )
		{
			return null;
		}

		if( c != null )
		{
			while( c != null && !( c instanceof IDockingComponentContainer ) )
			{
				x += c.getX();
				y += c.getY();
				c = c.getParent();
			}
			return ( IDockingComponentContainer )c;
		}

		return null;
	}

	public void mouseMoved( MouseEvent e )
	{
		// NOP
	}

	boolean dragging = false;

	public void mouseClicked( MouseEvent e )
	{
		// NOP
	}

	public void mousePressed( MouseEvent e )
	{
		// A drag starts only with Ctrl held and canDrag set; a plain click is left to other
		// listeners.
		if( e.isControlDown() && canDrag )
		{
			startDragging( e );
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		// A drop happens only when the release is over the same container last entered, and never
		// onto this panel. Every other release, including one with no drag at all, fires dragExit
		// on the container under the pointer and rebuilds this panel's children.
		Point p = ( ( JComponent )e.getSource() ).getLocationOnScreen();
		p.x += e.getX();
		p.y += e.getY();
		IDockingComponentContainer dc = getDockingContainerAt( p.x, p.y );

		// we are dragging!
		if( compDraggedOver != null && dc != this && dc == compDraggedOver )
		{
			// drop onto the target dragged over
			JComponent dcComp = ( JComponent )dc;
			Point spos = dcComp.getLocationOnScreen();
			int dcX = p.x - spos.x;
			int dcY = p.y - spos.y;

			Point p1 = ( ( JComponent )e.getSource() ).getLocationOnScreen();

			// The target receives the screen position of the event source's top-left corner.
			fireComponentDropped( dc, p1.x, p1.y );
		}
		else
		{
			if( dc != null )
			{
				fireDragExit( dc );
			}

			stopDragging();
		}
	}

	public void mouseEntered( MouseEvent e )
	{
		// NOP
	}

	public void mouseExited( MouseEvent e )
	{
		// NOP
	}
}
