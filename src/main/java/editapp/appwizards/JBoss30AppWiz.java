/*
 * Reuses the WebLogic wizard for a JBoss 3.0 workspace, changing the name, description, template
 * path and version string, and replacing createProject. Its createProject skips the WebLogic setup
 * dialog and JDK check. It calls the base wizard's creation directly, asks for the JBoss home,
 * instantiates the template, imports and deletes the workspace file, and opens the work index
 * page.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.AJDirSelector;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Container;
import java.io.File;
import java.util.Hashtable;

public class JBoss30AppWiz extends WL61AppWiz
{
  public String   getName()
  {
    return "JBoss 3.0 J2EE Application";
  }
  
  public String   getDescription()
  {
    return "This will create a J2EE Application Workspace (using JBoss 3.0). Enables you to create EJB's, JSPs, Java Servlets. Requires a JBoss 3.0 Server";
  }
  
  public String getWLTemplate()
  {
    return "#templates/predefined/jboss3.0_ejbweb";
  }
  
  public String getBEAVersion()
  {
    return "jboss3.0";
  }

  public void createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    prev_name = name;
    // super_createProject reaches BasicApplicationWizard.createProject and bypasses
    // WL61AppWiz.createProject, which would open the BEA setup.
    super_createProject(directory, name, app, toMakeFurtherQueriesIn);
    
    Hashtable      tab = EditApp.App.getOptions().getUserProperties();
    File           f = null;
    // The stored "jbosshome" property is offered as the starting folder; a null result stores
    // "unknown_jbosshome", so the property is always set afterwards.
    f = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(), "run.jar", "Please specify JBoss 3.0 Home", "bin", (String)tab.get("jbosshome"), "none");
    
    if (f != null) EditApp.App.getOptions().putUserProp("jbosshome", f.getAbsolutePath());
    else           EditApp.App.getOptions().putUserProp("jbosshome", "unknown_jbosshome");
    
    EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName(getWLTemplate()),
                                                           directory + File.separator + name, prev_name);

    try
    {
      // If the import throws, the delete is skipped and the file stays; the error is traced and
      // creation goes on.
      EditApp.App.jol.xmlImport(new VFile("#actproject/work/anyjproj.ajpr"));
      (new VFile("#actproject/work/anyjproj.ajpr")).delete();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }

    EditApp.App.openBrowserOn(VFile.ResolveName("#actproject/work/index.html").replace('/',File.separatorChar));

    EditApp.App.updateSourceBase();
  }
  
}
