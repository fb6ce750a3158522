/*
 * Adds an "Open / Explorer from here" service that runs an external command on the directory of
 * the selected file.
 */
package plugins;

import BriteZo.VFile;

import editapp.EditApp;

import java.io.File;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

public class Win32ServicesPlugin extends JEBasicPlugin
{
	public String getDescription()
	{
		return "Registers several services which are Win32 platform specific.";
	}

	public void init(EditApp app)
	{
		super.init(app);
		app.addService(
				new JEBasicService("Open","Explorer from here",50)
				{
					public boolean canProcess(Object selection,Object selector)
					{
						return selection instanceof File;
					}

					public void doProcess(Object selection,Object selector)
					{
						File f=null;
						if(selection instanceof File)
						{
							f=(File)selection;
							// For a plain file, the parent directory is taken by removing the last
							// path part.
							if(!f.isDirectory()) f=new File(VFile.RemoveLast(f.getAbsolutePath()));
							if(f.isDirectory())
							{
								try{
								String ex=EditApp.App.getWorkspaceProperty("Commandline.Explorer");
								// The command comes from "Commandline.Explorer", defaulting to
								// "explorer /e,"; the path is appended after a space and any
								// failure is only printed.
								if(ex==null||ex.length()==0) ex="explorer /e,";
								Runtime.getRuntime().exec(ex.trim()+" "+f.getAbsolutePath());
                                }
								catch(Exception e) {e.printStackTrace();}
							}
						}
					}
				});
	}
}
