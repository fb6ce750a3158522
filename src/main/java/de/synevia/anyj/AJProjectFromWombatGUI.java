/*
 * Builds the two-tab widget tree of an AJProjectFromWombat panel and stores each widget in the
 * panel's package-private fields, so the panel's initGui can use pathBean and the trees as soon as
 * createGui returns. Widgets are placed with ScalingLayout, the remove buttons get their icon
 * through getImage, and the create button is wired to the panel's magicBtn_actionPerformed.
 * getImage reaches the panel's getImageForBuilder(String, String) by reflection and returns null
 * when that lookup or call fails.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.plaf.BorderUIResource;

/**
 * Builds the widgets of an AJProjectFromWombat panel.
 */
public class AJProjectFromWombatGUI implements Serializable 
{ 
public	AJProjectFromWombatGUI()
{
}
	public void createGui(AJProjectFromWombat target)
	{
		try
		{

			JTabbedPane tabbedPane = new JTabbedPane();
			JPanel inputPage = new JPanel();
			JButton createButton = new JButton();
			createButton.setMargin(new Insets(1, 1, 1, 1));
			JProgressBar progressBar = new JProgressBar();
			// Beans.instantiate loads the bean through this class's loader and may return a
			// serialized instance instead of a fresh one, hence the cast.
			AJPathEditor pathEditor = (AJPathEditor) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.AJPathEditor");

			JPanel resolvePage = new JPanel();
			NCButton removeButton = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton removeXButton = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton removeYButton = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			JLabel conflictPackLabel = new JLabel();

			NCTreeBean conflictPackTree = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCTreeBean conflictTree = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JLabel conflictsLabel = new JLabel();
			NCTreeBean classRootTree = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JLabel classRootLabel = new JLabel();

			JLabel sourceRootLabel = new JLabel();
			NCTreeBean sourceRootTree = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");


			// Each putProps call below gives two x, y, width, height sets, the first fitting these
			// first two sizes and the second the last two; for the tab pane, 4+356=360 fits in 363
			// and 4+964=968 fits in 973.
			target.setLayout(new ScalingLayout(363, 419, 973, 912));


			inputPage.setLayout(new ScalingLayout(351, 380,959,876));
			resolvePage.setLayout(new ScalingLayout(351, 380,959,876));

			// These assignments must happen before createGui returns, because the panel's initGui
			// calls pathBean.init() and the trees' binder() right afterwards.
			target.magicBtn = createButton; 
			target.progress = progressBar; 
			target.pathBean = pathEditor; 
			
			target.remBtn = removeButton;
			target.remxBtn = removeXButton;
			target.remyBtn = removeYButton;
			target.conflictPackList = conflictPackTree;
			target.conflictList = conflictTree;
			target.classRootList = classRootTree;
			target.sourceRootList = sourceRootTree;
			
			target.add(tabbedPane); 
			((ScalingLayout)target.getLayout()).putProps(tabbedPane, 
			      4.00, 4.00, 356.00, 408.00, 
			      4.00, 4.00, 964.00, 904.00);

			tabbedPane.addTab("Input Directories", inputPage);
			inputPage.add(createButton); 
			((ScalingLayout)inputPage.getLayout()).putProps(createButton, 
			      244.00, 340.00, 101.00, 29.00, 
			      852.00, 840.00, 101.00, 29.00);
			inputPage.add(progressBar); 
			((ScalingLayout)inputPage.getLayout()).putProps(progressBar, 
			      4.00, 340.00, 236.00, 28.00, 
			      4.00, 840.00, 844.00, 28.00);
			inputPage.add(pathEditor); 
			((ScalingLayout)inputPage.getLayout()).putProps(pathEditor, 
			      4.00, 0.00, 344.00, 336.00, 
			      4.00, 0.00, 952.00, 832.00);



			tabbedPane.addTab("Resolve Conflicts", resolvePage);



			// Each remove button shares its y with a tree on its left: 200 with the conflict tree,
			// 112 with the class root tree and 24 with the source root tree.
			resolvePage.add(removeButton); 
			((ScalingLayout)resolvePage.getLayout()).putProps(removeButton, 
			      312.00, 200.00, 32.00, 28.00, 
			      920.00, 352.00, 32.00, 28.00);
			resolvePage.add(removeXButton); 
			((ScalingLayout)resolvePage.getLayout()).putProps(removeXButton, 
			      312.00, 112.00, 32.00, 28.00, 
			      920.00, 200.00, 32.00, 28.00);
			resolvePage.add(removeYButton); 
			((ScalingLayout)resolvePage.getLayout()).putProps(removeYButton, 
			      312.00, 24.00, 32.00, 28.00, 
			      920.00, 24.00, 32.00, 28.00);

			resolvePage.add(conflictPackLabel); 
			((ScalingLayout)resolvePage.getLayout()).putProps(conflictPackLabel, 
			      4.00, 276.00, 292.00, 16.00, 
			      4.00, 476.00, 292.00, 16.00);
			resolvePage.add(conflictPackTree); 
			((ScalingLayout)resolvePage.getLayout()).putProps(conflictPackTree, 
			      4.00, 296.00, 340.00, 76.00, 
			      4.00, 496.00, 948.00, 372.00);
			resolvePage.add(conflictTree); 
			((ScalingLayout)resolvePage.getLayout()).putProps(conflictTree, 
			      4.00, 200.00, 304.00, 72.00, 
			      4.00, 352.00, 912.00, 120.00);
			resolvePage.add(conflictsLabel); 
			((ScalingLayout)resolvePage.getLayout()).putProps(conflictsLabel, 
			      4.00, 180.00, 292.00, 16.00, 
			      4.00, 332.00, 292.00, 16.00);
			resolvePage.add(classRootTree); 
			((ScalingLayout)resolvePage.getLayout()).putProps(classRootTree, 
			      4.00, 112.00, 304.00, 64.00, 
			      4.00, 200.00, 912.00, 128.00);
			resolvePage.add(classRootLabel); 
			((ScalingLayout)resolvePage.getLayout()).putProps(classRootLabel, 
			      4.00, 92.00, 292.00, 16.00, 
			      4.00, 180.00, 292.00, 16.00);

			resolvePage.add(sourceRootLabel); 
			((ScalingLayout)resolvePage.getLayout()).putProps(sourceRootLabel, 
			      4.00, 4.00, 292.00, 16.00, 
			      8.00, 4.00, 292.00, 20.00);
			resolvePage.add(sourceRootTree); 
			((ScalingLayout)resolvePage.getLayout()).putProps(sourceRootTree, 
			      4.00, 24.00, 304.00, 64.00, 
			      4.00, 24.00, 912.00, 152.00);

			createButton.setLabel("Create Project");
			// Makes the bar draw its progress string on top of the bar.
			progressBar.setStringPainted(true); 

			removeButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			removeButton.setToolTipText("Remove selected Folder from Path");
			// The image comes from the panel's getImageForBuilder, which in AJProjectFromWombat
			// loads "images/minus.gif" relative to its own class.
			removeButton.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			removeButton.setLabel("");
			removeXButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			removeXButton.setToolTipText("Remove selected Folder from Path");
			removeXButton.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			removeXButton.setLabel("");
			removeYButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			removeYButton.setToolTipText("Remove selected Folder from Path");
			removeYButton.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			removeYButton.setLabel("");
			conflictPackLabel.setText("Conflict Packages");
			conflictsLabel.setText("Conflicts with ..");
			classRootLabel.setText("Class Roots / Jars");

			sourceRootLabel.setText("Source Roots");
			// Forwards to the panel, which splits the path editor's text on File.pathSeparator and
			// starts the analysis on a separate thread.
			target.magicBtn.addActionListener(new ActionListener() 
			{
			  public void actionPerformed(ActionEvent evt) 
			  {
			    target.magicBtn_actionPerformed(evt);
			  }
			});
		}
		catch(Exception ex)
		{
			// On any exception the remaining steps are skipped, so widgets not yet stored in the
			// panel's fields stay null.
			ex.printStackTrace();
		}
	}
	/**
	 * This method loads images for beans by using the image getter method
	 * of the parent. 
	 */
	public Image getImage(Object target, String name) 
	{
		// The leading '.' keeps lastIndexOf from returning -1 for a class in the default package.
		// Example: "de.synevia.anyj.AJProjectFromWombat" becomes ".de.synevia.anyj" and
		// then "/de/synevia/anyj".
		String pack = ("." + target.getClass().getName()); 

		pack = pack.substring (0, pack.lastIndexOf ('.'));
		pack = pack.replace ('.', '/');

		// Stays null when the method is absent, returns another type or throws, since every
		// exception is swallowed below.
		Image result = null;
		try 
		{ 
			// getMethod finds only public methods, inherited ones included, and throws
			// NoSuchMethodException when none matches, which lands in the catch.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs); 
			// The return type must be exactly java.awt.Image; its Class object is looked up once
			// and cached in imageClass.
			if (m != null && m.getReturnType() == (imageClass==null ? (imageClass=classForName("java.awt.Image")) : imageClass)) 
			{
				// The package path is passed as the second argument, though AJProjectFromWombat's
				// implementation ignores it.
				result = (Image)m.invoke(target, name, pack);
			}
		}
		catch (Exception ex) 
		{
		}	  
		
		return result;  
	}
	/**
	 * Static initializers run in textual order, so stringClass is still null here and the first
	 * entry fills it while the second reuses it; giving stringClass an explicit "= null"
	 * initializer below would wipe that cached value after this array is built.
	 */
	static Class[] imageGetterArgs = { 
		(AJProjectFromWombatGUI.stringClass==null ? (AJProjectFromWombatGUI.stringClass=classForName("java.lang.String")) : AJProjectFromWombatGUI.stringClass), 
    		(AJProjectFromWombatGUI.stringClass==null ? (AJProjectFromWombatGUI.stringClass=classForName("java.lang.String")) : AJProjectFromWombatGUI.stringClass)
	}; 
	static Class stringClass; 
	static Class imageClass; 
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className)
	{
		try 
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e) 
		{
			// Turning the checked exception into an Error lets this helper be called from the
			// static field initializers above without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
