/*
 * Holds a workspace folder's absolute path, a compile flag and an integer application type. The
 * default workspace is recognised by a path match that ignores case.
 */
package editapp;

import java.io.File;

public class Project {
	String file;
	public boolean compileExtern = true;
	int applicationType = 0;

	public static Project newProject(String path) {
		try {
			File f = new File(path);
			// Any path that is not an existing directory yields null, so callers must check the
			// result.
			if (!f.isDirectory())
				return null;
			if (!f.exists()) {
				f.mkdir();
			}
			Project p = new Project();
			p.file = f.getAbsolutePath();
			return p;
		} catch (Exception e) {
			return null;
		}
	}
	
	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}
	
	public int getApplicationType() {
		return applicationType;
	}
	
	public boolean isDefault() {
		return getPath().toUpperCase().equals(EditApp.defaultProject.getPath().toUpperCase());
	}
		
	public String getTitle() {
		if (isDefault()) {
			return "Default Workspace";
		} else {
			return file;
		}
	}
		
	public String getPath() {
		return file;
	}
}
