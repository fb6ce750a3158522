/*
 * A list entry that is either a file position (file, posX, posY) or, when file is null, a folder
 * whose children live in contentVector. Folders are filled from a flat, depth-indented JListPanel
 * by readContentFromListBox and copied recursively by deepCopy. dataObject exposes a folder's
 * child files as a FileSet. The folder icons are registered with NCApplication once, when the
 * class loads.
 */
package plugins.bookmarks;

import de.synevia.anyj.application.FileSet;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

public class BookmarkItem extends ListItem 
{
	public String name = "";
	public int posX;
	public int posY;
	public File file;
	Vector contentVector;
	static Image im;
	static
	{
		NCApplication.PutImage( "bookmark-folder", "folder8.gif" );
		NCApplication.PutImage( "bookmark-folder-open", "folder8o.gif" );
	}
	public BookmarkItem( String name, int x, int y, File f )
	{
		super( name );
		setDepth( 0 );
		this.name = name;
		posX = x;
		posY = y;
		file = f;
		// object holds the file; for folders it gets the placeholder "_NULL_", so it is non-null
		// after construction.
		object = f;
		if( object == null ) object = "_NULL_";
	}
	/**
	 * Children are copied recursively, so the copy shares no child items with the original; the
	 * File itself is shared.
	 */
	public BookmarkItem deepCopy()
	{
		BookmarkItem cop = new BookmarkItem( name, posX, posY, file );
		if( contentVector != null )
		{
			Vector contV = new Vector( contentVector.size() );
			for( int n = 0; n < contentVector.size(); n++ )
				contV.addElement( ((BookmarkItem)contentVector.elementAt( n )).deepCopy() );
			cop.contentVector = contV;
			cop.contents( null );
		}
		return cop;
	}
	/**
	 * For example, name "Main.java" with file Main.java and posY 42 gives "Main.java  (42)", while
	 * name "entry" gives "entry  (Main.java 42)". A null name is replaced with "_" permanently.
	 */
	public String getDisplayString()
	{
		if( name == null ) name = "_";
		if( file != null )
		{
			if( file.getName().equals( name ) )
				return name + "  (" + posY + ")";
			else
				return name + "  (" + file.getName() + " " + posY + ")";
		}
		else
			return name;
	}
	public IListItem[] contents()
	{
		if( contentVector == null )
			return super.contents();
		else
		{
			IListItem[] il = new IListItem[ contentVector.size() ];
			for( int n = 0; n < il.length; n++ )
			{
				il[n] = (IListItem) contentVector.elementAt( n );
			}
			return il;
		}
	}
	public void setName( String name )
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	/**
	 * Items are equal when their display strings match, so posX and the file's directory play no
	 * part.
	 */
	public boolean equals( Object o )
	{
		return ((BookmarkItem)o).getDisplayString().equals( getDisplayString() );
	}
	public Image getOpenImage()
	{
		return NCApplication.GetImage( "bookmark-folder-open" );
	}
	public Image getImage()
	{
		if( isDir() )
			return NCApplication.GetImage( "bookmark-folder" );
		else
			return NCApplication.GetImage( "/images/menus/add bookmark.gif" );
	}
	public boolean isDir()
	{
		return file == null;
	}
	public void setContentVector( Vector contentVector )
	{
		this.contentVector = contentVector;
	}
	public Vector getContentVector()
	{
		return contentVector;
	}
	public void clearContent()
	{
		contentVector = null;
	}
	/**
	 * Rows exactly one level deeper than selDepth become direct children. A deeper row makes the
	 * row before it read its own subtree, and that call returns the index just past the subtree.
	 * The loop stops at the list end or at a row no deeper than selDepth and returns that index.
	 * Example: selDepth 0 with depths 1,2,2,1,0 from index 1 adds row 1, row 1 takes rows 2 and 3
	 * and returns 4, row 4 is added, and the method returns 5.
	 */
	public int readContentFromListBox( int index, JListPanel lp, int selDepth )
	{
		BookmarkItem bi = (BookmarkItem) lp.at( index );
		contentVector = new Vector();
		
		while( index < lp.listSize() && lp.at( index ).getDepth() > selDepth )
		{
			if( lp.at( index ).getDepth() == selDepth + 1 )
			{
				contentVector.addElement( lp.at( index ) );
				index++;
			}
			else
				index = ((BookmarkItem) lp.at( index - 1 )).readContentFromListBox( index, lp, lp.at( index - 1 ).getDepth() );
		}
		return index;
	}
	public Object wrappedObject()
	{
		return dataObject();
	}
	/**
	 * For a folder, returns only the direct children that have files (nested folders are skipped),
	 * or null if no content has been set; for a file entry, returns the file.
	 */
	public Object dataObject()
	{
		if( file == null )
		{
			if( getContentVector() == null )
				return null;
			FileSet fs = new FileSet( getContentVector().size() * 2 );
			for( int n = 0; n < getContentVector().size(); n++ )
			{
				BookmarkItem bi = (BookmarkItem) getContentVector().elementAt( n );
				if( bi.getFile() != null )
					fs.add( bi.getFile() );
			}
			return fs;
		}
		else
			return file;
	}
	public boolean hasContent()
	{
		return contentVector != null && contentVector.size() > 0;
	}
	public File getFile()
	{
		return file;
	}
}
