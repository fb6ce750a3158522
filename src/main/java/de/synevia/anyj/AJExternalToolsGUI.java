/*
 * Builds the Swing form for a panel that manages external tools (a tool list, add and remove
 * buttons, name, command line and working directory fields, a console option and an info text) on
 * an AJExternalTools instance passed in by the caller. createGui creates each widget, hands ten of
 * them to the target's fields, places every widget with a ScalingLayout, sets texts and icons, and
 * routes invoke, cancel and checkbox events back to handler methods on the target. Icons are
 * fetched through getImage, which calls the target's own getImageForBuilder(String, String) by
 * reflection.
 */
package de.synevia.anyj;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.border.TitledBorder;

public class AJExternalToolsGUI implements Serializable
{
	/**
	 * Both entries are String.class, matching the getImageForBuilder(String, String) signature
	 * that getImage looks up. Static fields are set in textual order, so stringClass is still null
	 * when the first entry runs and is loaded there; the second entry then reuses it. The
	 * qualified name AJExternalToolsGUI.stringClass is what lets this initializer refer to a field
	 * declared below it.
	 */
	static Class[] imageGetterArgs = {
		(AJExternalToolsGUI.stringClass == null)?AJExternalToolsGUI.stringClass = loadClass("java.lang.String"):AJExternalToolsGUI.stringClass,
		(AJExternalToolsGUI.stringClass == null)?AJExternalToolsGUI.stringClass = loadClass("java.lang.String"):AJExternalToolsGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	/**
	 * Any exception while building is printed and swallowed, so the target may be left only partly
	 * built, with some of its fields still unset.
	 */
	public void createGui(AJExternalTools target) 
	{
		try 
		{
				de.synevia.anyj.jwidgets.NCButton addBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
				de.synevia.anyj.jwidgets.NCButton removeBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
				de.synevia.anyj.jwidgets.NCButton invokeBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
				javax.swing.JTextArea infoArea = new javax.swing.JTextArea();
				javax.swing.JPanel optionsPanel = new javax.swing.JPanel();
				optionsPanel.setBorder(new TitledBorder(null, "none", 1, 2, java.awt.Font.decode("helvetica-bold-12")));
				de.synevia.anyj.gui.AJEnvTextField clineFld = (de.synevia.anyj.gui.AJEnvTextField) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.gui.AJEnvTextField");
				de.synevia.anyj.gui.AJEnvTextField wdFld = (de.synevia.anyj.gui.AJEnvTextField) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.gui.AJEnvTextField");
				de.synevia.anyj.jwidgets.NCButton cancelBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
				de.synevia.anyj.jwidgets.NCButton applyBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
				javax.swing.JLabel wdLabel = new javax.swing.JLabel();
				de.synevia.anyj.jwidgets.beans.NCTextField toolFld = (de.synevia.anyj.jwidgets.beans.NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
				javax.swing.JLabel nameLabel = new javax.swing.JLabel();
				javax.swing.JLabel clineLabel = new javax.swing.JLabel();
				de.synevia.anyj.jwidgets.NCCheckBox consoleChk = (de.synevia.anyj.jwidgets.NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
				de.synevia.anyj.jwidgets.beans.NCTreeBean listPanel = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");

				// The layouts must be installed before the putProps calls below, which cast
				// getLayout() to ScalingLayout. Every component gets two rectangles: the first
				// always stays inside 305 by 437 (or 296 by 220 in optionsPanel) and the second
				// inside 606 by 535 (or 592 by 221). For example, infoArea ends at 360+72=432 and
				// at 460+72=532.
				target.setLayout(new de.synevia.runtime.ScalingLayout(305,437,606,535));
				optionsPanel .setLayout(new de.synevia.runtime.ScalingLayout(296,220,592,221));
				// Only these ten widgets are reachable from the target afterwards. The labels,
				// infoArea and optionsPanel exist only inside this method and the component tree.
				target.addBtn = addBtn;
				target.removeBtn = removeBtn;
				target.invokeBtn = invokeBtn;
				target.clineFld = clineFld;
				target.wdFld = wdFld;
				target.cancelBtn = cancelBtn;
				target.applyBtn = applyBtn;
				target.toolFld = toolFld;
				target.consoleChk = consoleChk;
				target.listPanel = listPanel;

				target.add(addBtn);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(addBtn, 264, 12, 32, 28, 568, 12, 32, 28);
				target.add(removeBtn);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(removeBtn, 264, 40, 32, 28, 568, 40, 32, 28);
				target.add(invokeBtn);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(invokeBtn, 8, 364, 88, 28, 8, 464, 88, 28);
				target.add(infoArea);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(infoArea, 104, 360, 192, 72, 104, 460, 484, 72);
				target.add(optionsPanel);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(optionsPanel, 4, 136, 296, 220, 8, 236, 592, 221);
				optionsPanel .add(clineFld);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(clineFld, 16, 116, 264, 28, 16, 116, 564, 28);
				optionsPanel .add(wdFld);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(wdFld, 16, 72, 264, 28, 16, 72, 564, 28);
				optionsPanel .add(cancelBtn);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(cancelBtn, 204, 180, 76, 28, 500, 180, 76, 28);
				optionsPanel .add(applyBtn);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(applyBtn, 124, 180, 76, 28, 420, 180, 76, 28);
				optionsPanel .add(wdLabel);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(wdLabel, 16, 52, 88, 20, 16, 52, 88, 20);
				optionsPanel .add(toolFld);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(toolFld, 72, 24, 204, 24, 72, 24, 204, 24);
				optionsPanel .add(nameLabel);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(nameLabel, 16, 24, 68, 20, 16, 24, 68, 20);
				optionsPanel .add(clineLabel);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(clineLabel, 16, 96, 88, 20, 16, 96, 88, 20);
				optionsPanel .add(consoleChk);
				((de.synevia.runtime.ScalingLayout) optionsPanel .getLayout()).putProps(consoleChk, 16, 148, 192, 24, 16, 148, 192, 24);
				target.add(listPanel);
				((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(listPanel, 8, 12, 252, 120, 8, 12, 556, 220);
				addBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
				addBtn.setToolTipText("Add External Tool");
				// If getImage returns null, the ImageIcon constructor fails and the rest of
				// createGui is skipped by the catch below.
				addBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "plus.gif")));
				addBtn.setLabel("");
				removeBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
				removeBtn.setToolTipText("Remove External Tool");
				removeBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "minus.gif")));
				removeBtn.setLabel("");
				invokeBtn.setToolTipText("invoke tool on build, run, ...");
				invokeBtn.setLabel("Invoke on ...");
				invokeBtn.setActionCommand("Cancel");
				infoArea.setWrapStyleWord(true);
				infoArea.setOpaque(false);
				infoArea.setLineWrap(true);
				infoArea.setText("To Configure Keyboard Shortcuts for the Tools, see Menu Options. The Tools are available as Services. ");
				infoArea.setFont(java.awt.Font.decode("SansSerif-plain-12"));
				infoArea.setEditable(false);
				((TitledBorder) optionsPanel .getBorder()).setTitle("Tool Options");
				wdFld.setToolTipText("where the tool is run");
				wdFld.setText("($classpath)");
				cancelBtn.setLabel("Cancel");
				cancelBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));
				applyBtn.setLabel("Ok");
				applyBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));
				wdLabel.setText("Working Dir");
				toolFld.setToolTipText("menu name of the tool");
				toolFld.setText("New Key");
				nameLabel.setText("Name");
				clineLabel.setText("Commandline");
				consoleChk.setLabel("Run in AnyJ's console");
				// Each listener only forwards the event to the matching handler method on the
				// target, so the behaviour lives in AJExternalTools.
				invokeBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) { target.invokeBtn_actionPerformed(evt); }
				});
				cancelBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) { target.cancelBtn_actionPerformed(evt); }
				});
				consoleChk.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(javax.swing.event.ChangeEvent evt) { target.consoleChk_stateChanged(evt); }
				});
				consoleChk.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) { target.consoleChk_itemStateChanged(evt); }
				});
		}
		catch (java.lang.Exception ivjExc) 
		{
			ivjExc.printStackTrace();
		}
	}


	/**
	 * Returns null when the target has no public getImageForBuilder(String, String), when its
	 * return type is not exactly java.awt.Image, or when the call throws, because every exception
	 * is swallowed. The package path is passed as the second argument, and the callee may ignore
	 * it.
	 */
	public Image getImage(Object target, String name)
	{
		// The leading dot keeps lastIndexOf from returning -1. For example,
		// "de.synevia.anyj.AJExternalTools" gives "/de/synevia/anyj", and a class in the
		// default package gives "".
		String pack = ("."+target.getClass().getName());
		pack = pack.substring(0,pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try
		{
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if( m != null 
					&& m.getReturnType() == ((imageClass==null)
							?(AJExternalToolsGUI.imageClass = loadClass("java.awt.Image")):imageClass)
				)
			{
				result = (Image)m.invoke(target,name,pack);
			}
		}
		catch( Exception ex) {}
		return result;
	}


	/**
	 * Turns the checked ClassNotFoundException into an Error, so this can be called from static
	 * field initializers, which may not throw checked exceptions.
	 */
	static Class loadClass (String className)
	{
		try 
		{
			return java.lang.Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
