/*
 * List item for one configured path with five flags: it shows the path as text, hands out a File
 * for it and picks an icon from the scan and change flags. writeTo and ReadFrom form a binary
 * round trip in a fixed order: doScan, readOnly, scanClasses, isVisible, checkForChanges, then
 * path.
 */
package alvatix;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class FileSetupEntry extends BasicListItem
{
	public boolean	doScan,
					readOnly,
					scanClasses,
					isVisible,
					checkForChanges;
	public String	path;
	
	public FileSetupEntry()
	{
	}

	/**
	 * Arguments come in the order doScan, readOnly, scanClasses, path, isVisible, checkForChanges,
	 * not the field order.
	 */
	public FileSetupEntry(boolean doScan, boolean readOnly,  boolean scanClasses, String path, boolean isVisible, boolean checkForChanges)
	{
		this.doScan		= doScan;
		this.readOnly	= readOnly;
		this.scanClasses= scanClasses;
		this.path		= path;
		this.isVisible	= isVisible;
		this.checkForChanges = checkForChanges;
	}

	public FileSetupEntry createCopy()
	{
	  FileSetupEntry fe = new FileSetupEntry();
	  fe.doScan			= doScan;
	  fe.readOnly		= readOnly;
	  fe.scanClasses	= scanClasses;
	  fe.path			= path;
	  fe.isVisible		= isVisible;
	  fe.checkForChanges = checkForChanges;
	  return fe;
	}

	public Object wrappedObject()
	{
		return this;
	}

	public String getDisplayString()
	{
		return path;
	}
	
	public String toString()
	{
		return getDisplayString();
	}
	
	public Object dataObject()
	{
		return new File(path);
	}

	/**
	 * Must read in the same order as writeTo writes.
	 */
	public static FileSetupEntry ReadFrom(DataInputStream in) throws IOException
	{
	  	FileSetupEntry fse = new FileSetupEntry();
		fse.doScan 			= in.readBoolean();
		fse.readOnly 		= in.readBoolean();
		fse.scanClasses 	= in.readBoolean();
		fse.isVisible 		= in.readBoolean();
		fse.checkForChanges = in.readBoolean();
		fse.path 			= in.readUTF();
		return fse;
	}

	public boolean doScan()
	{
		return doScan;
	}
	
	/**
	 * Scan with change checking gives the active workspace icon, scan alone the plain one, change
	 * checking alone the active arrow, and neither a folder image.
	 */
	public Image getImage()
	{
      if (checkForChanges && doScan()) return NCApplication.GetImage("lbox-ws-active");
      if (doScan()) 		return NCApplication.GetImage("lbox-ws");
      if (checkForChanges && !doScan()) return NCApplication.GetImage("lbox-arrow-active");
      return NCApplication.GetImage("/images/folder8.gif");

	}


	public void writeTo(DataOutputStream out) throws IOException
	{
		out.writeBoolean(doScan());
		out.writeBoolean(readOnly);
		out.writeBoolean(scanClasses);
		out.writeBoolean(isVisible);
		out.writeBoolean(checkForChanges);
		out.writeUTF(path);
	}

}
