/*
 * A panel that hands back its first child component as its bean.
 */
package de.synevia.runtime;

import javax.swing.JPanel;

public class ComponentWrapper
extends JPanel
{
	public Object getBean()
	{
		// Throws ArrayIndexOutOfBoundsException when the panel has no children yet.
		return getComponent(0);
	}
}
