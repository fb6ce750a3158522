/*
 * A box-shaped diagram entity: a title label above a list of attributes and a list of methods,
 * filled from the ModelAssoc held by the enclosing BopComponent. A static registry maps a spec's
 * "shape" field to the entity class that createFromSpec instantiates and to the icon path shown on
 * the title. readAssoc copies the assoc's attribute and method items into the two list models.
 * removeSelected and clearAttribsAndMethods delete from the assoc and the models together. Most
 * instance methods reach the assoc through getParent() cast to BopComponent, so the entity must
 * already be wrapped in one, as ModellerPanel.addNewComponent does.
 */
package de.synevia.modeller;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.xml.Node;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import norberia.LayoutableComponent;
import norberia.access.NonGuiComponent;
import norberia.swing.BopComponent;

public class ModellerEntity extends NonGuiComponent
{
	protected JList methods, attribs;

	protected DefaultListModel attribsModel;

	protected DefaultListModel methodListModel;

	protected JLabel label;

	/**
	 * Shape name to entity Class, filled by the static block and RegisterEntityClass; registering
	 * a shape again replaces the earlier class.
	 */
	static HashMap shapeNameToEntityClass = new HashMap();

	/**
	 * Shape name to an icon classpath resource, read by adjustImage; "DB" and "Table" are preset.
	 */
	static HashMap shapeToIcon = new HashMap();

	// cached class lookups for the registered entity types
	static Class	commentEntityClass;

	static Class	processEntityClass;

	static Class	modellerEntityClass;

	static Class	imageEntityClass;

	static Class	dataBaseEntityClass;
	/**
	 * Registers the built-in shapes; "Table" and "Class" both map to ModellerEntity itself.
	 * classForName turns a missing class into NoClassDefFoundError, so one absent entity class
	 * fails initialization of this whole class.
	 */
	static
		{
		shapeToIcon.put( "DB", "/de/synevia/database/images/connection.gif" );
		shapeToIcon.put( "Table", "/de/synevia/database/images/table.gif" );
		RegisterEntityClass( "Comment", commentEntityClass == null ? ( commentEntityClass = classForName( "de.synevia.modeller.entities.CommentEntity" ) ) : commentEntityClass );
		RegisterEntityClass( "Process", processEntityClass == null ? ( processEntityClass = classForName( "de.synevia.modeller.entities.ProcessEntity" ) ) : processEntityClass );
		RegisterEntityClass( "Table", modellerEntityClass == null ? ( modellerEntityClass = classForName( "de.synevia.modeller.ModellerEntity" ) ) : modellerEntityClass );
		RegisterEntityClass( "Class", modellerEntityClass == null ? ( modellerEntityClass = classForName( "de.synevia.modeller.ModellerEntity" ) ) : modellerEntityClass );
		RegisterEntityClass( "Image", imageEntityClass == null ? ( imageEntityClass = classForName( "de.synevia.modeller.entities.ImageEntity" ) ) : imageEntityClass );
		RegisterEntityClass( "DB", dataBaseEntityClass == null ? ( dataBaseEntityClass = classForName( "de.synevia.modeller.entities.DataBaseEntity" ) ) : dataBaseEntityClass );
		}

	public static void RegisterEntityClass( String shape, Class clazz )
	{
		shapeNameToEntityClass.put( shape, clazz );
	}

	public static void RegisterEntityIcon( String shape, String iconClassPath )
	{
		shapeToIcon.put( shape, iconClassPath );
	}

	/**
	 * A missing shape field defaults to "", and any unregistered shape falls back to a plain
	 * ModellerEntity. An instantiation failure is printed, shown to the user through
	 * Confirm.MsgException, and yields null, which callers must handle.
	 */
	public static ModellerEntity createFromSpec( Node n, String initialTitle )
	{
		try
			{
			String shape = n.getField( "shape", "" );
			Class clz = ( Class ) shapeNameToEntityClass.get( shape );
			if ( clz != null )
				return ( ModellerEntity ) clz.newInstance();
			else
				return new ModellerEntity();
			}
		catch ( Exception ex )
			{
			ex.printStackTrace();
			Confirm.MsgException( ex );
			return null;
			}
	}

	public ModellerEntity()
	{
		this( "" );
	}

	/**
	 * Selection indices saved by notifySelect(false) and restored by notifySelect(true); they
	 * start empty, so restoring before any save selects nothing.
	 */
	int[]			methSel	= new int[0];

	int[]			attSel	= new int[0];

	/**
	 * One Insets instance of 2 pixels per side, returned by getInsets for every entity.
	 */
	static Insets	ins;
	static
		{
		ins = new Insets( 2, 2, 2, 2 );
		}

	public Insets getInsets()
	{
		return ins;
	}

	public ModellerEntity( String title )
	{
		setLayout( new java.awt.BorderLayout( 0, 0 ) );
		setOpaque( true );
		methods = new JList();
		attribs = new JList();
		// Selecting in one list clears the other, so at most one list holds a selection; the
		// binder of the parent's controller is then told that the wrapping component changed.
		methods.addListSelectionListener( new ListSelectionListener()
			{
			public void valueChanged( ListSelectionEvent e )
				{
				if ( !methods.isSelectionEmpty() )
					attribs.getSelectionModel().clearSelection();
				( ( BopComponent ) getParent() ).getParentBop().getControllerBop().binder().notifyTargets( ModellerEntity.this.getParent() );
				}
			} );
		attribs.addListSelectionListener( new ListSelectionListener()
			{
			public void valueChanged( ListSelectionEvent e )
				{
				if ( !attribs.isSelectionEmpty() )
					methods.getSelectionModel().clearSelection();
				( ( BopComponent ) getParent() ).getParentBop().getControllerBop().binder().notifyTargets( ModellerEntity.this.getParent() );
				}
			} );
		label = new JLabel();
		add( "North", label );
		add( "Center", attribs );
		add( "South", methods );
		setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
		label.setText( title );
		methodListModel = new DefaultListModel();
		attribsModel = new DefaultListModel();
		label.setForeground( Color.black );
		label.setBackground( new Color( 230, 230, 230 ) );
		label.setOpaque( true );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		attribs.setModel( attribsModel );
		methods.setModel( methodListModel );
		methodListModel.clear();
		attribsModel.clear();
	}

	/**
	 * Each lookup step (spec shape, icon path, loaded image) may yield null, and any null leaves
	 * the current icon untouched.
	 */
	public void adjustImage()
	{
		String img = getAssoc().getMetaSpec().getField( "shape" );
		if ( img != null )
			img = ( String ) shapeToIcon.get( img );
		if ( img != null )
			{
				Image im = NCApplication.GetImage( img );
				if ( im != null )
					{
					ImageIcon imgIcon = new ImageIcon( im );
					label.setIcon( imgIcon );
					}
			}

	}

	public ModelAssoc getAssoc()
	{
		return ( ModelAssoc ) ( ( BopComponent ) getParent() ).getAssocObject();
	}

	/**
	 * Models are overwritten index by index and grown when shorter, but never shrunk. With 5 model
	 * entries and 3 assoc attributes, indices 0 to 2 are replaced and 3 to 4 remain, so removals
	 * must hit both sides, as removeSelected does.
	 */
	public void readAssoc()
	{
		ModelAssoc assoc = getAssoc();
		for ( int i = 0; i < assoc.getAttProps().size(); i++ )
			{
			if ( attribsModel.size() <= i )
				attribsModel.addElement( assoc.getAttributeItem( i ) );
			else
				attribsModel.setElementAt( assoc.getAttributeItem( i ), i );
			}
		for ( int i = 0; i < assoc.getMethProps().size(); i++ )
			{
			if ( methodListModel.size() <= i )
				methodListModel.addElement( assoc.getMethodItem( i ) );
			else
				methodListModel.setElementAt( assoc.getMethodItem( i ), i );
			}
		label.setText( assoc.getEntityTitle() );
		adjustImage();
	}

	/**
	 * A double-click on the title shrinks the entity to its preferred size; a double-click
	 * elsewhere clears both selections. A single click below the title, while the component is
	 * selected, is forwarded to the list under it. The method returns true when it consumed the
	 * event.
	 */
	public boolean consumeEvent( AWTEvent e, LayoutableComponent comp )
	{
		if ( e instanceof MouseEvent )
			{
			MouseEvent tmpMouseEvent = ( MouseEvent ) e;
			if ( tmpMouseEvent.getClickCount() > 1 )
				{
				if ( ( ( MouseEvent ) e ).getY() < label.getSize().height )
					{
					setSize( getPreferredSize() );
					getParent().setSize( getPreferredSize() );
					doLayout();
					getTopLevelAncestor().repaint();
					return true;
					}
				methods.getSelectionModel().clearSelection();
				attribs.getSelectionModel().clearSelection();
				return true;
				}
			if ( ( ( MouseEvent ) e ).getY() - label.getY() > label.getSize().height && comp.isSelectedBop() )
				{
				if ( tmpMouseEvent.getY() > methods.getY() && methods.isShowing() )
					{
					// The event is moved into list coordinates and moved back afterwards because
					// the caller keeps using the same object. With methods at (2, 60), a click at
					// (30, 70) reaches the list as (28, 10).
					tmpMouseEvent.translatePoint( -methods.getX(), -methods.getY() );
					methods.dispatchEvent( e );
					tmpMouseEvent.translatePoint( methods.getX(), methods.getY() );
					}
				else
					{
					tmpMouseEvent.translatePoint( -attribs.getX(), -attribs.getY() );
					attribs.dispatchEvent( e );
					tmpMouseEvent.translatePoint( attribs.getX(), attribs.getY() );
					}
				return true;
				}
			return false;
			}
		return false;
	}

	public void setAttribs( JList attribs )
	{
		this.attribs = attribs;
	}

	public JList getAttribs()
	{
		return attribs;
	}

	public void setMethods( JList methods )
	{
		this.methods = methods;
	}

	public JList getMethods()
	{
		return methods;
	}

	/**
	 * getSelectedIndex returns the lowest selected index, and removing that row shifts later rows
	 * down, so each loop repeats until nothing is selected. Assoc and model lists are removed at
	 * the same index, which requires them to stay aligned.
	 */
	public void removeSelected()
	{
		int i = 0;
		while ( ( i = methods.getSelectedIndex() ) >= 0 )
			{
			getAssoc().getMethProps().remove( i );
			methodListModel.remove( i );
			}
		while ( ( i = attribs.getSelectedIndex() ) >= 0 )
			{
			getAssoc().getAttProps().remove( i );
			attribsModel.remove( i );
			}
		this.readAssoc();
	}

	/**
	 * Deselecting stores the list selections and clears them; selecting clears them and restores
	 * the stored indices.
	 */
	public void notifySelect( boolean b )
	{
		if ( !b )
			{
			methSel = methods.getSelectedIndices();
			attSel = attribs.getSelectedIndices();
			methods.getSelectionModel().clearSelection();
			attribs.getSelectionModel().clearSelection();
			}
		else
			{
			methods.getSelectionModel().clearSelection();
			attribs.getSelectionModel().clearSelection();
			methods.setSelectedIndices( methSel );
			attribs.setSelectedIndices( attSel );
			}
	}

	public void clearAttribsAndMethods()
	{
		methodListModel.clear();
		attribsModel.clear();
		getAssoc().getAttProps().clear();
		getAssoc().getMethProps().clear();
	}

	/**
	 * Incoming connections end at the centre of the parent's bounds. Outgoing ones leave from the
	 * right edge at the middle of attribute row 2 when the other component's centre lies further
	 * right, else from the left edge at row 1. With getY()=0, attribs.getY()=18, a row at y=16 and
	 * height 16, the y value is 0+18+16+8=42. A missing row gives null cell bounds and leaves
	 * result unchanged.
	 */
	public void getConnectionTarget( Object otherComp, int[] result, boolean in )
	{
		Rectangle myRect = getParent().getBounds();
		if ( in )
			{
			result[ 0 ] = myRect.width / 2;
			result[ 1 ] = myRect.height / 2;
			}
		else
			{
			Component comp = ( Component ) otherComp;
			Rectangle rect = comp.getBounds();
			if ( ( rect.x + rect.width / 2 > myRect.x + myRect.width / 2 ) )
				{
				Rectangle item = attribs.getCellBounds( 2, 2 );
				if ( item != null )
					{
					result[ 0 ] = myRect.width - 4;
					result[ 1 ] = getY() + attribs.getY() + item.y + item.height / 2;
					}
				}
			else
				{
				Rectangle item = attribs.getCellBounds( 1, 1 );
				if ( item != null )
					{
					result[ 0 ] = 4;
					result[ 1 ] = getY() + attribs.getY() + item.y + item.height / 2;
					}
				}
			}
	}

	/**
	 * Rethrows the checked ClassNotFoundException as the unchecked NoClassDefFoundError so static
	 * initializers can call it.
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
