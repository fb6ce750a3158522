/*
 * Registers versioning services in the editor: directory and file diffs, diffs against named
 * snapshots, reverting a file to a snapshot, and making snapshots. init installs one AJVControl as
 * the app's access control and config panel, then adds five services, each checking the selection
 * in canProcess and acting in doProcess. Snapshot lookups go through SnapShotRegistry, which
 * returns tag/location pairs for a path. The change browser window is built lazily on the first
 * action request, and its bounds and split factor are saved and loaded as five ints in a fixed
 * order. File types come from a workspace property and are pushed into ChangeBrowserPanel's static
 * vcontrol.
 */
package plugins;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.AJVControl;
import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.gui.ListSelector;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JIBFrame;
import de.synevia.anyj.jwidgets.JSplitLayout;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.scripting.AnyJAPI;
import de.synevia.anyj.snapshots.SnapShotRegistry;
import de.synevia.application.services.INCService;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import DalbeRen.DirIterator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

import synevia.tools.PropWriter;

import plugins.vcontrolui.ChangeBrowserPanel;
import plugins.vcontrolui.FileDiff;

public class VersionControlPlugin
	extends JEBasicPlugin
{
	static
	{
		// Registers the image under the key "vcontrol", which getActionIcon looks up later.
		NCApplication.PutImage("vcontrol","buttons/vcontrol.gif");
	}

	NCFrame changeBrowserFrame;
	AJVControl vcontrol;
	/**
	 * Default change browser bounds; loadProperty replaces them and storeProperty refreshes them
	 * from the live frame.
	 */
	Rectangle rect=new Rectangle(0,0,600,400);
	/**
	 * Split factor given to the change browser's JSplitLayout; 250 holds until loadProperty reads
	 * a stored value.
	 */
	int fac=250;


	public void addProperties(EditApp app)
	{
		Vector res=getFileTypes();
		// Pushes the current file types into the change browser's shared control.
		propertyChanged();
	}

	public void init(EditApp app)
	{
		super.init(app);
		// App is static, so it is set here before any ChangeBrowserPanel is built.
		ChangeBrowserPanel.App=app;
		// A repeated init keeps the existing control instead of registering a second one.
		if(vcontrol==null) vcontrol=new AJVControl();
		app.setAccessControl(vcontrol);
		Component res=getConfigPanel();

		// The directory diff passes an empty string as the second path to openNewDirDiff.
		INCService ser=new JEBasicService("Versioning","Directory Diff",10)
			{
				public boolean canProcess(Object selection, Object selector)
					{return selection instanceof File && (((File)selection).isDirectory());}
				public void doProcess(Object selection, Object selector)
					{if(selection instanceof File && (((File)selection).isDirectory()))
						EditApp.App.openNewDirDiff(((File)selection).getAbsolutePath(),"");
					}
			};

			app.addService(ser);
			ser=new JEBasicService("Versioning","File Diff",10)
			{
				public boolean canProcess(Object selection, Object selector)
					{return selection instanceof File && !(((File)selection).isDirectory());}
				public void doProcess(Object selection, Object selector)
					{if(selection instanceof File && !(((File)selection).isDirectory()))
					{
					// The second file is picked with a selector dialog that starts at the selected
					// file's path; cancelling gives null and no diff opens.
					File second=AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),null,"Please choose a second File","",((File)selection).getAbsolutePath());
					if(second!=null) AnyJAPI.This().openFileDiff("FileDiff",((File)selection).getAbsolutePath(),second.getAbsolutePath(),(File)selection,second);
					}
					}
			};

			app.addService(ser);

			ser =new JEBasicService("Versioning","Snapshot Diff",10)
			{
				public boolean canProcess(Object selection, Object selector)
					{return ((selection instanceof File));}
				public void doProcess(Object selection, Object selector)
					{
					if(selection instanceof File)
					{
                      File sel=(File)selection;
					  if(!sel.isDirectory())
					  {
						// Each list entry is a String array: element 0 is shown as the tag,
						// element 1 is used as the path of the snapshot copy.
						ArrayList al=SnapShotRegistry.This().getTagsFor(sel.getAbsolutePath());
						String[] tags=new String[al.size()];
						for(int i=0;i<al.size();i++) tags[i]=((String[])al.get(i))[0];
						String s=(String)ListSelector.SelectFromList("Available Snapshots:",EditApp.App.getMainWindow(),tags,0);
						if(s!=null)
						{
							int index=-1;
							// The search keeps the last match, so with duplicate tags the last
							// entry wins; for tags {A,B,A}, choosing A gives index 2.
							for(int i=0;i<al.size();i++) if(((String[])al.get(i))[0].equals(s)) index=i;
							if(index>=0)
							EditApp.App.openSimpleFileDiff("FileDiff",((File)selection).getAbsolutePath(),((String[])al.get(index))[1],new TextDocument((File)selection),new TextDocument(new File(((String[])al.get(index))[1])));
						}
					  }
					  else
					  {
                        // Directory branch: the same tag lookup, but the diff compares the
                        // directory with the snapshot's directory path.
                        ArrayList al=SnapShotRegistry.This().getTagsFor(sel.getAbsolutePath());
						String[] tags=new String[al.size()];
						for(int i=0;i<al.size();i++) tags[i]=((String[])al.get(i))[0];
						String s=(String)ListSelector.SelectFromList("Available Snapshots:",EditApp.App.getMainWindow(),tags,0);
						if(s!=null)
						{
							int index=-1;
							for(int i=0;i<al.size();i++) if(((String[])al.get(i))[0].equals(s)) index=i;
							if(index>=0)
							EditApp.App.openNewDirDiff(((File)selection).getAbsolutePath(),((String[])al.get(index))[1]);
						}
					  }
					}
					}
			};

			app.addService(ser);
			ser =new JEBasicService("Versioning","Revert to Snapshot",10)
			{
				public boolean canProcess(Object selection, Object selector)
					{return ((selection instanceof File) && !((File)selection).isDirectory());}
				public void doProcess(Object selection, Object selector)
					{
					if(selection instanceof File)
					{
                      File sel=(File)selection;
					  ArrayList al=SnapShotRegistry.This().getTagsFor(sel.getAbsolutePath());
					  String[] tags=new String[al.size()];
					  for(int i=0;i<al.size();i++) tags[i]=((String[])al.get(i))[0];
					  String s=(String)ListSelector.SelectFromList("Restore to Snapshot:",EditApp.App.getMainWindow(),tags,0);
					  if(s!=null)
					  {
					    // Asked only after a tag was chosen; declining returns before anything is
					    // copied.
					    if(!Confirm.ModalConfirm("Overwrite ?",new String[]{"The current version of",""+((File)selection).getAbsolutePath(),"will be deleted."}))
						return;
						int index=-1;
						for(int i=0;i<al.size();i++) if(((String[])al.get(i))[0].equals(s)) index=i;
						if(index>=0)
						{
						  try
						   {
							 // Copies the snapshot file over the selected file; a failure is
							 // traced and shown to the user.
							 VFile.Copy(new File(((String[])al.get(index))[1]),(File)selection);
					 	   }
						   catch(Exception ex){ex.printStackTrace(Tracer.This);Confirm.MsgException(ex);}
					    }
					  }
					}
					}
			};

			app.addService(ser);
			ser=new JEBasicService("Versioning","Make Snapshot",10)
			{
				public boolean canProcess(Object selection, Object selector)
					{return (selection instanceof File);}
				public void doProcess(Object selection, Object selector)
					{
					final File sel=(File)selection;
					// The default tag is "SNPSHT_" plus the numeric date and time; the user may
					// edit it, or cancel, which gives null.
					String tag0=Confirm.GetText(EditApp.App.getMainWindow(),null,"Snapshot Tag ?",new String[] {"File: "+sel.getAbsolutePath(),"Please specify a tag identifying the snapshot"},"SNPSHT_"+NCStringUtilities.GetNumericDateTime());
					if(tag0!=null)
					{
						// The tag is made a valid file name because getCopyTargetFile builds
						// target paths from it.
						final String tag=NCStringUtilities.MakeValidFile(tag0).toString();
						// The status window is created before the copy thread starts, so the
						// thread can update and close it.
						final Confirm status=Confirm.ModalStatus(EditApp.App.getMainWindow(),"Making Snapshot",new String[]{sel.getAbsolutePath()});
						// copies in the background while the status window is shown
						new Thread("snapshot")
						{
							public void run()
							{
								if(sel.isDirectory())
								{
									// The number of listed entries becomes the progress total.
									Vector v=DirIterator.DirContent(sel,"",true);
									status.setToDo(v.size());
									for(int i=0;i<v.size();i++)
									{
										File f=(File)v.elementAt(i);
										// Progress is reported every ten entries, at i=0, 10, 20
										// and so on.
										if(i%10==0) status.setDone(i);
                                        String target=SnapShotRegistry.This().getCopyTargetFile(f,tag);
										// Existing targets are skipped, so a second snapshot with
										// the same tag only adds missing files; directory entries
										// are not copied, their folders come from mkdirs.
										if(!new File(target).exists())
										if(!f.isDirectory())
										{
										  new File(target).getParentFile().mkdirs();
										  try
										     {
											     VFile.Copy(f,new File(target));
										    }
										   catch(Exception ex){Confirm.MsgException(ex);}
										  }
									}
									// The status window is disposed on the event thread once the
									// loop has finished.
									EventQueue.invokeLater(new Runnable()
									{
										public void run() {((Window)status.getFrame()).dispose();}
									});
								}
								else
								{
									EventQueue.invokeLater(new Runnable()
									{
										public void run() {((Window)status.getFrame()).dispose();}
									});
									// For a single file the closing of the status window is queued
									// before the copy starts.
									String target=SnapShotRegistry.This().getCopyTargetFile(sel,tag);
									if(!new File(target).exists())
									{
						  			    new File(target).getParentFile().mkdirs();
										System.out.println("COPYING:"+sel.getAbsolutePath()+" to "+target);
										try
								        {
									        VFile.Copy(sel,new File(target));
										}
										catch(Exception ex){Confirm.MsgException(ex);}
						             }
								}
							}
						}.start();
						// Shown only after the copy thread has started; the thread closes it
						// through invokeLater.
						status.getFrame().show();
					}
					}
			};
			app.addService(ser);

	}



	/**
	 * Directories are always accepted; files match by suffix against the lower-cased types while
	 * the name itself is not lower-cased, so "A.JAVA" does not match ".java". Other selection
	 * types give false.
	 */
	boolean accepts(Object selection)
	{
		File f=null;
		if(selection instanceof TextDocument) f=((TextDocument)selection).getFile();
		else if(selection instanceof File) f=(File)selection;
		else return false;

		if(f.isDirectory()) return true;
		String name=f.getName();
		Vector v=getFileTypes();
		for(int n=0;n<v.size();n++)
			if(name.endsWith(v.elementAt(n).toString())) return true;
		return false;
	}

	public FileDiff openNewFileDiff(String fileA,String fileB)
	{
		// Reuses a dropped FileDiff frame if the app holds one; the class is resolved once and
		// cached in fileDiffClass.
		Object tmp=app.getAndRemoveDroppedFrame(fileDiffClass==null ? (fileDiffClass=classForName("plugins.vcontrolui.FileDiff")) : fileDiffClass);

		// Null paths become empty strings before they reach setFiles.
		if(fileA==null) fileA="";
		if(fileB==null) fileB="";

		JIBFrame fileDiffFrame;
		if(tmp==null)
		{			
			// New frame: registered with the app, titled, initialised, placed at the next window
			// location, given its files, then shown and packed.
			FileDiff fdiff=new FileDiff();
			fileDiffFrame=new JIBFrame(fdiff);
			app.addFrame(fileDiffFrame);
			fileDiffFrame.setTitle("File Diff");
			fdiff.init(app);
			fileDiffFrame.setLocation(app.getNextWindowLocation());
			fdiff.setFiles(fileA,fileB);	
			fileDiffFrame.show();
			fileDiffFrame.pack();
		}
		else
		{
			fileDiffFrame=(JIBFrame)tmp;
			FileDiff fd=(FileDiff)fileDiffFrame.getTopPanel();
			fd.setFiles(fileA,fileB);
		}
		fileDiffFrame.show();
		// A frame narrower than 200 pixels is resized to its preferred size.
		if(fileDiffFrame.getSize().width<200) fileDiffFrame.setSize(fileDiffFrame.getPreferredSize());
		return (FileDiff)fileDiffFrame.getTopPanel();
	}

	/**
	 * Pushes the file types, then queues a job that asks for a comment; with a comment it only
	 * sets the wait cursor and restores the default in finally. par must be an NCPanel whose frame
	 * is a Frame, or the casts throw.
	 */
	void makeSPoint(File f,final Component par)
	{
		Vector fTypes=getFileTypes();
		ChangeBrowserPanel.vcontrol.setFileTypes(fTypes);

		JWidgetsUtil.AddJob(new Runnable()
		{
		public void run()
		{
		String res=Confirm.GetText((Frame)((NCPanel)par).getFrame(),null,"Enter comment",
			                        new String[]{"Please enter the comment you want to associate",
				                                 "with this Savepoint."
			                                    });
		Tracer.This.println("--i am back");
		if(res!=null)
        {
		  try
		  {
			  Tracer.This.println("--setCursor");
			  ((NCPanel)par).getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			  Tracer.This.println("--makev");
		  }
		  catch(Exception e){e.printStackTrace();}
		  finally {
		  		((NCPanel)par).getFrame().setCursor(Cursor.getDefaultCursor());
		  		}
		}
		}
		}
		);
	}

	public String getPropertyPath()
	{
		return "Global.AccessControl";
	}

	public Component getConfigPanel()
	{
		return vcontrol;
	}

	/**
	 * Builds the panel and frame, sets the shared App, then applies the stored split factor and
	 * sets the bounds after pack so the saved rectangle overrides the packed size.
	 */
	public void initChangeBrowser()
	{
		ChangeBrowserPanel cbr=new ChangeBrowserPanel();
		changeBrowserFrame=new NCFrame(cbr);
		ChangeBrowserPanel.App=app;
		app.addFrame(changeBrowserFrame);
		changeBrowserFrame.init();
		changeBrowserFrame.setTitle("Changes Browser");
		cbr.init();
		((JSplitLayout)changeBrowserFrame.getTopPanel().getLayout()).fac=fac;
		changeBrowserFrame.pack();
		changeBrowserFrame.setBounds(rect);
	}

	/**
	 * Writes x, y, width, height and split factor in the order loadProperty reads them; with an
	 * open browser, rect and the factor are taken from the live frame first.
	 */
	public void storeProperty(PropWriter pw) throws Exception
	{
		DataOutputStream dos=pw.createStream(this);

		Rectangle toWrite=rect;
		int tmp=fac;
		if(changeBrowserFrame!=null)
		{
			rect=changeBrowserFrame.getBounds();
			JSplitLayout lay=(JSplitLayout)changeBrowserFrame.getTopPanel().getLayout();
			tmp=lay.getFac();
		}

		dos.writeInt(rect.x);
		dos.writeInt(rect.y);
		dos.writeInt(rect.width);
		dos.writeInt(rect.height);
		dos.writeInt(tmp);
		NCApplication.Pln("---------writing fac:"+tmp);
	}

	public void loadProperty(PropWriter pw) throws Exception
	{
		DataInputStream dis=pw.getStream(this);

		// Java evaluates arguments left to right, so the four ints are read as x, y, width and
		// height.
		rect=new Rectangle(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
		fac=dis.readInt();
	}

	public String getDescription()
	{
		return "a tool to save older versions of your source files and to inspect differences between that versions. It is also possible to restore previous versions.";
	}

	public String getActionIconTTip()
	{
		return "Open Change Browser";
	}

	public Image getActionIcon()
	{
		return NCApplication.GetImage("vcontrol");
	}

	public String getGlobalMenuName()
	{
		return "ChangeBrowser";
	}

	public void storeGlobalProperty(PropWriter pw) throws Exception
	{
		// Global settings are stored entirely by the access control panel.
		vcontrol.saveProps(pw.createStream(this));
	}

	public void loadGlobalProperty(PropWriter pw) throws Exception
	{
		// the panel fills its widgets and the lock control from the loaded values
		try
		{
			vcontrol.loadProps(pw.getStream(this));
		}finally
		{
			// Runs even if loadProps throws, so the panel gets its widgets when it has none yet.
			if(vcontrol.getComponentCount()==0) vcontrol.initGui();
		}
	}

	public void actionRequested(Object selectedObject)
	{
		// The browser is created on the first request only.
		if(changeBrowserFrame==null) initChangeBrowser();
		// The date limit is reset to "now" only when the browser is not already showing, so an
		// open browser keeps its filter.
		if(!changeBrowserFrame.isShowing())
			((ChangeBrowserPanel)changeBrowserFrame.getTopPanel()).maxDateTxt.setText("now");
		// A File selection fills the browser's file and starts a search.
		if(selectedObject!=null && selectedObject instanceof File)
		{
			((ChangeBrowserPanel)changeBrowserFrame.getTopPanel()).setFileAndSearch((File)selectedObject);
		}
		changeBrowserFrame.show();
	}

	public void propertyChanged()
	{
		ChangeBrowserPanel.vcontrol.setFileTypes(getFileTypes());
	}

	Vector getFileTypes()
	{
		// When the property is missing a default list is stored, then re-read, so files is never
		// the unset value.
		String files=app.getWorkspaceProperty("StringList.VersionControlTypes");
		if(files==null)
		{
			app.setWorkspaceProperty("StringList.VersionControlTypes",".java;.xml;.html;.gml;.makefile");
		}
		files=app.getWorkspaceProperty("StringList.VersionControlTypes");
		Vector res=NCStringUtilities.SplitSeparatedString(";",files);
		// Types are lower-cased, e.g. ".JAVA" becomes ".java", before suffix matching.
		for(int n=0;n<res.size();n++) res.setElementAt(res.elementAt(n).toString().toLowerCase(),n);
		return res;
	}

	static Class fileDiffClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
	 * need no try block.
	 */
	static Class classForName(String className)
	{
	  try {
		  return Class.forName(className);
	  } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
	}

}
