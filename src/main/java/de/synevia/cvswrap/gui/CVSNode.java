/*
 * A list entry for one path in a CVS working copy; it holds a state code from the constants below
 * and picks the matching icon. The path is wrapped in the ListItem and checked once, at
 * construction, for being a directory; NEW_SERVER_DIR also counts as a directory. getImage and
 * getOpenImage choose directory or file icons by isDir and then by type, and codes without their
 * own case get a plain icon.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.ListItem;

import editapp.EditApp;

import java.awt.Image;
import java.io.File;

public class CVSNode extends ListItem
{
	static final int NEEDS_UPDATE =1;
	static final int NEEDS_COMMIT =2;
	static final int SCHEDULED_FOR_ADD =7;
	static final int SCHEDULED_FOR_REM =8;
	static final int UNKNOWN = 3;
	static final int NEW_SERVER_DIR = 4;
	static final int DEL_SERVER=5;
	static final int CONFLICT = 6;

	int type = 0;
	boolean isDir;
	public CVSNode(int type,String path)
	{
		super(path);
		this.type=type;
		// Checked against the file system once; a path that is not an existing directory counts as
		// a file.
		isDir = new File(path).isDirectory();
	}
	public String getUpdateEntry()
	{
		return (String)wrappedObject();
	}
	public void setType(int type)
	{
		this.type=type;
	}
	public int getType()
	{
		return this.type;
	}
	String displayString = null;
	public String getDisplayString()
	{
		// Computed once and then cached. With / as the separator, "work/src/A.java" gives
		// "A.java".
		if (displayString == null)
		{
			int i = Math.max(0,getUpdateEntry().lastIndexOf(File.separator));
			displayString = getUpdateEntry().substring(i+1, getUpdateEntry().length());
		}
		return displayString;
	}

	public Image getOpenImage()
	{
		if( isDir() )
		{
			// Only UNKNOWN has its own open-folder icon; new and deleted server directories open
			// with the plain one.
			switch(type)
			{
				case UNKNOWN:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/unk_diropen.gif");
				default: return EditApp.GetImage("/de/synevia/cvswrap/gui/images/diropen.gif");
			}
		}
		else
		{
			return getImage();
		}
	}

	public Image getImage()
	{
		if( isDir() )
		{
			switch(type)
			{
				case UNKNOWN:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/unk_dir.gif");
				case NEW_SERVER_DIR:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/dir_server.gif");
				case DEL_SERVER:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/del_dir.gif");
				default: return EditApp.GetImage("/de/synevia/cvswrap/gui/images/dir.gif");
			}
		}
		else
		{
			switch(type)
			{
				case NEEDS_UPDATE:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_server.gif");
				case NEEDS_COMMIT:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_local.gif");
				case UNKNOWN:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_unk.gif");
				case NEW_SERVER_DIR:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/dir_server.gif");
				case DEL_SERVER:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/del_file.gif");
				case CONFLICT:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_con.gif");
				case SCHEDULED_FOR_ADD:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_local_add.gif");
				case SCHEDULED_FOR_REM:return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file_local_rem.gif");
				default:
				return EditApp.GetImage("/de/synevia/cvswrap/gui/images/file8.gif");
			}
		}
	}
	/**
	 * A NEW_SERVER_DIR node is a directory even when no such directory exists locally, so getImage
	 * takes the directory branch for it.
	 */
	public boolean isDir() { return isDir || type == NEW_SERVER_DIR; }

}
