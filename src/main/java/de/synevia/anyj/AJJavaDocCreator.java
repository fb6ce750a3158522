/*
 * Lets the user set javadoc options through checkboxes, radio buttons and text fields, and shows
 * the resulting command line in clineTxt, rebuilt by setCline on every change. Settings are saved
 * and restored in a fixed order through a PropWriter stream named "javadoc". Pressing apply scans
 * the source path for package roots and for packages holding java files, then either lists
 * package/path mismatches or writes the package list to a temporary file and runs javadoc with it
 * as an @file. The package roots found by a scan are kept in sourceRoots and replace the typed
 * source path in every later command line.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.PropWriter;

/**
 * Panel to configure and run javadoc on a source path.
 */
public class AJJavaDocCreator extends NCPanel
{
	public AJJavaDocCreator()
	{
		super();
		initGui();
	}

	NCButton saveBtn;
	JRadioButton allRadio;
	JRadioButton packageRadio;
	JRadioButton protectedRadio;
	JRadioButton publicRadio;
	PropertyFileSel outputDir;
	JTextArea clineTxt;
	JTextField switchesTxt;
	JCheckBox indexChk;
	JCheckBox classTreeChk;
	JTextField windowTitleTxt;
	JCheckBox splitIndexChk;
	JCheckBox authorChk;
	JCheckBox versionChk;
	JCheckBox useChk;
	NCButton applyBtn;
	PathEditorBean sourcePath;
	ButtonGroup level;
	/**
	 * Null until the first apply; after that its entries, each followed by File.pathSeparator,
	 * form -sourcepath, and only an empty set falls back to the source path text.
	 */
	HashSet sourceRoots;

	/**
	 * Creates the controls and registers listeners that keep the command line display up to date.
	 */
	public void initGui()
	{
		// The listener setup below relies on createGui having set the control fields.
		new AJJavaDocCreatorGUI().createGui(this);
		windowTitleTxt.getDocument().addDocumentListener(
			new javax.swing.event.DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				setCline();
			}
			public void removeUpdate(DocumentEvent e)
			{
				setCline();
			}
			public void changedUpdate(DocumentEvent e)
			{
				setCline();
			}
		});
		switchesTxt.getDocument().addDocumentListener(
			new javax.swing.event.DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				setCline();
			}
			public void removeUpdate(DocumentEvent e)
			{
				setCline();
			}
			public void changedUpdate(DocumentEvent e)
			{
				setCline();
			}
		});
		publicRadio.addItemListener(
			new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setCline();
			}
		});
		protectedRadio.addItemListener(
			new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setCline();
			}
		});
		packageRadio.addItemListener(
			new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setCline();
			}
		});
		allRadio.addItemListener(
			new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setCline();
			}
		});
		// The group must exist before the first setCline, because buildCommandLine reads
		// level.getSelection(); the radio listeners added above only fire once the selection
		// changes, which first happens here.
		level = new ButtonGroup();
		level.add(publicRadio);
		level.add(protectedRadio);
		level.add(packageRadio);
		level.add(allRadio);
		level.setSelected(packageRadio.getModel(), true);
		setCline();
	}

	public void initWinListener()
	{
		super.initWinListener();
		// Pressing Enter in the window triggers applyBtn.
		getRootPane().setDefaultButton(applyBtn);
	}

	/**
	 * Sets the source path and the output directory.
	 *
	 * @param path  the source path
	 * @param out   the output directory
	 */
	public void init(String path, String out)
	{
		// Does not reset sourceRoots, so after an apply the command line keeps using the earlier
		// scan's roots instead of this path.
		outputDir.setText(out);
		sourcePath.setText(path);
	}

	/**
	 * packageAsPath is not used; the image is looked up under "images/" relative to this class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(
			this.getClass(), "images/" + imageName);
	}

	/**
	 * The stream is positional: loadProperty must read the same values in exactly this order, so a
	 * new setting has to be added at the same place in both.
	 */
	public void storeProperty(PropWriter writer) throws Exception
	{
		DataOutputStream out = writer.createStream("javadoc");
		out.writeUTF(outputDir.getText());
		out.writeUTF(clineTxt.getText());
		out.writeUTF(switchesTxt.getText());
		out.writeBoolean(indexChk.isSelected());
		out.writeBoolean(classTreeChk.isSelected());
		out.writeUTF(windowTitleTxt.getText());
		out.writeBoolean(splitIndexChk.isSelected());
		out.writeBoolean(authorChk.isSelected());
		out.writeBoolean(versionChk.isSelected());
		out.writeBoolean(useChk.isSelected());
		out.writeUTF(sourcePath.getText());
		out.writeBoolean(allRadio.isSelected());
		out.writeBoolean(packageRadio.isSelected());
		out.writeBoolean(protectedRadio.isSelected());
		out.writeBoolean(publicRadio.isSelected());
	}

	public void loadProperty(PropWriter writer) throws Exception
	{
		DataInputStream in = writer.getStream("javadoc");
		outputDir.setText(in.readUTF());
		// Text restored here is overwritten when the following setText calls fire the document
		// listeners that call setCline.
		clineTxt.setText(in.readUTF());
		switchesTxt.setText(in.readUTF());
		indexChk.setSelected(in.readBoolean());
		classTreeChk.setSelected(in.readBoolean());
		windowTitleTxt.setText(in.readUTF());
		splitIndexChk.setSelected(in.readBoolean());
		authorChk.setSelected(in.readBoolean());
		versionChk.setSelected(in.readBoolean());
		useChk.setSelected(in.readBoolean());
		sourcePath.setText(in.readUTF());
		allRadio.setSelected(in.readBoolean());
		packageRadio.setSelected(in.readBoolean());
		protectedRadio.setSelected(in.readBoolean());
		publicRadio.setSelected(in.readBoolean());
	}

	/**
	 * Builds the javadoc command line without the package list.
	 *
	 * @return   the command line
	 */
	String buildCommandLine()
	{
		// With roots /a and /b, sp becomes "/a:/b:" on Unix, with a trailing separator and in set
		// order.
		String sp = "";
		if ( sourceRoots != null && sourceRoots.size() > 0 )
		{
			Iterator it = sourceRoots.iterator();
			while ( it.hasNext() )
			{
				sp += it.next() + File.pathSeparator;
			}
		}
		else
		{
			sp = sourcePath.getText();
		}
		// Every option ends in a space so the pieces join cleanly; e.g. jdkHome /opt/jdk, public
		// level, -use checked, tree and index checked, title API gives /opt/jdk/bin/javadoc
		// -public -use -windowtitle "API" -sourcepath src -d out.
		String r = EditApp.App.getWorkspaceProperty("Directory.jdkHome") + File.separator + "bin" + File.separator + "javadoc " +
			(level.getSelection() == publicRadio.getModel() ? "-public " : "") +
			(level.getSelection() == protectedRadio.getModel() ? "-protected " : "") +
			(level.getSelection() == packageRadio.getModel() ? "-package " : "") +
			(level.getSelection() == allRadio.getModel() ? "-private " : "") +
			(useChk.isSelected() ? "-use " : "") +
			(versionChk.isSelected() ? "-version " : "") +
			(authorChk.isSelected() ? "-author " : "") +
			(splitIndexChk.isSelected() ? "-splitindex " : "") +
			(classTreeChk.isSelected() ? "" : "-notree ") +
			(indexChk.isSelected() ? "" : "-noindex ") +
			(windowTitleTxt.getText().trim().length() > 0 ? "-windowtitle \"" + windowTitleTxt.getText().trim() + "\" " : "") +
			(switchesTxt.getText().trim().length() > 0 ? switchesTxt.getText().trim() + " " : "") +
			"-sourcepath " + sp + " " +
			"-d " + outputDir.getText();
		return r;
	}

	/**
	 *  Collects the packages of all directories below the sourcepath that directly contain java files.
	 *  Package roots found are added to roots, package/path mismatch warnings to errors.
	 *
	 * @param errors  receives the mismatch warnings
	 * @param roots   receives the package roots
	 * @return        the package names
	 */
	HashSet buildPackageList(HashSet errors, HashSet roots)
	{
		HashSet packs = new HashSet();
		Vector path = NCStringUtilities.SplitSeparatedString(File.pathSeparator, sourcePath.getText());
		for ( int n = 0; n < path.size(); n++ )
		{
			Vector files = DirIterator.DirContent(new File("" + path.elementAt(n)), "none");
			for ( int nn = 0; nn < files.size(); nn++ )
			{
				File cur = new File("" + files.get(nn));
				String root = AJCompileAndBuild.findPackageRoot(cur);
				// Results starting with "WARNING" are mismatch messages and go to errors; null
				// results are skipped.
				if ( root != null && !root.startsWith("WARNING") )
				{
					// The root is recorded even when this directory holds no java files.
					roots.add(root);
					if ( hasJavaFiles(cur) )
					{
						// With root /src and directory /src/de/x, the suffix /de/x loses its
						// leading separators and becomes the package de.x.
						String pk = cur.getAbsolutePath().substring(root.length());
						while ( pk.startsWith(File.separator) )
						{
							pk = pk.substring(1);
						}
						pk = pk.replace(File.separatorChar, '.');
						packs.add(pk);
					}
				}
				else if ( root != null )
				{
					errors.add(root);
				}

			}
		}
		return packs;
	}

	/**
	 * Checks whether a directory directly contains java files.
	 *
	 * @param file  the directory
	 * @return      true if a java file was found
	 */
	boolean hasJavaFiles(File file)
	{
		// list() returns null for a non-directory or on an I/O error, and the loop condition then
		// yields false; only direct children count.
		String[] dir = file.list();
		for ( int n = 0; dir != null && n < dir.length; n++ )
		{
			if ( dir[n].endsWith(".java") )
			{
				return true;
			}
		}
		return false;
	}

	public void setCline()
	{
		// The package list is only known after apply scans the directories, so the preview shows a
		// placeholder.
		clineTxt.setText(buildCommandLine() + " [packages]");
	}

	public void saveBtn_actionPerformed(ActionEvent e)
	{
		try
		{
			storeProperty(EditApp.App.getLocalWriter());
		}
		catch ( Exception ex )
		{
			// The error goes only to the trace output; the user sees no message.
			ex.printStackTrace(Tracer.This);
		}
	}

	/**
	 * Each checkbox handler only refreshes the preview line.
	 */
	public void indexChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void classTreeChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void splitIndexChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void authorChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void versionChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void useChk_itemStateChanged(ItemEvent e)
	{
		setCline();
	}

	public void applyBtn_actionPerformed(ActionEvent e)
	{
		// The button stays disabled during the scan and the launch; the finally block re-enables
		// it on every path, including the mismatch return.
		applyBtn.setEnabled(false);
		try
		{
			HashSet errors = new HashSet();
			HashSet roots = new HashSet();
			HashSet packs = buildPackageList(errors, roots);
			// Assigned before the error check, so even a scan that reports mismatches changes the
			// -sourcepath of later previews.
			sourceRoots = roots;
			if ( errors.size() > 0 )
			{
				Confirm.ModalMsg(EditApp.App.getMainWindow(), "Package / Path mismatch",
					new String[]
					{
						"Some sourcefiles contain package statements,which do not match the directory name of the file."});
				String err = "";
				Iterator it = errors.iterator();
				while ( it.hasNext() )
				{
					err += " " + it.next() + "\n";
				}
				// The mismatch list replaces the command line text until the next setCline.
				clineTxt.setText(err);
				return;
			}
			// This string, with packages inline, is only displayed; the command actually run is
			// rebuilt below with the @file instead.
			String cline = buildCommandLine();
			String packLine = "";
			Iterator it = packs.iterator();
			while ( it.hasNext() )
			{
				String next = it.next().toString();
				cline += " " + next;
				packLine += next + "\n";
			}
			clineTxt.setText(cline);
			try
			{
				// the package list is passed to javadoc as an @file
				File tmp = EditApp.App.getTmpFile();
				FileOutputStream out = new FileOutputStream(tmp);
				// getBytes uses the platform default encoding, one package name per line.
				out.write(packLine.getBytes());
				out.close();
				// The output directory is created before javadoc runs so -d points to an existing
				// path.
				new File(outputDir.getText()).mkdirs();
				Executor.Exec(buildCommandLine() + " " + "@" + tmp.getAbsolutePath(), "", JEBatchHostFrame.This().createOutput("Generate JavaDoc"));
			}
			catch ( Exception ex )
			{
				Confirm.MsgException(ex);
				ex.printStackTrace();
			}
		}
		finally
		{
			applyBtn.setEnabled(true);

		}
	}

	/**
	 * Opens the panel in a frame for stand-alone use.
	 *
	 * @param argArr  The command line arguments
	 */
	public static void main(String[] argArr)
	{
		// Builds the panel and shows it in its own frame through ApplicationHelper.
		ApplicationHelper.Singleton().createFrameOn(new AJJavaDocCreator()).show();
	}
}
