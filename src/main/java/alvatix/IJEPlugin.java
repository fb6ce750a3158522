/*
 * Contract a plugin fulfils toward EditApp: init with the app, global and non-global properties
 * stored and loaded through a PropWriter, names, icons and tooltips for its action, settings and
 * editor entries, actionRequested when triggered, a configuration panel, and appExiting at
 * shutdown.
 */
package alvatix;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Image;

import synevia.tools.PropWriter;

/**
 * general Plugin-Interface
 */
public interface IJEPlugin
{
	
	public void init(EditApp app);

	public String getPropertyPath();
	
	public void propertyChanged();
	public void addProperties(EditApp app);

	public void appExiting();

	public void storeGlobalProperty(PropWriter writer)  throws Exception;
	public void loadGlobalProperty(PropWriter writer) throws Exception;
	public void storeProperty(PropWriter writer)  throws Exception;
	public void loadProperty(PropWriter writer) throws Exception;
	
	public String	getName();
	public String	getDescription();
	public Image	getActionIcon(); 
	public String	getActionIconTTip(); 
	public Image	getSettingsIcon();
	public String	getSettingsIconTTip();
	public String	getGlobalMenuName();
	public void		actionRequested(Object trigger);
	public Image	getEditorIcon();
	public String	getEditorIconTTip();
	
	public Component getConfigPanel();
	
}
