package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Diese Klasse erlaubt es einen Stapel von Komponenten zu erzeugen,
 * die untereinander liegen.
 * Jede Komponente in diesem Stapel fuellt dabei soviel Platz
 * aus wie notwendig ist.
 * Jede Komponente kann geschlossen werden. In diesem Fall wird automatisch
 * ein kleiner Button angezeigt, der ein Oeffnen der Komponente ermoeglicht.
 */
public class SubPanelStack extends JPanel
{
	/**
	 * Holds PanelEntry objects, one per addStackedComponent call, in add order. Lookups compare by
	 * identity.
	 */
	ArrayList components = new ArrayList();

	/**
	 * Erzeugt einen leeren SubPanelStack.
	 */
	public SubPanelStack()
	{
		// Left-aligned with no gaps, so open buttons line up side by side.
		setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
	}

	/**
	 * Fuegt diesem SubPanelStack eine neue Komponente mit der gegebenen
	 * Information hinzu.
	 *
	 * @return liefert den StackPanel zurueck, der erzeugt wurde.
	 */
	public StackPanel addStackedComponent( JComponent comp, StackPanelInfo info )
	{
		return addStackedComponent( comp, info, false );
	}

	/**
	 * The returned StackPanel is not added to this stack; the caller places it, as main does, and
	 * only open buttons become children here. The close button gets two listeners: the
	 * StackPanel's drag handling and the collapse listener below.
	 */
	StackPanel addStackedComponent( JComponent comp, StackPanelInfo info, boolean horizontal )
	{
		JButton closeBtn = createCloseButton( comp.getMinimumSize().width, horizontal );
		StackPanel intermediate = new StackPanel( closeBtn, comp, info, horizontal );
		PanelEntry pe = new PanelEntry( comp, closeBtn, intermediate );
		MyMouseListener myml = new MyMouseListener( comp );
		closeBtn.addMouseListener( myml );
		closeBtn.addMouseMotionListener( myml );
		closeBtn.setToolTipText( info.getTitle() );
		components.add( pe );
		return intermediate;
	}

	/**
	 * Legt fest, ob ein Klick auf den CloseButton die zugehoerige
	 * Komponente schliesst.
	 */
	public void setAllowCollapse( boolean allowCollapse )
	{
		this.allowCollapse = allowCollapse;
	}

	public boolean getAllowCollapse()
	{
		return allowCollapse;
	}

	boolean allowCollapse = true;

	/**
	 * Collapses on release unless a drag event came after the press. The flag is cleared on every
	 * release, so the next plain click collapses again.
	 */
	class MyMouseListener implements MouseListener, MouseMotionListener
	{
		JComponent comp;

		public MyMouseListener( JComponent c )
		{
			comp = c;
		}

		boolean dragging = false;

		public void mouseDragged( MouseEvent e )
		{
			dragging = true;
		}

		public void mouseMoved( MouseEvent e )
		{
			// NOP
		}

		public void mouseClicked( MouseEvent e )
		{
			// NOP
		}

		public void mousePressed( MouseEvent e )
		{
			// NOP
		}

		public void mouseEntered( MouseEvent e )
		{
			// NOP
		}

		public void mouseExited( MouseEvent e )
		{
			// NOP
		}

		public void mouseReleased( MouseEvent ev )
		{
			if( allowCollapse && !dragging )
			{
				closeComponent( comp );
			}
			dragging = false;
		}
	}

	/**
	 * Schliesst die gegebene Komponente und zeigt stattdessen einen
	 * Button zum Oeffnen an.
	 * @param comp die zu schliessende Komponente
	 */
	public void closeComponent( final JComponent comp )
	{
		// comp must have been added and be open, and its outerPanel must have a parent; panelFor
		// returns null for an unknown component. The close button's current height is passed on as
		// the open button's size limit.
		PanelEntry en = panelFor( comp );
		comp.setVisible( false );
		en.closeButton.setVisible( false );
		JButton opnBtn = createOpenButton( en.closeButton.getHeight() );
		en.openButton = opnBtn;
		add( opnBtn );
		opnBtn.setToolTipText( en.outerPanel.getInfo().getTitle() );
		opnBtn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				openComponent( comp );
			}
		} );
		en.outerPanel.getParent().invalidate();
		invalidate();
		repaint();
		en.outerPanel.getParent().repaint();
	}

	/**
	 * Oeffnet die gegebene, zuvor geschlossene Komponente wieder.
	 * @param comp die zu oeffnende Komponente
	 */
	public void openComponent( final JComponent comp )
	{
		PanelEntry en = panelFor( comp );
		comp.setVisible( true );
		en.closeButton.setVisible( true );
		// Goes through the overridden remove, which finds no entry for a button and falls through
		// to super.remove.
		remove( en.openButton );
		en.openButton = null;
		en.outerPanel.getParent().invalidate();
		en.outerPanel.getParent().repaint();
		invalidate();
		repaint();
	}

	/**
	 * Loescht die entsprechende Komponente auch aus der Liste der
	 * gestapelten Komponenten heraus.
	 */
	public void remove( Component comp )
	{
		// Drops the first entry whose outerPanel is comp, then removes comp from this container
		// whether or not an entry matched.
		for( int i = 0; i < components.size(); i++ )
		{
			if( ( ( PanelEntry )components.get( i ) ).outerPanel == comp )
			{
				components.remove( i );
				break;
			}
		}
		super.remove( comp );
	}

	/**
	 * Null when comp was never added or has been removed.
	 */
	PanelEntry panelFor( JComponent comp )
	{
		int i = indexOf( comp );
		if( i >= 0 )
		{
			return ( PanelEntry )components.get( i );
		}
		return null;
	}

	int indexOf( JComponent comp )
	{
		for( int i = 0; i < components.size(); i++ )
		{
			PanelEntry en = ( PanelEntry )components.get( i );
			if( en.comp == comp )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Erzeugt einen Button, der im Close-Button Style angezeigt wird.
	 */
	public JButton createCloseButton( int width, boolean horizontal )
	{
		// Horizontal close buttons have no border; vertical ones get a lowered bevel and are
		// transparent.
		if( horizontal )
		{
			ToolBumps btn = new ToolBumps( false, true, 0 );
			btn.setBorderPainted( false );
			btn.setFocusPainted( false );
			btn.setMargin( new Insets( 0, 0, 0, 0 ) );
			return btn;
		}
		else
		{
			ToolBumps btn = new ToolBumps( false, horizontal, 0 );
			btn.setBorderPainted( false );
			btn.setBorder( BorderFactory.createLoweredBevelBorder() );
			btn.setMargin( new Insets( 1, 1, 1, 1 ) );
			btn.setFocusPainted( false );
			btn.setOpaque( false );
			return btn;
		}
	}

	/**
	 * Erzeugt den Button, mit dem eine geschlossene Komponente wieder
	 * geoeffnet wird.
	 */
	protected JButton createOpenButton( int width )
	{
		// Caps the width at an equal share of this panel: 300 pixels wide with 3 entries and a
		// limit of 20 gives 20. Divides by components.size(), so at least one entry must exist,
		// which closeComponent guarantees by finding one.
		ToolBumps btn = new ToolBumps( true, true, Math.min( width, getWidth() / components.size() ) );
		btn.setBorderPainted( false );
		btn.setFocusPainted( false );
		btn.setMargin( new Insets( 0, 0, 0, 0 ) );
		return btn;
	}

	public static void main( String args[] )
	{
		// Demo: both StackPanels go into the frame, while the stack in NORTH holds only open
		// buttons.
		JFrame jf = new JFrame();
		jf.getContentPane().setLayout( new BorderLayout( 0, 0 ) );
		SubPanelStack sbs = new SubPanelStack();
		jf.getContentPane().add( BorderLayout.NORTH, sbs );

		JButton south = new JButton( "South" );
		JButton center = new JButton( "Center" );

		jf.getContentPane().add( BorderLayout.SOUTH, sbs.addStackedComponent( south, new StackPanelInfo( "ALPHA" ) ) );
		jf.getContentPane().add( BorderLayout.CENTER, sbs.addStackedComponent( center, new StackPanelInfo( "BETA" ) ) );

		jf.pack();
		jf.show();
	}
}
