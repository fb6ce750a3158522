package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ZipExtractor extends JPanel {

	/**
	 * Returns true if extraction failed. setVisible blocks until the modal dialog closes. With
	 * autoClose the worker disposes it when done, so the flag is final by then.
	 */
	public static boolean OpenExtractorModal(Window main,String in,String out,boolean autoExtract) {
	    final ZipExtractor zp=new ZipExtractor();
	    JDialog dg=ApplicationHelper.Singleton().createDialogOn(main,zp,true);	        
	    zp.outDir.setText(out);
	    zp.zipDir.setText(in);
	    dg.pack();
	    ApplicationHelper.Singleton().centerWindow(dg);
		// Starts the worker once the dialog has opened. The null event is never read.
		if (autoExtract) dg.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				zp.extractBtn_actionPerformed(null);
			}
		});
	    dg.setVisible(true);
	    return zp.error;
	}


	/**
	 * Construct the GUI.
	 */
	public ZipExtractor() {
	        initGui();
	}

	/**
	 * Method to build up the UI.
	 * This method is only called once in the constructor.
	 * It creates the Gui builder class, which then constructs
	 * the widgets of the GUI.
	 */
	public void initGui() {
	        new ZipExtractorGUI().createGui( this );
	}

	/**
	 * Method to get an Image for the GUI-Builder.
	 * The image is fetched from the 'images' directory using the imageName
	 * parameter; the packageAsPath parameter is not used.<br>
	 * Note that this method is called via reflection by the GUI-Builder.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}

	int fullCount=0;
	/**
	 * The first pass only counts entries to set the progress maximum. The second pass extracts,
	 * and fullCount is reset to serve as the progress index.
	 */
	void extractFile(ZipFile zf,File target) throws IOException {
		fullCount=0;
		progressBar.setString("counting entries..");
		for (Enumeration en=zf.entries();en.hasMoreElements();) {
			fullCount++;
			en.nextElement();
			if (fullCount%100==0) progressBar.setString("counting entries.."+fullCount);
		}
		progressBar.setMaximum(fullCount);
		progressBar.setMinimum(0);
		progressBar.setValue(0);
		progressBar.setString("unpacking");
		fullCount=0;
		for (Enumeration en=zf.entries();en.hasMoreElements();) {
			ZipEntry ze=(ZipEntry)en.nextElement();
			copyInputStream(zf,ze,target);
		}
	}
	
	void copyInputStream(ZipFile zf,ZipEntry ze,File base) throws IOException {
			progressBar.setValue(fullCount++);
			String s=ze.getName();
			// Shown name keeps the slash: "a/b/C.java" displays as "/C.java".
			int i=s.lastIndexOf('/');
			if (i>=0) {
				s=s.substring(i);
			}
			progressBar.setString(s);
			OutputStream out=null;
			InputStream in=null;
			try {
				// Directory entries write nothing. Their folders come from mkdirs on each file's
				// parent.
				if (!ze.getName().endsWith("/")) {
					String target=base.getAbsolutePath()+File.separator+ze.getName().replace('/',File.separatorChar);
					// skip entries that would be written outside the destination directory
					String basePath=base.getCanonicalPath();
					// The trailing separator stops "/out" from accepting "/outside/x".
					if (!basePath.endsWith(File.separator)) basePath+=File.separator;
					if (!new File(target).getCanonicalPath().startsWith(basePath)) return;
					in = new BufferedInputStream(zf.getInputStream(ze),20000);
						File tr=new File(target).getParentFile();
						boolean res=tr.mkdirs();
						Tracer.This.println("mkdirs:"+tr.getAbsolutePath()+" zename:"+ze.getName()+" res:"+res);
						out = new BufferedOutputStream(new FileOutputStream(target),20000);
						int c=0;int count=0;
						while ((c=in.read())>=0) {
							out.write(c);
						}
				}
			} finally {
				// Closed even when copying fails.
				try {
					if (out!=null) out.close();
				} finally {
					if (in!=null) in.close();
				}
			}
	}

	public void extractBtn_actionPerformed(final ActionEvent evt) {
		// Runs off the calling thread so the modal dialog can show. The controls are disabled
		// until the finally block.
		new Thread() {
			public void run() {
				try {
					extractBtn.setEnabled(false);
					outDir.setEnabled(false);
					zipDir.setEnabled(false);

					File out=new File(outDir.getText().trim());
					ZipFile zf=new ZipFile(zipDir.getText().trim());
					out.mkdirs();
					// The mkdirs result is not used. Checking exists() also accepts a directory
					// that was already there.
					try {
						if (!out.exists()) throw new RuntimeException("failed to create directory:"+outDir.getText());
						extractFile(zf,out);
					} finally {
						zf.close();
					}
					error=false;
				} catch (Throwable ex) {
					error=true;
					Confirm.MsgException(ex);
					ex.printStackTrace();
				} finally {
					extractBtn.setEnabled(true);
					outDir.setEnabled(true);
					zipDir.setEnabled(true);
				}
				// Closes the dialog after failures too, once the message has been shown.
				if (autoClose) ((Window)getTopLevelAncestor()).dispose();
			}
		}.start();
	}

	public static void main(String[] args) {
		OpenExtractorModal(new Frame(),"C:\\jdks\\jdk1.3.1rc2\\src.jar","C:\\jdks\\jdk1.3.1rc2\\",true);
	}



    PropertyFileSel outDir;
    JProgressBar progressBar;
    JButton extractBtn;
    PropertyFileSel zipDir;
    boolean autoClose=true;
	boolean error=false;
} // end of ZipExtractor
