/*
 * Lightweight AWT container that keeps a name-to-component table, tracks its own focus and
 * modified flags, holds one popup menu through add, and forwards actions through a per-instance
 * binder and an optional delegate.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.NCFrame;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

public class JWLWeightCanvas extends Container implements IJComponent, IActor
{
protected Hashtable components = new Hashtable(13);
/**
 * Starts true; only setModified changes it.
 */
boolean modified = true;
boolean hasFocus = false;
public void setModified(final boolean b) { modified = b; }
public boolean isModified() { return modified; }
/**
 * Reports the flag kept by the listener that init installs; before init it stays false.
 */
public boolean hasFocus() { return hasFocus; }
public Component getComponent(final String name) { return (Component)components.get(name); }
public void putComponent(final String name, final Component comp) { components.put(name, comp); }

public void init()
{
	addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) { hasFocus = true; }
		public void focusLost(FocusEvent e) { hasFocus = false; }
	});
}

public Container getFrame()
{
	Container c = getParent();
	// Climbs the parents to the first Window or Applet; getApplication casts that result to
	// NCFrame.
	while ( !(c instanceof Window) &&
			!(c instanceof Applet)   )
	{
		NCApplication.Check(c != null); // prevents infinite loop
		c = c.getParent();
	}
	return c;
}

public NCApplication getApplication() { return ((NCFrame)getFrame()).getApplication(); }

public boolean action(final String sel, final IValue val, final Object sender) { return false; }

public IActionTarget getDelegate() { return deleg; }

Binder _binder = new Binder(this);
IActionTarget deleg = null;

public PopupMenu menu;

public PopupMenu getMenu() { return menu; }

/**
 * Keeps one popup: null just removes the current one, any other menu replaces it; remove clears
 * the field whatever component it is given.
 */
public void add(final PopupMenu pop)
{
	if (pop == null) {
		if (menu != null) remove(menu);
		return;
	}
	if (menu != null) remove(menu);
	super.add(pop);
	menu = pop;
}

public void remove(final MenuComponent pm)
{
	menu = null;
	super.remove(pm);
}

public Image createImage(final int w, final int h) {
	// Returns null instead of an image while detached or for a non-positive size.
	if (getParent() == null || w <= 0 || h <= 0) return null;
        return super.createImage(w, h);
}

public Binder binder() { return _binder; }
public void setDelegate(final IActionTarget t) { deleg = t; }

} // JWLWeightCanvas
