/*
 * Reusable dialog window owned by a new hidden Frame, which initializes the application toolkit
 * when constructed. On a window-destroy event it disposes itself only if canClose() allows it
 * (false unless overridden), and then always reports "windowClose" to the application.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Window;

/**
 * The basic window class for reusable dialogs.
 * Disposes itself on close when canClose() allows it.
 */
public class JWindow extends Window implements IActionTarget, IJComponent  {
	NCApplication japp;
	IActionTarget deleg;

	public JWindow (){
		super (new Frame()) ;

		NCApplication.InitToolkit (getToolkit ());
	}


	public void init (){
		;
	}


	public Container getFrame (){
		return this;
	}


	public void setApplication (NCApplication _japp){
		japp = _japp;
	}

	public NCApplication getApplication (){
		return japp;
	}


	public NCPanel getTopPanel (){
		// Returns the single child cast to NCPanel, or null when there are zero or several
		// children.
		if (countComponents () == 1)      return (NCPanel)getComponents ()[0];
		else                              return null;
	}

	public boolean handleEvent (Event e){
		if ((e.id == Event.WINDOW_DESTROY)){
			if (canClose ())      dispose ();

			// setApplication must have been called before a close event arrives, because japp is
			// dereferenced here.
			japp.action ("windowClose", null, this);

			return true;
		}
		return super.handleEvent (e);
	}


	public boolean canClose (){
		return false;
	}

	public boolean action(String sel,  IValue val, Object sender) {
			return false;
	}

	public IActionTarget getDelegate() {
		return deleg;
	}

	public void setDelegate(IActionTarget t){
		this.deleg = t;
	}

	
}
