/*
 * Provides an options panel for the editor, which casts the class creator it is given to EditApp
 * so plugins can reach editor-specific calls.
 */
package alvatix;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.NCApplication;

import editapp.EditApp;

public class JEPluginOptions extends JIBPanel
{

	public JEPluginOptions()
	{
		super();
	}

	public JEPluginOptions(IClassCreator cc)
	{
		super(cc);
	}

	public void init(IClassCreator cc)
	{
		// Stores the editor before the base init runs, so app is already set during that call; a
		// creator that is not an EditApp throws ClassCastException here.
		app	= (EditApp)cc;
		super.init(cc);
	}

	public EditApp getApplicationStub()
	{
	  return (EditApp)app;
	}

	public NCApplication getApplication()
	{
	  return app;
	}

}
