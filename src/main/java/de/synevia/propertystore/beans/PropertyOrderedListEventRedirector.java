/*
 * Forwards an ActionEvent to the inherited invoke method, but only when the redirector's methName
 * is "actionPerformed".
 */
package de.synevia.propertystore.beans;

import de.synevia.runtime.BasicRedirector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

public class PropertyOrderedListEventRedirector extends BasicRedirector implements
		ActionListener, EventListener {
	public void actionPerformed(ActionEvent e) {
		if (methName.equals("actionPerformed")) invoke(e);
	}

}
