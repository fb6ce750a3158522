package de.synevia.anyj.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

/** 

Internal Item representing a Field of an Object. <br>

*/

public class FieldItem extends DebuggerItem
{
	Field field;
	ObjectReference val;
	Value cachedValue;
	String cachedDisplay;
/**
*	Constructs a Item for a Object Field.
*	Does <i>NOT</i> make a copy, but instead keeps a reference to the <var>Field</var>.<br>
*
*	@param ref a <var>Field</var> obtained from the <var>Debuggee</var>.
*	@param where the object holding the field
*/
	public FieldItem(Field ref, ObjectReference where)
	{
		field = ref;
		this.val = where;
	}
/**
*	This method gives access to the items value.<br>
*	The value is read from the <var>Debuggee</var> once and then cached.<br>
*
*	@return the <var>Value</var> of the item, or null if any error occurs.
*/
	protected Value getValue()
	{
		// A null result is not cached, so a field holding null, or a failed read, is read again on
		// the next call.
		if (cachedValue == null)
			try {
				cachedValue = val.getValue(field);
			}
			catch (Throwable ex)
			{
				return null;
			}
		return cachedValue;
	}

	public String getDisplayString()
	{
		try{
		// Whatever string comes first is kept, including an "Exc:" error text. Only a Throwable
		// gives "invalid", and that is not cached.
		if (cachedDisplay == null)
			cachedDisplay = createDisplayString();
		return cachedDisplay;
		}catch (Throwable ex) { return "invalid"; }
	}

	public String createDisplayString()
	{
		try
		{
			// Reads the value fresh, not from cachedValue. If typeName() fails, type().name() is
			// tried instead.
			return field.name()+" ("+field.typeName()+") = "+val.getValue(field);
		} catch (Exception ex)
		{
			try
			{
				return field.name()+" ("+field.type().name()+") = "+val.getValue(field);
			} catch (Exception ex1)
			{
				return "Exc:"+ex1.getClass().getName()+" "+ex1.getMessage();
			}
		}
	}

	public String getVarName()
	{
		return field.name();
	}
}
