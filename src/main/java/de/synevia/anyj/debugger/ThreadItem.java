/*
 * Shows one JDI thread as an expandable list entry whose children are its stack frames, built anew
 * on each contents() call. The label is the thread name with its status, and the icon is loaded
 * once for all instances.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.ThreadReference;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

/**
* Thread representation
* (part of a vm)
*/
public class ThreadItem extends BasicListItem {
	ThreadReference thread;
	static Image im;
	
	
	public ThreadItem(ThreadReference ref){
		thread = ref;
	}
	
	/**
	 * Maps the ThreadReference status codes -1 to 5 to their names; any other code gives
	 * "undefined".
	 */
	String decodeStatus(int stat){
		switch(stat){
			case -1: return("UNKNOWN");
			case 0: return("ZOMBIE");
			case 1: return("RUNNING");
			case 2: return("SLEEPING");
			case 3: return("MONITOR");
			case 4: return("WAIT");
			case 5: return("NOT_STARTED");
		}
		
		return("undefined");
	}
	
	int d = 1;
	
	public int getDepth() {
		return d;
	}

	public void setDepth(int d) {
		this.d = d;
	}
	
	public String getDisplayString(){
		try{
			return(thread.name() + " (" + decodeStatus(thread.status()) + ")");
		}catch(Throwable ex){
		}
		
		return("invalid");
	}

	
	// Overrides BasicListItem
	public boolean hasContent(){return(true);}

	public IListItem[] contents() {
		try{
		
			// frameCount and frame need a suspended thread; if either throws, an empty array is
			// returned, so the entry shows no children instead of failing.
			int count = thread.frameCount();
			IListItem[] contents = new IListItem[count];
		
			for(int n = 0 ; n < count ; n++){
				contents[n] = new StackframeItem(thread.frame(n));
			}
		
			return(contents);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return(new IListItem[0]);
	}

	public Image getImage(){	
		if(im==null){
			im = NCApplication.GetImage("/images/thread.gif");
		}
		
		return(im);
	}
}
