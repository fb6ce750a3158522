/*
 * Event redirector class that PropertyMulticastBean hands to SwingInstantiator; adds nothing
 * beyond BasicRedirector.
 */
package de.synevia.propertystore.beans;

import de.synevia.runtime.BasicRedirector;

public class PropertyMulticastBeanEventRedirector extends BasicRedirector
{
	public PropertyMulticastBeanEventRedirector()
	{
        super();
	}

}
