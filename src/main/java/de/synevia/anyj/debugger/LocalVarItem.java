package de.synevia.anyj.debugger;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Value;

/** 

Node of the internal Locals Panel. Displays one local Variable and its value.
<br>

*/

public class LocalVarItem extends DebuggerItem
{
	LocalVariable var;
	StackFrame frame;
	Value cachedValue;
	String cachedDisplay;
/**
*	Constructor expects the local variable and the stack frame it lives in.<br>
*	Does <i>NOT</i> make a copy, but instead keeps a reference to the <var>LocalVariable</var>.<br>
*
*	@param ref the local variable
*	@param where the stack frame holding the variable
*/
	public LocalVarItem(LocalVariable ref, StackFrame where)
	{
		var = ref;
		this.frame = where;
	}
/**
*	This method gives access to the items value.<br>
*	The value is read from the stack frame once and then cached.<br>
*
*	@return the <var>Value</var> of the item, or null if any error occurs.
*/
	protected Value getValue()
	{
		// Null values and failures are not cached and are retried on the next call. Only Exception
		// is caught here, not other Throwables.
		if (cachedValue == null)
			try {
				 cachedValue = frame.getValue(var);
			}
			catch (Exception ex)
			{
				return null;
			}
		return cachedValue;
	}

	public String getDisplayString()
	{
		try{
			// The first string is kept for good, even an "Exc:" error text.
			if (cachedDisplay == null)
				cachedDisplay = createDisplayString();
		return cachedDisplay;
		}catch (Throwable ex) { return "invalid"; }
	}

	public String createDisplayString()
	{
		try
		{
			// Tries type().name() first and falls back to typeName() if it throws. The value is
			// read from the frame each time.
			return var.name()+" ("+var.type().name()+") = "+frame.getValue(var);
		} catch (Exception ex)
		{
			try
			{
				return var.name()+" ("+var.typeName()+") = "+frame.getValue(var);
			} catch (Exception ex1)
			{
				return "Exc:"+ex1.getClass().getName()+" "+ex1.getMessage();
			}
		}
	}

	public String getVarName()
	{
		return var.name();
	}
}
