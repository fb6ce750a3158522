/*
 * Builds the Swing widgets of the libs-and-tools panel for an AJLibsAndTools target: two
 * command-line text fields with labels and hint texts, two platform default buttons, and Cancel
 * and Ok buttons. createGui stores the six widgets the target works with in its fields and places
 * every widget with two rectangles in a ScalingLayout on the target. It then sets texts and fonts
 * and routes each of the four buttons to the target's matching *_actionPerformed method. getImage
 * calls an object's getImageForBuilder by reflection, with the static Class fields as caches.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;

public class AJLibsAndToolsGUI implements Serializable
{
	/**
	 * This runs before stringClass's declaration, so classForName loads String and the assignment
	 * caches it, and stringClass has no initializer to clear it. The two entries match
	 * getImageForBuilder(String, String).
	 */
	static Class[] imageGetterArgs = new Class[] { (stringClass=(AJLibsAndToolsGUI.stringClass!=null)?AJLibsAndToolsGUI.stringClass:classForName("java.lang.String")),(stringClass=(AJLibsAndToolsGUI.stringClass!=null)?AJLibsAndToolsGUI.stringClass:classForName("java.lang.String")) };
	static Class stringClass;
	static Class imageClass;

	/**
	 * The target's initGui calls this first and then uses applyBtn, cancelBtn and the text fields,
	 * so those fields must be set here.
	 */
	public void createGui(AJLibsAndTools target)
	{
		// A failure at any step only prints the stack trace, leaving later widgets unbuilt and
		// their target fields null.
		try {
			javax.swing.JLabel statLabel = new javax.swing.JLabel();
			javax.swing.JTextArea statHint = new javax.swing.JTextArea();
			NCTextField htmlCLine = (NCTextField)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField"));
			NCTextField explorerCLine = (NCTextField)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField"));
			javax.swing.JLabel explorerLabel = new javax.swing.JLabel();
			javax.swing.JTextArea explorerHint = new javax.swing.JTextArea();
			JButton win32Btn = new javax.swing.JButton();
			// The one-pixel margins shrink the space around the label inside each 101-pixel-wide
			// button.
			win32Btn.setMargin(new Insets(1, 1, 1, 1));
			JButton linuxBtn = new javax.swing.JButton();
			linuxBtn.setMargin(new Insets(1, 1, 1, 1));
			NCButton cancelBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCButton applyBtn = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));

			// The layout gets a first size of 300×307 and a second of 886×757. Each putProps call
			// below gives a rectangle inside each size: for example, applyBtn spans x 144 to 216
			// and y 272 to 300 in the first, and x 728 to 800 and y 720 to 748 in the second.
			target.setLayout(new de.synevia.runtime.ScalingLayout(300, 307, 886, 757));

			// <editor-fold defaultstate="collapsed" desc=" Adding... ">
			target.htmlCLine = htmlCLine;
			// The target keeps references only to the two text fields and four buttons; its
			// document listeners and handlers read them.
			target.explorerCLine = explorerCLine;
			target.win32DefBtn = win32Btn;
			target.linuxDefBtn = linuxBtn;
			target.cancelBtn = cancelBtn;
			target.applyBtn = applyBtn;
			target.add(statLabel);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(statLabel, 6.0, 4.0, 284.0, 16.0, 6.0, 4.0, 284.0, 16.0);
			target.add(statHint);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(statHint, 4.0, 20.0, 280.0, 16.0, 4.0, 20.0, 280.0, 16.0);
			target.add(htmlCLine);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(htmlCLine, 8.0, 40.0, 284.0, 24.0, 8.0, 40.0, 868.0, 24.0);
			target.add(explorerCLine);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(explorerCLine, 8.0, 120.0, 284.0, 24.0, 8.0, 120.0, 868.0, 24.0);
			target.add(explorerLabel);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(explorerLabel, 4.0, 88.0, 288.0, 16.0, 4.0, 88.0, 288.0, 16.0);
			target.add(explorerHint);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(explorerHint, 4.0, 104.0, 280.0, 16.0, 4.0, 104.0, 280.0, 16.0);
			target.add(win32Btn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(win32Btn, 192.0, 144.0, 101.0, 24.0, 776.0, 144.0, 101.0, 24.0);
			target.add(linuxBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(linuxBtn, 192.0, 168.0, 101.0, 24.0, 776.0, 168.0, 101.0, 24.0);
			target.add(cancelBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(cancelBtn, 220.0, 272.0, 72.0, 28.0, 804.0, 720.0, 72.0, 28.0);
			target.add(applyBtn);
			((de.synevia.runtime.ScalingLayout)(target.getLayout())).putProps(applyBtn, 144.0, 272.0, 72.0, 28.0, 728.0, 720.0, 72.0, 28.0);
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc=" Initialize... ">
			statLabel.setText("Commandline to invoke Html Browser");
			statHint.setWrapStyleWord(true);
			statHint.setOpaque(false);
			statHint.setLineWrap(true);
			// An empty browser field is also what the target's Win32 default handler puts into
			// htmlCLine.
			statHint.setText(" (Win32: empty == System Default)");
			statHint.setFont((Font)java.awt.Font.decode("SansSerif-plain-11"));
			statHint.setEditable(false);
			htmlCLine.setToolTipText("used to invoke OS-html browser");
			explorerCLine.setToolTipText("used to invoke OS-File browser");
			explorerLabel.setText("Commandline to invoke File Browser");
			explorerHint.setWrapStyleWord(true);
			explorerHint.setOpaque(false);
			explorerHint.setLineWrap(true);
			explorerHint.setText(" (Win32: 'explorer /e,')");
			explorerHint.setFont((Font)java.awt.Font.decode("SansSerif-plain-11"));
			explorerHint.setEditable(false);
			win32Btn.setLabel("Win32 Default");
			linuxBtn.setLabel("Linux Default");
			cancelBtn.setLabel("Cancel");
			applyBtn.setActionCommand("Cancel");
			applyBtn.setLabel("Ok");
			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc=" Hookup Event Handlers... ">
			target.win32DefBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.win32DefBtn_actionPerformed(evt); } });
			target.linuxDefBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.linuxDefBtn_actionPerformed(evt); } });
			target.cancelBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.cancelBtn_actionPerformed(evt); } });
			target.applyBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.applyBtn_actionPerformed(evt); } });
			// </editor-fold>
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Calls target.getImageForBuilder(name, path) reflectively. For a target of class
	 * de.synevia.anyj.AJLibsAndTools the path is "/de/synevia/anyj". A class in the
	 * default package gives "". Returns null when the method is missing, returns another type or
	 * throws.
	 */
	public java.awt.Image getImage(Object target, String name)
	{
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The Image class is looked up once and cached. The exact identity check rejects a
			// getImageForBuilder that returns a subclass of Image, which gives null.
			if (m != null && m.getReturnType() == (imageClass=(imageClass != null)?imageClass:classForName("java.awt.Image"))) {
				result = (java.awt.Image)m.invoke(target, name, pack);
			}
		}
		catch(Exception ex) { }
		return result;
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, which getImage's catch(Exception) does
	 * not swallow.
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
