/*
 * Builds the components of an AJPathEditor and assigns them to its fields: four icon buttons, the
 * path list, the directory list, Ok and Cancel, and a title label. Several of these fields are
 * inherited by the target. It adds each component with two ScalingLayout rectangles, then sets
 * borders, tooltips, icons and fixed English texts. There is no instantiation hook or translation
 * step, so the components and texts are used exactly as created here. Icons are fetched through
 * getImage, which calls the target's getImageForBuilder by reflection.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.BorderUIResource;

public class AJPathEditorGUI implements Serializable {
	/**
	 * stringClass has no initializer, so the value loaded here during class initialisation is
	 * kept.
	 */
	static Class[] imageGetterArgs = { AJPathEditorGUI.stringClass == null ? (AJPathEditorGUI.stringClass = classForName("java.lang.String")) : AJPathEditorGUI.stringClass, AJPathEditorGUI.stringClass == null ? (AJPathEditorGUI.stringClass = classForName("java.lang.String")) : AJPathEditorGUI.stringClass };
	static Class stringClass;
	static Class imageClass;
	public AJPathEditorGUI() { }

	public void createGui(AJPathEditor target) {	
		try {
			NCButton upButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton downButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton removeButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton addButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTreeBean pathPanel = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			// The second tree becomes the inherited listPanel, the directory browser beside the
			// path list.
			NCTreeBean listPanel = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCButton okButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton cancelButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			JLabel titleLabel = new JLabel();

			// The rectangles below match the two sizes given here. listPanel grows from 240x144 to
			// 984x444, while the small buttons stay 32x28 and only move along x, from 248 to 992.
			target.setLayout(new ScalingLayout(283, 327, 1027, 686));
			target.upBtn = upButton;
			target.doBtn = downButton;
			target.remBtn = removeButton;
			target.addBtn = addButton;
			target.pathPanel = pathPanel;
			target.listPanel = listPanel;
			target.selectBtn = okButton;
			target.cancelBtn = cancelButton;
			target.label = titleLabel;
			
			target.add(upButton);
			((ScalingLayout)target.getLayout()).putProps(upButton, 248.000000, 28.000000, 32.000000, 28.000000, 992.000000, 28.000000, 32.000000, 28.000000);
			target.add(downButton);
			((ScalingLayout)target.getLayout()).putProps(downButton, 248.000000, 60.000000, 32.000000, 28.000000, 992.000000, 60.000000, 32.000000, 28.000000);
			target.add(removeButton);
			((ScalingLayout)target.getLayout()).putProps(removeButton, 248.000000, 92.000000, 32.000000, 28.000000, 992.000000, 92.000000, 32.000000, 28.000000);
			// The add button's y changes from 144 to 196 so that it stays level with the top of
			// listPanel in both groups.
			target.add(addButton);
			((ScalingLayout)target.getLayout()).putProps(addButton, 248.000000, 144.000000, 32.000000, 28.000000, 992.000000, 196.000000, 32.000000, 28.000000);
			target.add(pathPanel);
			((ScalingLayout)target.getLayout()).putProps(pathPanel, 4.000000, 28.000000, 240.000000, 108.000000, 4.000000, 28.000000, 984.000000, 160.000000);
			target.add(listPanel);
			((ScalingLayout)target.getLayout()).putProps(listPanel, 4.000000, 144.000000, 240.000000, 144.000000, 4.000000, 196.000000, 984.000000, 444.000000);
			target.add(okButton);
			((ScalingLayout)target.getLayout()).putProps(okButton, 120.000000, 292.000000, 76.000000, 28.000000, 864.000000, 652.000000, 76.000000, 28.000000);
			target.add(cancelButton);
			((ScalingLayout)target.getLayout()).putProps(cancelButton, 200.000000, 292.000000, 76.000000, 28.000000, 944.000000, 652.000000, 76.000000, 28.000000);
			target.add(titleLabel);
			((ScalingLayout)target.getLayout()).putProps(titleLabel, 4.000000, 0.000000, 272.000000, 28.000000, 4.000000, 0.000000, 1020.000000, 28.000000);
			
			upButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			upButton.setToolTipText("Move Up");
			// If getImage returns null, the ImageIcon constructor throws, and the catch below
			// skips the rest of the setup.
			upButton.setIcon(new ImageIcon(getImage(target, "up.gif")));
			// The empty label leaves only the icon visible, and the tooltip carries the meaning.
			upButton.setLabel("");
			downButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			downButton.setToolTipText("Move Down");
			downButton.setIcon(new ImageIcon(getImage(target, "down.gif")));
			downButton.setLabel("");
			removeButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			removeButton.setToolTipText("Remove selected Folder from Path");
			removeButton.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			removeButton.setLabel("");
			addButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
			addButton.setToolTipText("Add selected Folder to Path");
			addButton.setIcon(new ImageIcon(getImage(target, "plus.gif")));
			addButton.setLabel("");
			pathPanel.setDrawLines(true);
			pathPanel.setTree(true);
			listPanel.setDrawLines(true);
			listPanel.setTree(true);
			okButton.setLabel("Ok");
			cancelButton.setLabel("Cancel");
			titleLabel.setText("Edit Path");
			// Font.decode reads the string as family, style and point size, here bold SansSerif at
			// 12 points.
			titleLabel.setFont(Font.decode("SansSerif-bold-12"));
		}
		catch (Exception ex) {
			// Any failure is only printed, so the editor may be left with some components unstyled
			// or missing.
			ex.printStackTrace();
		}
	}
	
	// asks the target for an image via its optional getImageForBuilder(String, String) method
	public Image getImage(Object target, String name) {
		// The leading dot makes lastIndexOf always succeed: "de.synevia.anyj.AJPathEditor"
		// becomes "/de/synevia/anyj".
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		// For a class in the default package, the result is "".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// AJPathEditor.getImageForBuilder is declared to return Image, so it passes this
			// check.
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
				result = (Image) m.invoke(target, name, pack); 
			}
		}
		catch (Exception ex) { }
		// Stays null when the method is missing, has another return type or throws.
		return result;
	}

	/**
	 * Turns the checked exception into an Error so this can be called from a static field
	 * initializer.
	 */
	static Class classForName(String name) {
	   try {
	      return Class.forName(name);
	   } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
