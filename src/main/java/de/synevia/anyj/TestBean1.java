/*
 * Bean with string properties and two listener lists, one for action listeners and one for window
 * listeners, each notified by looping over its Vector in registration order.
 */
package de.synevia.anyj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class TestBean1
{
	/**
	 * setV2 swaps in the given Vector as the window listener list, so later add, remove and fire
	 * calls act on it, and getV2 returns that same list.
	 */
	public void setV2 (Vector arg)
	{
		windowListeners = arg;
	}
	
	public Vector getV2 ()
	{
		return windowListeners;
	}

	/**
	 * setV1 and getV1 do the same for the action listener list.
	 */
	public void setV1 (Vector arg)
	{
		actionListeners = arg;
	}
	
	public Vector getV1 ()
	{
		return actionListeners;
	}

	String test;	
	
	public void setTest (String arg)
	{
		test = arg;
	}
	
	public String getTest ()
	{
		return test;
	}

	String gamma;	
	
	public void setC (String arg)
	{
		gamma = arg;
	}
	
	public String getC ()
	{
		return gamma;
	}
	String beta;	
	
	public void setB (String arg)
	{
		beta = arg;
	}
	
	public String getB ()
	{
		return beta;
	}
	String alpha;	
	
	public void setA (String arg)
	{
		alpha = arg;
	}
	
	public String getA ()
	{
		return alpha;
	}

	Vector actionListeners = new Vector (7);
	
	public void addActionListener (ActionListener listener)
	{
		actionListeners.addElement (listener);
	}

	public void removeActionListener (ActionListener listener)
	{
		actionListeners.removeElement (listener);
	}
	
	/**
	 * Passes the same event to each listener's actionPerformed; any element that is not an
	 * ActionListener, for example one set through setV1, raises ClassCastException.
	 */
	public void fireActionEvent (ActionEvent e)
	{
		for (int i = 0; i < actionListeners.size (); i++)
		{
			((ActionListener)actionListeners.elementAt (i)).actionPerformed (e);
		}
	}

	Vector windowListeners = new Vector (7);
	
	public void addWindowListener (WindowListener listener)
	{
		windowListeners.addElement (listener);
	}

	public void removeWindowListener (WindowListener listener)
	{
		windowListeners.removeElement (listener);
	}
	
	/**
	 * Only windowClosed is invoked on each listener, whatever the event's id.
	 */
	public void fireWindowEvent (WindowEvent e)
	{
		for (int i = 0; i < windowListeners.size (); i++)
		{
			((WindowListener)windowListeners.elementAt (i)).windowClosed (e);
		}
	}
}
