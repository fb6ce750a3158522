/*
 * Builds the Swing settings form for a compile-and-build target and wires it onto an
 * AJCompileAndBuild instance. createGui first creates every widget, some directly and some as
 * beans through Beans.instantiate. It then gives each container a ScalingLayout, stores the
 * interactive widgets in the target's fields, and places each widget with per-widget bounds. After
 * that it sets texts and defaults, and finally registers listeners that forward every event to a
 * handler method on the target. Icons come from getImage, which asks the target for them by
 * reflection. The Class objects that lookup needs are resolved lazily and cached in static fields
 * through lookupClass.
 */
package de.synevia.anyj;

import de.synevia.anyj.gui.AJClassSetBean;
import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.propertystore.beans.PathEditorBean;

import java.awt.Font;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * Holds no per-form state of its own: every widget it creates is either handed to the target's
 * fields or only added to a container, so one instance can build forms for several targets in
 * turn.
 */
public class AJCompileAndBuildGUI implements Serializable {
	/**
	 * Parameter types for the reflective getImageForBuilder lookup, two Strings matching the
	 * (name, pack) arguments passed in getImage. Static initializers run in textual order and
	 * stringClass has no initializer, so the first element finds it null, resolves String and
	 * caches it, and the second element reuses the cached value.
	 */
	static Class[] imageGetterArgs =
		new Class[] { AJCompileAndBuildGUI.stringClass == null ? (AJCompileAndBuildGUI.stringClass = lookupClass("java.lang.String")) : AJCompileAndBuildGUI.stringClass, AJCompileAndBuildGUI.stringClass == null ? (AJCompileAndBuildGUI.stringClass = lookupClass("java.lang.String")) : AJCompileAndBuildGUI.stringClass};
	/**
	 * Cache for the String class; filled on first use by the initializer above and never cleared.
	 */
	static Class stringClass;

/**
 * Builds the whole form onto target in a fixed order: create widgets, set layouts, publish fields,
 * add and place, configure, then attach listeners. Any exception, such as a bean class that cannot
 * be found or cast, is caught at the end and only printed, so the steps after the failing one are
 * skipped and target stays partly built.
 */
public void createGui(AJCompileAndBuild target) {
	try {
		// Beans.instantiate loads the bean class through this class's own loader and returns a new
		// instance; the cast fails with ClassCastException if the named class is not the declared
		// type.
		NCButton applyBtn = (NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton cancelBtn = (NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		JTabbedPane mainTabbedPane = new JTabbedPane();
		JPanel compilerPanel = new JPanel();
		JCheckBox useTmpFile = new JCheckBox();
		AJEnvFileTextField outputTxt = (AJEnvFileTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.gui.AJEnvFileTextField");
		JLabel outputLabel = new JLabel();
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel javacPanel = new JPanel();
		JLabel memLabel = new JLabel();
		NumberPanel memBox = (NumberPanel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
		JCheckBox javawChk = new JCheckBox();
		JLabel clineJavacLabel = new JLabel();
		NCTextField clineJavac = (NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JPanel msJvcPanel = new JPanel();
		NCTextField clineJVC = (NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JLabel clineJVCLabel = new JLabel();
		NCCheckBox jvcExtBox = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		JLabel warnLabel = new JLabel();
		NumberPanel warnPanel = (NumberPanel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
		JPanel jikesPanel = new JPanel();
		JLabel clineJikesLabel = new JLabel();
		NCTextField clineJikes = (NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JPanel optionsPanel = new JPanel();
		// TitledBorder justification 1 is LEFT and title position 2 is TOP; the title "none" is
		// replaced by the real text further down, where the border is fetched back and cast.
		optionsPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
		NCCheckBox verboseChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox nowarnChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox gChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox optimizeChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox dependChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		JPanel pathsPanel = new JPanel();
		JToggleButton plugBtn = new JToggleButton();
		// A one-pixel margin on each side leaves the 32 by 32 button almost entirely to its icon.
		plugBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
		JLabel sourcepathLabel = new JLabel();
		PathEditorBean sourcepathTxt = (PathEditorBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
		NCTreeBean spList = (NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		NCTreeBean clpList = (NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		PathEditorBean classpathTxt = (PathEditorBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
		JLabel classpathLabel = new JLabel();
		JPanel rmiPanel = new JPanel();
		NCButton runRMICBtn = (NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		JPanel rmiOptionsPanel = new JPanel();
		rmiOptionsPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
		AJEnvFileTextField rmiOut = (AJEnvFileTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.gui.AJEnvFileTextField");
		JLabel rmiOutLabel = new JLabel();
		NCCheckBox rmiNoWarnChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox rmiDebugChk = (NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
		AJClassSetBean fileSet = (AJClassSetBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.gui.AJClassSetBean");
		JLabel remoteLabel = new JLabel();
		JPanel expertPanel = new JPanel();
		NCTextField excludeCompileTxt = (NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
		JTextArea excludeHint = new JTextArea();

		// The target must be a Container; every later putProps call on it casts getLayout() back
		// to ScalingLayout, so replacing this layout before those calls would make the casts fail.
		target.setLayout(new de.synevia.runtime.ScalingLayout(316, 461, 1014, 763));
		compilerPanel.setLayout(new de.synevia.runtime.ScalingLayout(303, 387, 999, 683));
		javacPanel.setLayout(new de.synevia.runtime.ScalingLayout(245, 111, 934, 411));
		msJvcPanel.setLayout(new de.synevia.runtime.ScalingLayout(245, 111, 934, 411));
		jikesPanel.setLayout(new de.synevia.runtime.ScalingLayout(245, 111, 934, 411));
		// The options group box gets its own layout so its check boxes are placed relative to the
		// box rather than to the compiler tab.
		optionsPanel.setLayout(new de.synevia.runtime.ScalingLayout(292, 172, 988, 173));
		pathsPanel.setLayout(new de.synevia.runtime.ScalingLayout(303, 387, 999, 683));
		rmiPanel.setLayout(new de.synevia.runtime.ScalingLayout(303, 387, 999, 683));
		rmiOptionsPanel.setLayout(new de.synevia.runtime.ScalingLayout(292, 132, 988, 133));
		expertPanel.setLayout(new de.synevia.runtime.ScalingLayout(303, 387, 999, 683));

		// Only widgets the target's handlers need to read or change are published; plain labels
		// such as outputLabel or warnLabel stay local because they only show fixed text.
		target.applyBtn = applyBtn;
		target.cancelBtn = cancelBtn;
		target.mainTabbedPane = mainTabbedPane;
		target.useTmpFile = useTmpFile;
		target.outputTxt = outputTxt;
		target.tabbedPane = tabbedPane;
		target.memLabel = memLabel;
		target.memBox = memBox;
		target.javawChk = javawChk;
		target.clineJavac = clineJavac;
		target.clineJVC = clineJVC;
		target.jvcExtBox = jvcExtBox;
		target.warnPanel = warnPanel;
		target.clineJikes = clineJikes;
		target.verboseChk = verboseChk;
		target.nowarnChk = nowarnChk;
		target.gChk = gChk;
		target.optimizeChk = optimizeChk;
		target.dependChk = dependChk;
		target.plugBtn = plugBtn;
		target.sourcepathTxt = sourcepathTxt;
		target.spList = spList;
		target.clpList = clpList;
		target.classpathTxt = classpathTxt;
		target.runRMICBtn = runRMICBtn;
		target.rmiOut = rmiOut;
		target.rmiNoWarnChk = rmiNoWarnChk;
		target.rmiDebugChk = rmiDebugChk;
		target.fileSet = fileSet;
		target.excludeCompileTxt = excludeCompileTxt;
		target.add(applyBtn);
		((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(applyBtn, 172.000000, 424.000000, 68.000000, 28.000000, 868.000000, 724.000000, 68.000000, 28.000000);
		target.add(cancelBtn);
		((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cancelBtn, 244.000000, 424.000000, 68.000000, 28.000000, 940.000000, 724.000000, 68.000000, 28.000000);
		target.add(mainTabbedPane);
		((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(mainTabbedPane, 4.000000, 4.000000, 308.000000, 412.000000, 4.000000, 4.000000, 1004.000000, 712.000000);
		// Tabs appear in the order they are added: Compiler Settings, Paths, RMI, Expert.
		mainTabbedPane.addTab("Compiler Settings", compilerPanel);
		compilerPanel.add(useTmpFile);
		((de.synevia.runtime.ScalingLayout) compilerPanel.getLayout()).putProps(useTmpFile, 12.000000, 236.000000, 200.000000, 21.000000, 12.000000, 236.000000, 532.000000, 21.000000);
		compilerPanel.add(outputTxt);
		((de.synevia.runtime.ScalingLayout) compilerPanel.getLayout()).putProps(outputTxt, 8.000000, 204.000000, 280.000000, 28.000000, 8.000000, 204.000000, 624.000000, 28.000000);
		compilerPanel.add(outputLabel);
		((de.synevia.runtime.ScalingLayout) compilerPanel.getLayout()).putProps(outputLabel, 8.000000, 184.000000, 288.000000, 20.000000, 8.000000, 184.000000, 936.000000, 20.000000);
		compilerPanel.add(tabbedPane);
		((de.synevia.runtime.ScalingLayout) compilerPanel.getLayout()).putProps(tabbedPane, 4.000000, 264.000000, 296.000000, 116.000000, 4.000000, 264.000000, 992.000000, 416.000000);
		// The nested pane holds one sub-tab per compiler, in the order Javac, MS-jvc, Jikes; its
		// change events go to the target through the listener registered below.
		tabbedPane.addTab("Javac", javacPanel);
		javacPanel.add(memLabel);
		((de.synevia.runtime.ScalingLayout) javacPanel.getLayout()).putProps(memLabel, 16.000000, 76.000000, 100.000000, 23.000000, 16.000000, 76.000000, 100.000000, 23.000000);
		javacPanel.add(memBox);
		((de.synevia.runtime.ScalingLayout) javacPanel.getLayout()).putProps(memBox, 124.000000, 72.000000, 64.000000, 32.000000, 124.000000, 72.000000, 64.000000, 32.000000);
		javacPanel.add(javawChk);
		((de.synevia.runtime.ScalingLayout) javacPanel.getLayout()).putProps(javawChk, 12.000000, 52.000000, 220.000000, 20.000000, 12.000000, 52.000000, 904.000000, 20.000000);
		javacPanel.add(clineJavacLabel);
		((de.synevia.runtime.ScalingLayout) javacPanel.getLayout()).putProps(clineJavacLabel, 8.000000, 8.000000, 192.000000, 16.000000, 8.000000, 8.000000, 192.000000, 16.000000);
		javacPanel.add(clineJavac);
		((de.synevia.runtime.ScalingLayout) javacPanel.getLayout()).putProps(clineJavac, 8.000000, 24.000000, 216.000000, 24.000000, 8.000000, 24.000000, 912.000000, 24.000000);
		tabbedPane.addTab("MS-jvc", msJvcPanel);
		msJvcPanel.add(clineJVC);
		((de.synevia.runtime.ScalingLayout) msJvcPanel.getLayout()).putProps(clineJVC, 8.000000, 80.000000, 216.000000, 24.000000, 8.000000, 80.000000, 916.000000, 24.000000);
		msJvcPanel.add(clineJVCLabel);
		((de.synevia.runtime.ScalingLayout) msJvcPanel.getLayout()).putProps(clineJVCLabel, 8.000000, 64.000000, 192.000000, 16.000000, 8.000000, 64.000000, 192.000000, 16.000000);
		msJvcPanel.add(jvcExtBox);
		((de.synevia.runtime.ScalingLayout) msJvcPanel.getLayout()).putProps(jvcExtBox, 8.000000, 40.000000, 200.000000, 20.000000, 8.000000, 44.000000, 200.000000, 20.000000);
		msJvcPanel.add(warnLabel);
		((de.synevia.runtime.ScalingLayout) msJvcPanel.getLayout()).putProps(warnLabel, 8.000000, 8.000000, 96.000000, 20.000000, 8.000000, 8.000000, 96.000000, 20.000000);
		msJvcPanel.add(warnPanel);
		((de.synevia.runtime.ScalingLayout) msJvcPanel.getLayout()).putProps(warnPanel, 124.000000, 4.000000, 68.000000, 35.000000, 124.000000, 4.000000, 68.000000, 35.000000);
		tabbedPane.addTab("Jikes", jikesPanel);
		jikesPanel.add(clineJikesLabel);
		((de.synevia.runtime.ScalingLayout) jikesPanel.getLayout()).putProps(clineJikesLabel, 8.000000, 8.000000, 192.000000, 16.000000, 8.000000, 8.000000, 192.000000, 16.000000);
		jikesPanel.add(clineJikes);
		((de.synevia.runtime.ScalingLayout) jikesPanel.getLayout()).putProps(clineJikes, 8.000000, 24.000000, 216.000000, 24.000000, 8.000000, 24.000000, 912.000000, 24.000000);
		compilerPanel.add(optionsPanel);
		((de.synevia.runtime.ScalingLayout) compilerPanel.getLayout()).putProps(optionsPanel, 4.000000, 8.000000, 292.000000, 172.000000, 4.000000, 8.000000, 988.000000, 173.000000);
		optionsPanel.add(verboseChk);
		((de.synevia.runtime.ScalingLayout) optionsPanel.getLayout()).putProps(verboseChk, 20.000000, 104.000000, 256.000000, 20.000000, 20.000000, 104.000000, 256.000000, 20.000000);
		optionsPanel.add(nowarnChk);
		((de.synevia.runtime.ScalingLayout) optionsPanel.getLayout()).putProps(nowarnChk, 20.000000, 56.000000, 256.000000, 20.000000, 20.000000, 56.000000, 256.000000, 20.000000);
		optionsPanel.add(gChk);
		((de.synevia.runtime.ScalingLayout) optionsPanel.getLayout()).putProps(gChk, 20.000000, 32.000000, 256.000000, 20.000000, 20.000000, 32.000000, 256.000000, 20.000000);
		optionsPanel.add(optimizeChk);
		((de.synevia.runtime.ScalingLayout) optionsPanel.getLayout()).putProps(optimizeChk, 20.000000, 80.000000, 256.000000, 20.000000, 20.000000, 80.000000, 256.000000, 20.000000);
		optionsPanel.add(dependChk);
		((de.synevia.runtime.ScalingLayout) optionsPanel.getLayout()).putProps(dependChk, 20.000000, 128.000000, 256.000000, 20.000000, 20.000000, 128.000000, 256.000000, 20.000000);
		mainTabbedPane.addTab("Paths", pathsPanel);
		pathsPanel.add(plugBtn);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(plugBtn, 264.000000, 208.000000, 32.000000, 32.000000, 956.000000, 328.000000, 32.000000, 32.000000);
		pathsPanel.add(sourcepathLabel);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(sourcepathLabel, 8.000000, 200.000000, 252.000000, 20.000000, 8.000000, 320.000000, 920.000000, 20.000000);
		pathsPanel.add(sourcepathTxt);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(sourcepathTxt, 8.000000, 220.000000, 240.000000, 24.000000, 8.000000, 340.000000, 888.000000, 24.000000);
		pathsPanel.add(spList);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(spList, 8.000000, 248.000000, 284.000000, 124.000000, 8.000000, 368.000000, 980.000000, 308.000000);
		pathsPanel.add(clpList);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(clpList, 8.000000, 64.000000, 284.000000, 128.000000, 8.000000, 64.000000, 980.000000, 252.000000);
		pathsPanel.add(classpathTxt);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(classpathTxt, 8.000000, 36.000000, 240.000000, 24.000000, 8.000000, 36.000000, 888.000000, 24.000000);
		pathsPanel.add(classpathLabel);
		((de.synevia.runtime.ScalingLayout) pathsPanel.getLayout()).putProps(classpathLabel, 8.000000, 16.000000, 224.000000, 20.000000, 8.000000, 16.000000, 224.000000, 20.000000);
		mainTabbedPane.addTab("RMI", rmiPanel);
		rmiPanel.add(runRMICBtn);
		((de.synevia.runtime.ScalingLayout) rmiPanel.getLayout()).putProps(runRMICBtn, 204.000000, 384.000000, 92.000000, 28.000000, 896.000000, 384.000000, 92.000000, 28.000000);
		rmiPanel.add(rmiOptionsPanel);
		((de.synevia.runtime.ScalingLayout) rmiPanel.getLayout()).putProps(rmiOptionsPanel, 4.000000, 240.000000, 292.000000, 132.000000, 4.000000, 240.000000, 988.000000, 133.000000);
		rmiOptionsPanel.add(rmiOut);
		((de.synevia.runtime.ScalingLayout) rmiOptionsPanel.getLayout()).putProps(rmiOut, 16.000000, 88.000000, 256.000000, 28.000000, 16.000000, 88.000000, 256.000000, 28.000000);
		rmiOptionsPanel.add(rmiOutLabel);
		((de.synevia.runtime.ScalingLayout) rmiOptionsPanel.getLayout()).putProps(rmiOutLabel, 16.000000, 68.000000, 228.000000, 20.000000, 16.000000, 68.000000, 228.000000, 20.000000);
		rmiOptionsPanel.add(rmiNoWarnChk);
		((de.synevia.runtime.ScalingLayout) rmiOptionsPanel.getLayout()).putProps(rmiNoWarnChk, 16.000000, 44.000000, 216.000000, 20.000000, 16.000000, 44.000000, 216.000000, 20.000000);
		rmiOptionsPanel.add(rmiDebugChk);
		((de.synevia.runtime.ScalingLayout) rmiOptionsPanel.getLayout()).putProps(rmiDebugChk, 16.000000, 24.000000, 216.000000, 20.000000, 16.000000, 24.000000, 216.000000, 20.000000);
		rmiPanel.add(fileSet);
		((de.synevia.runtime.ScalingLayout) rmiPanel.getLayout()).putProps(fileSet, 4.000000, 24.000000, 296.000000, 216.000000, 4.000000, 24.000000, 992.000000, 216.000000);
		rmiPanel.add(remoteLabel);
		((de.synevia.runtime.ScalingLayout) rmiPanel.getLayout()).putProps(remoteLabel, 8.000000, 8.000000, 288.000000, 16.000000, 8.000000, 8.000000, 288.000000, 16.000000);
		mainTabbedPane.addTab("Expert", expertPanel);
		expertPanel.add(excludeCompileTxt);
		((de.synevia.runtime.ScalingLayout) expertPanel.getLayout()).putProps(excludeCompileTxt, 8.000000, 56.000000, 284.000000, 24.000000, 8.000000, 56.000000, 972.000000, 24.000000);
		expertPanel.add(excludeHint);
		((de.synevia.runtime.ScalingLayout) expertPanel.getLayout()).putProps(excludeHint, 10.000000, 10.000000, 284.000000, 52.000000, 10.000000, 10.000000, 284.000000, 52.000000);

		// Setting text and defaults happens after every widget is placed and before any listener
		// is attached, so none of these setter calls reaches a target handler.
		applyBtn.setActionCommand("Cancel");
		applyBtn.setLabel("Ok");
		cancelBtn.setLabel("Cancel");
		// setLabel on a Swing button sets the same text as setText.
		useTmpFile.setToolTipText("RECOMMENDED (>= jdk1.3 only), uses a tmp file to pass arguments to javac.");
		useTmpFile.setLabel("Use @tmpfile option");
		outputTxt.setToolTipText("where to create class files");
		outputTxt.setLabel("Choose Output Directory (where .class are created)");
		outputLabel.setText("Output Directory (where .class are created)");
		// SwingConstants value 4 is RIGHT, so the compiler sub-tabs sit down the right edge of the
		// nested pane.
		tabbedPane.setTabPlacement(4);
		// Value 4 is RIGHT for both text position and alignment, keeping the label text flush
		// against the number box placed to its right.
		memLabel.setHorizontalTextPosition(4);
		memLabel.setText("Memory (MB)");
		memLabel.setHorizontalAlignment(4);
		// Lets the memory box run from 64 to 512 in steps of 16, which gives 29 possible values
		// (64 + 16 × 28 = 512); the starting value is 64, the minimum.
		memBox.setStep(16);
		memBox.setValue(64);
		memBox.setMaxValue(512);
		memBox.setMinValue(64);
		memBox.setEnabled(true);
		javawChk.setActionCommand("a Checkbox");
		javawChk.setLabel("Start using javaw (no dos box)");
		clineJavacLabel.setText("Additional Commandline");
		clineJavac.setToolTipText("appended to compiler command line");
		clineJVC.setToolTipText("appended to compiler command line");
		clineJVCLabel.setText("Additional Commandline");
		jvcExtBox.setToolTipText("disable proprietary features");
		jvcExtBox.setLabel("disable win32 Extensions");
		warnLabel.setText("Warning Level");
		clineJikesLabel.setText("Additional Commandline");
		clineJikes.setToolTipText("appended to compiler command line");
		((TitledBorder) optionsPanel.getBorder()).setTitle("Compilation Options");
		// Value 11 is SwingConstants.TRAILING, which places the text at the end side for the
		// component's orientation.
		verboseChk.setHorizontalTextPosition(11);
		verboseChk.setLabel("Verbose");
		nowarnChk.setLabel("Don't show warnings");
		gChk.setToolTipText("required for debugging");
		gChk.setLabel("Create debug information");
		gChk.setActionCommand("Create debug information");
		optimizeChk.setLabel("Optimize code");
		dependChk.setToolTipText("compile all (!) dependent classes");
		dependChk.setLabel("Compile dependent");
		plugBtn.setToolTipText("Guessed from Workspace Directories if pressed");
		// The pressed and selected states show plug.gif while the normal state shows unplug.gif,
		// so the toggle's look follows its selection. The target must supply these images:
		// ImageIcon's Image constructor does not accept null, so a missing image throws into the
		// catch below and no listeners get attached.
		plugBtn.setPressedIcon(new javax.swing.ImageIcon(getImage(target, "plug.gif")));
		// Value 0 is CENTER and value 3 is BOTTOM; with an empty label the icon alone sits
		// centered.
		plugBtn.setVerticalAlignment(0);
		plugBtn.setSelectedIcon(new javax.swing.ImageIcon(getImage(target, "plug.gif")));
		plugBtn.setVerticalTextPosition(3);
		plugBtn.setLabel("");
		plugBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "unplug.gif")));
		plugBtn.setHorizontalTextPosition(0);
		plugBtn.setHorizontalAlignment(0);
		sourcepathLabel.setHorizontalTextPosition(11);
		sourcepathLabel.setText("Sourcepath (package root's of sourcecode)");
		sourcepathTxt.setLabel("Setup the Sourcepath");
		// Both path editors accept .jar and .zip entries in either case, with the extensions
		// separated by semicolons.
		sourcepathTxt.setAcceptedExtensions(".jar;.zip;.JAR;.ZIP");
		// Both trees start disabled; enabling them is left to the target, for example from its
		// plugBtn handler.
		spList.setEnabled(false);
		clpList.setEnabled(false);
		classpathTxt.setLabel("Setup the Classpath");
		classpathTxt.setAcceptedExtensions(".jar;.zip;.JAR;.ZIP");
		classpathLabel.setText("Classpath (jar's, resources)");
		runRMICBtn.setActionCommand("Cancel");
		runRMICBtn.setLabel("Run rmic");
		((TitledBorder) rmiOptionsPanel.getBorder()).setTitle("RMIC Options");
		rmiOut.setLabel("Choose Output Directory");
		rmiOutLabel.setText("Output Directory");
		rmiNoWarnChk.setActionCommand("Run RMIC after each build");
		rmiNoWarnChk.setLabel("No Warnings");
		rmiDebugChk.setActionCommand("Run RMIC after each build");
		rmiDebugChk.setLabel("Create Debug Info");
		fileSet.setToolTipText("classes to be compiled by rmic");
		fileSet.setLabel("Choose the .class file");
		// Restricts the RMI file chooser to .class files; the trailing semicolon ends the single
		// entry.
		fileSet.setAcceptedFiles(".class;");
		remoteLabel.setText("Remote Classes (Add .class Files)");
		// The default exclusion list is four directory suffixes separated by semicolons, covering
		// upper- and lower-case spellings of both.
		excludeCompileTxt.setText("CVS;RCS;cvs;rcs");
		// The hint is a read-only, transparent, word-wrapped text area, so it reads like a
		// multi-line label on the panel background.
		excludeHint.setWrapStyleWord(true);
		excludeHint.setOpaque(false);
		excludeHint.setLineWrap(true);
		excludeHint.setText("Never Compile Directories ending with one of the following Strings (',' separated). E.g. 'CVS;RCS'");
		excludeHint.setFont(Font.decode("SansSerif-plain-12"));
		excludeHint.setEditable(false);


// Each listener captures target and forwards the event unchanged to the matching handler method on
// it; they are attached last, after every widget is configured.
applyBtn.addActionListener(new java.awt.event.ActionListener() { 
	public void actionPerformed(java.awt.event.ActionEvent evt) { 
		target.applyBtn_actionPerformed(evt);
	}
});


cancelBtn.addActionListener(new java.awt.event.ActionListener() { 
	public void actionPerformed(java.awt.event.ActionEvent evt) { 
		target.cancelBtn_actionPerformed(evt);
	}
});


// Fires when the user switches between the Javac, MS-jvc and Jikes sub-tabs.
tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() { 
	public void stateChanged(javax.swing.event.ChangeEvent evt) { 
		target.tabbedPane_stateChanged(evt);
	}
});


// Item listeners fire on every select and deselect of the box, so the target handler sees both
// transitions and must inspect the event's state.
javawChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.javawChk_itemStateChanged(evt);
	}
});


jvcExtBox.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.jvcExtBox_itemStateChanged(evt);
	}
});


verboseChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.verboseChk_itemStateChanged(evt);
	}
});


nowarnChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.nowarnChk_itemStateChanged(evt);
	}
});


gChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.gChk_itemStateChanged(evt);
	}
});


optimizeChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.optimizeChk_itemStateChanged(evt);
	}
});


dependChk.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.dependChk_itemStateChanged(evt);
	}
});


// The toggle reports its selected and deselected states through item events, matching the plug and
// unplug icons set above.
plugBtn.addItemListener(new java.awt.event.ItemListener() { 
	public void itemStateChanged(java.awt.event.ItemEvent evt) { 
		target.plugBtn_itemStateChanged(evt);
	}
});


// The action command set earlier travels with this event to runRMICBtn_actionPerformed.
runRMICBtn.addActionListener(new java.awt.event.ActionListener() { 
	public void actionPerformed(java.awt.event.ActionEvent evt) { 
		target.runRMICBtn_actionPerformed(evt);
	}
});

	} catch (Exception ex) {
		// A failure only prints a stack trace; createGui returns normally, and the caller cannot
		// tell whether the form is complete.
		ex.printStackTrace();
	}

}

/*
 * Asks the target for the image through its getImageForBuilder(String, String)
 * method, passing the image name and the target's package path.
 * Returns null if the target has no such method or the call fails.
 */
public java.awt.Image getImage(Object target, String name) {
  // The leading '.' ensures lastIndexOf('.') always finds a dot. For example,
  // "de.synevia.anyj.AJCompileAndBuild" gives "/de/synevia/anyj", and a class in the
  // default package gives "".
  String pack = new StringBuffer()
		.append('.')
    .append(target.getClass().getName())
    .toString();
  // Cuts off the simple class name at the last dot, then turns the remaining package dots into
  // slashes, giving a path-like package string for the image lookup.
  pack = pack.substring(0, pack.lastIndexOf('.')).
    replace('.', '/');
	// Stays null unless a suitable method is found and its call succeeds.
	java.awt.Image result = null;
  try {
		// getMethod finds only public methods, declared or inherited, with exactly two String
		// parameters. If there is no such method, NoSuchMethodException is thrown and swallowed by
		// the empty catch, so the result stays null.
		java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
    // The return type must be exactly java.awt.Image; a method declared to return a subclass or
    // Object fails this identity test and is not called. imageClass is resolved and cached on
    // first use.
    if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = lookupClass("java.awt.Image")) : imageClass)) {
			// Passes the image name first and the package path second, for example ("plug.gif",
			// "/de/synevia/anyj") for a target in that package. Exceptions from the call,
			// including InvocationTargetException, end in the empty catch.
			result = (java.awt.Image) m.invoke(target, new Object[] {name, pack});
		}
  }
	catch (Exception ex) { }

	// Null here means the target has no matching method, the return type did not match, or the
	// call failed; the caller cannot tell these cases apart.
	return result;
}
	/**
	 * Cache for java.awt.Image, filled the first time getImage checks a method's return type.
	 */
	static Class imageClass;
/**
 * Resolves a class by name through Class.forName, which also initializes it. A missing class is
 * turned into NoClassDefFoundError carrying the original message. Because that is an Error,
 * getImage's catch for Exception does not stop it.
 */
static Class lookupClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
throw new NoClassDefFoundError(e.getMessage());
	}
}
}
