/*
 * A Swing panel hosting a scrollable modelling canvas (a BopSwingRoot) of BopComponent-wrapped
 * entities, acting as the IModellingRoot and as a single-page Printable. Editing commands such as
 * grouping, alignment, selection, clipboard and deletion are handed to the root's active
 * LayoutController, with alignment also passing the panel's UndoTracker. The canvas size is the
 * union of its visible area and all component bounds, cached in root.buffered; setScale and the
 * binder callback actionBopRoot drop that cache and revalidate the scroll pane. addNewComponent
 * wraps a component, links it to its assoc, records an undo action and notifies the binder.
 */
package de.synevia.modeller;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import norberia.Copyable;
import norberia.IConnection;
import norberia.IGUIPersistence;
import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.swing.AddDelAction;
import norberia.swing.BopComponent;
import norberia.swing.BopContainer;
import norberia.swing.BopSwingRoot;
import norberia.swing.IModellingRoot;
import norberia.swing.SwingPersistance;

import synevia.undo.UndoTracker;

public class ModellerPanel extends NCPanel implements IModellingRoot, Printable
{
	/**
	 * Scroll pane around root; print resizes its view temporarily and the size-cache methods
	 * revalidate it.
	 */
	JScrollPane sp;

	public ModellerPanel()
	{
		setName( "hidFormEditor" );
		undoTracker = new UndoTracker();
		setLayout( new BorderLayout() );
		root = new BopSwingRoot()
			{
			public Dimension getMinimumSize()
				{
				// Computed once and kept until buffered is set to null. A 400x300 view holding a
				// component at (350, 250) sized 100x80 gives 450x330.
				if ( buffered == null )
					{
					Rectangle res = new Rectangle( 0, 0, getWidth(), getHeight() );
					for ( int n = 0; n < bopRoot.componentCountBop(); n++ )
						{
						BopComponent lc = ( BopComponent ) bopRoot.at( n );
						Rectangle rect = lc.getBounds();
						res.add( rect );
						}
					buffered = new Dimension( res.width, res.height );
					}
				return buffered;
				}

			public Dimension getPreferredSize()
				{
				return getMinimumSize();
				}

			protected void initMenu()
				{
				// JPopupMenu reads this default when constructed, so only this menu is
				// heavyweight; the default is switched back at once to leave later popups
				// unaffected.
				JPopupMenu.setDefaultLightWeightPopupEnabled( false );
				JPopupMenu main = new JPopupMenu( "dummy" );
				JPopupMenu.setDefaultLightWeightPopupEnabled( true );
				addMenu( main, "Delete", "delete" );
				addMenu( main, "To Front", "tofront" );
				addMenu( main, "To Back", "toback" );

				pop = main;
				}
			};

		root.getBopRoot().getControllerBop().setIsRasterEnabled( false );
		// The assocs registry draws the connections; as a field initializer it already exists when
		// the constructor body runs.
		root.getBopRoot().setConnectionDrawer( assocs );
		sp = new JScrollPane( root, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );

		// Binder notifications from the root call actionBopRoot on this panel by name.
		root.binder().addTarget( this, "actionBopRoot" );
		add( "Center", sp );
		addFocusListener( this );
		root.setScale( 1f );
	}

	/**
	 * The scale is multiplied by the root's print ratio, BopSwingRoot.IsPrinting is raised, and
	 * the view is painted from the imageable origin. Scale, view size and flag are then restored.
	 * The whole canvas is painted for every pageIndex, but only index 0 reports PAGE_EXISTS.
	 */
	public int print( Graphics graphics, PageFormat pageFormat, int pageIndex ) throws PrinterException
	{

		Graphics2D g2d = ( Graphics2D ) graphics;

		//Here we retrieve the scale set and
		//increase it by the print ratio of the root
		float oldScale = getScale();
		setScale( oldScale * getBopRoot().getPrintRatio() );

		//set page format to the root of layout
		root.setPageFormat( pageFormat );
		BopSwingRoot.IsPrinting = true;

		graphics.translate( ( int ) pageFormat.getImageableX(), ( int ) pageFormat.getImageableY() );

		//enlarge the field where the layout
		// tree appears to keep the whole tree visible.

		Dimension d = sp.getViewport().getView().getSize();
		// The view is widened to four times the imageable area in unscaled units: at scale 0.5 and
		// an imageable width of 468, (1/0.5*468)*4 = 3744.
		sp.getViewport().getView().setSize( ( int ) ( 1 / getScale() * pageFormat.getImageableWidth() ) * 4, ( int ) ( 1 / getScale() * pageFormat.getImageableHeight() ) * 4 );
		graphics.setColor( Color.white );
		graphics.clearRect( 0, 0, sp.getViewport().getView().getWidth() * 2, sp.getViewport().getView().getHeight() * 2 );
		//here we paint the viewport
		sp.getViewport().getView().paint( graphics );

		//restore  all scales
		sp.getViewport().getView().setSize( d );
		BopSwingRoot.IsPrinting = false;
		setScale( oldScale );

		if ( pageIndex == 0 )
			return Printable.PAGE_EXISTS;
		else
			return Printable.NO_SUCH_PAGE;

	}

	/**
	 * Returns the assoc object of each top-level component, in the root's order.
	 */
	public List getEntities()
	{
		Component[] comps = root.getBopRoot().getBopComponents();
		ArrayList res = new ArrayList( comps.length );
		for ( int i = 0; i < comps.length; i++ )
			{
			res.add( ( ( BopComponent ) comps[ i ] ).getAssocObject() );
			}
		return res;
	}

	/**
	 * Only a selection of exactly one component yields an assoc; none or several yield null.
	 */
	public ModelAssoc getCurrentEntityAssoc()
	{
		LayoutableComponent[] comps = getSelectedComponents();
		if ( comps != null && comps.length == 1 ) return ( ModelAssoc ) ( comps[ 0 ] ).getAssocObject();
		return null;
	}

	/**
	 * Removes every top-level component from the root; nested components go with their containers.
	 */
	public void reset()
	{
		Component[] comps = root.getBopRoot().getBopComponents();
		ArrayList res = new ArrayList( comps.length );
		for ( int i = 0; i < comps.length; i++ )
			{
			root.getBopRoot().remLayComponentBop( ( LayoutableComponent ) comps[ i ] );
			}
	}

	public void setPageFormat( PageFormat pg )
	{
		root.setPageFormat( pg );
	}

	public void setScale( float scale )
	{
		root.setScale( scale );
		// Dropping the cached size makes the root's getMinimumSize recompute the union at the new
		// scale.
		root.buffered = null;
		sp.validate();
		sp.repaint();
		root.repaint();
	}

	public float getScale()
	{
		return root.getScale();
	}

	public AssociationRegistry getAssocs()
	{
		return assocs;
	}

	/**
	 * Bound to the root's binder in the constructor; any change there invalidates the cached
	 * canvas size and revalidates the scroll pane.
	 */
	public Object actionBopRoot( Object arg, Object sen )
	{
		root.buffered = null;
		sp.validate();
		return null;
	}

	public Object[] getDataSelection()
	{
		return new Object[] { this };
	}

	public UndoTracker getUndoTracker()
	{
		return undoTracker;
	}

	public Binder binder()
	{
		return root.binder();
	}

	public LayoutableContainer getRoot()
	{
		return root.getBopRoot();
	}

	public BopSwingRoot getBopRoot()
	{
		return root;
	}

	LayoutController getActiveController()
	{
		return root.getBopRoot().getControllerBop().getActiveController();
	}

	public void ungroup()
	{
		getActiveController().ungroup();
	}

	public void snapToGrid()
	{
		getActiveController().snapToGrid();
	}

	public void setSelected( LayoutableComponent lc, boolean b )
	{
		getActiveController().setSelected( lc, b );
	}

	public void selectedToFront()
	{
		getActiveController().selectedToFront();
	}

	public void selectedToBack()
	{
		getActiveController().selectedToBack();
	}

	public LayoutableComponent[] getSelectedComponents()
	{
		return getActiveController().selectedComponents();
	}

	public Object getImageWrapper( Image img )
	{
		return new ImageIcon( img );
	}

	public void pasteClipboard()
	{
		// Pastes into the view of the active controller.
		getActiveController().pasteClipboard( getActiveController().view );
	}

	public void group()
	{
		getActiveController().group();
	}

	public void deselect()
	{
		getActiveController().deselect();
	}

	public void deleteSelected()
	{
		getActiveController().deleteSelected();
	}

	public Image getIcon( String name )
	{
		return SwingFactory.This().getIcon( name );
	}

	public void cloneSelected()
	{
		getActiveController().cloneSelected();
	}

	public IConnection getSelectedConnections()
	{
		return getActiveController().getSelectedConnections();
	}

	public void alignSize( int direction )
	{
		getActiveController().alignSize( direction, getUndoTracker() );
	}

	public void alignTopMost()
	{
		getActiveController().alignTopMost( getUndoTracker() );
	}

	public void alignCenter( boolean horzIfTrue )
	{
		getActiveController().alignCenter( horzIfTrue, getUndoTracker() );
	}

	public void alignRightMost()
	{
		getActiveController().alignRightMost( getUndoTracker() );
	}

	public void alignLeftMost()
	{
		getActiveController().alignLeftMost( getUndoTracker() );
	}

	public void alignBottomMost()
	{
		getActiveController().alignBottomMost( getUndoTracker() );
	}

	public void addTarget( Object target, String selector )
	{
		getActiveController().binder().addTarget( target, selector );
	}

	public void focusLost( FocusEvent e )
	{
	}

	/**
	 * Gaining focus sends the string "focusGained" to the active controller's binder targets.
	 */
	public void focusGained( FocusEvent e )
	{
		getActiveController().binder().notifyTargets( "focusGained" );
	}

	/**
	 * A creation failure, including a product that is not a JComponent, is printed and returns
	 * null.
	 */
	public Object instantiate( String className )
	{
		try
			{
			JComponent result = ( JComponent ) SwingFactory.This().createInstance( className );
			return result;
			}
		catch ( Exception e )
			{
			e.printStackTrace();
			return null;
			}
	}

	protected BopContainer getActContainer()
	{
		return ( BopContainer ) getActiveController().view;
	}

	public boolean canConvertFromString( Class clazz )
	{
		return ( clazz == boolean.class );
	}

	/**
	 * Only boolean and javax.swing.border.Border have fixed value lists; any other class yields
	 * null. The Border class is looked up once and cached in borderClass.
	 */
	public String[] getPossibleValues( Class clazz )
	{
		if ( clazz == boolean.class ) return new String[] { "true", "false" };
		if ( clazz == ( borderClass == null ? ( borderClass = classForName( "javax.swing.border.Border" ) ) : borderClass ) ) return new String[] { "none", "etched", "bevelRaised", "bevelLowered", "line" };
		return null;
	}

	public String[] availableClasses()
	{
		return SwingFactory.This().getProducts();
	}

	public IGUIPersistence getGUIPersistence()
	{
		return new SwingPersistance( SwingFactory.This() );
	}

	/**
	 * Collects the root followed by all its components depth-first, each container directly before
	 * its descendants.
	 */
	public void allComponents( Vector v )
	{
		BopContainer act = root.getBopRoot();
		v.addElement( act );
		allComponents( v, act );
	}

	public void allComponents( Vector v, LayoutableContainer act )
	{
		for ( int n = 0; n < act.serialCountBop(); n++ )
			{
			v.addElement( act.serialAt( n ) );
			if ( act.serialAt( n ) instanceof LayoutableContainer )
				{
				allComponents( v, ( LayoutableContainer ) act.serialAt( n ) );
				}
			}
	}

	public LayoutableComponent addNewComponent( Object component, Copyable ass )
	{
		return addNewComponent( component, ass, true );
	}

	/**
	 * The assoc is set before readAssoc runs, because readAssoc reaches it through the wrapper.
	 * The wrapper is placed at (10, 10) with the component's minimum size, and the same rectangle
	 * is recorded for undo. Binder targets are notified only when the new component is selected.
	 */
	public LayoutableComponent addNewComponent( Object component, Copyable ass, boolean select )
	{
		BopComponent newOne = BopComponent.New( ( JComponent ) component );
		newOne.setAssocObject( ass );
		this.getActContainer().addLayComponentBop( 0, 0, newOne );
		if ( component instanceof ModellerEntity ) ( ( ModellerEntity ) component ).readAssoc();
		if ( ass instanceof ModelAssoc ) ( ( ModelAssoc ) ass ).setComp( newOne );
		newOne.selectBop( select );
		Dimension d = ( ( JComponent ) component ).getMinimumSize();
		newOne.setBoundsBop( 10, 10, d.width, d.height );
		getUndoTracker().addUndoAction( new AddDelAction( newOne, new Rectangle( 10, 10, d.width, d.height ), newOne.getParentBop(), false ) );
		getActContainer().repaint();
		if ( select ) binder().notifyTargets( newOne );
		return newOne;
	}

	static Class borderClass;

	/**
	 * The canvas; its binder, controller and size cache are used throughout the panel.
	 */
	protected BopSwingRoot	root;
	public AssociationRegistry	assocs	= new AssociationRegistry();
	protected UndoTracker		undoTracker	= new UndoTracker();

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError so getPossibleValues need not handle
	 * a checked exception.
	 */
	static Class classForName( String className )
	{
		try
			{
			return Class.forName( className );
			}
		catch ( ClassNotFoundException e )
			{
			throw new NoClassDefFoundError( e.getMessage() );
			}
	}
}
