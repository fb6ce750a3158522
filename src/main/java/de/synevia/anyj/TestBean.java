/*
 * Holds one string property and keeps TestEventListener registrations in a Vector, in the order
 * they were added.
 */
package de.synevia.anyj;

import java.util.Vector;

public class TestBean
{

	Vector listeners = new Vector ();

	public void addTestEventListener (TestEventListener tel)
	{
		listeners.addElement (tel);
	}

	public void removeTestEventListener (TestEventListener tel)
	{
		// removeElement drops only the first equal entry, and passing a listener that was never
		// added changes nothing.
		listeners.removeElement (tel);
	}

	String property;
	
	public void setProperty (String arg)
	{
		property = arg;
	}
	
	public String getProperty ()
	{
		return property;
	}

}
