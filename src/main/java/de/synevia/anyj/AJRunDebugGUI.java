/*
 * Builds the run and debug settings panel for an AJRunDebug object. createGui creates every
 * widget, stores the references in the target's fields and places each widget through a
 * ScalingLayout. It then sets labels, tooltips and icons, and finally wires listeners to the
 * target's handler methods. The steps depend on their order: placement casts each container's
 * layout to ScalingLayout, and the listener wiring reads the widgets back from the target's
 * fields. Icons come through getImage, which reflectively calls getImageForBuilder(String, String)
 * on the target, and the static Class fields cache the types that lookup needs.
 */
package de.synevia.anyj;

import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds no instance state; the only fields are static Class caches shared by every instance.
 */
public class AJRunDebugGUI implements java.io.Serializable{

	static Class stringClass; 
	static Class imageClass;
	/**
	 * Array elements are evaluated left to right, so the first entry loads and caches String and
	 * the second reads the cached value, giving the parameter types {String, String} for the
	 * getImageForBuilder lookup.
	 */
	static Class[] imageGetterArgs = new Class[] {stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass};


	/**
	 * Fills target in place and returns nothing; the widgets reach the caller only through the
	 * target's fields. Any exception stops the build where it happens, so target keeps only the
	 * widgets and listeners set up before that point.
	 */
	public void createGui(AJRunDebug target){

		try {
		// Beans.instantiate first looks for a serialized form of the named class through the given
		// class loader, and otherwise creates a new instance with the no-argument constructor; the
		// cast throws if the result has another type.
		NCButton runBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton execBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton applyBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton cancelBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		javax.swing.JTabbedPane tabbedPane = new javax.swing.JTabbedPane();
		javax.swing.JPanel runDebugPanel = new javax.swing.JPanel();
		NCCheckBox intBox = (NCCheckBox) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox classicBox = (NCCheckBox) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox bootcpBox = (NCCheckBox) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		JLabel vmCommandLabel = new javax.swing.JLabel();
		NCTextField execLineFld = (NCTextField) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JLabel runtimeClasspathLabel = new javax.swing.JLabel();
		PathEditorBean classpath = (PathEditorBean) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
		JPanel executablePanel = new javax.swing.JPanel();
		// This title is a placeholder; the property setter block below replaces it with the
		// panel's real title.
		executablePanel.setBorder(new javax.swing.border.TitledBorder(null, "none", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, java.awt.Font.decode("helvetica-bold-12")));
		NCCheckBox chkBox = (NCCheckBox) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		JCheckBox appletChk = new javax.swing.JCheckBox();
		JLabel configNameLabel = new javax.swing.JLabel();
		NCButton removeBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton addBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		JComboBox configCombo = new JComboBox();
		JPanel separatorPanel = new javax.swing.JPanel();
		// The property setter block below clears this title to an empty string, so only the thin
		// border remains.
		separatorPanel.setBorder(new javax.swing.border.TitledBorder(null, "none", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, java.awt.Font.decode("helvetica-bold-12")));
		NCButton selectMainBtn = (NCButton) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCTextField mainClassFld = (NCTextField) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JLabel classArgsLabel = new javax.swing.JLabel();
		NCTextField debugLineFld = (NCTextField) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		AJEnvFileTextField workingDirFld = (AJEnvFileTextField) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.gui.AJEnvFileTextField");
		JLabel workingDirLabel = new javax.swing.JLabel();

		// Layouts must be set before any putProps call, because each call casts getLayout() to
		// ScalingLayout. Each putProps call's numbers line up with these pairs: the tabbed pane's
		// 4, 4, 320, 392 ends at 324 by 396 inside 328 by 438, and its 4, 4, 672, 716 ends at 676
		// by 720 inside 682 by 761.
		target.setLayout(new ScalingLayout(328, 438, 682, 761));
		runDebugPanel.setLayout(new ScalingLayout(315, 367, 667, 691));
		executablePanel.setLayout(new ScalingLayout(308, 228, 660, 229));
		separatorPanel.setLayout(new ScalingLayout(276, 4, 628, 5));

		// These assignments must come before the listener wiring, which reads the widgets back as
		// target.applyBtn and so on. The labels and inner panels are not stored and stay reachable
		// only through the component tree.
		target.runBtn = runBtn;
		target.execBtn = execBtn;
		target.applyBtn = applyBtn;
		target.cancelBtn = cancelBtn;
		target.tabbedPane = tabbedPane;
		target.intBox = intBox;
		target.classicBox = classicBox;
		target.bootcpBox = bootcpBox;
		target.execLineFld = execLineFld;
		target.classpath = classpath;
		target.chkBox = chkBox;
		target.appletChk = appletChk;
		target.removeBtn = removeBtn;
		target.addBtn = addBtn;
		target.configCombo = configCombo;
		target.selectMainBtn = selectMainBtn;
		target.mainClassFld = mainClassFld;
		target.debugLineFld = debugLineFld;
		target.workingDirFld = workingDirFld;

		// Each add is followed by putProps for the same component, registering its position with
		// the layout the container already holds.
		target.add(runBtn);
		((ScalingLayout)target.getLayout()).putProps(runBtn, 76d, 404d, 68d, 28d, 76d, 728d, 68d, 28d);

		target.add(execBtn);
		((ScalingLayout)target.getLayout()).putProps(execBtn, 4d, 404d, 68d, 28d, 4d, 728d, 68d, 28d);

		target.add(applyBtn);
		((ScalingLayout)target.getLayout()).putProps(applyBtn, 184d, 404d, 68d, 28d, 536d, 728d, 68d, 28d);

		target.add(cancelBtn);
		((ScalingLayout)target.getLayout()).putProps(cancelBtn, 256d, 404d, 68d, 28d, 608d, 728d, 68d, 28d);

		// In both sets the button row starts below the pane's bottom edge: 404 against 4+392=396,
		// and 728 against 4+716=720.
		target.add(tabbedPane);
		((ScalingLayout)target.getLayout()).putProps(tabbedPane, 4d, 4d, 320d, 392d, 4d, 4d, 672d, 716d);

		tabbedPane.addTab("Run and Debug Settings", runDebugPanel);

		runDebugPanel.add(intBox);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(intBox, 16d, 312d, 292d, 20d, 16d, 332d, 632d, 20d);

		runDebugPanel.add(classicBox);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(classicBox, 16d, 292d, 280d, 20d, 16d, 312d, 436d, 20d);

		runDebugPanel.add(bootcpBox);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(bootcpBox, 16d, 272d, 280d, 20d, 16d, 292d, 424d, 20d);

		runDebugPanel.add(vmCommandLabel);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(vmCommandLabel, 12d, 336d, 124d, 24d, 12d, 356d, 124d, 24d);

		runDebugPanel.add(execLineFld);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(execLineFld, 140d, 336d, 164d, 24d, 140d, 356d, 512d, 24d);

		runDebugPanel.add(runtimeClasspathLabel);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(runtimeClasspathLabel, 12d, 228d, 192d, 16d, 12d, 248d, 192d, 16d);

		runDebugPanel.add(classpath);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(classpath, 12d, 244d, 296d, 24d, 12d, 264d, 644d, 24d);

		// executablePanel sits inside runDebugPanel, so its children are placed by its own layout
		// in its own coordinates, not runDebugPanel's.
		runDebugPanel.add(executablePanel);
		((ScalingLayout)runDebugPanel.getLayout()).putProps(executablePanel, 4d, 0d, 308d, 228d, 4d, 16d, 660d, 229d);

		executablePanel.add(chkBox);
		((ScalingLayout)executablePanel.getLayout()).putProps(chkBox, 16d, 200d, 280d, 20d, 16d, 200d, 280d, 20d);

		executablePanel.add(appletChk);
		((ScalingLayout)executablePanel.getLayout()).putProps(appletChk, 220d, 92d, 64d, 24d, 576d, 92d, 64d, 24d);

		executablePanel.add(configNameLabel);
		((ScalingLayout)executablePanel.getLayout()).putProps(configNameLabel, 16d, 20d, 152d, 20d, 16d, 20d, 152d, 20d);

		executablePanel.add(removeBtn);
		((ScalingLayout)executablePanel.getLayout()).putProps(removeBtn, 268d, 40d, 24d, 24d, 620d, 40d, 24d, 24d);

		executablePanel.add(addBtn);
		((ScalingLayout)executablePanel.getLayout()).putProps(addBtn, 244d, 40d, 24d, 24d, 596d, 40d, 24d, 24d);

		executablePanel.add(configCombo);
		((ScalingLayout)executablePanel.getLayout()).putProps(configCombo, 16d, 40d, 228d, 24d, 16d, 40d, 576d, 24d);

		// The separator panel gets no children; its layout only gives the titled border a size of
		// 276 by 4 in the first set or 628 by 5 in the second.
		executablePanel.add(separatorPanel);
		((ScalingLayout)executablePanel.getLayout()).putProps(separatorPanel, 16d, 76d, 276d, 4d, 16d, 76d, 628d, 5d);

		executablePanel.add(selectMainBtn);
		((ScalingLayout)executablePanel.getLayout()).putProps(selectMainBtn, 184d, 92d, 24d, 24d, 540d, 92d, 24d, 24d);

		executablePanel.add(mainClassFld);
		((ScalingLayout)executablePanel.getLayout()).putProps(mainClassFld, 16d, 92d, 164d, 24d, 16d, 92d, 520d, 24d);

		executablePanel.add(classArgsLabel);
		((ScalingLayout)executablePanel.getLayout()).putProps(classArgsLabel, 16d, 172d, 120d, 24d, 16d, 172d, 120d, 24d);

		executablePanel.add(debugLineFld);
		((ScalingLayout)executablePanel.getLayout()).putProps(debugLineFld, 140d, 172d, 152d, 24d, 140d, 172d, 504d, 24d);

		executablePanel.add(workingDirFld);
		((ScalingLayout)executablePanel.getLayout()).putProps(workingDirFld, 16d, 140d, 276d, 28d, 16d, 140d, 628d, 28d);

		executablePanel.add(workingDirLabel);
		((ScalingLayout)executablePanel.getLayout()).putProps(workingDirLabel, 16d, 120d, 136d, 20d, 16d, 120d, 136d, 20d);


// Starting property setter code
		runBtn.setActionCommand("Cancel");
		runBtn.setLabel("Debug");
		execBtn.setActionCommand("Cancel");
		execBtn.setLabel("Run");
		applyBtn.setActionCommand("Cancel");
		applyBtn.setLabel("Ok");
		cancelBtn.setLabel("Cancel");
		intBox.setLabel("Use '-Xint' when debugging");
		classicBox.setLabel("Use '-classic' when debugging (faster)");
		bootcpBox.setLabel("Use -Xbootclasspath instead of classpath");
		vmCommandLabel.setText("VM Commandline");
		execLineFld.setToolTipText("additional args passed to the VM (java.exe)");
		runtimeClasspathLabel.setText("Runtime Classpath");
		classpath.setToolTipText("classpath used when running");
		// The accepted extensions form a semicolon-separated list that spells lower and upper case
		// separately, four entries in all.
		classpath.setAcceptedExtensions(".zip;.jar;.ZIP;.JAR");
		((javax.swing.border.TitledBorder)executablePanel.getBorder()).setTitle("Executable Class");
		chkBox.setLabel("Take Classpath from Compile Options");
		appletChk.setToolTipText("Start this class as Applet");
		appletChk.setLabel("Applet");
		configNameLabel.setText("Configuration Name");
		removeBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		// The icon image comes from whatever the target's getImageForBuilder method returns for
		// this name.
		removeBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"minus.gif")));
		removeBtn.setLabel("");
		removeBtn.setActionCommand("Cancel");
		addBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		addBtn.setToolTipText("add a config");
		addBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"plus.gif")));
		addBtn.setLabel("");
		addBtn.setActionCommand("Cancel");
		configCombo.setToolTipText("availabble configurations");
		((javax.swing.border.TitledBorder)separatorPanel.getBorder()).setTitle("");
		selectMainBtn.setActionCommand("Cancel");
		selectMainBtn.setLabel("..");
		mainClassFld.setToolTipText("main class to execute");
		// Font.decode reads this string as family SansSerif, bold style, size 12.
		mainClassFld.setFont(java.awt.Font.decode("SansSerif-bold-12"));
		classArgsLabel.setText("Class Arguments");
		debugLineFld.setToolTipText("arguments passed to the main class");
		workingDirFld.setToolTipText("directory to run in");
		workingDirLabel.setText("Working Directory");
// Ending property setter code
		
// Starting event handler hook-up code
			target.applyBtn.addActionListener( new ActionListener() {
				// Each anonymous listener passes its event unchanged to the handler method on
				// target named after the widget and the event.
				public void actionPerformed(ActionEvent evt ) {
					target.applyBtn_actionPerformed(evt);
				}
			});
			
			target.cancelBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt ) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
			
			target.tabbedPane.addChangeListener( new ChangeListener() {
				public void stateChanged(ChangeEvent evt ) {
					target.tabbedPane_stateChanged(evt);
				}
			});
			
			// A checkbox's item listener fires once per toggle, with the state set to SELECTED or
			// DESELECTED.
			target.chkBox.addItemListener( new ItemListener() {
				public void itemStateChanged(ItemEvent evt ) {
					target.chkBox_itemStateChanged(evt);
				}
			});
			
			target.appletChk.addItemListener( new ItemListener() {
				public void itemStateChanged(ItemEvent evt ) {
					target.appletChk_itemStateChanged(evt);
				}
			});
			
			target.removeBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt ) {
					target.removeBtn_actionPerformed(evt);
				}
			});
			
			target.addBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt ) {
					target.addBtn_actionPerformed(evt);
				}
			});
			
			target.configCombo.addItemListener( new ItemListener() {
				// A JComboBox fires two item events when its selection changes, DESELECTED for the
				// old item and SELECTED for the new one, so the handler receives both.
				public void itemStateChanged(ItemEvent evt ) {
					target.configCombo_itemStateChanged(evt);
				}
			});
			
			target.selectMainBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent evt ) {
					target.selectMainBtn_actionPerformed(evt);
				}
			});
			
// End generated code part    
		}
		catch (Exception ex){
			// The exception is only printed and the method returns normally, so the caller cannot
			// tell that the build stopped early.
			ex.printStackTrace();
		}

	}

	/**
	 * Returns null if the target has no public getImageForBuilder(String, String), if its return
	 * type is not exactly Image, or if the call fails. Example: for a target class
	 * "de.synevia.anyj.AJSemanticFind", the path passed is "/de/synevia/anyj". For a
	 * class in the default package, the path is "".
	 */
	public java.awt.Image getImage(Object target,String name){
		// The leading dot means lastIndexOf always finds a dot, so a default-package class yields
		// an empty path instead of substring failing on -1.
		String pack="."+target.getClass().getName();
		pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		java.awt.Image result=null;
		try {
			// getMethod throws NoSuchMethodException instead of returning null when no public
			// method matches, and the empty catch below turns that into a null result.
			Method method=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			// The return type must be exactly Image, so a method declared to return a subclass of
			// Image fails this identity check. imageClass is loaded on first use and then kept in
			// the static field.
			if (method!=null && method.getReturnType()==(imageClass==null?(imageClass=classForName("java.awt.Image")):imageClass))
				result=(java.awt.Image)method.invoke(target,new Object[]{name,pack});
		}
		catch (Exception ex) {}
		return result;
	}

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the
	 * same message, so it can be called inside field initializers without a try block.
	 * Class.forName loads through the class loader of this class.
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e){
			 throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
