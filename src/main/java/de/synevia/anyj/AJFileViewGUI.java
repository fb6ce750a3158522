/*
 * Builds the AJFileView panel. createGui creates two toggle buttons and an NCTreeBean file list,
 * stores them in the target's fields and places them with a ScalingLayout. It then gives the
 * buttons icons through getImage and connects their clicks to the target's handlers. getImage
 * finds the target's getImageForBuilder(String, String) by reflection, using the String types
 * resolved once in imageGetterArgs.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;

import javax.swing.JToggleButton;

public class AJFileViewGUI implements Serializable {
	/**
	 * Static fields initialize in textual order, so stringClass is null for the first element,
	 * which loads and stores it, and already set for the second.
	 */
	static Class[] imageGetterArgs = {
		AJFileViewGUI.stringClass == null
			? AJFileViewGUI.stringClass = classForName("java.lang.String")
			: AJFileViewGUI.stringClass,
		AJFileViewGUI.stringClass == null
			? AJFileViewGUI.stringClass = classForName("java.lang.String")
			: AJFileViewGUI.stringClass };
	static Class stringClass;
	static Class imageClass;
	public AJFileViewGUI() {}

	/**
	 * One try covers the whole build: any Exception is printed, and everything after the failing
	 * step is skipped, icons and listeners included.
	 */
	public void createGui(AJFileView target) {
		try {
			JToggleButton expandFilesBtn = new JToggleButton();
			expandFilesBtn.setMargin(new Insets(1, 1, 1, 1));
			JToggleButton showAllBtn = new JToggleButton();
			showAllBtn.setMargin(new Insets(1, 1, 1, 1));
			NCTreeBean fileList = (NCTreeBean) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			// Each putProps call below casts getLayout() back to ScalingLayout, so this must
			// remain the target's layout.
			target.setLayout(new ScalingLayout(196, 280, 1085, 1140));
			// The fields are assigned before the listener setup because that setup reads
			// target.expandFilesBtn and target.showAllBtn.
			target.expandFilesBtn = expandFilesBtn;
			target.showAllBtn = showAllBtn;
			target.fileList = fileList;
			target.add(expandFilesBtn);
			((ScalingLayout) target.getLayout()).putProps(
				expandFilesBtn,
				28.0,
				0.0,
				20.0,
				20.0,
				28.0,
				0.0,
				20.0,
				20.0);
			target.add(showAllBtn);
			((ScalingLayout) target.getLayout()).putProps(
				showAllBtn,
				8.0,
				0.0,
				20.0,
				20.0,
				8.0,
				0.0,
				20.0,
				20.0);
			target.add(fileList);
			((ScalingLayout) target.getLayout()).putProps(
				fileList,
				0.0,
				24.0,
				196.0,
				256.0,
				0.0,
				24.0,
				1084.0,
				1116.0);
			expandFilesBtn.setToolTipText("Show methods of scanned Files");
			expandFilesBtn.setLabel("");
			expandFilesBtn.setFocusPainted(false);
			{
				// For an AJFileView target, this becomes ApplicationHelper's image for
				// images/filediff.gif relative to AJFileView. A failed lookup gives null.
				expandFilesBtn.setIcon(
					new javax.swing.ImageIcon(
						getImage(target, "filediff.gif")));
			}
			showAllBtn.setToolTipText("Show all Files");
			showAllBtn.setLabel("");
			showAllBtn.setFocusPainted(false);
			{
				showAllBtn.setIcon(
					new javax.swing.ImageIcon(
						getImage(target, "fileplus.gif")));
			}
			fileList.setDrawLines(true);
			fileList.setTree(true);
// Both listeners only forward to the target, and the two handlers in AJFileView each call
// EditApp.App.updateDirTree.
target.expandFilesBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.expandFilesBtn_actionPerformed(evt);
				}
			});
			target.showAllBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.showAllBtn_actionPerformed(evt);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * For de.synevia.anyj.AJFileView, pack is "/de/synevia/anyj". Returns null when the
	 * lookup or the call fails.
	 */
	public Image getImage(Object target, String name) {
		String pack =
			"." + target.getClass().getName();
		pack =
			pack
				.substring(0, pack.lastIndexOf('.'))
				.replace('.', '/');
		Image result = null;
		try {
			java.lang.reflect.Method m =
				target.getClass().getMethod(
					"getImageForBuilder",
					imageGetterArgs);
			// The return type is compared by identity with the cached Image class, so a method
			// declared to return a subclass is not called. name and pack are passed in the
			// (imageName, packageAsPath) order.
			if ( m != null
				&& m.getReturnType()
					== (imageClass == null
						? imageClass =
							classForName(
								"java.awt.Image")
						: imageClass))
				result = (Image) m.invoke(target, name, pack);
		} catch (Exception ex) {
		}
		return result;
	}
	static Class classForName(String className) {
		try {
			Class result = Class.forName(className);
			return result;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
