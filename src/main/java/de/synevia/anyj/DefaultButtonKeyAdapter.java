package de.synevia.anyj;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * helper class; makes the find button the default button on key press
 */
class DefaultButtonKeyAdapter extends KeyAdapter
{
	private final AJFindPanel owner;

	DefaultButtonKeyAdapter(AJFindPanel aOwner)
	{
		owner = aOwner;
	}

	/**
	 *
	 * @param e java.awt.event.KeyEvent
	 */
	public void keyPressed(KeyEvent e)
	{
		// Setting this on each key press covers the case where the panel had no root pane during
		// init.
		if (owner.getRootPane() != null)
		{
			owner.getRootPane().setDefaultButton(owner.findBtn);
		}
	}
}
