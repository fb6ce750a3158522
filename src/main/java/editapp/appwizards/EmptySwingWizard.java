/*
 * Describes a wizard entry for an empty Swing project. getLibraries mounts three registered
 * library source paths in order: "classes", "swing" and "runtime". Unless the new-workspace dialog
 * is silent, it then offers to add and create a workspace source folder, the same way the core
 * workspace wizard does. buildClasspath extends the inherited classpath through
 * buildSwingClasspath, and project files come from the predefined emptyswing template resolved
 * through VFile.
 */
package editapp.appwizards;

import BriteZo.VFile;

import de.synevia.anyj.AJNewWorkspaceDialog;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import alvatix.FileSetupEntry;

public class EmptySwingWizard extends BasicApplicationWizard
{
  /**
   * Adds a path separator to the inherited classpath before handing it on, so the string passed
   * already ends in it; on Unix an inherited "a.jar" is passed as "a.jar:".
   */
  public String buildClasspath()
  {
    return buildSwingClasspath(super.buildClasspath()+File.pathSeparator);
  }
  
  public String      getName()
  {
    return "Swing Project";
  }

  /**
   * Runs at class load, so "swingProject" is registered before getDescriptionImage looks it up.
   */
  static
  {
    NCApplication.PutImage("swingProject", "swingProject.gif");
  }

  public String      getDescription()
  {
    return "This will create an empty Swing(JFC)-based project (Application or Applet). The necessary infrastructure to use the GUIBuilder is created.";
  }

  protected Vector  getLibraries()
  {
    // Entries are added in the order the folders should appear; the runtime entry differs from the
    // other two only in its last constructor argument, which is true.
    Vector result          = new Vector(13);
  
    // populate the list
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("classes"), true, false)); 
    //
    // mount the swing library sources
    //
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("swing"), true, false)); 
    //
    // Finally mount the runtime classes.
    //
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("runtime"), true, true)); 
    //
    // prepare a source dir for people who are creating a new app from scratch rather than using source of a existing app.
    //
    if (AJNewWorkspaceDialog.BeSilent == false)
    {
      String res = Confirm.DoModal(EditApp.App.getMainWindow(), null,
                                   "Create and mount a Source Folder ?",
                                   new String[] {
                                   "If you plan to create a project from scratch", 
                                   "chooose 'Yes', if you plan to create a project from",
                                   "existing source choose 'No'"},
                                   new String[] {"Yes", "No"});
      // Only an exact "Yes" adds the two workspace entries; null or "No" leaves the three library
      // entries.
      if ((res != null) && res.equals("Yes"))
      {
        result.addElement(new FileSetupEntry(false, false, false, EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace"), true, false)); 
        // The mounted subfolder and the one mkdirs creates are built from the same workspace path
        // plus "source", so both name the same directory.
        result.addElement(new FileSetupEntry(true,  false, false, EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace")+File.separator+"source", false, true)); 
        (new File(EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace")+File.separator+"source")).mkdirs();
      }
    }

    return result;
  }

  public Image       getDescriptionImage()
  {
    return NCApplication.GetImage("swingProject");
  }

  public Image       getSmallIconImage()
  {
    return null;
  }

  public int        getProjectType()
  {
    return 4;
  }

  public String      getTemplateDir()
  {
    return VFile.ResolveName("#templates/predefined/emptyswing");
  }

  public String      getMainClass()
  {
    return "no main class specified";
  }

  public String      getMainClassCline()
  {
    return "";
  }

  /**
   * Empty arrays, so no key/value pairs are defined for this wizard.
   */
  public void        initKeyValues()
  {
    keys        = new String[0];
    values      = new String[0];
  }
}
