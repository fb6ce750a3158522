/*
 * A bookmark entry that also carries note text. It uses a note icon and always reports itself as a
 * directory, so it can hold child items. deepCopy is overridden so that copies stay NoteItems and
 * keep their text.
 */
package plugins.bookmarks;

import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

public class NoteItem extends BookmarkItem 
{
	boolean read;
	int prio;
	String author;
	String text;
	public NoteItem( String subject, String text, int x, int y, File f )
	{
		super( subject, x, y, f );
		this.text = text;
	}
	public BookmarkItem deepCopy()
	{
		NoteItem cop = new NoteItem( name, text, posX, posY, file );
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
	public Image getImage()
	{
		return NCApplication.GetImage( "/images/plugins/images/note.gif" );
	}
	/**
	 * Returns true even when a file is set, unlike BookmarkItem, where only a null file means a
	 * directory.
	 */
	public boolean isDir()
	{
		return true;
	}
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
}
