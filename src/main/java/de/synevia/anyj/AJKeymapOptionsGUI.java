/*
 * Builds the keymap options panel's Swing widgets for an AJKeymapOptions target and serves images
 * to such objects by reflection. createGui creates each widget and stores the ones the target
 * handles in the target's fields. It places every widget with two rectangles in a ScalingLayout,
 * either on the target or on an inner titled group panel, sets texts and fonts, and finally routes
 * three button clicks to the target's *_actionPerformed methods. getImage looks up a
 * getImageForBuilder(String, String) method on any object and calls it with that object's package
 * as a path. The static Class fields are shared caches filled through classForName.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTable;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.border.TitledBorder;

public class AJKeymapOptionsGUI implements Serializable
{
	/**
	 * Static initializers run in textual order, so stringClass is still null here: classForName
	 * loads String, the assignment stores it in stringClass, and the later declaration has no
	 * initializer to reset it. Both entries are String, matching the two parameters that getMethod
	 * looks up.
	 */
	static Class[] imageGetterArgs = new Class[] { (stringClass=(AJKeymapOptionsGUI.stringClass!=null)?AJKeymapOptionsGUI.stringClass:classForName("java.lang.String")),(stringClass=(AJKeymapOptionsGUI.stringClass!=null)?AJKeymapOptionsGUI.stringClass:classForName("java.lang.String")) };
	static Class stringClass;
	/**
	 * Filled by the first getImage call and reused after that.
	 */
	static Class imageClass;

	/**
	 * Must run before the target uses its widget fields, because the target's handlers read those
	 * fields.
	 */
	public void createGui(AJKeymapOptions target)
	{
		// Any exception, such as Beans.instantiate failing to find or build a widget class, stops
		// construction at that step and is only printed. The target then keeps the widgets made so
		// far, and its other fields stay unset.
		try {
			javax.swing.JTextArea jTextArea1 = new javax.swing.JTextArea();
			// Beans.instantiate first looks for a serialized bean resource of that name and
			// otherwise creates a new instance with the given class loader, so each call yields a
			// separate button.
			NCButton defaultBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCButton cancelBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCButton applyBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCTable tableView = (NCTable)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTable"));
			javax.swing.JPanel groupPanel = new javax.swing.JPanel();
			// The border has to be a TitledBorder because its title is replaced later by casting
			// getBorder().
			groupPanel.setBorder(new TitledBorder(null, (String)"none", 1, 2, (Font)java.awt.Font.decode("helvetica-bold-12")));
			NCButton addBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCButton remBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			javax.swing.JTextArea descrArea = new javax.swing.JTextArea();
			javax.swing.JLabel availLabel = new javax.swing.JLabel();
			NCTreeBean treeBean = (NCTreeBean)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean"));
			javax.swing.JLabel keyLabel = new javax.swing.JLabel();
			NCTextField keyText = (NCTextField)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField"));
			NCTextField argText = (NCTextField)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField"));
			javax.swing.JLabel argLabel = new javax.swing.JLabel();
			javax.swing.JComboBox argChoice = new javax.swing.JComboBox<>();

			// Each ScalingLayout gets two size pairs, and each putProps call below gives a
			// component two x, y, width, height rectangles: the first fits the first pair and the
			// second fits the second. For example, cancelBtn spans 296 to 368 within width 373,
			// and 860 to 932 within width 940.
			target.setLayout(new de.synevia.runtime.ScalingLayout(373, 451, 940, 670));
			groupPanel.setLayout(new de.synevia.runtime.ScalingLayout(364, 228, 928, 229));

			// <editor-fold defaultstate="collapsed" desc=" Adding... ">
			target.defaultBtn = defaultBtn;
			// The widgets must be stored in the target's fields before the hookup section, since
			// the listeners there reach them as target.cancelBtn and the like and would find null
			// otherwise.
			target.cancelBtn = cancelBtn;
			target.applyBtn = applyBtn;
			target.tableView = tableView;
			target.addBtn = addBtn;
			target.remBtn = remBtn;
			// descr and lP are the target's names for the description area and the function tree.
			target.descr = descrArea;
			target.lP = treeBean;
			target.keyText = keyText;
			target.argText = argText;
			target.argChoice = argChoice;
			// jTextArea1, availLabel, keyLabel and argLabel are only added to the layout; the
			// target keeps no reference to them.
			target.add(jTextArea1);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(jTextArea1, 10.0, 4.0, 352.0, 42.0, 10.0, 4.0, 916.0, 42.0);
			target.add(defaultBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(defaultBtn, 8.0, 416.0, 132.0, 28.0, 8.0, 632.0, 132.0, 28.0);
			target.add(cancelBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(cancelBtn, 296.0, 416.0, 72.0, 28.0, 860.0, 632.0, 72.0, 28.0);
			target.add(applyBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(applyBtn, 220.0, 416.0, 72.0, 28.0, 784.0, 632.0, 72.0, 28.0);
			target.add(tableView);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(tableView, 8.0, 48.0, 356.0, 128.0, 8.0, 52.0, 920.0, 344.0);
			target.add(groupPanel);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(groupPanel, 4.0, 180.0, 364.0, 228.0, 4.0, 400.0, 928.0, 229.0);
			// Components inside groupPanel use the group panel's own layout, so their coordinates
			// are relative to the panel. The panel's two sizes, 364×228 and 928×229, match its own
			// two rectangles in the target.
			groupPanel.add(addBtn);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(addBtn, 268.0, 188.0, 80.0, 28.0, 832.0, 188.0, 80.0, 28.0);
			groupPanel.add(remBtn);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(remBtn, 184.0, 188.0, 80.0, 28.0, 748.0, 188.0, 80.0, 28.0);
			groupPanel.add(descrArea);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(descrArea, 20.0, 52.0, 132.0, 64.0, 20.0, 52.0, 132.0, 64.0);
			groupPanel.add(availLabel);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(availLabel, 16.0, 24.0, 136.0, 20.0, 16.0, 24.0, 136.0, 20.0);
			groupPanel.add(treeBean);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(treeBean, 156.0, 24.0, 188.0, 88.0, 156.0, 24.0, 756.0, 88.0);
			groupPanel.add(keyLabel);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(keyLabel, 16.0, 122.0, 84.0, 20.0, 16.0, 122.0, 84.0, 20.0);
			groupPanel.add(keyText);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(keyText, 156.0, 120.0, 188.0, 24.0, 156.0, 120.0, 756.0, 24.0);
			groupPanel.add(argText);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(argText, 156.0, 150.0, 188.0, 24.0, 156.0, 150.0, 756.0, 24.0);
			groupPanel.add(argLabel);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(argLabel, 16.0, 152.0, 136.0, 20.0, 16.0, 152.0, 136.0, 20.0);
			// argChoice takes the same first rectangle as argText, but its second rectangle keeps
			// width 188 while argText widens to 756.
			groupPanel.add(argChoice);
			((de.synevia.runtime.ScalingLayout)(groupPanel.getLayout())).putProps(argChoice, 156.0, 150.0, 188.0, 24.0, 156.0, 150.0, 188.0, 24.0);
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc=" Initialize... ">
			jTextArea1.setWrapStyleWord(true);
			// Read-only and non-opaque, so the wrapped note shows over the panel background.
			jTextArea1.setOpaque(false);
			jTextArea1.setText("(!) Note: To assign Menu-Shortcuts, see the 'Menus and Shortcuts' Panel");
			jTextArea1.setLineWrap(true);
			jTextArea1.setFont((Font)java.awt.Font.decode("SansSerif-plain-12"));
			jTextArea1.setEditable(false);
			defaultBtn.setToolTipText("Restore the Default Editor Keymap");
			defaultBtn.setLabel("Restore Default");
			defaultBtn.setActionCommand("Cancel");
			cancelBtn.setActionCommand("Add");
			cancelBtn.setLabel("Cancel");
			applyBtn.setActionCommand("Cancel");
			applyBtn.setLabel("Ok");
			((TitledBorder)groupPanel.getBorder()).setTitle("Shortcut");
			addBtn.setLabel("Add");
			remBtn.setLabel("Remove");
			descrArea.setWrapStyleWord(true);
			descrArea.setOpaque(false);
			descrArea.setLineWrap(true);
			descrArea.setText("a TextArea");
			descrArea.setFont((Font)java.awt.Font.decode("SansSerif-plain-11"));
			availLabel.setHorizontalTextPosition(11);
			availLabel.setText("Available Extensions");
			treeBean.setToolTipText("Editor Functions");
			keyLabel.setText("New Key");
			keyText.setText("x");
			argText.setText("New Key");
			argLabel.setText("Argument String");
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc=" Hookup Event Handlers... ">
			target.defaultBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.defaultBtn_actionPerformed(evt); } });
			target.cancelBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.cancelBtn_actionPerformed(evt); } });
			target.applyBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.applyBtn_actionPerformed(evt); } });
			// </editor-fold>
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Calls target.getImageForBuilder(name, path) reflectively. For a target of class
	 * de.synevia.anyj.AJLibsAndTools the path is "/de/synevia/anyj". The leading dot
	 * means lastIndexOf always finds a dot, so a class in the default package gives "". Returns
	 * null when the method is missing, returns another type or throws.
	 */
	public java.awt.Image getImage(Object target, String name)
	{
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			// getMethod finds only public methods with exactly two String parameters. If there is
			// none, it throws NoSuchMethodException, which the empty catch turns into a null
			// result.
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image, so a method declared to return a
			// subclass fails this identity check and also yields null.
			if (m != null && m.getReturnType() == (imageClass=(imageClass != null)?imageClass:classForName("java.awt.Image"))) {
				result = (java.awt.Image)m.invoke(target, name, pack);
			}
		}
		catch(Exception ex) { }
		return result;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error. That error
	 * passes through getImage's catch(Exception) instead of becoming a null image.
	 */
	static Class classForName(String className) 
	{
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
