/*
 * Maps library names to filesystem paths for the workspace. Entries set through setLibraryPath
 * take priority. Otherwise a few built-in names fall back to workspace properties, JDK locations
 * or bundled files, and several of these fallbacks write the chosen path back into the workspace
 * properties. Source paths are looked up under the name with "src" appended and fall back to the
 * library path.
 */
package editapp;

import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import java.io.File;

import synevia.tools.Platforms;

public class LibraryRepository {
  /**
   * Holds explicit paths; source paths share it under keys with "src" appended, e.g. "swingsrc"
   * for the swing sources.
   */
  JUnsafeTable table = new JUnsafeTable(13);

  public void setLibraryPath(String name, String path) {
    table.put(name, path);
  }

  /**
   * A name with no table entry and no built-in fallback gives null. Resolved fallbacks are not
   * stored in the table, so each call repeats the lookup.
   */
  public String getLibraryPath(String name) {
    String result = (String) table.get(name);
    if (result == null) {
      if ("workspace".equals(name)) {
        return EditApp.currentProject.getPath();
      } else if ("swing".equals(name)) {
        // String concatenation turns a missing jdkHome into the text "null" rather than passing
        // null; when IsJDK12 holds, swing resolves as "classes".
        if (Platforms.IsJDK12("" + EditApp.App.getWorkspaceProperty("Directory.jdkHome"))) {
          return getLibraryPath("classes");
        }
        result = EditApp.App.getWorkspaceProperty("Library.Swing");
        // A configured path is kept only if it exists on disk, and the resulting path, configured
        // or bundled, is written back to the property.
        if (result == null || !new File(result).exists()) {
          result = VFile.ResolveName("#jxebase/lib/swingall.jar");
        }
        EditApp.App.setWorkspaceProperty("Library.Swing", result);
      } else if ("aelfred".equals(name)) {
        result = VFile.ResolveName("#jxebase/lib/aelfred.jar");
      } else if ("servlet".equals(name)) {
        result = EditApp.App.getWorkspaceProperty("Library.ServletSDK");
        if (result == null || !new File(result).exists()) {
          result = VFile.ResolveName("#jxebase/lib/tomcat/lib/servlet.jar");
        }
        EditApp.App.setWorkspaceProperty("Library.ServletSDK", result);
      } else if ("tools".equals(name)) {
        result = EditApp.App.getWorkspaceProperty("Library.Tools");
        if (result == null || !new File(result).exists()) {
          result = Platforms.GetToolsJar(EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
        }
        EditApp.App.setWorkspaceProperty("Library.Tools", result);
      } else if ("classes".equals(name)) {
        result = EditApp.App.getWorkspaceProperty("Library.Classes");
        if (result == null || !new File(result).exists()) {
          result = Platforms.GetClassesZip(
              EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
        }
        EditApp.App.setWorkspaceProperty("Library.Classes", result);
      } else if ("runtime".equals(name)) {
        result = VFile.ResolveName("#jxebase/lib/runtime");
      }
    }
    return result;
  }

  /**
   * For runtime, the bundled runtime directory is returned. For swing, servlet and classes, an
   * existing source property wins over the library path; any other name uses getLibraryPath.
   */
  public String getLibrarySourcePath(String name) {
    String result = (String) table.get(name + "src");
    if (result == null) {
      if ("runtime".equals(name)) {
        result = VFile.ResolveName("#jxebase/lib/runtime");
      } else if ("swing".equals(name)) {
        if (Platforms.IsJDK12("" + EditApp.App.getWorkspaceProperty("Directory.jdkHome"))) {
          return getLibrarySourcePath("classes");
        }
        result = EditApp.App.getWorkspaceProperty("Library.Source.Swing");
        if (result == null || !new File(result).exists()) {
          return getLibraryPath(name);
        }
      } else if ("servlet".equals(name)) {
        result = EditApp.App.getWorkspaceProperty("Library.Source.ServletSDK");
        if (result == null || !new File(result).exists()) {
          return getLibraryPath(name);
        }
      } else {
        if ("classes".equals(name)) {
          result = EditApp.App.getWorkspaceProperty("Library.Source.Classes");
          if (result == null || !new File(result).exists()) {
            return getLibraryPath(name);
          }
        } else {
          return getLibraryPath(name);
        }
      }
    }
    return result;
  }
}
