/*
 * Describes a wizard entry for an empty workspace and supplies the folders it mounts. getLibraries
 * always lists the library source path registered as "classes". Unless the new-workspace dialog
 * runs silently, it also asks whether to add a source folder. Its template directory is null, it
 * declares no key/value pairs, and its image comes from a static registration under "clineapp".
 */
package editapp.appwizards;

import de.synevia.anyj.AJNewWorkspaceDialog;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;

import editapp.BasicApplicationWizard;
import editapp.EditApp;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import alvatix.FileSetupEntry;

public class EmptyAppWiz extends BasicApplicationWizard
{
  public String      getName()
  {
    return "Core Java Workspace";
  }

  /**
   * Runs once when the class loads, so the image is registered before getDescriptionImage looks it
   * up under the same key.
   */
  static
  {
    NCApplication.PutImage("clineapp", "defaultproject.gif");
  }

  public Image       getDescriptionImage()
  {
    return NCApplication.GetImage("clineapp");
  }

  public Image       getSmallIconImage()
  {
    return null;
  }

  public String      getDescription()
  {
    return
    "This will create an empty Workspace containing the core libraries of the currently active JDK";
  }
  
  public String getMainClassCline()
  {
    return "";
  }

  public int        getProjectType()
  {
    return 8;
  }

  /**
   * Builds a fresh Vector on each call; with BeSilent true no dialog is shown and the result holds
   * only the "classes" entry.
   */
  protected Vector   getLibraries()
  {
    Vector result          = new Vector(13);
    
    // populate the list
    result.addElement(new FileSetupEntry(true, true, false,
                      EditApp.App.getLibraryRepository().getLibrarySourcePath("classes"), true, false)); 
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
      // Any answer other than an exact "Yes", null included, leaves the single "classes" entry.
      if ((res != null) && res.equals("Yes"))
      {
        // Mounts the workspace folder and its "source" subfolder, then creates that subfolder on
        // disk; mkdirs also makes missing parents and changes nothing if the folder exists.
        result.addElement(new FileSetupEntry(false, false, false, EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace"), true, false)); 
        result.addElement(new FileSetupEntry(true,  false, false, EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace")+File.separator+"source", false, true)); 
        (new File(EditApp.App.getLibraryRepository().getLibrarySourcePath("workspace")+File.separator+"source")).mkdirs();
      }
    }
  
    return result;
  }


  public String      getTemplateDir()
  {
    return null;
  }

  public String      getMainClass()
  {
    return "insert full qualified Name";
  }

  /**
   * Empty arrays rather than null, so the wizard carries zero key/value pairs.
   */
  public void        initKeyValues()
  {
    keys        = new String[0];
    values      = new String[0];
  }
}
