package de.synevia.anyj.debugger;

import com.sun.jdi.Value;

/** 

Node of the internal Watch Panel. Displays the Result of the Expression evaluation
<br>

*/

public class EvalResultNode extends DebuggerItem
{
	Value val;
	String displ;
/**
*	Constructor expects the display text and the evaluated value.<br>
*	Does <i>NOT</i> make a copy, but instead keeps a reference to the <var>Value</var>.<br>
*
*	@param display the text shown after the value
*	@param val the result of the evaluation
*/
	public EvalResultNode(String display, Value val)
	{
		this.val = val;
		this.displ = display;
	}
/**
*	This method gives access to the items value.<br>
*
*	@return the <var>Value</var> of the item
*/
	protected Value getValue()
	{
		return val;
	}

	public String getDisplayString()
	{
		// The leading "" lets a null val print as "null" instead of throwing.
		return ""+ val+" "+ displ;
	}
}
