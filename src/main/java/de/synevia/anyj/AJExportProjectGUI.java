/*
 * Builds the "Save project as .XML" export panel into an AJExportProject and offers a reflective
 * image lookup. createGui creates a tree, two buttons, three labels and a file selector. It stores
 * four of them in the target's fields, places each with the target's ScalingLayout and wires both
 * buttons to the target's handlers. getImage looks for a getImageForBuilder(String, String) method
 * on any object and calls it with that object's package as a path.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;

public class AJExportProjectGUI implements Serializable {
	public void createGui(AJExportProject target) {
		try {
			
			NCTreeBean treeBean;
			NCButton cancelButton;
			NCButton saveButton;
			JLabel noteLabel;
			JLabel fileNameLabel;
			JLabel titleLabel;
			PropertyFileSel fileSelector;
			// Beans.instantiate with this class's loader can throw ClassNotFoundException or
			// IOException; the catch at the end then skips every later step, leaving the panel
			// partly built.
			treeBean = (NCTreeBean)Beans.instantiate(getClass().
				getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			cancelButton = (NCButton)Beans.instantiate(getClass().
				getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			saveButton = (NCButton)Beans.instantiate(getClass().
				getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			noteLabel = new JLabel();
			fileNameLabel = new JLabel();
			titleLabel = new JLabel();
			fileSelector = (PropertyFileSel)Beans.instantiate(getClass().
				getClassLoader(),"de.synevia.propertystore.beans.PropertyFileSel");
			// Each putProps call gives two x, y, width, height sets: the first fits inside 248 by
			// 313 and the second inside 831 by 823. The buttons keep 76 by 28 in both, while the
			// tree grows from 240 by 116 to 824 by 608.
			target.setLayout(new ScalingLayout(248,313,831,823));
			
			// Only these four widgets are kept on the target; the three labels stay local and are
			// reachable only as children of the panel.
			target.listBox = treeBean;
			target.cancelBtn = cancelButton;
			target.saveBtn = saveButton;
			target.fileLoc = fileSelector;
			
			target.add(treeBean);
			((ScalingLayout)target.getLayout()).
				putProps(treeBean,4.0,28.0,240.0,116.0,4.0,28.0,824.0,608.0);
			target.add(cancelButton);			
			((ScalingLayout)target.getLayout()).
				putProps(cancelButton,168.0,280.0,76.0,28.0,752.0,788.0,76.0,28.0);
			target.add(saveButton);			
			((ScalingLayout)target.getLayout()).
				putProps(saveButton,88.0,280.0,76.0,28.0,672.0,788.0,76.0,28.0);
			target.add(noteLabel);			
			((ScalingLayout)target.getLayout()).
				putProps(noteLabel,8.0,200.0,232.0,92.0,8.0,692.0,816.0,92.0);
			target.add(fileNameLabel);			
			((ScalingLayout)target.getLayout()).
				putProps(fileNameLabel,8.0,148.0,232.0,20.0,8.0,636.0,232.0,20.0);
			target.add(titleLabel);			
			((ScalingLayout)target.getLayout()).
				putProps(titleLabel,4.0,4.0,228.0,24.0,4.0,4.0,228.0,24.0);
			target.add(fileSelector);			
			((ScalingLayout)target.getLayout()).
				putProps(fileSelector,4.0,168.0,240.0,28.0,4.0,656.0,824.0,28.0);

			
			
			cancelButton.setLabel("Cancel");
			
			saveButton.setLabel("Save");			
			
			noteLabel.setVerticalTextPosition(JLabel.TOP);
			noteLabel.setHorizontalTextPosition(JLabel.TRAILING);
			noteLabel.setVerticalAlignment(JLabel.TOP);
			// The <html> prefix makes the JLabel render HTML, so the long note wraps inside its
			// 232-wide, top-aligned box.
			noteLabel.setText("<html>Note: All files and directory settings are saved relative to the " +
				"directory of your .ajpr file. Therefore it is strongly recommended, to store the .ajpr file into your projects root directory");
			
			fileNameLabel.setText("File Name:");
			
			titleLabel.setText("Save project as .XML");
			titleLabel.setFont(Font.decode("SansSerif-bold-14"));
			
			target.cancelBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					((AJExportProject)target).cancelBtn_actionPerformed(evt);
				}
			} );
			
			target.saveBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					((AJExportProject)target).saveBtn_actionPerformed(evt);
				}
			} );	
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the target has no public getImageForBuilder(String, String), when that
	 * method's return type is not exactly java.awt.Image, or when the call throws; every exception
	 * is swallowed.
	 */
	public Image getImage(Object target, String name) {
		String pack =
			"." + target.getClass().getName();
		// The leading dot keeps lastIndexOf from returning -1 for a class in the default package,
		// which then gives "". Example: "de.synevia.anyj.AJExternalTools" becomes
		// "/de/synevia/anyj".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try {
			Method m =
				target.getClass().getMethod(
					"getImageForBuilder",
					imageGetterArgs);
			if (m != null
				&& m.getReturnType()
					== (imageClass != null
						? imageClass
						: (imageClass = loadClass("java.awt.Image")))) {
				result = (Image) m.invoke(target, new Object[] { name, pack });
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Cached Class objects. imageClass is loaded on the first getImage call, while imageGetterArgs
	 * is filled during class initialization with String twice: the first entry loads stringClass
	 * and the second reuses it.
	 */
	static Class imageClass;
	static Class stringClass;
	static Class[] imageGetterArgs =
		new Class[] {
			stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
			stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))};
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
	 * run inside static field initializers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
