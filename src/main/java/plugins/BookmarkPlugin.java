/*
 * Connects a bookmark panel (AJBookmarks) to the editor application and offers four services for
 * adding or showing bookmarks. Either loadProperty or addProperties creates the panel, whichever
 * runs first, and the other reuses it. Bookmarks are saved to and restored from one PropWriter
 * stream. A text file with one bookmark per line can also be imported into the panel.
 */
package plugins;

import Jxe.TextDocument;

import de.synevia.anyj.AJBookmarks;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

import synevia.tools.PropWriter;

public class BookmarkPlugin extends JEBasicPlugin {
	/**
	 * The panel's list, set only in addProperties; until that runs it is null, so ensureSelection
	 * must not be called before it.
	 */
	JListPanel lp;
	static {
		NCApplication.PutImage("bookmark","bookmark.gif");
	}
	AJBookmarks bpanel;
	Vector items=new Vector();
	
	public BookmarkPlugin(){
	}

	public String getGlobalMenuName(){
		return "Bookmarks";
	}
	
	public void storeProperty(PropWriter pw)throws Exception{
		try{
			// Uses the same fixed key that loadProperty reads; PropWriter prepends its prefix, if
			// it has one.
			DataOutputStream dos=pw.createStream("Bookmarks#1");
			bpanel.storeBookmarks(dos);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadProperty(PropWriter pw)throws Exception{
		try{
			// If no entry exists, PropWriter returns a stream over an empty array. Exceptions are
			// only traced, so a failed load never stops startup.
			DataInputStream dis=pw.getStream("Bookmarks#1");
			if(bpanel == null) {
				bpanel=new AJBookmarks();
			}
			bpanel.readBookmarks(dis);
		} catch (Exception ex){
			ex.printStackTrace(Tracer.This);
		}
		Tracer.This.println("BookmarkPlugin::loadprop");
	}
	
	public void init(EditApp app){
		super.init(app);
	}

	public void addProperties(final EditApp app){
		try{
			Tracer.This.println("BookmarkPlugin addProperties");
				// loadProperty may already have created and filled the panel; reusing it keeps the
				// loaded bookmarks.
				if (bpanel == null) {
					bpanel=new AJBookmarks();
				}
				lp=bpanel.getLp();
				app.addCustomPanel("Bookmarks",bpanel,NCApplication.GetImage("/images/menus/add bookmark.gif"));



				// Accepts a TextDocument, which is bookmarked at its cursor through
				// actionRequested, or a plain file, which is bookmarked at position 0,0.
				// canProcess1 and doProcess1 cover only the document case.
				INCService ser=new JEBasicService("Bookmarks","Add Bookmark",30){
					public boolean canProcess1(final Object item, Object sender){
						return item instanceof TextDocument;
					}
					public void doProcess1(final Object item, Object sender){
						BookmarkPlugin.this.actionRequested(item);
					}
					public boolean canProcess(final Object item, Object sender){
						boolean res=item instanceof File && !((File)item).isDirectory();
						return res || canProcess1(item,sender);
					}
					public void doProcess(final Object item, Object sender){
						if(canProcess1(item,sender)){
							doProcess1(item,sender);
							return;
						}
						bpanel.addItem((File)item,0,0);
					}
				};
				app.addService(ser);
				
				ser=new JEBasicService("Bookmarks","Add Bookmarks from opened Files",30){
					public boolean canProcess(final Object item, Object sender){
						// Enabled only while at least one file is open. Each open entry is turned
						// into a File through its string form and labelled with its file name.
						return EditApp.App.getOpenedFiles().size()>0;
					}
					public void doProcess(final Object item, Object sender){
						Vector v=EditApp.App.getOpenedFiles();
						for(int n=0; n< v.size();n++) {
							bpanel.addItemQuiet(new File(""+v.elementAt(n)).getName(), new File(""+v.elementAt(n)),0,0);
						}
					}
				};
				app.addService(ser);
				ser=new JEBasicService("Bookmarks","Add Bookmarks from Directory",30){
					public boolean canProcess(final Object item, Object sender){
						// Accepts only directories, which are bookmarked as a whole.
						return item instanceof File && ((File)item).isDirectory();
					}
					public void doProcess(final Object item, Object sender){
						bpanel.addItemQuiet(((File)item).getName(),(File)item,0,0);
					}
				};
				app.addService(ser);

				ser=new JEBasicService("Bookmarks","Show Bookmarks",18){
					public boolean canProcess(final Object item, Object sender){
						// Always enabled; switches to the Bookmarks card and gives the list
						// keyboard focus.
						return true;
					}
					public void doProcess(final Object item, Object sender){
						app.showCard("Bookmarks");
						bpanel.getLp().requestFocus();
					}
				};
				app.addService(ser);
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
	}
	void ensureSelection(){
		// A negative index means no row is selected; the first row is then chosen, and an empty
		// list is left as it is.
		int i=lp.getSelectionIndex();
		if(i <0){
			if(lp.listSize()==0){
				return;
			}
			lp.setSelectionIndex(0);
		}
	}

	void importBookmarks(File f) {
		Vector v;
		Exception exc=null;
		DataInputStream in=null;
		try{
			in=new DataInputStream(new FileInputStream(f));
			String line=null;
			while((line=in.readLine())!=null) {
				try{
					line=line.trim();
					v=NCStringUtilities.SplitSeparatedString("|",line);
					String finam=v.elementAt(0).toString();
					int lineNo=0;
					if(v.size()>1) {
						lineNo=Integer.parseInt(v.elementAt(1).toString());
					}
					String comment=new File(finam).getName();
					if(v.size()>2) {
						comment=v.elementAt(2).toString();
					}
					bpanel.addItemQuiet(comment,new File(finam),0,lineNo);
				} catch(Exception ex){
					exc=ex;
					ex.printStackTrace();
				}
			}
		} catch(Exception ex) {
			// Failures in opening or reading the file itself are reported here, at once.
			Confirm.ModalMsg("Exception during import",ex.getMessage());
			ex.printStackTrace();
		} finally {
			if(in != null) {
				try{
					in.close();
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		if(exc != null) {
			Confirm.ModalMsg(EditApp.App.getMainWindow(),"Exceptions during import", new String[] {""+exc.getClass().getName()+":"+exc.getMessage(),"Use a file containing lines formated like this:","absoluteFilename|linenumber|comment"});
		}
	}
	
	public Object actionRemove(Object arg,Object sen) {
		// Delegates to the panel's remove-button handler with no event and always returns null.
		bpanel.remBtn_actionPerformed(null);
		return null;
	}
	public String getDescription(){
		return "This Plugin adds the capability to mark bookmarks in the editor and retrieve them"+
			"later on.";
	}
	public void actionRequested(Object arg){
		if(arg instanceof TextDocument){
			TextDocument doc=(TextDocument)arg;
			bpanel.addItem(doc.getFile(),doc.cX(),doc.cY());
		}
		// A null argument shows the bookmark panel instead of adding an entry.
		if(arg == null){
			app.showCard("Bookmarks");
		}
	}
}
