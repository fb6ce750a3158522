/*
 * Builds the breakpoint list panel: two NCButton beans and an NCTreeBean created through
 * java.beans.Beans, placed with a ScalingLayout and stored in the DebuggerBreakpointList's fields.
 * Button clicks go to the list's handlers, which pass them to the DebuggerMainPanel given to its
 * constructor, and icons are fetched through the list's getImageForBuilder by reflection.
 */
package de.synevia.anyj.debugger;

import de.synevia.runtime.ScalingLayout;

import javax.swing.ImageIcon;

/**
* The Breakpoint list part of the debugger
 */

public class DebuggerBreakpointListGUI implements java.io.Serializable {

	public void createGui(final de.synevia.anyj.debugger.DebuggerBreakpointList target) {
		try {
			de.synevia.anyj.jwidgets.NCButton b1 = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans
					.instantiate(getClass().getClassLoader(),
							"de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton b2 = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans
					.instantiate(getClass().getClassLoader(),
							"de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.beans.NCTreeBean b3 = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans
					.instantiate(getClass().getClassLoader(),
							"de.synevia.anyj.jwidgets.beans.NCTreeBean");

			// Each putProps takes two groups of four numbers matching these two sizes: the buttons
			// stay 24 by 24 in a left column, remove on top and clear-all below, while the tree
			// fills x 24..152 by 0..60 in the first size and x 24..1380 by 0..740 in the second.
			target.setLayout(new ScalingLayout(153, 62, 1381, 741));
			target.clearAllBPBtn = b1;
			target.removeBPBtn = b2;
			target.breakPointsList = b3;
			target.add(b1);
			((ScalingLayout) target.getLayout()).putProps(b1, 0, 24, 24, 24,
					0, 24, 24, 24);
			target.add(b2);
			((ScalingLayout) target.getLayout()).putProps(b2, 0, 0, 24, 24, 0,
					0, 24, 24);
			target.add(b3);
			((ScalingLayout) target.getLayout()).putProps(b3, 24, 0, 128, 60,
					24, 0, 1356, 740);

			b1.setBorder(javax.swing.plaf.BorderUIResource
					.getEtchedBorderUIResource());
			b1.setToolTipText("Clear All");
			// Keeps the button from becoming a root pane's default button, which Enter would
			// trigger.
			b1.setDefaultCapable(false);
			b1.setLabel("");
			b1.setIcon(new ImageIcon(getImage(target, "close.gif")));
			// Both buttons share the action command "Cancel"; the listeners below each call a
			// fixed handler and do not read it.
			b1.setActionCommand("Cancel");

			b2.setBorder(javax.swing.plaf.BorderUIResource
					.getEtchedBorderUIResource());
			b2.setDefaultCapable(false);
			b2.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			b2.setLabel("");
			b2.setActionCommand("Cancel");

			b3.setToolTipText("currently set breakpoints");

			target.clearAllBPBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.clearAllBPBtn_actionPerformed(evt);
				}
			});
			target.removeBPBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.removeBPBtn_actionPerformed(evt);
				}
			});
		} catch (Exception e) {
			// Failures are only printed, which can leave the panel's fields null.
			e.printStackTrace();
		}
	}

	/**
	 * Example: "de.synevia.anyj.debugger.DebuggerBreakpointList" becomes
	 * "/de/synevia/anyj/debugger". The leading dot avoids a -1 index for a class without a
	 * package.
	 */
	public java.awt.Image getImage(Object target, String name) {
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod(
					"getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == java.awt.Image.class)
				result = ((java.awt.Image) m.invoke(target, new Object[] {name, pack}));
		} catch (Exception e) {}
		return result;
	}
	static Class[] imageGetterArgs = new Class[] {String.class, String.class};
}
