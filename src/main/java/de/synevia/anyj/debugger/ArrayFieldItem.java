/*
 * Wraps one element of a JDI ArrayReference as a debugger item. getValue fetches the element once
 * and keeps it, and getDisplayString builds an "[index] = value" text once and keeps it, returning
 * "invalid" if building throws.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.CharValue;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.Value;

public class ArrayFieldItem extends DebuggerItem
{
	int field;
	ArrayReference val;
	Value cachedValue;
	String cachedDisplay;
	
	public ArrayFieldItem(int row, ArrayReference item)
	{
		field = row;
		val = item;
	}
	
	protected Value getValue()
	{
		if(cachedValue == null)
		{
			try{
				// A failed fetch leaves the cache null, so the next call tries again.
				cachedValue = val.getValue(field);
			}catch(Throwable e)
			{
				return null;
			}
		}
		return cachedValue;
	}
	
	public String getDisplayString()
	{
		try{
			if(cachedDisplay == null)
				cachedDisplay = createDisplayString();
			return cachedDisplay;
		}catch(Throwable e)
		{
			return "invalid";
		}
	}
	
	public String createDisplayString()
	{
		try{
			Value value = val.getValue(field);
			// A primitive element is followed by its charValue conversion; a char element is
			// followed by its intValue instead.
			if(value instanceof PrimitiveValue && !(value instanceof CharValue))
					return "["+field+"] = "+ value+"   (="+((PrimitiveValue)value).charValue()+")";
				else if(value instanceof PrimitiveValue && value instanceof CharValue)
					return "["+field+"] = "+value+"   (="+((PrimitiveValue)value).intValue()+")";
				else
					return "["+field+"] = "+value;
		}catch(Exception e)
		{
			return "Exc:"+e.getClass().getName()+" "+e.getMessage();
		}
	}
}
