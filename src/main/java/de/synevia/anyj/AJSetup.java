/*
 * Runs a setup wizard on a panel whose five labels stand for five steps. start() lights each label
 * while its step runs: read system properties and the class path to guess a JDK, ask the user for
 * a JDK directory, find or unpack JDK and Swing sources, choose shortcut and keyboard schemes,
 * then create the welcome project, write compiler and javadoc paths and build the index. The steps
 * pass results through instance fields such as jdkHome, swingHome, javaSrc, clp and finMessages,
 * so step 0 must run before the others. init() must fill awtLabel before start() is called. Much
 * of the work runs only when EditApp.SetupSession is true.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.XMLProjectDescription;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.cvswrap.gui.CVSConfig;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlReader;

import editapp.EditApp;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JLabel;

import alvatix.FileSetupEntry;

import synevia.tools.Platforms;

/**
 * Wizard panel whose step labels are laid out by AJSetupGUI and whose start() performs the steps
 * one by one.
 */
public class AJSetup extends NCPanel
  {
    
    /**
     * Builds the GUI at once; init() still has to be called afterwards so that awtLabel holds the
     * labels start() walks through.
     */
    public AJSetup()
      {
        initGui();
      }
    
    public void initGui()
      {
        // The builder is given this panel, and imageLabel is used on the very next line, so it
        // must be set by the time createGui returns.
        new AJSetupGUI().createGui(this);
        imageLabel.setLocation(0,0);
      }
    
    JLabel inspectLabel;
    JLabel searchSourceLabel;
    JLabel setupSamples;
    JLabel buildIndex;
    JLabel jdkSetupLabel;
    JLabel imageLabel;
    
    /**
     * One label per wizard step; the index matches the step number in start()'s switch. It is
     * filled by init().
     */
    JLabel[] awtLabel = new JLabel[5];
    int currentTask = 0;
    /**
     * Warning lines that step 2 appends when JDK or Swing sources are not found; an empty string
     * separates the JDK group from the Swing group.
     */
    Vector finMessages = new Vector(10);
    /**
     * Starts as java.home in getSysInfo, may be replaced by extractInfoFromCP, and is then set
     * from the user's choice in step 1; every later step builds its paths from it.
     */
    String jdkHome;
    /**
     * Equals jdkHome for a JDK that Platforms.IsJDK12 accepts; otherwise it is the directory the
     * user picked, or the bundled lib directory if they cancelled.
     */
    String swingHome;
    String jsdkHome;
    /**
     * Read from the second line of the helper's sysinfo.tmp on Windows; it stays null when that
     * file is not read.
     */
    String mssdkHome;
    String userName;
    String vendor;
    String lang;
    String javaSrc;
    String swingSrc;
    String jsdkSrv;
    String javaDoc;
    String jdkVersion;
    String mssdkVersion=null;
    /**
     * Class path entries split by getSysInfo and scanned by extractInfoFromCP; it is null until
     * getSysInfo has run.
     */
    Vector clp;
    
    /**
     * Copies the label fields into awtLabel in step order and disables them all, so that start()
     * can enable exactly one at a time. Each field must be non-null here, since setEnabled is
     * called on every entry.
     */
    public void init()
      {
        awtLabel[0] = inspectLabel;
        awtLabel[1] = jdkSetupLabel;
        awtLabel[2] = searchSourceLabel;
        awtLabel[3] = setupSamples;
        awtLabel[4] = buildIndex;
        for (int n=0; n<awtLabel.length; n++)
          awtLabel[n].setEnabled(false);
      }
    
    /**
     * Semicolon-separated file extensions that step 4 writes into the IDE options file-types field
     * during a setup session.
     */
    public static String defaultTypes="txt;bat;html;htm;gml;xml;sh;properties;prp;idl;"+
        "conf;cfg;gif;makefile;mak;cmd;js;tpl;jck;log;pdf;djava;jsp;reg;"+
        "tld;war;ear;jpl;dtd;xsl;war;c;cpp;h;hpp;hxx;cxx;sql;dbm;jhtml";
    /**
     * Set only by step 2 during a setup session, and null otherwise; running it applies the
     * default shortcut file and then the scheme the user chose.
     */
    public Runnable afterSetup;
    
    /**
     * Resets the library workspace properties to the placeholder "unknown" and points the servlet
     * source and jar at the bundled copies, so that later steps only overwrite what they actually
     * find. It then runs the step loop and hides the frame.
     */
    public void start()
      {
        EditApp.App.setWorkspaceProperty("Library.Source.Classes", "unknown");
        EditApp.App.setWorkspaceProperty("Library.Source.Swing", "unknown");
        EditApp.App.setWorkspaceProperty("Library.Source.ServletSDK", VFile.ResolveName("#jxebase/lib/tomcat/src/"));
        EditApp.App.setWorkspaceProperty("Library.Classes", "unknown");
        EditApp.App.setWorkspaceProperty("Library.ServletSDK", VFile.ResolveName("#jxebase/lib/tomcat/lib/servlet.jar"));
        EditApp.App.setWorkspaceProperty("Library.Swing", "unknown");
        
        // Only a setup session resets the licence properties to their unregistered values.
        if (EditApp.SetupSession)
          {
            EditApp.App.setWorkspaceProperty("License.Email", "unknown");
            EditApp.App.setWorkspaceProperty("License.Name", "unregistered");
          }
        
        Tracer.This.println("START INSTALLWIZ");
        // n starts at -1 and is pre-incremented, so the body sees 0 to 4 in turn. Step 1 lowers n
        // to repeat itself: if n is 1 and the user picks Retry, n becomes 0, and the next ++n runs
        // step 1 again.
        int n = -1;
        while(++n < awtLabel.length)
          {
            Tracer.This.println("INSTALLWIZ n==" + n);
            awtLabel[n].getFont();
            awtLabel[n].setEnabled(true);
            try
              {
                switch (n)
                  {
                    // Step 0 gathers system properties, may refine jdkHome from the class path,
                    // passes the static-data directory to the helper, and registers file
                    // associations on Windows in a setup session.
                    case 0:
                      getSysInfo();
                      extractInfoFromCP();
                      Tracer.This.println("jdkHome "+jdkHome);
                      Tracer.This.println("javaDoc "+javaDoc);
                      Tracer.This.println("javaSrc "+javaSrc);
                      setBatchParams();
                      if (EditApp.SetupSession)
                        if (Platforms.IsWindows())
                          {
                            RegisterWinFileTypes();
                          }
                      if (Platforms.IsReallyLinux())
                        {
                        }
                      break;
                      
                    // Step 1 asks for the JDK directory. The three calls differ only in the
                    // compiler file name, the prompt and the path string passed in.
                    case 1:
                      File jdkHomeFile = null;
                      if (!Platforms.IsLinux())
                        {
                          jdkHomeFile = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),
                              "javac.exe", "Please select a JDK Directory (rec.: 1.4.0_03)", "bin", "\\", "none");
                        }
                      else if (!Platforms.IsSolaris())
                        {
                          jdkHomeFile = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),
                              "javac", "Please select the JDK Directory (rec.: 1.4.0_03)", "bin", "/usr/java", "none");
                        } else
                        {
                          jdkHomeFile = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),
                              "javac", "Please select the JDK Dir (rec.: 1.4.0_03)", "bin", "/usr/java", "none");
                        }
                      
                      // res stays "" once a usable directory has been accepted; "" starts with
                      // neither "Retry" nor "Quit", so control falls through to setJdk.
                      String res = "";
                      if (jdkHomeFile==null)
                        res = Confirm.DoModal(EditApp.App.getMainWindow(), null, "Warning !", new String[] {
                            "AnyJ requires a JDK 1.1 (>= 1.1.6) or a JDK 1.2,1.3,1.4",
                                "to work properly. Otherwise running, compiling and debugging will",
                                "not work.",},
                            new String[]{"Quit AnyJ", "Retry"});
                      else if (jdkHomeFile.getAbsolutePath().indexOf(" ") >= 0)
                        {
                          res = Confirm.DoModal(EditApp.App.getMainWindow(), null, "Error", new String[] {
                              "AnyJ can't handle paths containing Space (' ')",
                                  "characters. Please install the jdk into another",
                                  "directory or choose another JDK",},
                              new String[]{"Quit AnyJ Installation", "Retry"});
                        }
                      else
                        {
                          try
                            {
                              // The working directory is checked as well as the JDK path; in that
                              // case the dialog offers only the quit button.
                              if (new File(".").getCanonicalPath().indexOf(" ") >= 0)
                                  res = Confirm.DoModal(EditApp.App.getMainWindow(), null, "Error", new String[] {
                                      "AnyJ can't be installed in a directory containing Space (' ')",
                                          "characters. Please install AnyJ into another", "directory.",},
                                      new String[]{"Quit AnyJ Installation",});
                              else
                                  jdkHome = jdkHomeFile.getAbsolutePath();
                            } catch (Exception ex)
                            {
                              ex.printStackTrace(Tracer.This);
                            }
                        }
                      // Retry lowers n and leaves the switch, so the loop's ++n reruns this step
                      // after the usual pause.
                      if (res!=null && res.startsWith("Retry"))
                        {
                          n--;
                          break;
                        }
                      // A closed dialog (null), any Quit button, or a null jdkHome ends the JVM
                      // with exit code 5.
                      if (res==null || res.startsWith("Quit") || jdkHome==null)
                          System.exit(5);
                      
                      EditApp.App.setJdk(jdkHome);
                      
                      // A JDK older than 1.2 needs a separate Swing; if the user cancels the
                      // chooser, the bundled lib directory is used.
                      if (!Platforms.IsJDK12(jdkHome))
                        {
                          File swingHomeFile = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),
                              "swingall.jar", "Please select the Swing (JFC) 1.1 Dir", null, null);
                          if (swingHomeFile!=null)
                              swingHome = swingHomeFile.getAbsolutePath();
                          else // take the AnyJ's swing package then
                              swingHome = VFile.ResolveName("#jxebase/lib/");
                        } else
                          swingHome = jdkHome;
                      break;
                      
                    // Step 2 locates the JDK sources. javaSrc is reset first, so only what this
                    // step finds counts.
                    case 2:
                      File srcDir;
                      javaSrc = null;
                      // An already unpacked src directory is used directly and no archive is
                      // touched.
                      if ((srcDir=new File(jdkHome + File.separator + "src")).exists())
                          javaSrc = jdkHome + File.separator + "src";
                      else
                        {
                          // Archives are tried in this order: src.jar, src.zip (in lib from JDK 9
                          // on), javasrc.jar. src.zip is extracted into the "src" subdirectory of
                          // the JDK; the others go into the archive's own directory.
                          String packedSource = jdkHome + File.separator + "src.jar";
                          String packedSource1 = jdkHome + File.separator + "src.zip";
                          if (!new File(packedSource1).exists())
                              packedSource1 = jdkHome + File.separator + "lib" + File.separator + "src.zip";
                          String packedSource2 = jdkHome + File.separator + "javasrc.jar";
                          // Extraction is tried only when at least one archive exists; otherwise
                          // javaSrc stays null and is replaced by the classes archive below.
                          if (new File(packedSource).exists()
                          || new File(packedSource1).exists()
                          || new File(packedSource2).exists())
                            {
                              // The extractor's boolean result is taken as an error flag. It
                              // starts true, so the notice is shown unless an extraction reports
                              // success.
                              boolean error = true;
                              if (new File(packedSource).exists())
                                  error = ZipExtractor.OpenExtractorModal(EditApp.App.getMainWindow()
                                      , packedSource, VFile.ExtractDir(packedSource), true);
                              else if (new File(packedSource1).exists())
                                  error = ZipExtractor.OpenExtractorModal(EditApp.App.getMainWindow()
                                      , packedSource1, jdkHome + File.separator + "src", true);
                              else if (new File(packedSource2).exists())
                                  error = ZipExtractor.OpenExtractorModal(EditApp.App.getMainWindow()
                                      , packedSource2, VFile.ExtractDir(packedSource2), true);
                              
                              if (error)
                                Confirm.DoModal(EditApp.App.getMainWindow(), null, "No sources found in " + (jdkHome + File.separator + "src"),
                                    new String[] {"But AnyJ detected, that they are in a packed",
                                        "file located in your jdk's home (src.jar/src.zip).",
                                        "Please unpack them to " + jdkHome + "/src ",
                                        "then continue. If you continue without unpacking",
                                        "AnyJ will scan the classes.zip/rt.jar instead.",
                                        "The JDK source is useful for debugging and",
                                        "just in time javadoc display",},
                                    new String[] {"I have read the above and continue",});

                              // Checks again after extraction: if src now exists it is used,
                              // otherwise the source path falls back to jre/lib/rt.jar under
                              // jdkHome.
                              if ((srcDir=new File(jdkHome + File.separator + "src")).exists())
                                  javaSrc = jdkHome + File.separator + "src";
                              else
                                  javaSrc = jdkHome + File.separator + "jre" + File.separator + "lib" + File.separator + "rt.jar";
                            }
                        }
                      // Library.Classes is always replaced here by the JDK's classes archive,
                      // whatever was found for the sources.
                      EditApp.App.setWorkspaceProperty("Library.Classes",
                          Platforms.GetClassesZip(jdkHome));
                      
                      // Both a null and the literal text "null" count as no sources. The classes
                      // archive then stands in as the source, and the warning lines are queued.
                      if ("null".equals(javaSrc) || javaSrc==null)
                        {
                          javaSrc = Platforms.GetClassesZip(jdkHome);
                          finMessages.addElement("Warning ! The jdk-sources are needed for debugging and");
                          finMessages.addElement("documentation ToolTip's.");
                          finMessages.addElement("If you want to add sources later on, remove the");
                          finMessages.addElement("rt.jar file from");
                          finMessages.addElement("your project and simply add the jdk-source to your");
                          finMessages.addElement("current project.");
                          finMessages.addElement("Additionally enter the source location into ");
                          finMessages.addElement("Preferences, SystemLibraries.");
                        } else
                          EditApp.App.setWorkspaceProperty("Library.Source.Classes",
                              VFile.GetOSCapitalization(javaSrc));
                      
                      finMessages.addElement("");
                      
                      if (swingHome!=null)
                        {
                          // A separate Swing source tree is used only when swingHome differs from
                          // jdkHome. For a JDK 1.2 or later the two are equal, so the else branch
                          // runs.
                          if (new File(swingHome + File.separator + "src" + File.separator + "javax").isDirectory()
                          && !jdkHome.equals(swingHome)) // it may not be the same dir!
                            {
                              swingSrc = swingHome + File.separator + "src" + File.separator + "javax";
                              EditApp.App.setWorkspaceProperty("Library.Source.Swing",
                                  VFile.GetOSCapitalization(swingSrc));
                            } else
                            {
                              // For JDK 1.2 or later Swing is inside the JDK's classes archive, so
                              // its source is the JDK source.
                              if (Platforms.IsJDK12(jdkHome))
                                {
                                  swingSrc = javaSrc;
                                  EditApp.App.setWorkspaceProperty("Library.Swing",
                                      Platforms.GetClassesZip(jdkHome));
                                } else
                                {
                                  // Otherwise the Swing library is swingall.jar from swingHome,
                                  // falling back to the bundled copy when that file is absent.
                                  swingSrc = swingHome + File.separator + "swingall.jar";
                                  if (!new File(swingSrc).exists())
                                      swingSrc = VFile.ResolveName("#jxebase/lib/swingall.jar");
                                  EditApp.App.setWorkspaceProperty("Library.Swing",
                                      VFile.GetOSCapitalization(swingSrc));
                                }
                              
                              if (!Platforms.IsJDK12(jdkHome))
                                {
                                  finMessages.addElement("Warning ! The swing-sources are needed for debugging.");
                                  finMessages.addElement("If you want to add sources later on, remove the swingall.jar");
                                  finMessages.addElement("file from your project and simply add the swing-source to your");
                                  finMessages.addElement("current project.");
                                }
                            }
                        }
                      
                      // Setup session only: choose a shortcut scheme, preset compiler options and,
                      // on Linux, apply the library defaults.
                      if (EditApp.SetupSession)
                        {
                          String[] buttons = { "AnyJ", "JBuilder alike", "Forte alike" };
                          String result = Confirm.DoModal(EditApp.App.getMainWindow(), null, //title
                              "Select a Shortcut Scheme", new String [] { //message
                                  "Please select an appropriate shortcut style."
                            },
                            buttons);
                          // A one-element final array lets the anonymous Runnable read the chosen
                          // file. The first button or a closed dialog maps to the default file,
                          // and the other two buttons each map to their own .ajpr file.
                          final String file[] = new String[] { result };
                          if (result != null && !result.equals("AnyJ"))
                            {
                              if ("JBuilder alike".equals(result))
                                  file[0] = "#staticdata/jblderalike.ajpr";
                              else if ("Forte alike".equals(result))
                                  file[0] = "#staticdata/frtealike.ajpr";
                              else
                                  file[0] = "#staticdata/default_shortcuts.ajpr";
                            } else
                            {
                              file[0] = "#staticdata/default_shortcuts.ajpr";
                            }
                          
                          // The default shortcuts are applied first and the chosen file last. Each
                          // is in its own try, so a failure in the first still lets the second
                          // run; with the default choice the same file is applied twice.
                          afterSetup = new Runnable()
                            {
                              public void run()
                                {
                                  try
                                    {
                                      Node node = (Node) new XmlReader().read(
                                          new FileInputStream(VFile.ResolveName("#staticdata/default_shortcuts.ajpr")));
                                      XMLProjectDescription dex = new XMLProjectDescription(node,
                                          VFile.ResolveName("#staticdata/default_shortcuts.ajpr"));
                                      dex.applyConfig();
                                    } catch (Exception ex)
                                    {
                                      ex.printStackTrace(Tracer.This);
                                      Confirm.MsgException(ex);
                                    }
                                  
                                  try
                                    {
                                      Node node = (Node) new XmlReader().read(
                                          new FileInputStream(VFile.ResolveName(file[0])));
                                      XMLProjectDescription dex = new XMLProjectDescription(node,
                                          VFile.ResolveName(file[0]));
                                      dex.applyConfig();
                                    } catch (Exception ex)
                                    {
                                      ex.printStackTrace(Tracer.This);
                                      Confirm.MsgException(ex);
                                    }
                                }
                            };
                          
                          try
                            {
                              // Passes -Xmx64m through -J to the JVM that runs javac; a failure is
                              // only logged.
                              AJCompileAndBuild.This.getClineJavac().setText("-J-Xmx64m");
                            } catch (Exception ex)
                            {
                              ex.printStackTrace(Tracer.This);
                            }
                          try
                            {
                              // the page's Ok stores the defaults in the workspace, which the
                              // pages are read back from below
                              if (Platforms.IsLinux())
                                {
                                  AJLibsAndTools.This.linuxDefBtn_actionPerformed(null);
                                  AJLibsAndTools.This.applyBtn_actionPerformed(null);
                                }
                            } catch (Exception ex)
                            {
                              ex.printStackTrace(Tracer.This);
                            }
                        }
                      
                      // Each name is lowercased in place, so matching is case-insensitive and the
                      // button labels are built from the lowercase names. One pass counts the
                      // matches to size the array and a second fills it.
                      String keymaps[] = new VFile("#userdata/").list();
                      if (keymaps!=null && keymaps.length>0)
                        {
                          int count=0;
                          for (int nn=0; nn<keymaps.length; nn++)
                            {
                              keymaps[nn] = keymaps[nn].toLowerCase();
                              if (keymaps[nn].startsWith("default_") && keymaps[nn].endsWith("keymap"))
                                  count++;
                            }
                          String buttons[] = new String[count];
                          count=0;
                          for (int nn=0; nn<keymaps.length; nn++)
                            if (keymaps[nn].startsWith("default_") && keymaps[nn].endsWith("keymap"))
                              {
                                // Eight characters is the length of "default_". Example:
                                // "Default_German.keymap" becomes "default_german.keymap", then
                                // "german.keymap", then "german" once ".keymap" is cut off.
                                String name = keymaps[nn].substring(8);
                                name = name.substring(0, name.length() - ".keymap".length());
                                buttons[count++] = name;
                              }
                          if (buttons.length > 0)
                            {
                              String result = Confirm.DoModal(EditApp.App.getMainWindow(), null, "Select Keyboard Language",
                                  new String[] {"Please select an appropriate keyboard map.",
                                      "Choose 'generic' if your country is not listed.",
                                        "You may change this setting using the \"Options=>Editor\" menu.",},
                                    buttons);
                              // Closing the dialog without a choice selects the generic keymap.
                              if (result == null)
                                result = "default_generic.keymap";
                              else
                                result = "default_" + result + ".keymap";
                              EditApp.App.setAndApplyKeymap(result);
                            }
                        }
                      
                      EditApp.App.updatePropertiesInPropDiag();
                      break;
                      
                    // Step 4 finishes the installation. Index 3 has no case, so for it only the
                    // label toggles and the pause runs.
                    case 4:
                      if (EditApp.SetupSession)
                        {
                          try
                            {
                              // Automatic scanning is off while the welcome project and scripts
                              // are created; it is switched back on after the synchronous index
                              // build further down.
                              EditApp.AutoScan = false;
                              File newDir= new VFile("#userdata/projects/welcomeproject");
                              newDir.mkdirs();
                              EditApp.App.createEmptyProject(newDir);
                              EditApp.App.getTemplateEngine().instantiateTemplateDir(
                                  VFile.ResolveName("#jxebase/templates/predefined/scripts/"), 
                                  VFile.ResolveName("#userdata/scripts"), "");
                              // the hello package is compiled with the JDK of step 1, so the next start loads it
                              de.synevia.anyj.application.AJScriptRegistry.This().compileScripts();
                              
                              // Empties the recent-files list so that the fresh workspace opens
                              // none of the files touched during setup.
                              EditFrame.Host().getRecentFiles().setSize(0);
                            } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
                        }
                      
                      // Entry for the bundled runtime library: visible, scanned for sources,
                      // checked for changes and read-only, but without class scanning. It is added
                      // only in a setup session.
                      FileSetupEntry fse = 
                          new FileSetupEntry();
                      fse.path = VFile.ResolveName("#jxebase/lib/runtime");
                      fse.isVisible = true;
                      fse.doScan = true;
                      fse.checkForChanges = true;
                      fse.readOnly = true;
                      fse.scanClasses = false;
                      
                      if (EditApp.SetupSession)
                         EditApp.App.addFileSetupEntry(fse, false, false);
                      
                      // Tries doc/api and then docs/api. In every other case javaDoc is still set
                      // to doc/api, even if that directory does not exist.
                      if (new File(jdkHome + File.separator + "doc" + File.separator + "api").exists())
                          javaDoc = jdkHome + File.separator + "doc" + File.separator + "api";
                      else if (new File(jdkHome + File.separator + "docs" + File.separator + "api").exists())
                          javaDoc = jdkHome + File.separator + "docs" + File.separator + "api";
                      else if (new File(jdkHome + File.separator + "doc" + File.separator + "api").exists())
                          javaDoc = jdkHome + File.separator + "doc" + File.separator + "api";
                      else
                          javaDoc = jdkHome + File.separator + "doc" + File.separator + "api";
                      
                      // Javadoc path: javaDoc, a path separator, then either another separator and
                      // the Swing doc/api, or ":" when swingHome is null. Example on Windows with
                      // jdkHome and swingHome both C:\jdk: "C:\jdk\doc\api;;C:\jdk\doc\api".
                      final String docp = javaDoc+File.pathSeparator
                          +(swingHome!=null ? 
                            File.pathSeparator
                            + swingHome+File.separator+"doc"+File.separator+"api" 
                            : ":");
                      // Compile class path: the classes archive, a separator, the bundled
                      // swingall.jar plus a separator only before JDK 1.2, then the "($outputDir)"
                      // placeholder. Example for 1.2 or later: "<classes archive>;($outputDir)".
                      final String clpath = Platforms.GetClassesZip(jdkHome)
                            + File.pathSeparator
                            + (Platforms.IsJDK12(jdkHome) ?
                                  ""
                                  : (VFile.ResolveName("#jxebase/lib/swingall.jar")+File.pathSeparator))+"($outputDir)";
                      
                      if (EditApp.SetupSession)
                          EditApp.App.setCompileClasspath(clpath);
                      
                      if (EditApp.SetupSession)
                          EditApp.App.jol.xmlImport(new VFile("#jxebase/examples/BeanDemo/beandemo.ajpr"));
                      
                      // Applies the file setup and announces the source changes so the views pick
                      // up the new entries before the index is built.
                      EditApp.App.getOptions().fileSetup.applyDirChanges(false);
                      EditApp.App.binderApplication().notifyTargets("ScanSourceChanged");
                      EditApp.App.binderApplication().notifyTargets("VisibleSourceChanged");
                      
                      // In a setup session the source base is reset and the indexer window shown,
                      // ready for the build below.
                      if (EditApp.SetupSession)
                        {
                          SourceBase.This().reset();
                          EditApp.App.indexerFrame.show();
                        }
                      EditApp.App.setWorkspaceProperty("Path.javadoc", (docp));
                      EditApp.App.setWorkspaceProperty("Directory.jdkHome", VFile.GetOSCapitalization(jdkHome));
                      // The compiler file name depends on the platform: javac on Linux, javac.exe
                      // elsewhere.
                      if (Platforms.IsLinux())
                          EditApp.App.setWorkspaceProperty("File.javac",
                              VFile.GetOSCapitalization(jdkHome +  File.separator + "bin" + File.separator + "javac"));
                      else
                          EditApp.App.setWorkspaceProperty("File.javac",
                              VFile.GetOSCapitalization(jdkHome +  File.separator + "bin" + File.separator + "javac.exe"));
                      
                      // Built from mssdkHome and mssdkVersion; the "" + concatenation turns a null
                      // into the text "null".
                      EditApp.App.setWorkspaceProperty("File.jvc",
                          VFile.GetOSCapitalization((mssdkHome +
                          File.separator + "bin" + File.separator + "jvc.exe")));
                      EditApp.App.setWorkspaceProperty("Directory.msdkHome",
                          VFile.GetOSCapitalization(("" + mssdkHome)));
                      EditApp.App.setWorkspaceProperty("String.msdkVersion",
                          VFile.GetOSCapitalization(("" + mssdkVersion)));
                      
                      // Setup session only: preset the jikes options, CVS and file-type defaults,
                      // then build the index while the GUI is disabled.
                      if (EditApp.SetupSession)
                        {
                          AJCompileAndBuild.This.getClineJikes().setText("+E -nowarn");

                          EditApp.App.updatePropertiesInPropDiag();
                          CVSConfig.This().defaultBtn_actionPerformed(null);
                          
                          if (EditApp.SetupSession)
                            {
                              try
                                {
                                  String types = AJSetup.defaultTypes;
                                  AJIDEOptions.This.getFileTypesTxt().setText(types);
                                  AJIDEOptions.This.applyBtn_actionPerformed(null);
                                } catch (Exception ex)
                                {
                                  ex.printStackTrace(Tracer.This);
                                }
                            }
                          
                          // Waits 1.5 seconds, and on Linux flushes the toolkit, before bringing
                          // the indexer options window to the front.
                          try { Thread.sleep(1500l); } catch (Exception ee) { ee.printStackTrace(); }
                          if (Platforms.IsLinux())
                              Toolkit.getDefaultToolkit().sync();
                          
                          ((Window)EditApp.App.getIndexerOptions().getFrame()).toFront();
                          EditApp.App.updateGlobalMenus();
                          // finally re-enables the GUI even if the synchronous build throws, so
                          // the application is not left disabled.
                          try
                            {
                              EditApp.App.disableGUI("Please wait ..");
                              EditApp.App.getIndexerOptions().buildSynchronous();
                            } finally
                            {
                              EditApp.App.enableGUI();
                            }
                          EditApp.App.indexerFrame.hide();
                          
                          EditApp.AutoScan = true;
                          if (EditApp.SetupSession)
                            if (Platforms.IsLinux())
                              AJRunDebug.This.getExecLineFld().setText("java");
                        }
                      break;
                  }
                // Each step is followed by a one-second pause. Any Throwable is caught per step,
                // so a failing step is logged and the loop goes on; an OutOfMemoryError leaves
                // through outOfMemExit.
                Thread.sleep(1000l);
              } catch (Throwable e)
              { e.printStackTrace();
                if (e instanceof OutOfMemoryError)
                  EditApp.App.outOfMemExit();
              }
            // The label of the step just run is turned off; after a Retry this is the previous
            // index, since n was lowered.
            awtLabel[n].setEnabled(false);
          } // while
        
        ((Window)getFrame()).hide();
        
      }
    
    /**
     * Fills placeholders in two templates in the working directory and runs them. The .reg
     * template gets three icon paths and is imported silently by regedit, which is waited for. The
     * batch template gets the install directory and is started through cmd without waiting. Any
     * failure is only printed.
     */
    public static void RegisterWinFileTypes()
      {
        try
          {
            final File ff = new File(new File(".").getCanonicalPath());
            String finam = "anyjassoc.reg";
            String finam1 = "anyjassoc1.reg"; // the final filename of it!
            // A single backslash is replaced by two, as .reg string values need. Example:
            // C:\tools\anyj.ico becomes C:\\tools\\anyj.ico.
            String keyString = "\\";
            String valueName = "\\\\";
            
            FileInputStream in = new FileInputStream(new File(finam));
            // The buffer is sized to the file length and readFully fills all of it, so the whole
            // template is read at once.
            byte b[] = new byte[(int)new File(finam).length()];
            new DataInputStream(in).readFully(b);
            in.close();
            // This String constructor sets the high byte of each char to 0, so each byte becomes
            // exactly one character.
            String s = new String(b, 0);
            
            String p = ff.getAbsolutePath()+File.separator+"anyj.ico";
            p = NCStringUtilities.Replace(p, keyString, valueName);
            s = NCStringUtilities.Replace(s, "ANYJPROJ", p);
            
            p = ff.getAbsolutePath()+File.separator+"ajpr.ico";
            p = NCStringUtilities.Replace(p, keyString, valueName);
            s = NCStringUtilities.Replace(s, "ANYJEXP", p);
            
            p = ff.getAbsolutePath()+File.separator+"ajsrc.ico";
            p = NCStringUtilities.Replace(p, keyString, valueName);
            s = NCStringUtilities.Replace(s, "ANYJSRC", p);
            
            FileOutputStream out = new FileOutputStream(finam1);
            out.write(s.getBytes());
            out.close();
            
            // waitFor makes sure the registry import has finished before the batch file is
            // prepared and started.
            Process p1 = Runtime.getRuntime().exec("regedit /s anyjassoc1.reg", null, ff);
            p1.waitFor();
            
            in = new FileInputStream(new File("anyjext.bat"));
            b = new byte[(int)new File("anyjext.bat").length()];
            new DataInputStream(in).readFully(b);
            in.close();
            String s1 = new String(b, 0);
            
            p = ff.getAbsolutePath();
            s1 = NCStringUtilities.Replace(s1, "ANYJBIN", p);
            
            out = new FileOutputStream("anyjext1.bat");
            out.write(s1.getBytes());
            out.close();
            
            // Started without waitFor, so this method returns while the batch file may still be
            // running.
            Runtime.getRuntime().exec("cmd /c anyjext1.bat", null, ff);
          } catch (Throwable th)
          { th.printStackTrace();
          }
      }
    
    /**
     * Scans the class path entries in clp. <P>
     * If jdkHome is not set yet or still holds java.home, derives it from a JDK's
     * classes.zip/classes.jar/rt.jar entry.
     */
    public void extractInfoFromCP()
      {
        // Walks every class path entry; an entry only counts if it ends in lib followed by
        // classes.zip, classes.jar or rt.jar.
        for (int didx = 0; didx < clp.size(); didx++)
          {
            String fs = clp.elementAt(didx).toString();
            File f = null;
            
            // Compared against the lowercased entry, so "LIB\RT.JAR" matches too.
            if (fs.toLowerCase().endsWith(File.separator + "lib" + File.separator + "classes.zip")
             || fs.toLowerCase().endsWith(File.separator + "lib" + File.separator + "classes.jar")
             || fs.toLowerCase().endsWith(File.separator + "lib" + File.separator + "rt.jar"))
              {
                // The first accepted JDK wins. Later matching entries are skipped once jdkHome is
                // set to something other than java.home.
                if (jdkHome != null && !jdkHome.equals(System.getProperty("java.home")))
                    continue;
                // Cuts the entry at the last lib separator and drops a trailing jre (4 characters
                // with its separator). Example: C:\jdk\jre\lib\rt.jar gives C:\jdk\jre, then
                // C:\jdk. The index comes from the lowercased text but is applied to the original;
                // both have the same length.
                String cand = fs.substring(0, fs.toLowerCase().lastIndexOf(File.separator + "lib" + File.separator));
                if (cand.endsWith(File.separator + "jre"))
                    cand = cand.substring(0, cand.length() - 4);
                // The candidate is accepted only if bin\javac.exe exists under it; otherwise
                // jdkHome is left unchanged.
                if (new File(cand + File.separator + "bin" + File.separator + "javac.exe").exists())
                    jdkHome = cand;
                continue;
              }
          }
      }
    
    /**
     * Extracts the Java System Properties and MS SDK informations.
     */
    public void getSysInfo()
      {
        // Seeds jdkHome with java.home, which extractInfoFromCP may replace with a JDK directory
        // found on the class path.
        jdkHome = System.getProperty("java.home");
        userName = System.getProperty("user.name");
        vendor = System.getProperty("java.vendor");
        lang = System.getProperty("user.language");
        
        FileInputStream in;
        // Only on Windows under a VM other than the MS one: delete the old result file, make sure
        // the temp directory exists and run the helper with argument S, which is expected to write
        // sysinfo.tmp.
        if (!Platforms.IsMSVM() && Platforms.IsWindows())
          try
            {
              try
                {
                  new File("c:\\temp\\sysinfo.tmp").delete();
                } catch (Exception th) { th.printStackTrace(); }
              new File("c:\\TEMP\\").mkdirs();
              Runtime.getRuntime().exec("missingapi S");
              int count = 0;
              // Polls every 500 ms and gives up after at most seven waits (about 3.5 seconds). The
              // file is opened anyway; if it is still absent, the exception is printed and
              // mssdkHome stays null.
              while (!new File("c:\\temp\\sysinfo.tmp").exists())
                {
                  try { Thread.sleep(500l); } catch (Exception ex) {}
            if (count > 5)
                    break;
                  count++;
                }
              in = new FileInputStream("c:\\temp\\sysinfo.tmp");
              DataInputStream din = new DataInputStream(in);
              try
                {
                  // The first line is read and dropped; the second is taken as mssdkHome. A short
                  // file makes trim fail, and the catch below only prints it.
                  din.readLine().trim();
                  mssdkHome = din.readLine().trim();
                } finally
                {
                  in.close();
                }
            } catch (Exception th)
            { th.printStackTrace();
            }
        // clp always comes from java.class.path split on the platform path separator, whether or
        // not the Windows branch ran.
        String cp = System.getProperty("java.class.path");
        clp = NCStringUtilities.SplitSeparatedString(File.pathSeparator, cp);
      }

    void setBatchParams()
      {
        // Builds the static-data directory in OS capitalization with a trailing separator and
        // collapsed doubled backslashes, then passes it to the helper directly after X with no
        // space; this happens only on Windows, and failures are printed.
        String home=VFile.ResolveName("#staticdata");
        home=VFile.GetOSCapitalization(home);
        home=home+File.separator;
        home=VFile.StripDoubleSeps(home, '\\').toString();
        try
          {
            if (Platforms.IsWindows())
                Runtime.getRuntime().exec("missingapi X"+home);
          } catch (Exception e)
          { e.printStackTrace();
          }
      }
    
    public Image getImageForBuilder(String imageName,String packageAsPath)
      {
        // packageAsPath is ignored; the image is always loaded from images/<imageName> relative to
        // this class.
        return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
      }
    
    public static void main(String arg[])
      {
        // Running this class on its own only performs the Windows file-type registration, using
        // the current working directory.
        AJSetup.RegisterWinFileTypes();
      }
  }
