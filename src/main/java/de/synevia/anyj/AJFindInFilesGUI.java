/*
 * Builds the widgets of an AJFindInFiles panel and wires them into that panel's fields. createGui
 * instantiates each widget, stores it in the matching target field, adds it with ScalingLayout
 * values, and then sets labels, tooltips, icons and visibility. Icons come through getImage, which
 * reflectively calls the target's getImageForBuilder(String, String) with an image name and the
 * target's package as a path. The static Class fields cache the types that this lookup needs.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.NCHistoryChoice;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * It holds no instance state; all of its work is done on the target passed to createGui.
 */
public class AJFindInFilesGUI implements Serializable
{
	/**
	 * Constructor for AJFindInFilesGUI instances.
	 */
	public AJFindInFilesGUI()
	{
	}
	/**
	 * It must run on the target before that target's widget fields are read, since it is what
	 * fills them.
	 */
	public void createGui(AJFindInFiles target)
	{
		try {
			// Beans.instantiate loads the named class through this class's loader and builds an
			// instance. A wrong type fails the cast, and the catch below stops the rest of the
			// setup.
			NCCheckBox ignoreCommentsChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox matchChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox matchWordChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox regexpChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
			JButton replaceAllBtn = new JButton();
			// A 1-pixel margin on each side leaves the button area to its icon.
			replaceAllBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			NCButton replaceBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			JTextField undoTag = new JTextField();
			NCHistoryChoice replaceTxt = (NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.NCHistoryChoice");
			JCheckBox writbaleCheck = new JCheckBox();
			JCheckBox readOnlyCheck = new JCheckBox();
			JTextArea resultLabel = new JTextArea();
			JLabel dirLabel = new JLabel();
			JLabel findLabel = new JLabel();
			NCButton findBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			NCButton nextBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			NCButton stopBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
			JButton openBtn = new JButton();
			openBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			PathEditorBean pathEditor = (PathEditorBean) Beans.instantiate(getClass().getClassLoader(),"de.synevia.propertystore.beans.PathEditorBean");
			NCTreeBean resTree = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCCheckBox recurseChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
			NCHistoryChoice searchField = (NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.NCHistoryChoice");
			// The layout has to be set first, because every putProps call casts target.getLayout()
			// to ScalingLayout.
			target.setLayout(new ScalingLayout(672, 211, 1281, 681));
			// The target fields are set directly. pathEditor becomes txtField, which internalRun
			// splits into the search path, and the two check boxes feed its writable/read-only
			// filter.
			target.ignoreCommentsChk = ignoreCommentsChk;
			target.matchChk = matchChk;
			target.matchWordChk = matchWordChk;
			target.regexpChk = regexpChk;
			target.replaceAllBtn = replaceAllBtn;
			target.replaceBtn = replaceBtn;
			target.undoTag = undoTag;
			target.replaceTxt = replaceTxt;
			target.writbaleCheck = writbaleCheck;
			target.readOnlyCheck = readOnlyCheck;
			target.resultLabel = resultLabel;
			target.findLabel = findLabel;
			target.findBtn = findBtn;
			target.nextBtn = nextBtn;
			target.stopBtn = stopBtn;
			target.openBtn = openBtn;
			target.txtField = pathEditor;
			target.resTree = resTree;
			target.recurseChk = recurseChk;
			target.searchField = searchField;
			// Each add is followed by eight layout values. For most widgets the two groups of four
			// are equal; only dirLabel, pathEditor, resTree and recurseChk have differing groups.
			target.add(ignoreCommentsChk);
			((ScalingLayout) target.getLayout()).putProps(ignoreCommentsChk, 52.000000D, 300.000000D, 172.000000D, 16.000000D, 52.000000D, 300.000000D, 172.000000D, 16.000000D);
			target.add(matchChk);
			((ScalingLayout) target.getLayout()).putProps(matchChk, 52.000000D, 316.000000D, 172.000000D, 16.000000D, 52.000000D, 316.000000D, 172.000000D, 16.000000D);
			target.add(matchWordChk);
			((ScalingLayout) target.getLayout()).putProps(matchWordChk, 52.000000D, 348.000000D, 172.000000D, 16.000000D, 52.000000D, 348.000000D, 172.000000D, 16.000000D);
			target.add(regexpChk);
			((ScalingLayout) target.getLayout()).putProps(regexpChk, 52.000000D, 332.000000D, 172.000000D, 16.000000D, 52.000000D, 332.000000D, 172.000000D, 16.000000D);
			target.add(replaceAllBtn);
			((ScalingLayout) target.getLayout()).putProps(replaceAllBtn, 240.000000D, 252.000000D, 24.000000D, 24.000000D, 240.000000D, 252.000000D, 24.000000D, 24.000000D);
			target.add(replaceBtn);
			((ScalingLayout) target.getLayout()).putProps(replaceBtn, 212.000000D, 252.000000D, 24.000000D, 24.000000D, 212.000000D, 252.000000D, 24.000000D, 24.000000D);
			target.add(undoTag);
			((ScalingLayout) target.getLayout()).putProps(undoTag, 36.000000D, 264.000000D, 164.000000D, 22.000000D, 36.000000D, 264.000000D, 164.000000D, 22.000000D);
			target.add(replaceTxt);
			((ScalingLayout) target.getLayout()).putProps(replaceTxt, 36.000000D, 236.000000D, 164.000000D, 24.000000D, 36.000000D, 236.000000D, 164.000000D, 24.000000D);
			target.add(writbaleCheck);
			((ScalingLayout) target.getLayout()).putProps(writbaleCheck, 8.000000D, 112.000000D, 188.000000D, 20.000000D, 8.000000D, 112.000000D, 188.000000D, 20.000000D);
			target.add(readOnlyCheck);
			((ScalingLayout) target.getLayout()).putProps(readOnlyCheck, 8.000000D, 92.000000D, 188.000000D, 20.000000D, 8.000000D, 92.000000D, 188.000000D, 20.000000D);
			target.add(resultLabel);
			((ScalingLayout) target.getLayout()).putProps(resultLabel, 216.000000D, 0.000000D, 440.000000D, 16.000000D, 216.000000D, 0.000000D, 440.000000D, 16.000000D);
			// dirLabel is the only widget not stored in a target field; it is just added and
			// placed.
			target.add(dirLabel);
			((ScalingLayout) target.getLayout()).putProps(dirLabel, 200.000000D, 188.000000D, 56.000000D, 16.000000D, 200.000000D, 656.000000D, 56.000000D, 16.000000D);
			target.add(findLabel);
			((ScalingLayout) target.getLayout()).putProps(findLabel, 8.000000D, 36.000000D, 224.000000D, 16.000000D, 8.000000D, 36.000000D, 224.000000D, 16.000000D);
			target.add(findBtn);
			((ScalingLayout) target.getLayout()).putProps(findBtn, 4.000000D, 4.000000D, 24.000000D, 24.000000D, 4.000000D, 4.000000D, 24.000000D, 24.000000D);
			target.add(nextBtn);
			((ScalingLayout) target.getLayout()).putProps(nextBtn, 28.000000D, 4.000000D, 24.000000D, 24.000000D, 28.000000D, 4.000000D, 24.000000D, 24.000000D);
			target.add(stopBtn);
			((ScalingLayout) target.getLayout()).putProps(stopBtn, 52.000000D, 4.000000D, 24.000000D, 24.000000D, 52.000000D, 4.000000D, 24.000000D, 24.000000D);
			target.add(openBtn);
			((ScalingLayout) target.getLayout()).putProps(openBtn, 76.000000D, 4.000000D, 24.000000D, 24.000000D, 76.000000D, 4.000000D, 24.000000D, 24.000000D);
			target.add(pathEditor);
			((ScalingLayout) target.getLayout()).putProps(pathEditor, 264.000000D, 184.000000D, 240.000000D, 24.000000D, 264.000000D, 652.000000D, 800.000000D, 24.000000D);
			target.add(resTree);
			((ScalingLayout) target.getLayout()).putProps(resTree, 212.000000D, 20.000000D, 456.000000D, 160.000000D, 212.000000D, 20.000000D, 1064.000000D, 628.000000D);
			target.add(recurseChk);
			((ScalingLayout) target.getLayout()).putProps(recurseChk, 508.000000D, 184.000000D, 156.000000D, 16.000000D, 1072.000000D, 652.000000D, 156.000000D, 16.000000D);
			target.add(searchField);
			((ScalingLayout) target.getLayout()).putProps(searchField, 4.000000D, 56.000000D, 204.000000D, 24.000000D, 4.000000D, 56.000000D, 204.000000D, 24.000000D);
			// These option and replace widgets are still created and assigned, but are hidden;
			// internalRun reads none of them.
			ignoreCommentsChk.setVisible(false);
			ignoreCommentsChk.setToolTipText("don't search comments");
			ignoreCommentsChk.setLabel("ignore Comments");
			matchChk.setVisible(false);
			matchChk.setLabel("match Case");
			matchWordChk.setVisible(false);
			matchWordChk.setLabel("Whole word only");
			regexpChk.setVisible(false);
			regexpChk.setLabel("Regular Expression");
			replaceAllBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			replaceAllBtn.setToolTipText("Open Result in Editor");
			// getImage yields null when the reflective lookup fails.
			replaceAllBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "replaceall.gif")));
			replaceAllBtn.setLabel("");
			replaceAllBtn.setVisible(false);
			replaceBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			replaceBtn.setToolTipText("Replace");
			replaceBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "replace.gif")));
			replaceBtn.setLabel("");
			replaceBtn.setVisible(false);
			undoTag.setVisible(false);
			replaceTxt.setVisible(false);
			// The replace and find choices carry different history tags, "REPLACE" here and "FIND"
			// on searchField.
			replaceTxt.setSharedHistoryTag("REPLACE");
			writbaleCheck.setLabel("Writable Files");
			readOnlyCheck.setLabel("Read-Only Files");
			// A read-only, see-through, word-wrapped text area serves as a multi-line status label
			// for the long messages set by setLabels.
			resultLabel.setWrapStyleWord(true);
			resultLabel.setOpaque(false);
			resultLabel.setLineWrap(true);
			// Font.decode reads the text as family-style-size, here SansSerif, plain, 11 point.
			resultLabel.setFont(java.awt.Font.decode("SansSerif-plain-11"));
			resultLabel.setEditable(false);
			dirLabel.setText("Dir/Path:");
			dirLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			// The hint matches internalRun, which turns each '*' into ".*".
			findLabel.setText("Filename (Use '*' as wildcard):");
			findLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			findBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			findBtn.setToolTipText("Start");
			findBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "find in directory.gif")));
			findBtn.setLabel("");
			nextBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			nextBtn.setToolTipText("Find Next");
			nextBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "right.gif")));
			nextBtn.setLabel("");
			stopBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			stopBtn.setToolTipText("Stop");
			stopBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "stop.gif")));
			stopBtn.setLabel("");
			openBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			openBtn.setToolTipText("Open Result in Editor");
			openBtn.setLabel("");
			openBtn.setIcon(new javax.swing.ImageIcon(getImage(target, "open.gif")));
			pathEditor.setText("");
			pathEditor.setFileToSearch("null");
			pathEditor.setLabel("Edit Search Path");
			// The result list is drawn as a tree with connecting lines.
			resTree.setDrawLines(true);
			resTree.setTree(true);
			recurseChk.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
			recurseChk.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			recurseChk.setLabel("include subdirectories");
			searchField.setSharedHistoryTag("FIND");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the target's image for the given name, or null when the target has no public
	 * getImageForBuilder(String, String), when it returns a type other than Image, or when the
	 * call throws.
	 */
	public java.awt.Image getImage(Object target, String name)
	{
		// For de.synevia.anyj.AJFindInFiles this gives "/de/synevia/anyj". The leading
		// "." ensures lastIndexOf finds a dot, so a class in the default package gives "" and no
		// exception.
		String pack = "."+target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
		java.awt.Image result=null;
		try {
			// getMethod finds public methods only, including inherited ones.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image; imageClass is loaded on first use
			// and reused after that.
			if(m!=null && m.getReturnType()==(imageClass==null?(imageClass=loadClass("java.awt.Image")):imageClass))
			result = (java.awt.Image)m.invoke(target, name, pack);
		} catch (Exception ex) {
		}
		return result;
	}
	static Class imageClass;
	/**
	 * Static initializers run in order, so both caches are null when imageGetterArgs is built
	 * below. Its first element loads String into stringClass, and its second reuses it.
	 */
	static Class stringClass;
	/**
	 * Parameter types of getImageForBuilder(String, String).
	 */
	static Class[] imageGetterArgs = {
		stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass, stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass
		};
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so that field
	 * initializers can call it. Thrown during static setup, it would show up as
	 * ExceptionInInitializerError.
	 */
	static Class loadClass(String className)
	{
		try{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
