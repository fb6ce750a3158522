/*
 * Describes a Tomcat JSP workspace wizard. createProject first makes a folder named after the
 * project under Tomcat's ROOT web application, then runs the inherited project creation. It then
 * fills the project's source folder from the tomcatjsp template and copies sample.jsp into the new
 * ROOT subfolder. getLibraries mounts the classes, servlet and Tomcat documentation paths, the
 * project source, and that same ROOT subfolder, whose name comes from prev_name.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.NCApplication;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import alvatix.FileSetupEntry;

import plugins.JavacPlugin;

public class JSPAppWizard extends BasicApplicationWizard
{
  public String      getName()
  {
    return "Apache Tomcat JSP Workspace";
  }

  public void setCompileOptions(JavacPlugin pin)
  {
    // Keeps the inherited compile setup, unlike the servlet and WebLogic wizards, and then applies
    // the five flags.
    super.setCompileOptions(pin);
    pin.setOptions(true, false, false, false, true);
  }
  
  public String      getDescription()
  {
    return
    "This will create a Workspace containing the Apache Jakarta Tomcat Classes. Enables you to write JSP's";
  }

  protected Vector   getLibraries()
  {
    Vector result          = new Vector(13);
    
    // populate the list
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("classes"), true, false)); 
    
    // Both the servlet library path and its source path are mounted.
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibraryPath("servlet"), true, false)); 
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("servlet"), true, false)); 
    result.addElement(new FileSetupEntry(true, true, false,
                      VFile.ResolveName("#jxebase/lib/tomcat/doc/"), true, false)); 
    //
    // mount the source base
    //
    result.addElement(new FileSetupEntry(true, false, false,
                      VFile.ResolveName("#actproject/source"), true, true)); 
                      
    // prev_name is "" until createProject sets it, so before that this entry points at the ROOT
    // folder itself, "#jxebase/lib/tomcat/webapps/ROOT/".
    result.addElement(new FileSetupEntry(true, false, false,
                      VFile.ResolveName("#jxebase/lib/tomcat/webapps/ROOT/"+prev_name), true, false)); 
                     
    return result;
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
     return VFile.ResolveName("#templates/predefined/tomcatjsp");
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
   * Project name from the latest createProject call, read by getLibraries.
   */
  String prev_name = "";

  public void createProject(String directory, String name, EditApp app, Container toMakeFurtherQueriesIn)
  {
    // Assigned before super.createProject, so getLibraries, if reached from it, builds the ROOT
    // path with the new name.
    prev_name = name;
    File jsp = new File(VFile.ResolveName("#jxebase/lib/tomcat/webapps/ROOT/"+prev_name));
    // Created first so the folder exists as the copy target for sample.jsp below.
    jsp.mkdirs();
    super.createProject(directory, name, app, toMakeFurtherQueriesIn);
    // The template expands into the project's "source" subfolder rather than the project folder,
    // with prev_name passed as the name.
    EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#jxebase/templates/predefined/tomcatjsp/"),
                                                           directory + File.separator + name+File.separator+"source", prev_name);
    try
    {
      // A failed copy is printed and ignored; the project stays created without the sample page.
      VFile.Copy(new VFile("#templates/predefined/sample.jsp"), new File(jsp, "sample.jsp"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    
  }

  public void initKeyValues() {
    keys        = new String[0];
    values      = new String[0];
  }
  /**
   * Deliberately empty: nothing happens after a run.
   */
  public void pastRunAction(EditApp app) { }
}
