/*
 * Runs a named action on a target when one key code, or any key for -1, is pressed or released,
 * passing the event to NCApplication.PerformAction and then consuming it.
 */
package de.synevia.anyj.jwidgets;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**********************
key listener that performs an action for a key code,
optionally ignoring modifiers
********************/

public class KeyFilter extends KeyAdapter {
	String action;
	Object target;
	/**
	 * -1 matches every key code.
	 */
	int code;
	boolean down = true;
	boolean allModifiers = false;

	public KeyFilter(int keyCode, Object _target, String _action) {
	    this( keyCode, _target, _action, true );
	}

	public KeyFilter(int keyCode, Object _target, String _action, boolean _down) {
	    target = _target;
	    action = _action;
	    code = keyCode;
	    down = _down;
	}

	/**
	 * With allmodif true the action also fires while Ctrl, Alt or Shift is held.
	 */
	public KeyFilter(int keyCode, Object _target, String _action,
			boolean _down, boolean allmodif) {
		target = _target;
		action = _action;
		code = keyCode;
		down = _down;
		allModifiers = allmodif;
	}

	public KeyFilter(Object _target, String _action) {
	    this( -1, _target, _action );
	}

	public void keyPressed(KeyEvent ke) {
		// Already consumed events are ignored, and consuming after the action keeps later
		// KeyFilters from firing on the same event.
		if (ke.isConsumed())
			return;
		if (down) {
			if ((ke.getKeyCode() == code) || (code == -1)) {
				if (((!ke.isControlDown()) && (!ke.isAltDown()) && (!ke
						.isShiftDown())) || allModifiers) {
					NCApplication.PerformAction(target, action, ke, this);
					ke.consume();
				}
			}
		}
	}

	public void keyReleased(KeyEvent ke) {
		if (ke.isConsumed())
			return;
		// Releases fire only for filters built with _down false.
		if (!down) {
			if ((ke.getKeyCode() == code) || (code == -1)) {
				if (((!ke.isControlDown()) && (!ke.isAltDown()) && (!ke
						.isShiftDown())) || allModifiers) {
					NCApplication.PerformAction(target, action, ke, this);
					ke.consume();
				}
			}
		}
	}

}//KeyFilter
