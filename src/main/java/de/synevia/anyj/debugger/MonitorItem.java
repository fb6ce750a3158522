package de.synevia.anyj.debugger;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import de.synevia.anyj.jwidgets.IListItem;

import java.util.ArrayList;

/** 

Node showing a monitor object. Its children are the threads added to it.
<br>

*/

public class MonitorItem extends DebuggerItem
{
	ObjectReference val;
	ArrayList threads;
	String cachedDisplay;
	/**
*	Constructor expects the monitor object.<br>
*	Does <i>NOT</i> make a copy, but instead keeps a reference to the <var>ObjectReference</var>.<br>
*
*	@param aVal the monitor object
*/
	public MonitorItem(ObjectReference aVal)
	{
		val = aVal;
		// addThread does not filter duplicates, so the same thread added twice shows up twice.
		threads = new ArrayList(1);
	}

	public String getDisplayString()
	{
		try
		{
			if (cachedDisplay == null)
				cachedDisplay = createDisplayString();
			return cachedDisplay;
		}catch (Throwable ex) { return "invalid"; }
	}

	public String createDisplayString()
	{
		try
		{
			return val.toString();
		}
		catch (Exception ex)
		{
			return "Exc:"+ex.getClass().getName();
		}
	}

	public Value getValue()
	{
		return val;
	}

	public void addThread(ThreadReference ref)
	{
		threads.add(ref);
	}

	/**
	 * Creates new ThreadItem wrappers on every call. An empty list gives an empty array.
	 */
	public IListItem[] contents()
	{
		IListItem[] contents = new IListItem[threads.size()];
		for (int n=0; n<threads.size(); n++)
			contents[n] = new ThreadItem((ThreadReference)threads.get(n));
		return contents;
	}
}
