/*
 * Watches an expression by name. Every method looks the expression up anew through
 * DebuggerMainPanel.This().getDebugItem and hands the call to the item found, so each result
 * reflects whatever the lookup yields at that moment and no value is stored.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.Value;

import de.synevia.anyj.jwidgets.IListItem;

import java.awt.Image;

/**
* A watch node
*/
public class WatchNode extends DebuggerItem {

	String exp;

	public WatchNode(String expr){
		exp = expr;
	}
	
	protected Value getValue(){
		try{
			DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);
			if(it==null){return(null);}
			return(it.getValue());
		}catch(Exception ex){
			return(null);
		}
	}
	
	public IListItem[] contents(){
		// Unlike getValue, failures of the lookup are not caught here, and a missing item gives
		// null rather than an empty array.
		DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);
		if(it==null){return(null);}
		return(it.contents());
	}
	
	public boolean hasContent(){
		DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);
		if(it==null){return(false);}
		return(it.hasContent());
	}
		
	/**
	* tries to get real object display string each time
	*/
	public String getDisplayString(){
		try{
			DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);		
			// A missing item is shown as the expression followed by " == null".
			if(it==null){return(exp + " == null");}
			return(it.getDisplayString());
		}catch(Throwable ex){
		}
		
		return("invalid");
	}
	
	public String getVarName(){
		return(exp);
	}
	
	public Image getOpenImage(){
		DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);
		if(it==null){return(super.getOpenImage());}
		return(it.getOpenImage());
	}

	public Image getImage(){	
		DebuggerItem it = DebuggerMainPanel.This().getDebugItem(exp);
		if(it==null){return(super.getImage());}
		return(it.getImage());
	}

}
