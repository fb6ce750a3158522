/*
 * Runs a Swing installer that unpacks a deployment archive nested inside the installer archive
 * into a chosen directory, then builds a jar from the installer's other entries and creates start
 * shortcuts. Pressing install starts a low-priority background thread that runs the steps in a
 * fixed order: check the directory, find the installer on the class path, copy out and unpack the
 * nested archive, write map files, build the jar, then create the upgrade marker, shortcuts and
 * the Linux start script. Two progress bars are shared across these steps: one counts archive
 * entries and the other tracks the current entry or the jar build.
 */
package de.synevia.installer;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

import synevia.tools.Platforms;

public class InstallMain extends JPanel 
{
	JEditorPane	htmlPane;
	JProgressBar	fullProgress, fileProgress;
	JButton		installBtn, cancelBtn;
	PropertyFileSel dirTxt; 		
	/**
	 * Starting maximum of the overall progress bar; the install thread replaces it with the real
	 * entry count of the unpacked deployment archive.
	 */
	int NUM_FILES=1082;
	static String	SHORTCUTDIR	="AnyJ4.0";
	/**
	 * Raised once for each entry passed to copyInputStream and never reset, so the first copy of
	 * the nested archive also counts and extraction starts at one.
	 */
	int		fullCount=0;

	public InstallMain() 
	{
		Platforms.CheckPlatform();
		initGui();
	}

	public void initGui() 
	{
		// The widget fields are not assigned anywhere in this class, but are used right after this
		// call, so createGui must set them.
		new InstallMainGUI().createGui(this);
		fullProgress.setMinimum(0);
		fullProgress.setMaximum(NUM_FILES);
		htmlPane.setText( "<h2>Welcome to AnyJ "+NCApplication.Version+" Installation</h2>"
				+ "Please choose the installation directory of AnyJ"
				+ "<br><br>" 
				+ "<small>"
				+ "License information:<br>"
				+ "The unregistered version of AnyJ can be used for non-commercial development and evaluation" 
				+ " only. <br> AnyJ does *not* expire, but starts to popup a warning after 3 month"
				+ " of usage without license." 
				+ "<br></small>"
		);
		// A backslash separator marks Windows. Elsewhere the default lives under user.home, or
		// under /opt only when that property is missing.
		if (File.separator.equals("\\"))
			dirTxt.setText("C:\\AnyJ"+NCApplication.Version);
		else 
			dirTxt.setText(System.getProperty("user.home","/opt")+"/AnyJ4.1");
	}
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		// Only imageName is used; the image is loaded from images/ relative to this class.
		return ApplicationHelper.Singleton().getImage( this.getClass(), "images/"+imageName);
	}
	public void cancelBtn_actionPerformed(ActionEvent event) {
		System.exit(-1);
	}
	/**
	 * Copies every entry in enumeration order, and each one moves the overall bar forward by one.
	 */
	void extractFile( ZipFile zf, File target) throws IOException {
		for (Enumeration en= zf.entries(); en.hasMoreElements(); ) {
			ZipEntry ze= (ZipEntry)en.nextElement();
			copyInputStream( zf, ze, target);
		}
	}
	/**
	 * Builds the target path from base plus the entry name with '/' turned into the platform
	 * separator. Directory entries, whose names end in '/', only move the progress bar. If the
	 * size is unknown, getSize returns -1 and that becomes the bar's maximum.
	 */
	void copyInputStream( ZipFile zf, ZipEntry ze, File base) throws IOException {
		fullProgress.setValue(fullCount++);
		fullProgress.setString( ze.getName());
		fileProgress.setMinimum(0);
		fileProgress.setMaximum((int)ze.getSize());
		fileProgress.setValue(0);
		OutputStream out= null;
		try {
			if ( !ze.getName().endsWith("/")) {
				String target= base.getAbsolutePath()+File.separator
					+ze.getName().replace( '/', File.separatorChar);
				InputStream in= new BufferedInputStream(zf.getInputStream(ze),20000);
				File tr= new File(target).getParentFile();
				// mkdirs returns false when the folders already exist, so the result is only
				// logged.
				boolean res= tr.mkdirs();
				Tracer.This.println("mkdirs:"+tr.getAbsolutePath()+" zename:"+ze.getName()+" res:"+res);
				out= new BufferedOutputStream( new FileOutputStream( target),20000);
				int c,count=0;
				// Copies one byte at a time through 20000-byte buffers and updates the bar every
				// 2000 bytes. For a 5000-byte entry it is set at 2000 and 4000.
				while ( (c= in.read()) >= 0) {
					out.write(c);
					if ((++count) % 2000 == 0 ) {
						fileProgress.setValue(count);
					}
				}
			}
		}
		finally {
			// out is null for directory entries, or if opening the target failed.
			if ( out != null) {
				out.close();
			}
		}
	}
	/**
	 * The work runs off the event thread so the window keeps repainting. The button is disabled
	 * before start, and only a rejected directory enables it again.
	 */
	public void installBtn_actionPerformed(ActionEvent event) {
		Thread t= new Thread() {
			public void run() {
				try {
					String dir= dirTxt.getText().trim();
					// Any space in the trimmed path is rejected.
					if ( dir.indexOf(" ") >= 0) {
						JOptionPane.showMessageDialog( InstallMain.this, 
							"Please select a directory *not* containing spaces (' ')"
						);
						installBtn.setEnabled(true);
						return ;
					}
					File outF= new File(dir);
					outF.mkdirs();
					// Splits the class path. The last lowercased element that contains the marker
					// string becomes the installer file, so the lowercased path is the one that
					// gets opened.
					Vector v= NCStringUtilities.SplitSeparatedString( 
						File.pathSeparator, System.getProperty("java.class.path","")
					);
					String name=""; 
					for ( int n=0; n < v.size(); n++) {
						String cur= v.elementAt(n).toString().toLowerCase();
						Tracer.This.println("CP:"+cur);
						if (cur.indexOf("anyj")>=0) {
							name= cur;
						}
					}
					// With no matching element there is nothing to unpack, so the process ends.
					if ( name.length() == 0 ) {
						JOptionPane.showMessageDialog( InstallMain.this, 
								"Could not locate installerfile in the classpath "
								+ System.getProperty("java.class.path","")
							);
						System.exit(-1);
					}

					Tracer.This.println("ASSUMING INSTALLER FILE NAME:"+name+", rename if install fails" );
					ZipFile zf= new ZipFile( name);
					ZipEntry ze= zf.getEntry( "anyjdeploy.zip");
					// The nested archive is first written to disk as a file, because ZipFile opens
					// a path and not a stream.
					copyInputStream( zf, ze, outF);
					zf.close();
					zf= new ZipFile( outF.getAbsolutePath()+File.separator+"anyjdeploy.zip");

					// Counts the entries so the overall bar's maximum matches what extractFile
					// will process.
					NUM_FILES = 0;
					for (Enumeration en= zf.entries(); en.hasMoreElements(); ) {
						NUM_FILES++;
						en.nextElement();
					}
					fullProgress.setMaximum(NUM_FILES);

					extractFile( zf, outF);
					zf.close();
					fullProgress.setString( "Deleting temp files ..");
					String base = outF.getAbsolutePath()+File.separator;
					// The map file is built from the deployment archive, so this must run before
					// the next line deletes it.
					Synchronizer.This.buildZipMapFile( base+"anyjdeploy.zip", base+"bin"+File.separator+"files.txt");
					new File(outF.getAbsolutePath()+File.separator+"anyjdeploy.zip").delete();

					try {
						File jarOutF= new File( base+"bin"+File.separator+"anyj.jar");
						fullProgress.setString( "building anyj.jar ..");
						
						// Copies every installer entry except the nested archive and any path
						// containing META-INF into bin/anyj.jar. The first loop only counts
						// entries to size fileProgress.
						zf= new ZipFile( name);
						JarOutputStream jarOut= new JarOutputStream( new FileOutputStream( jarOutF));
						int maxAJJarEntries=0;
						for (Enumeration en= zf.entries(); en.hasMoreElements(); ) {
							en.nextElement();
							fileProgress.setMaximum(NUM_FILES);
							maxAJJarEntries++;
						}
						fileProgress.setMaximum(maxAJJarEntries);
						int progCount=0;
						for (Enumeration en= zf.entries(); en.hasMoreElements(); ) {
							ZipEntry zen= (ZipEntry)en.nextElement();
							if ( !zen.getName().endsWith("anyjdeploy.zip") && zen.getName().indexOf("META-INF") < 0) {
								jarOut.putNextEntry( new JarEntry( zen.getName()));
								InputStream in= zf.getInputStream( zen);
								int by= 0;
								while ( (by= in.read()) >= 0) {
									jarOut.write(by);
								}
								jarOut.closeEntry();
								progCount++;
								// The bar updates every ten copied entries, and skipped entries
								// are not counted, so it is set to the full value after the loop.
								if ( progCount % 10 == 0) {
									fileProgress.setValue(progCount);
								}
							}
						}
						fileProgress.setValue(maxAJJarEntries);
						zf.close();
						jarOut.close();
						Synchronizer.This.buildZipMapFile( base+"bin"+File.separator+"anyj.jar",
									base+"bin"+File.separator+"classes.txt");
					}
					catch (Exception ex) {
						ex.printStackTrace();
						// If building the jar fails at any point, the whole installer file is
						// copied unchanged as anyj.jar.
						VFile.Copy( new File(name),
								    new File( base+"bin"+File.separator+"anyj.jar")
						);
					}
					fullProgress.setValue(NUM_FILES);

					/********************************************************************
						If an old version exists, mark this installation as upgrade:
					 ********************************************************************/
					try {
						// A failed upgrade marker is logged and does not stop the install.
						markAsUpgrade(base);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					fullProgress.setString( "Creating shortcuts");
					// Called on every platform. Errors from the launches are caught and traced
					// inside the method.
					createWin32Shortcuts( base);

					if ( Platforms.IsLinux()) {
						try {
							// Writes ~/bin/anyj, which changes into the install directory and runs
							// anyj.sh. If ~/bin is missing, opening fails and only a message is
							// printed.
							FileOutputStream out= new FileOutputStream( System.getProperty("user.home") + "/bin/anyj");
							PrintStream pout= new PrintStream(out);
							pout.println( "#!/bin/sh");
							pout.println( "cd " + dir + "/");
							pout.println( "sh ./anyj.sh");
						}
						catch ( Throwable ex) {
							System.out.println("failed to create startscript "
										+ System.getProperty("user.home") + "/bin/anyj.sh");
						}
						// These exec calls are outside the inner try, so an IOException reaches
						// the outer catch. The chmod processes are not waited for.
						Runtime.getRuntime().exec( "chmod +x " + dir + "/bin/anyj.sh");
						Runtime.getRuntime().exec( "chmod +x " + System.getProperty("user.home") + "/bin/anyj");
					}
					JOptionPane.showMessageDialog( InstallMain.this, "Installation finished");
					System.exit(0);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					// After a failure the dialog shows the exception class and message, and the
					// install button stays disabled.
					JOptionPane.showMessageDialog( InstallMain.this, ex.getClass().getName()+":"+ex.getMessage());
				}
			} //run
		};
		t.setPriority( Thread.MIN_PRIORITY);
		installBtn.setEnabled(false);
		t.start();
	}
	/**
	 * Uses an anyj folder in the install directory on Windows and one under user.home elsewhere.
	 * Only if that folder already exists does it write an upgrade file holding the version string
	 * in the default charset.
	 */
	public void markAsUpgrade( String installDir)
	{
		Platforms.CheckPlatform();
		String uhome= installDir;
		if ( Platforms.IsWindows()) {
			uhome=uhome + File.separator +"anyj";
		}
		else {
			uhome= System.getProperty("user.home") + File.separator +"anyj";
		}
		File f= new File(uhome);
		if ( f.exists()) {
			try {
				FileOutputStream out= new FileOutputStream( new File( uhome, "upgrade"));
				out.write( NCApplication.Version.getBytes());
				out.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Each call runs bin/mkshortcut.exe with a target file, a quoted link path under SHORTCUTDIR,
	 * a quoted label, the working directory and more arguments. The processes are not waited for,
	 * and the first exception skips all later shortcuts.
	 */
	public static void createWin32Shortcuts( String base)
	{
		try {
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"license.html " + "\"\\"+SHORTCUTDIR+"\\License.lnk\" "
											   + "\"readme\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"readme.html " + "\"\\"+SHORTCUTDIR+"\\Readme.lnk\" "
					       + "\"license\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\guide\\manual.html " + "\"\\"+SHORTCUTDIR+"\\Guide.lnk\" "
					       + "\"Guide\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\debug_jsp.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Debugging Java Server Pages.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\gui_builder.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Debugging Java Server Pages.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\using_cvs.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Using CVS with AnyJ.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\workspace_from_scratch.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Creating a Workspace from Scratch.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\workspace_from_existing_source.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Creating a Workspace from existing Source.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\workspace_sharing_in_team.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Sharing Workspaces or part of them.lnk\" "
					       + "\"Debugging Java Server Pages\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"bin\\doc\\tutorials\\gui_builder.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Using the GUI Builder.lnk\" "
					       + "\"Using the GUI Builder\" " + base + " " + "\"\" \"\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base+"javadoc\\tutorial.html " 
						+ "\"\\"+SHORTCUTDIR+"\\Tutorials\\Scripting.lnk\" "
					       + "\"Scripting AnyJ\" " + base + " " + "\"\" \"\""
			);
			// The three start shortcuts run the bundled java.exe through streamredirect.exe with
			// anyj.jar and differ only in heap size: 48/48, 64/64 and 64/96 MB for -Xms/-Xmx.
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base + "bin\\jre\\bin\\java.exe "
						+ "\"\\"+SHORTCUTDIR+"\\Start AnyJ (small projects).lnk\" "
						+ "\"Start AnyJ\" "
						+ base + "bin "
						+ base + "bin\\streamredirect.exe "
						+ "\"-noverify -Xms48m -Xmx48m -classpath anyj.jar editapp.EditApp\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base + "bin\\jre\\bin\\java.exe "
						+ "\"\\"+SHORTCUTDIR+"\\Start AnyJ (medium projects).lnk\" "
						+ "\"Start AnyJ\" "
						+ base + "bin "
						+ base + "bin\\streamredirect.exe "
						+ "\"-noverify -Xms64m -Xmx64m -classpath anyj.jar editapp.EditApp\""
			);
			Runtime.getRuntime().exec( base+"bin"+File.separator+"mkshortcut.exe "
						+ base + "bin\\jre\\bin\\java.exe " 
						+ "\"\\"+SHORTCUTDIR+"\\Start AnyJ (large projects).lnk\" "
						+ "\"Start AnyJ\" "
						+ base + "bin "
						+ base + "bin\\streamredirect.exe "
						+ "\"-noverify -Xms64m -Xmx96m -classpath anyj.jar editapp.EditApp\""
			);
		}
		catch (Exception ex) {
			ex.printStackTrace( Tracer.This);
		}
	}
	/**
	 * The look and feel is looked up by name. If setting it throws an exception, the inner catch
	 * ignores it and the default stays.
	 */
	public static void main(String[] args)
	{
		try {
			try {
				UIManager.setLookAndFeel( classForName("com.incors.plaf.kunststoff.KunststoffLookAndFeel").getName());
			}
			catch (Exception ex) {}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// The frame is centered and made fixed-size before it is shown.
		InstallMain mn = new InstallMain();
		JFrame fr= ApplicationHelper.Singleton().createFrameOn(mn);
		ApplicationHelper.Singleton().centerWindow( fr);
		fr.setResizable(false);
		fr.show();
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so callers do not have to
	 * declare it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
