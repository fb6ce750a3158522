/*
 * Declares five callbacks that each take a ChangeEvent; as an EventListener, implementations can
 * be registered with TestBean through its add and remove methods.
 */
package de.synevia.anyj;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface TestEventListener extends EventListener
{
	public void eventFired (ChangeEvent evt);
	public void eventDochNichtFired (ChangeEvent evt);
	public void eventEventuallyFired (ChangeEvent evt);
	public void eventBurned (ChangeEvent evt);
	public void eventDied (ChangeEvent evt);
}
