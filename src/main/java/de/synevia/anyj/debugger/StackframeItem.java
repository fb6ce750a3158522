/*
 * Shows one JDI stack frame as a list entry whose icon is loaded once and shared by all instances.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.StackFrame;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

/**
* Stack frame representation
* (part of a thread)
*/

public class StackframeItem extends BasicListItem {
	StackFrame frame;
	static Image im;
	
	
	public StackframeItem(StackFrame ref){
		frame = ref;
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
			String s = frame.location().method().toString();
			int idx = s.indexOf('(');
			
			if(idx>=0){
				idx = s.lastIndexOf('.',idx);
				
				if(idx>=0){
					idx = s.lastIndexOf('.',idx-1);
				}
			}
			
			if(idx>=0){
				String pack = s.substring(0,idx);
				s = s.substring(idx+1);
				return(s + " : " + frame.location().lineNumber() + " [" + pack + "] ");
			}else{
				return( frame.location().method() + " : " + frame.location().lineNumber());
			}
		}catch(Throwable ex){
		}
	
		return("invalid");
	}
	
	public Image getImage(){	
		if(im==null){
			im = NCApplication.GetImage("/images/stackitem.gif");
		}
		return(im);
	}
}
