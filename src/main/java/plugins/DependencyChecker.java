/*
 * Deployment helper plugin whose settings page, storage and loading all go through one lazily
 * created AJDeploymentMultiplexer returned by getPanel.
 */
package plugins;

import de.synevia.anyj.AJDeploymentMultiplexer;

import editapp.EditApp;

import java.awt.Component;

import alvatix.JEBasicPlugin;

import synevia.tools.PropWriter;

public class DependencyChecker extends JEBasicPlugin
{
  
  public String getGlobalMenuName(){return "JarBuilder";}
  
  /**
   * called in order to store a property.
   */
	public void storeProperty(PropWriter pw)throws Exception{
    getPanel().storeProperty(pw);
  }

	// retrieves a property.
	public void loadProperty(PropWriter pw)throws Exception{
    getPanel().loadProperty(pw);
  }
  
	/**
	 * Initialization
	 */
	@Override public void init(EditApp ap){
		super.init(ap);		
	}

	public Component getConfigPanel(){
		return getPanel();
	}
	public String getPropertyPath(){
		return "Workspace.Deployment Helper";
	}
 
  AJDeploymentMultiplexer pan;
  /**
   * Created on first call and named "hiddependencychecker"; later calls return that same panel.
   */
  public AJDeploymentMultiplexer getPanel()
  {
    if (pan == null)
    {
      pan=new AJDeploymentMultiplexer();
      pan.setName("hiddependencychecker");
    }
    return pan;
  }
  
  public void addProperties(EditApp ap){}
  
  public String getDescription()
  {
    return "This Plugin helps in deploying and creating jar's";
  }
  
  public void actionRequested(Object arg){
    // Only a null argument, as from the menu, opens the settings page; any other argument is
    // ignored.
    if (arg == null)
      EditApp.App.openOptions(getPropertyPath());
  }
  
}
