/*
 * Asks the outer application to run a plugin command. action packs the document and the plugin
 * name into a two-element array, then propagates it under the name "pluginAction" and returns
 * true.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtInvokePlugin extends EditorExtension
{
/**
 * Set through the constructor or setArg, and otherwise stays "noAction".
 */
String pluginName = "noAction";
public ExtInvokePlugin()
	{}
public ExtInvokePlugin( String insertWhat)
	{
	pluginName = insertWhat;
	}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
Object params[] = new Object[2];
params[0] = doc;
params[1] = pluginName;
doc.propagateAction( "pluginAction", params, this);
return true;
}
public String getArg() { return pluginName; }
public void setArg( String value) { pluginName = value; }
public String description() { return "invoke a plugin's command, the Plugin's name is determined by the arg string"; }
}
