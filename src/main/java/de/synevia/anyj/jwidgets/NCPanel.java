/*
 * Base panel that keeps named child components, a focus flag and a single popup menu. It saves and
 * loads properties through its children and layout, and splits painting into first-paint hooks
 * around jwPaint. Instance counts per runtime class are kept in the static InstanceHash.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import editapp.EditApp;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;

import synevia.tools.PropWriter;

public class NCPanel extends JComponent
	implements IActionTarget, IActor, IJComponent, IPropertyStorer, FocusListener
{
  public static Font PanelFont = new Font("Serif",Font.PLAIN,12);
  public static boolean OwnRepaintThread = false;
  public static Dimension ScreenSize = new Dimension(0,0);
  public static HashMap InstanceHash = new HashMap(100);

  static
    {
    ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    }

  protected JUnsafeTable components = null;

  public NCApplication app = null;
  public boolean modified=true;
  public boolean hasFocus=false;
  public boolean isFirstPaint=true;
  static Image buffer;

  public boolean isOpaque () {return false;}

public NCPanel()
	{
	// Counts instances per concrete class name: the second instance of a subclass stores 2.
	Integer i = (Integer) InstanceHash.get(this.getClass().getName());
	if (i == null)
		i = new Integer(0);
	i = new Integer(i.intValue() + 1);
	InstanceHash.put(this.getClass().getName(), i);
	}

public void initWinListener ()
	{
	registerKeyboardAction (new ActionListener () 
		{
		// Escape pressed anywhere in the focused window disposes this panel's top-level window.
		public void actionPerformed (ActionEvent ev) {((Window)NCPanel.this.getTopLevelAncestor()).dispose();}
		}, KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), WHEN_IN_FOCUSED_WINDOW);
	}

public void freeMem() 
	{components=null;}
public void setModified(boolean modified)
	{this.modified=modified;}

public void setToolTipText(String s)
    {
    super.setToolTipText(s);
    // Reaches only direct JComponent children, not deeper ones.
    for (int n=0; n<countComponents(); n++)
    	if (getComponent(n) instanceof JComponent)
    	    ((JComponent)getComponent(n)).setToolTipText(s);
    }

public Point getLocationOnScreen () 
	{
	try 
		{return super.getLocationOnScreen();}
	catch (IllegalComponentStateException e)
		{return new Point (0,0);}
	}

public void cursorHand () 
	{if (getFrame()!=null) getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));}
public void cursorWait () 
	{if (getFrame()!=null) getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
public void cursorDefault () 
	{if (getFrame()!=null) getFrame().setCursor(Cursor.getDefaultCursor());}
public boolean isModified()
	{return modified;}
/**
 * This flag changes only after init has registered the panel as its own focus listener.
 */
public boolean hasFocus()
	{return hasFocus;}

public void enableDoubleBuff(boolean enable)
  {
  RepaintManager rm = RepaintManager.currentManager(this);
  // The RepaintManager is shared, so this setting is not limited to this panel.
  rm.setDoubleBufferingEnabled(enable);
  }

public boolean wantsFocusTraversal()
{
return true;
}
public Component getComponent(String name)
{
if (components==null) return null;
return (Component)components.get(name);
}

public void putComponent(String name, Component comp)
{
if (components==null) components=new JUnsafeTable(13);
components.put(name,comp);
// Registers the focus manager's key listener on each named child, but only while that manager is
// active.
if (wantsFocusTraversal() && JWFocusManager.IsActive) 
	comp.addKeyListener(JWFocusManager.This);
}

public void init()
	{
	addFocusListener(this);
	setBackground(JWColor.For("background"));
	setForeground(JWColor.For("foreground"));
	}

public void focusGained(FocusEvent e)
{
hasFocus=true;
}

public void focusLost(FocusEvent e)
{
hasFocus=false;
}

public void storeProperty(PropWriter pw) throws Exception
	{
	pw.createStream(this);
	// Children are visited from last to first and the layout comes last; loadProperty uses the
	// same order so reads match writes.
	for (int n=countComponents()-1; n>=0; n--)
		{
		if (getComponent(n) instanceof IPropertyStorer)
			((IPropertyStorer)getComponent(n)).storeProperty(pw);
		}
	if (getLayout() instanceof IPropertyStorer)
		{
		((IPropertyStorer)getLayout()).storeProperty(pw);
		}
	}

public void loadProperty(PropWriter pw) throws Exception
	{
	pw.getStream(this);
	for (int n=countComponents()-1; n>=0; n--)
		{
		if (getComponent(n) instanceof IPropertyStorer)
			((IPropertyStorer)getComponent(n)).loadProperty(pw);
		}
	if (getLayout() instanceof IPropertyStorer)
		{
		((IPropertyStorer)getLayout()).loadProperty(pw);
		}
	}

public Container getFrame()
	{
	Container p = this.getParent();
	// Climbs parents to the first Window or Applet; returns null when neither is found.
	while ((!(p instanceof Window)) && (!(p instanceof Applet)) && (p != null))
		p = p.getParent();
	return p;
	}


public void setApplication(NCApplication application) {app = application;}

public NCApplication getApplication ()
	{
	if (app != null)
		return app;
	else
		return EditApp.App;
	}

public void preFirstPaint()
	{
	}

public void pastFirstPaint()
	{
	}

public boolean prefersDoubleBuffering () {return false;}

protected void jwPaintImpl (Graphics g)
	{
	// Children are painted first, so jwPaint draws on top of them; the hooks run only on the first
	// call because the flag is cleared afterwards.
	super.paint (g);
	if (isFirstPaint)
		preFirstPaint ();
	jwPaint (g);
	if (isFirstPaint)
		pastFirstPaint ();
	isFirstPaint = false;
	}
public void paint (Graphics g)
	{
	jwPaintImpl (g);
	}
public void jwPaint (Graphics g)
	{
	// do paint stuff here
	}

public void repaintImmediate ()
	{
	Dimension d = getSize ();
	repaintImmediate (0, 0, d.width, d.height);
	}

public void repaintImmediate (int x, int y, int width, int height)
	{
	// Only schedules a repaint, like repaint.
	repaint (x, y, width, height);
	}

public void repaintDeferred () {
	Dimension d = getSize ();
	super.repaint (0, 0, 0, d.width, d.height);
	}

public void frameClosing() {
  }

public boolean action (String sel, IValue arg, Object sender) {return false;}

IActionTarget deleg=null;
public IActionTarget getDelegate() {return deleg;}
public void setDelegate(IActionTarget t) {deleg=t;}

public synchronized boolean imageUpdate (Image img, int infoflags, int x, int y, int width, int height)
	{
	// Only a fully loaded image triggers the inherited update, which repaints; partial updates
	// return true so notifications keep coming.
	if ((infoflags & ImageObserver.ALLBITS) != 0)
		{
		return super.imageUpdate (img, infoflags, x, y, width, height);
		}
	return true;
	}

public JPopupMenu menu;
public JPopupMenu getMenu ()
	{
	return menu;
	}
public void add (JPopupMenu pop)
	{
	if (pop == null)
		{
		if (menu != null)
			remove (menu);
		menu = null;
		return;
		}

	// Keeps at most one popup: the previous one is removed before the new one is added; null only
	// clears it.
	if (menu != null)
		remove (menu);
	super.add (pop);
	menu = pop;
	}

public void remove (MenuComponent pm)
	{
	// Clears the menu reference whatever component is removed.
	menu = null;
	super.remove (pm);
	}

public Image createImage (int w, int h)
	{
	// Returns null without a parent or with a size that is not positive, instead of delegating.
	if (getParent() == null || w <= 0 || h <= 0)
		{
		return null;
		}
	else
		{
		return super.createImage (w, h);
		}
	}

Binder _binder;

public Binder binder ()
	{
	if (_binder == null)
		_binder = new Binder (this);
	return _binder;
	}

public void addTarget (Object target, String method)
	{
	binder().addTarget (target, method);
	}

public void setEnabled (boolean enable)
	{
	super.setEnabled (enable);
	// Also enables or disables every component inside the panel.
	JWidgetsUtil.EnableAllComponents (this, enable);
	}

}
