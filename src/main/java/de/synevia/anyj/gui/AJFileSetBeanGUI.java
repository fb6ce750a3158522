/*
 * Builds the file-set editor panel: createGui creates a tree-list bean and six buttons, stores
 * them in the target's fields, places them under a ScalingLayout, styles them and routes each
 * button's clicks to the matching handler on the target. Button icons come from getImage, which
 * finds a public getImageForBuilder(String, String) method on the target by reflection and calls
 * it with the image name and the target's package as a slash path.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;

import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.plaf.BorderUIResource;

public class AJFileSetBeanGUI implements Serializable {

	public void createGui(de.synevia.anyj.gui.AJFileSetBean target) {
		try {

			// Beans.instantiate creates each widget by class name through this class's loader; a
			// failure anywhere below skips the remaining steps and is only printed by the catch at
			// the end.
			NCButton downBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton upBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton sortBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTreeBean listPanel = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCButton addBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton remBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton clearBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");

			// The layout must be installed before the putProps calls, since each of them casts
			// target.getLayout() to ScalingLayout.
			target.setLayout(
				new de.synevia.runtime.ScalingLayout(235, 183, 727, 573));
			// The fields are set before the listeners are added, because the registrations below
			// go through target.downBtn and the other fields, not the locals.
			target.downBtn = downBtn;
			target.upBtn = upBtn;
			target.sortBtn = sortBtn;
			target.listPanel = listPanel;
			target.addBtn = addBtn;
			target.remBtn = remBtn;
			target.clearBtn = clearBtn;

			// In each putProps call the first four values fit the 235x183 size given to the layout
			// and the last four fit 727x573: a button's first value moves from 200 to 692 and the
			// list's third grows from 192 to 684, both by 492 (727 minus 235), so the 4-unit gap
			// between list edge (4+192=196, 4+684=688) and buttons holds at both sizes.
			target.add(downBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(downBtn, 200.0, 32.0, 32.0, 28.0, 692.0, 32.0, 32.0, 28.0);

			// By their second values the buttons stack as up (4), down (32), sort (60), add (92),
			// remove (120), clear (152), so the order of the add calls is not the on-screen order.
			target.add(upBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(upBtn, 200.0, 4.0, 32.0, 28.0, 692.0, 4.0, 32.0, 28.0);

			target.add(sortBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(sortBtn, 200.0, 60.0, 32.0, 28.0, 692.0, 60.0, 32.0, 28.0);

			// The list panel is the only component whose size changes between the two sets of
			// values, so it alone stretches.
			target.add(listPanel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(listPanel, 4.0, 4.0, 192.0, 176.0, 4.0, 4.0, 684.0, 564.0);

			target.add(addBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(addBtn, 200.0, 92.0, 32.0, 28.0, 692.0, 92.0, 32.0, 28.0);

			target.add(remBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(remBtn, 200.0, 120.0, 32.0, 28.0, 692.0, 120.0, 32.0, 28.0);

			target.add(clearBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(clearBtn, 200.0, 152.0, 32.0, 28.0, 692.0, 152.0, 32.0, 28.0);

			downBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			downBtn.setToolTipText("Down");
			downBtn.setIcon(new ImageIcon(getImage(target, "down.gif")));
			downBtn.setLabel("");

			upBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			upBtn.setToolTipText("Up");
			upBtn.setIcon(new ImageIcon(getImage(target, "up.gif")));
			upBtn.setLabel("");

			// The sort button carries a small italic text label rather than an icon, so it needs
			// no image lookup.
			sortBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			sortBtn.setToolTipText("Sort");
			sortBtn.setLabel("Abc");
			sortBtn.setFont(Font.decode("SansSerif-italic-10"));

			addBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			addBtn.setToolTipText("Add");
			addBtn.setIcon(new ImageIcon(getImage(target, "plus.gif")));
			addBtn.setLabel("");

			remBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			remBtn.setToolTipText("Remove");
			remBtn.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			remBtn.setLabel("");

			clearBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			clearBtn.setToolTipText("Clear");
			clearBtn.setIcon(new ImageIcon(getImage(target, "close.gif")));
			clearBtn.setLabel("");

			// The listeners only forward clicks, so the list operations themselves live in the
			// target's handler methods.
			target.downBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.downBtn_actionPerformed(evt);
				}
			});

			target.upBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.upBtn_actionPerformed(evt);
				}
			});

			target.sortBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.sortBtn_actionPerformed(evt);
				}
			});

			target.addBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.addBtn_actionPerformed(evt);
				}
			});

			target.remBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.remBtn_actionPerformed(evt);
				}
			});

			target.clearBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.clearBtn_actionPerformed(evt);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Filled on the first getImage call and reused after that.
	 */
	static Class imageClass;
	// Asks the target for the image through its getImageForBuilder(name, packagePath) method, if it has one.
	public Image getImage(Object target, String name) {
		// The leading dot keeps lastIndexOf from returning -1 for a class in the default package.
		// "de.synevia.anyj.gui.AJFileSetBean" becomes "/de/synevia/anyj/gui", and "Foo"
		// becomes "".
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

		Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The declared return type must be exactly Image; a method declared to return a
			// subclass of Image is not called.
			if (m != null && m.getReturnType() == (imageClass==null?imageClass = classForName("java.awt.Image"):imageClass))
				result = (Image) m.invoke(target, name, pack);
		} catch (Exception ex) { }
		return result;
	}

	/**
	 * Both entries are String, matching the (name, pack) call. stringClass has no initializer, so
	 * the value stored while building this array is kept afterwards and the second entry reuses
	 * it.
	 */
	static Class[] imageGetterArgs = {AJFileSetBeanGUI.stringClass==null?(AJFileSetBeanGUI.stringClass = classForName("java.lang.String")):AJFileSetBeanGUI.stringClass,AJFileSetBeanGUI.stringClass==null?(AJFileSetBeanGUI.stringClass = classForName("java.lang.String")):AJFileSetBeanGUI.stringClass};
	static Class stringClass;

	/**
	 * A missing class becomes NoClassDefFoundError, an Error that the catch (Exception) blocks
	 * here do not catch.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
