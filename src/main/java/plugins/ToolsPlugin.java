/*
 * Lets the user configure and launch external tools through one static AJExternalTools panel
 * created in init. That panel is the configuration component, the target of global property load
 * and store, and the tool executor. actionRequested opens the options at the path getPropertyPath
 * returns, and every method that uses options needs init to have run first.
 */
package plugins;

import DalbeRen.JArray;

import de.synevia.anyj.AJExternalTools;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Image;
import java.io.File;

import alvatix.JEBasicPlugin;

import synevia.tools.PropWriter;

/**
 * allows to start external tools<br>
 */

public class ToolsPlugin extends JEBasicPlugin {

  public ToolsPlugin() { }

  static {
    NCApplication.PutImage("plugin-tools", "buttons/tools.gif");
  }
  
  /**
   * Static, so it is shared by all instances, and each init call replaces it.
   */
  static public AJExternalTools options;
  
  /** creates the tools configuration panel */
  public void init(EditApp app) {
    super.init(app);
    
    options = new AJExternalTools();
    options.setApplication(app);
    options.initGui();
  }

  public void executeTool(String name, String context) {
    // The context string is wrapped as a File before it is passed on.
    options.executeTool(name, new File(context));
  }
  
  public void addTool(String name, String wdir, String cline, boolean console) {
    options.addTool(name, wdir, cline, console);
  }
  
  public String getName() { 
    return "ToolsPlugin"; 
  }
  
  public String getDescription() { 
    return "This plugin enables you to invoke arbitrary Applications from within AnyJ."; 
  }

  public String getGlobalMenuName() {
    return "Configure external Tools"; 
  }
  
  public String getSettingsIconTTip() {
    return "Configure Tools"; 
  }
  
  public Image getSettingsIcon() {
    return NCApplication.GetImage("plugin-tools");
  }
  
  public void actionRequested(Object arg) {
    // Uses getPropertyPath so the menu action and the settings path stay the same string.
    app.openOptions(getPropertyPath());
  }
  
  public String getPropertyPath() {
    return "Global.External Tools";    
  }
  
  public Component getConfigPanel() {
    return options;
  }
  
  public void storeGlobalProperty(PropWriter pw) throws Exception { 
    options._storeProperty(pw);
  }
  
  public void loadGlobalProperty(PropWriter pw) throws Exception { 
    options._loadProperty(pw);
  }
  
  /**
   * Collects each configured tool's display string in list order, with the array pre-sized to the
   * item count.
   */
  public JArray getToolsByString() { 
    JArray res = new JArray(options.getItems().size());
    for (int n=0; n<options.getItems().size(); n++)
      res.add(((BasicListItem)options.getItems().elementAt(n)).getDisplayString());
    return res;
  }
}
