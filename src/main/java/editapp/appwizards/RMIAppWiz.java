/*
 * Sets up an RMI client/server workspace: simple getters supply the wizard's name, description,
 * image, project type and template directory, while createProject builds the workspace.
 * createProject first runs the inherited setup, then fills directory/name from the RMI template
 * using the given name. Next it imports the generated project file and sets the compile output
 * directory. Finally it replaces the build file set with one server class entry, opens the readme
 * and refreshes the source base. getDescriptionImage depends on the static block having registered
 * "simpleservlet" when the class loaded.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import plugins.JavacPlugin;

public class RMIAppWiz extends BasicApplicationWizard
{
  public String   getName()
  {
    return "RMI based client server application";
  }
  
  /**
   * Unlike JSPAppWizard, the base compile options are not applied first.
   */
  public void setCompileOptions(JavacPlugin pin)
  {
    pin.setOptions(true, false, false, false, true);
  }
  
  public String   getDescription()
  {
    return "This will create a RMI Application Workspace.";
  }

  /**
   * No libraries are mounted here; createProject imports the project file instead.
   */
  protected Vector   getLibraries()
  {
    return new Vector(13);
  }

  /**
   * Registers the image under "simpleservlet" once, at class load, so getDescriptionImage can look
   * it up by that key.
   */
  static
  {
    NCApplication.PutImage("simpleservlet", "servlet.gif");
  }

  public Image       getDescriptionImage()
  {
    return NCApplication.GetImage("simpleservlet");
  }

  public Image       getSmallIconImage()
  {
    return null;
  }

  public int        getProjectType()
  {
    return 3;
  }

  public String      getTemplateDir()
  {
     return VFile.ResolveName("#templates/predefined/rmi");
  }

  public String      getMainClass()
  {
    return null;
  }

  public String      getMainClassCline()
  {
    return null;
  }

  /**
   * Holds the name from the latest createProject call; it is set before the template step, which
   * reads it.
   */
  String prev_name = "";

  public void createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    prev_name = name;
    super.createProject(directory, name, app, toMakeFurtherQueriesIn);
    // Copies from the "#jxebase" path rather than the one getTemplateDir returns; with directory
    // "/work" and name "Chat" the target is "/work/Chat" on Unix.
    EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#jxebase/templates/predefined/rmi/"),
                                                           directory + File.separator + name, prev_name);
    try
    {
      EditApp.App.jol.xmlImport(new VFile("#actproject/anyjproj.ajpr"));
      // Runs only if the import succeeded. Separators are converted, giving
      // "($workspaceDir)\classes" on Windows.
      JavacPlugin.This().setOutputDir(NCStringUtilities.Replace("($workspaceDir)/classes", "/", File.separator));
    }
    catch (Exception ex)
    {
      // The exception is traced and not rethrown, so the file set, readme and source base steps
      // still run.
      ex.printStackTrace(Tracer.This);
    }
    // Cleared first so the generated server class is the only entry.
    AJCompileAndBuild.This.getFileSet().getListPanel().clear();
    // With name "Chat" the entry is "sample.server.ChatServer".
    AJCompileAndBuild.This.getFileSet().getListPanel().addItem(new ListItem(NCStringUtilities.Replace("sample.server.$NAME$Server", "$NAME$", name)));
    
    EditApp.App.openBrowserOn(VFile.ResolveName("#actproject/readme.html").replace('/',File.separatorChar));
    
    EditApp.App.updateSourceBase();
    
  }

  public void initKeyValues() {
    // Empty arrays, so this wizard supplies no key/value pairs.
    keys        = new String[0];
    values      = new String[0];
  }
  public void pastRunAction(EditApp app) { }
}
