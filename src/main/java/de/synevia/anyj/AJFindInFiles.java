/*
 * Lists the files under a set of directories whose names match a filename pattern with '*'
 * wildcards, optionally keeping only writable or only read-only files. initGui has
 * AJFindInFilesGUI fill the widget fields, including the two check boxes declared here.
 * internalRun turns the typed pattern into a case-insensitive regex, kept in realSearch, walks
 * each existing entry of the path list and collects one row per match. Its finally block hands the
 * rows to searchFinished, which wraps them as tree items, and setLabels then reports the count
 * from the tree.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;

import de.synevia.anyj.application.SearchResultItem;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;

import java.awt.Image;
import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;

import alvatix.DocumentPosition;

public class AJFindInFiles extends AJFindPanel
{
	JCheckBox writbaleCheck;
	JCheckBox readOnlyCheck;
	/**
	 * createGui assigns the widget fields, including writbaleCheck and readOnlyCheck, before
	 * init() is called.
	 */
	public void initGui()
	{
		new AJFindInFilesGUI().createGui(this);
		init();
	}
    /**
     * AJFindInFilesGUI.getImage finds this reflectively as a public method taking (String, String)
     * and returning Image, so its name and signature must stay; the image is loaded from "images/"
     * relative to this class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath){
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

	/**
	 * Holds the regex of the latest search for the status texts; it is null until internalRun has
	 * built one.
	 */
	String realSearch = null;

	public void internalRun()
	{
		toSearch = searchField.getText();
		Vector result = new Vector(20);
		Exception failure = null;
		resTree.clear();
		setButtonState(false);
		try {
			enableGUI(false);
			// Entries are split on the platform path separator, ':' on Unix and ';' on Windows.
			Vector path =
				NCStringUtilities.SplitSeparatedString(File.pathSeparator, txtField.getText());

			// The text between stars is quoted literally and each star becomes ".*".
			// "Foo*.java" becomes "\QFoo\E.*\Q.java\E".
			String s = toSearch.trim();
			String[] parts = s.split("\\*", -1);
			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < parts.length; k++)
			{
				if (k > 0)
					sb.append(".*");
				if (parts[k].length() > 0)
					sb.append(Pattern.quote(parts[k]));
			}
			s = sb.toString();
			// With no star the pattern must match anywhere in the name: "Foo" gives ".*\QFoo\E.*".
			// Empty input gives ".*.*", which matches every file.
			if (s.indexOf(".*") < 0)
			{
				s = ".*" + s + ".*";
			}
			resultLabel.setText("searching:" + s);
			realSearch = s;

			// matches() tests the whole file name, so the ".*" ends supply the substring
			// behaviour.
			Pattern p = Pattern.compile(s, Pattern.CASE_INSENSITIVE);

			for (int n = 0; n < path.size(); n++)
			{

				String curr = (String) path.elementAt(n);
				if (new File(curr).exists())
				{
					Vector v = DirIterator.DirContent(new File(curr), "");
					// isInterrupted does not clear the flag, so after a stop each later
					// directory's loop also exits at once.
					for (int i = 0; i < v.size() && !Thread.currentThread().isInterrupted(); i++)
					{
						File f = (File) v.elementAt(i);

						// With neither box or both boxes checked every file passes; with one
						// checked only files of that kind pass.
						if (!f.isDirectory()
							&& (
								(readOnlyCheck.isSelected() && !f.canWrite())
									|| (writbaleCheck.isSelected() && f.canWrite())
									|| ((!writbaleCheck.isSelected()) && (!readOnlyCheck.isSelected()))))
						{
							if (p.matcher(f.getName()).matches())
							{
								// Row in the Object[] form handed to SearchResultItem; the
								// absolute path goes in slot 2.
								Object[] aline = new Object[6];
								aline[0] = f.getName();
								aline[1] = "";
								aline[2] = f.getAbsolutePath();
								aline[3] = "not set";
								aline[4] = new Integer(0);
								aline[5] = new Integer(0);
								result.add(aline);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			failure = e;
			e.printStackTrace();
		} finally
		{
			enableGUI(true);
			searchFinished(result);
			resTree.repaint();
			setLabels();
			if (failure != null)
				resultLabel.setText("search failed: " + failure);
			setButtonState(true);
			searchField.requestFocusInWindow();
			thread = null;
			if (runAfterSearch != null)
				runAfterSearch.run();
		}
	}

	public AJFindInFiles()
	{
		super();
	}

	/**
	 * Counts the items in resTree, so it must run after searchFinished has filled it.
	 */
	protected void setLabels()
	{
		Vector result = resTree.getList();
		if (result.size() == 0)
		{
			resultLabel.setText("no matches found [searched for "+realSearch+"]");
		}
		else
		if (result.size() == 1)
		{
			resultLabel.setText("found " + result.size() + " match (F4 to cycle through) [searched for "+realSearch+"]");
		} else
		{
			resultLabel.setText(
				"found " + result.size() + " matches (F4 to cycle through) [searched for "+realSearch+"]");
		}
	}

	protected void searchFinished(Vector result)
	{
		for (int n = 0; n < result.size(); n++)
		{
			// Each item gets the raw typed text and its length, not the regex, and reports no
			// image and no content.
			SearchResultItem tmp =
				new SearchResultItem((Object[]) result.elementAt(n), toSearch.length(), toSearch) {
				public Image getImage()
				{
					return null;
				}

				public boolean hasContent()
				{
					return false;
				}

			};
			resTree.addItem(tmp);
		}

	}

	void validateCheckBoxes()
	{

	}

	protected void showEditor(DocumentPosition pos)
	{
		// Opens the file by its path alone.
		EditApp.App.openEditorOrShow(pos.getPath());
	}

}
