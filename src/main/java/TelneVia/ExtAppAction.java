/*
 * Forwards a named command to the outer application. action passes the stored name, the document
 * and this extension to the document's propagateAction, then returns false. The name comes from
 * the constructor or setArg, and possibleArgs lists the names offered for it.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtAppAction extends EditorExtension
{
/**
 * Stays "noAction" when the no-argument constructor is used and setArg is never called.
 */
String actionName = "noAction";
public ExtAppAction()
	{}
public ExtAppAction( String arg)
	{
	actionName = arg;
	}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.propagateAction( actionName, doc, this);
return false;
}
public String[] possibleArgs()
	{
	// A new array is built on each call, so a caller that changes it does not change later
	// results.
	String args[] = { "browseAllMethods",
                          "gotoLineNumber",
                          "openWindowList",
                          "toggleBreakpoint",
                          "requestCompletion",
                          "findInFile",
                          "findInDir",
                          "findInIndex",
                          "findNext",
                          "findPrev",
                          "localFind",
                          "browseSelection",
                          "updateBrowseInfo",
                          "documentModified",
                          "gotoPrevFunction",
                          "gotoNextFunction",
                          "closeCurrentWindow",
			  "moveWindowLeft",
			  "moveWindowRight",
			  "moveWindowDown",
			  "moveWindowUp",
			  "increaseWindowWidth",
			  "decreaseWindowWidth",
			  "increaseWindowHeight",
			  "decreaseWindowHeight"
	};
	return args;
	}
public String getArg() { return actionName; }
public void setArg( String value) { actionName = value; }
public String description() { return "send an action message to the Outer Application"; }
}
