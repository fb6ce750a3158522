/*
 * Describes a WebLogic 6.1 workspace wizard and serves as the base for the WebLogic 7.0 and JBoss
 * wizards. createProject runs the inherited creation, opens the BEA setup with getBEAVersion and
 * instantiates the template from getWLTemplate into the project folder. It then imports and
 * deletes the workspace file, warns about the JDK version, opens the work index page and refreshes
 * the source base. Subclasses change the product by overriding getWLTemplate and getBEAVersion.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.AJBea61Setup;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import plugins.JavacPlugin;

public class WL61AppWiz extends BasicApplicationWizard
{
  public String   getName()
  {
    return "Weblogic 6.1sp2 J2EE Application";
  }

  public void setCompileOptions(JavacPlugin pin)
  {
    pin.setOptions(true, false, false, false, true);
  }

  public String   getDescription()
  {
    return "This will create a J2EE Application Workspace (using BEA Weblogic 6.1 sp 2). Enables you to create EJB's, JSPs, Java Servlets. Requires a BEA Weblogic Server 6.1sp2.";
  }

  protected Vector   getLibraries()
  {
    return new Vector(13);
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

  /**
   * Fixed to the 6.1 template path and separate from getWLTemplate, so a subclass overriding only
   * getWLTemplate still returns this path here.
   */
  public String      getTemplateDir()
  {
    return VFile.ResolveName("#templates/predefined/weblogic6.1_ejbweb");
  }

  public String      getMainClass()
  {
    return null;
  }

  public String      getMainClassCline()
  {
    return null;
  }
  
  public String getWLTemplate()
  {
    return "#templates/predefined/weblogic6.1_ejbweb";
  }
  
  public String getBEAVersion()
  {
    return "6.1 sp2";
  }

  /**
   * Package-private, so the JBoss subclass writes the same field in its own createProject.
   */
  String prev_name = "";

  public void createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    prev_name = name;
    super_createProject(directory, name, app, toMakeFurtherQueriesIn);
    
    
    // Uses getBEAVersion(), so a subclass returning "7.0" gets the same setup flow with its own
    // version.
    AJBea61Setup.Open(getBEAVersion());
    
    EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName(getWLTemplate()),
                                                           directory + File.separator + name, prev_name);

    try
    {
      // If the import throws, the delete is skipped; the error is traced and creation continues.
      EditApp.App.jol.xmlImport(new VFile("#actproject/work/anyjproj.ajpr"));
      (new VFile("#actproject/work/anyjproj.ajpr")).delete();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }
    
    try
    {
      String version = EditApp.App.findJavaVersion();
      // Warns unless the version string contains "1.3.1": "1.3.1_02" passes silently, while
      // "1.4.0" or "1.3.0" warn; a null version skips the check.
      if ((version != null) && (version.indexOf("1.3.1") < 0))
      {
        Confirm.ModalMsg("Wrong JDK version",
                         new String[] {
                         "Weblogic 6.1 requires a JDK 1.3.1,",
                         "else debugging and Hot-Deploy",
                         "might not work correctly. Please choose a",
                         "JDK 1.3.1 in 'Preferences, JDKs'"});
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }
    
    EditApp.App.openBrowserOn(VFile.ResolveName("#actproject/work/index.html").replace('/',File.separatorChar));
    
    EditApp.App.updateSourceBase();
  }
  
  /**
   * Gives subclasses a way to reach BasicApplicationWizard.createProject, since Java has no
   * super.super; JBoss30AppWiz uses it to skip this class's createProject.
   */
  protected void super_createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    super.createProject(directory, name, app, toMakeFurtherQueriesIn);
  }

  /**
   * Empty arrays, so no key/value pairs are defined for this wizard.
   */
  public void initKeyValues() {
    keys        = new String[0];
    values      = new String[0];
  }
  public void pastRunAction(EditApp app) { }
}
