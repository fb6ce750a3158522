package editapp;

import BriteZo.VFile;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.util.NCStringUtilities;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import alvatix.FileSetupEntry;
import alvatix.IApplicationWizard;

import synevia.file.RecursiveFileCopier;

import plugins.DebuggerPlugin;
import plugins.JavacPlugin;

/**
 * This class is a helper class for typical application wizards.
 */
abstract public class BasicApplicationWizard implements IApplicationWizard{

	/** The directory in which the project will be. */
	protected String directory;

	/** The absolute path of the project directory. */
	protected String absoluteDir;

	/** The name of the new project. */
	protected String projectName;

	/** A reference to an active EditApp object. */
	protected EditApp app;

	/** A Container on which a wizard can pop up more windows if needed. */
	protected Container toMakeFurtherQueriesIn;

	/** The key-value pairs to replace. */
	protected String[] keys,	values;

	/** Builds the basic <em>javax.swing</em> classpath portion. */
	protected static String buildSwingClasspath(String path){
		// The returned repository is discarded.
		EditApp.App.getLibraryRepository();
		// For path "p", Unix gives "p:($anyjbase)/lib/runtime:($Swing):", with a trailing path
		// separator. The "($...)" tokens go out literally.
		return path + File.pathSeparator + "($anyjbase)"+File.separator+"lib"+
						File.separator+"runtime" + File.pathSeparator + "($Swing)" + File.pathSeparator;
	}

	/** Builds the basic classpath portion */
	public String buildClasspath(){
		// Two "($...)" tokens joined by the platform path separator. On Windows this is
		// "($SystemClasses);($outputdir)".
		return "($SystemClasses)" + File.pathSeparator + "($outputdir)";
	}

	abstract public String getName();
	abstract public String getDescription();
	abstract public java.awt.Image getDescriptionImage();
	abstract public java.awt.Image getSmallIconImage();
	abstract public int getProjectType();

	abstract public String getTemplateDir();

	abstract public String getMainClass();
	abstract public String getMainClassCline();

	abstract public void initKeyValues();

	/**
	 * This class defines how a project is copied.
	 */
	class MyCopier extends RecursiveFileCopier{

		/** Construct a file copier. */
		public MyCopier(String keys[], String values[]){
			super(keys, values);
		}

		public boolean shouldCopy(String fileName){
			// Only an entry named exactly "delme" is skipped.
			return (!fileName.equals("delme"));
		}

		public boolean shouldReplace(String fileName){
			// Files with these extensions have keys replaced in their contents. All other files
			// are copied unchanged.
			return fileName.endsWith(".java") || fileName.endsWith(".gml") || fileName.endsWith(".xml") ||
						 fileName.endsWith(".prp") || fileName.endsWith(".html") || fileName.endsWith(".txt") ||
						 fileName.endsWith(".htm") ;
		}

		public String mapFileName(String fileName){
			// Names are mapped only for the extensions accepted by shouldMapName, a narrower set
			// than shouldReplace.
			if (!BasicApplicationWizard.this.shouldMapName(fileName))
				return fileName;
			String tmp = VFile.NameWithoutExtension(fileName), ext = VFile.Extension(fileName);
			// Only the first key found in the base name is replaced, and the extension is kept.
			// With key "App" and value "Demo", "MyApp.java" becomes "MyDemo.java".
			for (int n = 0; n < keys.length; n++){
				if (tmp.indexOf(keys[n]) >= 0){
					tmp = NCStringUtilities.Replace(tmp, keys[n], values[n]);
					return tmp+"."+ext;
				}
			}
			return fileName;
		}
	}

	/** Tells whether a file is allowed to replace the key by a value. */
	public boolean shouldMapName(String fileName){
		// .xml, .prp and .txt files get their contents replaced but keep their names.
		return (fileName.endsWith(".java") || fileName.endsWith(".gml") ||
						fileName.endsWith(".html") || fileName.endsWith(".htm") );
	}

	/** Copies the files from a template directory to the project.
			Does nothing by default. */
	public void copyFilesAndReplaceNames(String fromDir){
	}

	/** Sets important compiler options. */
	public void setCompileOptions(JavacPlugin pin){
		pin.setClasspath(buildClasspath());
		pin.setOptions(true,false,false,false,false);
		pin.setOutputDir("($workspaceDir)"+File.separator+"classes");
	}

	/** Sets important debugger options.
	*/
	public void setDebuggerOptions(DebuggerPlugin dbg){
		dbg.setMainClass(getMainClass());
		dbg.setDebugLine(getMainClassCline());
		dbg.setClasspath("($classpath)");
		dbg.setSourcepath("");
		dbg.setWorkingDir(absoluteDir);
		dbg.insertDefaults();
		dbg.actionSUN(null,null);
	}

	/** Creates a vector of the libraries needed. */
	protected Vector getLibraries(){
		// Empty here. createProject casts every element to FileSetupEntry, so overrides must add
		// only those.
		return new Vector(13);
	}

	/** Creates a project.
			It creates the project directory.
			It copies the files from the template directory.
			It places the needed libraries on the project state and scans them.
			It sets compiler options.
			It sets the debugger options.
	@param folder the folder that is one level above the project directory.
	@param name the name of the project.
	@param app the main application window in the IDE.
	@param inP a Container on which further queries can be made.
	*/
	public void createProject(String folder, String name, EditApp app, Container inP){
		// These fields are set first because setDebuggerOptions and the subclass hooks read them.
		directory = folder;
		projectName = name;
		this.app = app;
		toMakeFurtherQueriesIn = inP;

		absoluteDir = folder + File.separator + name;
		EditApp.App.getOptions().putUserProp("tomcat", "($anyjbase)"+"\\"+
																					 "lib"+"\\"+
																					 "tomcat");
		try{
			File ad = new File(absoluteDir);
			// mkdirs reports failure by returning false rather than throwing, so the isDirectory
			// check below is what detects a failure.
			ad.mkdirs(); // creates all levels
		}catch(Exception ex){
			ex.printStackTrace();
			Confirm.ModalMsg(EditApp.App.mainFrame, "Failed to create directory", new String[] {
								"The project directory could not be created."});
			return;
		}
		File absFile = new File(absoluteDir);
		// This also rejects a plain file that already exists at that path.
		if (!absFile.isDirectory() || !absFile.exists()){
			Confirm.ModalMsg(EditApp.App.mainFrame, "Failed to create directory", new String[] {
								"The project directory could not be created."});
			return;
		}
		// Capitalizes the first letter, so "demo" becomes "Demo". absoluteDir was built before
		// this and keeps the name as given. An empty name throws here.
		projectName = projectName.substring(0,1).toUpperCase() + projectName.substring(1);
		EditApp.currentProject.setApplicationType(getProjectType());

		// Runs after the capitalization and before copying, so the keys and values can use the
		// final project name and are ready when the files are copied.
		initKeyValues();

		String templateDir = getTemplateDir();
		copyFilesAndReplaceNames(templateDir);

		// set libraries for scanning...
		Vector items = getLibraries();
		EditApp.App.setAndClearProjectDirs(items);

		// do the scanning to resolve types.
		Vector newDirs = new Vector(13);
		// Each library path is wrapped in a ListItem for the scanner.
		for (int n = 0; n < items.size(); n++){
					newDirs.addElement(new ListItem(
														 new File(((FileSetupEntry)items.elementAt(n)).path)
														 ));
		}
		boolean syncScan = false;
		EditApp.App.scanAsynchronous(newDirs, syncScan);

		// Set Debugger default options.
		DebuggerPlugin.This().insertDefaults();
		DebuggerPlugin dbg = null;
		JavacPlugin cpin = null;
		// A failure in either plugin is only printed, and the apply steps below still run.
		try{
			dbg = DebuggerPlugin.This();
			cpin = (JavacPlugin)app.getPluginNamed("CompilerPlugin");
			if (dbg != null) setDebuggerOptions(dbg);
			if (cpin != null) setCompileOptions(cpin);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Applies the new settings through the dialogs' apply handlers, with no event.
		AJCompileAndBuild.This.applyBtn_actionPerformed(null);
		AJRunDebug.This.applyBtn_actionPerformed(null);
	}

	/** Hook called before a run is initiated; does nothing by default.
	 * @param app the main application
	 */
	public void preRunAction(EditApp app){
		return;
	}

	/** Hook called after a run is done; does nothing by default.
	 * @param app the main application
	 */
	public void pastRunAction(EditApp app){
		return;
	}

	/** Hook called before a build is initiated; does nothing by default.
	 * @param app the main application
	 */
	public void preBuildAction(EditApp app){
		return;
	}

	/** Hook called after a build is done; does nothing by default.
	 * @param app the main application
	 */
	public void pastBuildAction(EditApp app){
		return;
	}

}
