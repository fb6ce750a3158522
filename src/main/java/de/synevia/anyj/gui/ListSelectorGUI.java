/*
 * Lays out the list selector panel: a title label above a scrollable list under a ScalingLayout,
 * with the label and list stored in the target's fields and the list's mouse and key events
 * forwarded to the target's handlers. getImage resolves images through the target's
 * getImageForBuilder method, as the other builder classes do, but prints any failure.
 */
package de.synevia.anyj.gui;

import java.awt.Color;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListSelectorGUI {

	public void createGui(de.synevia.anyj.gui.ListSelector target) {
		try {

			JLabel title = new JLabel();
			JList list = new JList();
			JScrollPane scrollPane1 = new JScrollPane(list);

			target.setLayout(
				new de.synevia.runtime.ScalingLayout(157, 138, 597, 417));
			target.title = title;
			target.list = list;

			target.add(title);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(title, 4.0, 4.0, 148.0, 16.0, 4.0, 4.0, 592.0, 16.0);

			// The list's parent is the scroll pane's viewport and its parent the JScrollPane, so
			// the scroll pane is what gets added; its width grows from 156 to 596, by 440, the
			// same as 597 minus 157.
			target.add(list.getParent().getParent());
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(list.getParent().getParent(), 0.0, 24.0, 156.0, 112.0, 0.0, 24.0, 596.0, 392.0);

			// With hasalpha false only the low 24 bits count, which here give black.
			title.setForeground(new Color(0xFF000000, false));

			// These listeners read target.list, so the fields must be assigned first, as above.
			target.list.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					target.list_mouseClicked(evt);
				}
			});

			target.list.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evt) {
					target.list_keyPressed(evt);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static Class imageClass;
	// Asks the target for the image through its getImageForBuilder(name, packagePath) method, if it has one.
	public Image getImage(Object target, String name) {
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

		Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == (imageClass==null?imageClass = classForName("java.awt.Image"):imageClass))
				result = (Image) m.invoke(target, name, pack);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Both entries are String, and stringClass has no initializer, so the value stored here is
	 * kept.
	 */
	static Class[] imageGetterArgs = {ListSelectorGUI.stringClass==null?(ListSelectorGUI.stringClass = classForName("java.lang.String")):ListSelectorGUI.stringClass,ListSelectorGUI.stringClass==null?(ListSelectorGUI.stringClass = classForName("java.lang.String")):ListSelectorGUI.stringClass};
	static Class stringClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
