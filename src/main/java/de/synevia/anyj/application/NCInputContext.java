package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.IShortCutListener;
import de.synevia.swingx.DockingDesktop;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.im.InputContext;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * Wraps the system input context so the shortcut listener sees input first. Every other call goes
 * to sysContext when it is set, or to the InputContext default when it is null.
 */
public class NCInputContext extends InputContext
{
	InputContext sysContext;
	IShortCutListener shi;
	public NCInputContext(InputContext def, IShortCutListener sh)
	{
		sysContext = def;
		shi = sh;
	}
	/**
	* Enables or disables composition in the system input context.
	*/
	public void setCompositionEnabled(boolean enable)
	{
		if (sysContext != null) sysContext.setCompositionEnabled(enable);
	}
	/**
	* Sets the subsets of the Unicode character set that input methods are allowed to input.
	*/
	public void setCharacterSubsets(Character.Subset[] subsets)
	{
		if (sysContext != null) sysContext.setCharacterSubsets(subsets);
	}
	/**
	* Selects an input method that supports the given locale.
	*/
	public boolean selectInputMethod(Locale locale)
	{
		if (sysContext != null) return sysContext.selectInputMethod(locale);
		return super.selectInputMethod(locale);
	}
	/**
	* Invoked when the client is removed from its container.
	*/
	public void removeNotify(Component client)
	{
		if (sysContext != null) sysContext.removeNotify(client);
	}
	/**
	* Asks the current input method to reconvert text.
	*/
	public void reconvert()
	{
		if (sysContext != null) sysContext.reconvert();
	}
	/**
	* Indicates whether composition is currently enabled.
	*/
	public boolean isCompositionEnabled()
	{
		if (sysContext != null) return sysContext.isCompositionEnabled();
		return super.isCompositionEnabled();
	}
	/**
	* Returns the locale of the currently selected input method.
	*/
	public Locale getLocale()
	{
		if (sysContext != null) return sysContext.getLocale();
		return super.getLocale();
	}
	/**
	* Returns a control object from the current input method.
	*/
	public Object getInputMethodControlObject()
	{
		if (sysContext != null) return sysContext.getInputMethodControlObject();
		return super.getInputMethodControlObject();
	}
	/**
	* Ends any composition that may currently be going on in this context.
	*/
	public void endComposition()
	{
		if (sysContext != null) sysContext.endComposition();
	}
	/**
	* Releases system resources that are used by this InputContext.
	*/
	public void dispose()
	{
		if (sysContext != null) sysContext.dispose();
	}
	/**
	* Passes key events to the shortcut listener and moves the docking window focus on mouse press
	* or focus gain, then dispatches the event to the system input context.
	*/
	public void dispatchEvent(AWTEvent event)
	{
		// basicDispatch receives every event, before the key, mouse and focus branches below.
		if (shi != null) shi.basicDispatch(event);
		if ((shi != null) && (event instanceof KeyEvent))
		{
			// Key events from a component named "dontcatchEvents" skip the shortcut listener and
			// go straight to the system context.
			if (((event.getSource() instanceof Component)) && "dontcatchEvents".equals(((Component) event.getSource()).getName())) 
				{
					if (sysContext != null) sysContext.dispatchEvent(event);
					return;	
				}
			shi.keyboardEvent((KeyEvent)event);	
			// A key consumed by the shortcut listener never reaches the system input context.
			if (((KeyEvent)event).isConsumed()) return;
		}
		else if (event instanceof MouseEvent)
		{
			// Only under a DockingEditorHost does a mouse press move docking window focus to the
			// pressed component. Focus gain below follows the same rule.
			if (EditFrame.Host() instanceof DockingEditorHost)
			{
				MouseEvent mev = (MouseEvent) event;
				if (mev.getID() == MouseEvent.MOUSE_PRESSED) 
				{
					if (mev.getSource() instanceof JComponent) DockingDesktop.SetWindowFocus((JComponent) mev.getSource());
				}
			}	
		}
		
		else if ((event instanceof FocusEvent) && (event.getID() == FocusEvent.FOCUS_GAINED))
		{
			
			if (EditFrame.Host() instanceof DockingEditorHost)
				if (event.getSource() instanceof JComponent) DockingDesktop.SetWindowFocus((JComponent) event.getSource());
		}	
		// Every event not returned early above ends here, after any focus handling.
		if (sysContext != null) sysContext.dispatchEvent(event);
	}
}
