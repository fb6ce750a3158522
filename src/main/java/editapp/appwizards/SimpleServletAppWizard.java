/*
 * Describes a Tomcat web application wizard whose getLibraries list is empty, so all setup happens
 * in createProject after the inherited creation. It instantiates the tomcat template into the
 * project folder, imports the workspace file and points the compiler output at the web
 * application's WEB-INF/classes. It then warns when the active JDK looks older than 1.4, opens the
 * ROOT index page, mounts Tomcat's work folder for this application, and refreshes the source
 * base.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import alvatix.FileSetupEntry;

import plugins.JavacPlugin;

public class SimpleServletAppWizard extends BasicApplicationWizard
{
  public String   getName()
  {
    return "Apache Tomcat Web Application";
  }

  public void setCompileOptions(JavacPlugin pin)
  {
    // Sets the five flags without calling the inherited setCompileOptions.
    pin.setOptions(true, false, false, false, true);
  }

  public String   getDescription()
  {
    return "This will create a Web Application Workspace (using Tomcat 4.03 LE). Enables you to create JSPs, Java Servlets. Requires a JDK 1.4 or higher.";
  }

  protected Vector   getLibraries()
  {
    // Nothing is mounted up front; the Tomcat work folder is added later by createProject.
    return new Vector(13);
  }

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
    return VFile.ResolveName("#templates/predefined/tomcat");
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
   * Project name from the latest createProject call, used in the output and work folder paths.
   */
  String prev_name = "";

  public void createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    prev_name = name;
    super.createProject(directory, name, app, toMakeFurtherQueriesIn);
    EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#jxebase/templates/predefined/tomcat/"),
                                                           directory + File.separator + name, prev_name);

    try
    {
      EditApp.App.jol.xmlImport(new VFile("#actproject/anyjproj.ajpr"));
      // Shares the try block with the import, so it runs only if the import succeeds; the path is
      // written with "/" and passed through Replace with File.separator.
      JavacPlugin.This().setOutputDir(NCStringUtilities.Replace("($workspaceDir)/tomcat/webapps/"+prev_name+"/WEB-INF/classes", "/", File.separator));
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }

    try
    {
      String version = EditApp.App.findJavaVersion();
      // Pattern test: warns only when the version is known and names a release from 1.0 to 1.3.
      // A null version skips the warning.
      if ((version != null) && version.matches("(.*[^0-9.])?1\\.[0-3]([^0-9].*)?"))
      {
        // Examples: "1.3", "1.3.1" and "1.2.2" warn, while "1.4.2" and "1.10" do not, because the
        // digit after "1." must be 0 to 3 and be followed by a non-digit or the end.
        Confirm.ModalMsg("Wrong JDK version",
                         new String[] {
                         "The tomcat release bundled with AnyJ",
                         "requires a JDK 1.4 or higher.",
                         "Please choose an appropriate JDK in",
                         "Preferences, JDK's"});
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
    }

    // Opens the ROOT index page, turning its "/" into the platform separator.
    EditApp.App.openBrowserOn(VFile.ResolveName("#actproject/tomcat/webapps/ROOT/index.html").replace('/',File.separatorChar));

    // Mounts Tomcat's work folder for this application, for example
    // "#actproject/tomcat/work/localhost/shop" for a project named "shop", before updateSourceBase
    // runs.
    EditApp.App.addFileSetupEntry(
               new FileSetupEntry(true, false, false,
                                  VFile.ResolveName("#actproject/tomcat/work/localhost/"+prev_name), false, false), false, true);
    EditApp.App.updateSourceBase();
  }

  public void initKeyValues() {
    keys        = new String[0];
    values      = new String[0];
  }
  public void pastRunAction(EditApp app) { }
}
