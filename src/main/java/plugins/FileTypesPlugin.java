/*
 * Makes the main file tree show extra file extensions, read from the semicolon-separated workspace
 * property "StringList.Filetypes". addProperties seeds that property with a default when it is
 * absent and then calls propertyChanged. propertyChanged maps four list-box image keys per
 * extension, registers a FileType for it, and finally calls FileTypes.RegisterTypes.
 */
package plugins;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.filenodes.FileType;
import de.synevia.anyj.filenodes.FileTypes;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;

import java.util.Vector;

import alvatix.JEBasicPlugin;

/**
 * display other File filetypes than java - Files<br>
 */
public class FileTypesPlugin extends JEBasicPlugin {

  public void init(EditApp app) {
    super.init(app);
  }
  
  public void propertyChanged() {
    // With the property missing, no new types are registered, but FileTypes.RegisterTypes below
    // still runs.
    String s = app.getWorkspaceProperty("StringList.Filetypes");
    if (s != null) {
      Vector v = NCStringUtilities.SplitSeparatedString(";", s);
      for (int n = 0; n < v.size(); n++) {
        String type = v.elementAt(n).toString();
        // For type "html": "lbox-html" and "lbox-html-sc" use html.gif, while "lbox-html-ro" and
        // "lbox-html-ro-sc" use htmlro.gif.
        NCApplication.PutImage("lbox-"+type, type+".gif");
        NCApplication.PutImage("lbox-"+type+"-ro", type+"ro.gif");
        NCApplication.PutImage("lbox-"+type+"-ro-sc", type+"ro.gif");
        NCApplication.PutImage("lbox-"+type+"-sc", type+".gif");
        
        FileType.RegisterType(new FileType(type, null));
      }
    }
    FileTypes.RegisterTypes();
  }

  /** calls propertyChanged */
  public void addProperties(EditApp app) {
    // register the property
    if (app.getWorkspaceProperty("StringList.Filetypes") == null) {
      // The default makes the tree show html, htm and txt files until the user changes the list.
      app.setWorkspaceProperty("StringList.Filetypes", "html;htm;txt");
      // the IDE Options page was filled from the workspace before this default was set
      AJIDEOptions.This.cancelBtn_actionPerformed(null);
    }
    
    // Runs on every call, so types are registered whether the property was just seeded or already
    // set.
    propertyChanged();
  }
  
  public String getDescription() {
    return "This plugin enables you specify file-extensions, which should be visible in the main windows' file tree." +
      " You have to set the \"StringList.Filetypes\" property." +
      "The images to be displayed must be stored in the images directory." +
      " The name of the images are [extension].gif (simple)," +
      " [ext]ro.gif (read only icon)." +
      " Example name [AnyJdir]\\images\\html.gif, [AnyJdir]\\images\\htmlro.gif"; 
  }
 
}
