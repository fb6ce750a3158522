/*
 * Gives plugins a do-nothing implementation of IJEPlugin, so a subclass overrides only the hooks
 * it uses. Every property, icon and menu method here either does nothing or returns null or a
 * placeholder string, and init stores the editor for later use.
 */
package alvatix;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Image;

import synevia.tools.PropWriter;

public class JEBasicPlugin implements IJEPlugin
{
	public EditApp app;

	public void init(EditApp app)
	{
		this.app = app;
	}

	public void addProperties(EditApp app) 
	{

	}
	public String getPropertyPath()
	{
		return null;
	}
	public void propertyChanged()
	{
	}

	public void appExiting()
	{
	}

	public void storeGlobalProperty(PropWriter pw) throws Exception
	{

	}

	public void loadGlobalProperty(PropWriter pw) throws Exception
	{

	}

	public void storeProperty(PropWriter pw) throws Exception
	{

	}

	public void loadProperty(PropWriter pw) throws Exception
	{

	}

	public String getName()
	{
		// Uses the runtime class, so each subclass reports its own fully qualified name.
		return this.getClass().getName();
	}

	public String getDescription()
	{
		return "no Description";
	}

	public String getActionIconTTip()
	{
		return "no ttip";
	}

	public String getSettingsIconTTip()
	{
		return "no ttip";
	}

	public String getEditorIconTTip()
	{
		return "no ttip";
	}

	public Image getActionIcon()
	{
		return null;
	}

	public Image getSettingsIcon()
	{
		return null;
	}

	public Image getEditorIcon()
	{
		return null;
	}

	public String getGlobalMenuName()
	{
		return null;
	}

	public Component getConfigPanel()
	{
		return null;
	}
	public void actionRequested(Object arg)
	{
	}
}
