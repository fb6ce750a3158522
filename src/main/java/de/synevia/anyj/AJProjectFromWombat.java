package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.anyj.wombatanalyzer.WombatAnalyzer;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import synevia.tools.Platforms;

/**
 * Panel that analyzes a set of directories and shows the detected
 * source roots, class roots and their conflicts.
 */
public class AJProjectFromWombat extends JPanel
{
	JButton magicBtn;
	JProgressBar progress;
	AJPathEditor pathBean;
	NCButton remBtn;
	NCButton remxBtn;
	NCButton remyBtn;
	NCTreeBean conflictPackList;
	NCTreeBean conflictList;
	NCTreeBean classRootList;
	NCTreeBean sourceRootList;

	public void initGui() 
	{
		// createGui assigns the widget fields used below, so it must run first; pathBean and the
		// lists are null until then.
		new AJProjectFromWombatGUI().createGui(this);

		pathBean.init();
		// These strings name the selection handlers below; a renamed handler must be renamed here
		// as well.
		sourceRootList.binder().addTarget(this, "actionSourceListSel");
		classRootList.binder().addTarget(this, "actionClassListSel");
		conflictList.binder().addTarget(this, "actionConflictListSel");
	}

	WombatAnalyzer wa = new WombatAnalyzer();
	
	/**
	 * AJProjectFromWombatGUI.getImage finds this method by its name, its two String parameters and
	 * its Image return type; changing any of them leaves the button icons without images.
	 * packageAsPath is not used; images come from "images/" relative to this class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) 
	{
		return ApplicationHelper.Singleton().getImage(getClass(),  "images/"+imageName); 
	}

	/**
	 * The analysis runs on its own thread so the button handler returns at once. The button stays
	 * disabled until analysis ends, and the old root lists stay visible until then.
	 */
	void doMagic(final Vector dirs)
	{
		Thread t = new Thread()
		{						
			public void run()
			{
				magicBtn.setEnabled(false);
				wa.doMagic(dirs, progress);
				magicBtn.setEnabled(true);
				
				sourceRootList.clear();
				classRootList.clear();
				
				fillValues();
			}
		};
		

		t.start();
	}
	/**
	 * Adds to the lists without clearing them; the caller clears first. Source roots keep the
	 * analyzer's order, class roots are sorted.
	 */
	void fillValues()
	{
		Iterator it = wa.computeSourceRoots().iterator();
		while(it.hasNext())
		{
			sourceRootList.addLine(it.next());
		}
		sourceRootList.repaint();
		it = wa.computeClassRoots().iterator();
		while(it.hasNext())
		{
			classRootList.addLine(it.next());
		}
		classRootList.sortByString();
	}

	void fillConflicts(String entry)
	{
		// The package list depends on the selected conflict, so it is emptied whenever the
		// conflict list is rebuilt.
		conflictPackList.clear();
		conflictList.clear();
		Iterator it = wa.getConflictRoots(entry).iterator();
		while(it.hasNext())
			conflictList.addLine(it.next());

		conflictList.sortByString();
	}

	void fillPackConflicts(String rootentry,String conflEntry)
	{
		conflictPackList.clear();

		Iterator it = wa.getConflictPackages(rootentry,conflEntry).iterator();
		while(it.hasNext())
		{
			conflictPackList.addLine(it.next());
		}
		conflictPackList.sortByString();
	}
	/** Creates the panel and builds its widgets. **/
	public AJProjectFromWombat()
	{
		super();
		initGui();
	}
	
	/** Starts the analysis of the directories entered in the path editor. */
	public void magicBtn_actionPerformed(ActionEvent evt) 
	{
		// Splits on the platform path separator, e.g. "a:b" gives [a, b] on Unix and "a;b" on
		// Windows.
		Vector path = NCStringUtilities.SplitSeparatedString(File.pathSeparator,pathBean.getPath());
		doMagic(path);
	}


	/** root entry selected last in the source or class root list */
	String lastSelectedRoot = "";
	
	public Object actionConflictListSel(Object arg,Object sen)
	{ 
		// Pairs the chosen conflict with whichever root was selected last, from either root list.
		fillPackConflicts(lastSelectedRoot,conflictList.getSelectedString());
		return null;
	}
	/** selection from a source root .. */
	public Object actionSourceListSel(Object arg,Object sen)
	{
		// The selected root is stored before filling, so a later conflict selection refers to it.
		fillConflicts(lastSelectedRoot = sourceRootList.getSelectedString());
		return null;
	}
	/** selection from a class root .. */
	public Object actionClassListSel(Object arg,Object sen)
	{
		fillConflicts(lastSelectedRoot =classRootList.getSelectedString());
		return null;
	}
	/** shows the panel standalone in its own frame **/
	public static void main(String[] args)
	{
		JFrame f;
		AJProjectFromWombat pw;
		// the folder tree lists this platform's roots ("/" or the drives)
		Platforms.CheckPlatform();
		f = ApplicationHelper.Singleton().createFrameOn(pw = new AJProjectFromWombat());
		f.setBounds(0, 0, 800, 1000);
		f.show();
	}
}
