/*
 * Builds the Swing panel of a find-usage tool into an AJFindUsage container and wires part of it
 * back to that container. createGui creates each widget, some by class name through
 * Beans.instantiate, and stores most of them in the target's fields. It then adds every widget
 * under a ScalingLayout with two rectangles apiece, sets texts, fonts, tooltips and icons, and
 * connects three buttons to handler methods on the target. Icons come from getImage, which
 * reflectively calls a getImageForBuilder hook on the target. The only shared state is the static
 * imageClass cache, filled the first time getImage checks a return type.
 */
package de.synevia.anyj;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.plaf.BorderUIResource;

/**
 * Holds no instance state, so one instance can build any number of panels; each createGui call
 * adds a fresh set of components to its target.
 */
public class AJFindUsageGUI implements Serializable
{
	/**
	 * Parameter types getImage looks up on the target, matching the arguments it passes: the image
	 * file name, then the slash-separated package path.
	 */
	static Class[] imageGetterArgs     = new Class[] {String.class, String.class};
	/**
	 * Cache for java.awt.Image, null until getImage's first return-type check assigns it inside
	 * the condition.
	 */
	static Class   imageClass          = null;

	/**
	 * The target must be non-null, because its layout is replaced and its fields and handler
	 * methods are used directly.
	 */
	public void createGui(AJFindUsage target) {
		try {
			javax.swing.JCheckBox usageCheck = new javax.swing.JCheckBox();
			javax.swing.JCheckBox declCheck = new javax.swing.JCheckBox();
			javax.swing.JTextField undoTag = new javax.swing.JTextField();
			javax.swing.JLabel undoTagLabel = new javax.swing.JLabel();
			// Beans.instantiate loads the named class through this class's loader and creates it.
			// The cast must name the same type as the string or a ClassCastException ends the
			// build in the catch below.
			de.synevia.beans.NCHistoryChoice searchField = (de.synevia.beans.NCHistoryChoice)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice");
			javax.swing.JLabel typeLabel = new javax.swing.JLabel();
			javax.swing.JButton replaceAllBtn = new javax.swing.JButton();
			// A one-pixel margin keeps the icon visible inside the 24 by 24 cell this button gets
			// in the layout below.
			replaceAllBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			de.synevia.anyj.jwidgets.NCButton expandBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton remTypeBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			javax.swing.JLabel usedOnTypeLabel = new javax.swing.JLabel();
			de.synevia.anyj.jwidgets.beans.NCTreeBean typeSetList = (de.synevia.anyj.jwidgets.beans.NCTreeBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			de.synevia.anyj.jwidgets.NCCheckBox ignoreCommentsChk = (de.synevia.anyj.jwidgets.NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			de.synevia.anyj.jwidgets.NCCheckBox regexpChk = (de.synevia.anyj.jwidgets.NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			de.synevia.anyj.jwidgets.NCCheckBox matchChk = (de.synevia.anyj.jwidgets.NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			de.synevia.anyj.jwidgets.NCCheckBox recurseChk = (de.synevia.anyj.jwidgets.NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			javax.swing.JTextArea resultLabel = new javax.swing.JTextArea();
			javax.swing.JLabel dirLabel = new javax.swing.JLabel();
			javax.swing.JLabel findLabel = new javax.swing.JLabel();
			javax.swing.JLabel replaceLabel = new javax.swing.JLabel();
			de.synevia.anyj.jwidgets.NCButton findBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton nextBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton replaceBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton stopBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			javax.swing.JButton openBtn = new javax.swing.JButton();
			openBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			de.synevia.beans.NCHistoryChoice replaceTxt = (de.synevia.beans.NCHistoryChoice)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice");
			de.synevia.propertystore.beans.PathEditorBean txtField = (de.synevia.propertystore.beans.PathEditorBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
			de.synevia.anyj.jwidgets.beans.NCTreeBean resTree = (de.synevia.anyj.jwidgets.beans.NCTreeBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			
			// Layouting Variables
			 int construction_width  = 614;
			 int construction_height = 224;
			 int design_width        = 1582;
			 int design_height       = 768;
			
			// Create Layout
			target.setLayout(new de.synevia.runtime.ScalingLayout (construction_width, construction_height, design_width, design_height));
			
			// Add Components to Container
			target.usageCheck = usageCheck;
			target.declCheck = declCheck;
			target.undoTag = undoTag;
			target.searchField = searchField;
			target.typeLabel = typeLabel;
			target.replaceAllBtn = replaceAllBtn;
			target.expandBtn = expandBtn;
			target.remTypeBtn = remTypeBtn;
			target.typeSetList = typeSetList;
			target.ignoreCommentsChk = ignoreCommentsChk;
			target.regexpChk = regexpChk;
			target.matchChk = matchChk;
			target.recurseChk = recurseChk;
			target.resultLabel = resultLabel;
			target.findLabel = findLabel;
			target.findBtn = findBtn;
			target.nextBtn = nextBtn;
			target.replaceBtn = replaceBtn;
			target.stopBtn = stopBtn;
			target.openBtn = openBtn;
			target.replaceTxt = replaceTxt;
			target.txtField = txtField;
			target.resTree = resTree;
			target.add(usageCheck);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(usageCheck, 116, 132, 96, 17, 116, 132, 96, 17);
			target.add(declCheck);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(declCheck, 8, 132, 104, 17, 8, 132, 104, 17);
			target.add(undoTag);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(undoTag, 64, 104, 148, 22, 64, 104, 148, 22);
			target.add(undoTagLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(undoTagLabel, 0, 108, 60, 16, 0, 108, 60, 16);
			target.add(searchField);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(searchField, 64, 52, 152, 24, 64, 52, 152, 24);
			target.add(typeLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(typeLabel, 0, 0, 216, 24, 0, 0, 216, 24);
			target.add(replaceAllBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(replaceAllBtn, 120, 24, 24, 24, 120, 24, 24, 24);
			target.add(expandBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(expandBtn, 196, 192, 20, 20, 196, 192, 20, 20);
			target.add(remTypeBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(remTypeBtn, 196, 172, 20, 20, 196, 172, 20, 20);
			target.add(usedOnTypeLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(usedOnTypeLabel, 4, 156, 136, 16, 4, 156, 136, 16);
			// The list keeps its x, y and width but grows from 48 to 592 pixels high between the
			// two sizes, filling the left column down to y 764 of 768.
			target.add(typeSetList);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(typeSetList, 4, 172, 192, 48, 4, 172, 192, 592);
			// These three option boxes are placed at different spots in the two sizes, y 322
			// against 280, but are hidden further down.
			target.add(ignoreCommentsChk);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(ignoreCommentsChk, 62, 322, 172, 20, 24, 280, 172, 20);
			target.add(regexpChk);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(regexpChk, 62, 382, 172, 20, 24, 340, 172, 20);
			target.add(matchChk);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(matchChk, 62, 342, 172, 20, 24, 300, 172, 20);
			// Kept 10 pixels from the right edge in both sizes: 448 + 156 = 604 of 614, and 1416 +
			// 156 = 1572 of 1582.
			target.add(recurseChk);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(recurseChk, 448, 196, 156, 20, 1416, 740, 156, 20);
			target.add(resultLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(resultLabel, 220, 0, 300, 16, 220, 0, 300, 16);
			target.add(dirLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(dirLabel, 208, 200, 60, 16, 208, 744, 60, 16);
			target.add(findLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(findLabel, 4, 56, 56, 16, 4, 56, 56, 16);
			target.add(replaceLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(replaceLabel, 4, 80, 56, 16, 4, 80, 56, 16);
			// findBtn, nextBtn, replaceBtn, stopBtn, openBtn and replaceAllBtn form a toolbar row
			// at y 24, each 24 pixels wide, at x 0, 24, 48, 72, 96 and 120.
			target.add(findBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(findBtn, 0, 24, 24, 24, 0, 24, 24, 24);
			target.add(nextBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(nextBtn, 24, 24, 24, 24, 24, 24, 24, 24);
			target.add(replaceBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(replaceBtn, 48, 24, 24, 24, 48, 24, 24, 24);
			target.add(stopBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(stopBtn, 72, 24, 24, 24, 72, 24, 24, 24);
			target.add(openBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(openBtn, 96, 24, 24, 24, 96, 24, 24, 24);
			target.add(replaceTxt);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(replaceTxt, 64, 76, 152, 24, 64, 76, 152, 24);
			target.add(txtField);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(txtField, 272, 196, 172, 24, 272, 740, 1140, 24);
			target.add(resTree);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(resTree, 220, 16, 388, 176, 220, 16, 1356, 720);
			
			// Customizable Post Construction code
			usageCheck.setLabel("Usage");
			declCheck.setLabel("Declaration");
			undoTagLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
			undoTagLabel.setText("Undo Tag:");
			undoTagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			searchField.setToolTipText("Method or Var name");
			searchField.setSharedHistoryTag("FIND");
			// Font.decode reads family, style and point size from the dash-separated string:
			// SansSerif, bold, 14.
			typeLabel.setFont(java.awt.Font.decode("SansSerif-bold-14"));
			replaceAllBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			replaceAllBtn.setToolTipText("Open Result in Editor");
			// The icon file name is passed unchanged to getImage, together with the package path
			// of the target's class.
			replaceAllBtn.setIcon(new ImageIcon(getImage(target, "replaceall.gif")));
			replaceAllBtn.setLabel("");
			expandBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			expandBtn.setToolTipText("Add all Subtypes");
			expandBtn.setBorderPainted(true);
			expandBtn.setDefaultCapable(false);
			expandBtn.setLabel("");
			expandBtn.setIcon(new ImageIcon(getImage(target, "plus.gif")));
			remTypeBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			remTypeBtn.setToolTipText("Remove Class");
			remTypeBtn.setBorderPainted(true);
			remTypeBtn.setDefaultCapable(false);
			remTypeBtn.setLabel("");
			remTypeBtn.setIcon(new ImageIcon(getImage(target, "minus.gif")));
			usedOnTypeLabel.setText("Used on type:");
			usedOnTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// Hidden, yet still added and stored on the target, so the target can still read their
			// selection state.
			ignoreCommentsChk.setVisible(false);
			ignoreCommentsChk.setToolTipText("don't search comments");
			ignoreCommentsChk.setLabel("ignore Comments");
			regexpChk.setVisible(false);
			regexpChk.setLabel("Regular Expression");
			matchChk.setVisible(false);
			matchChk.setLabel("match Case");
			recurseChk.setHorizontalAlignment(SwingConstants.RIGHT);
			recurseChk.setLabel("include subdirectories");
			// A read-only, transparent JTextArea acts as a multi-line label that wraps long result
			// text at word boundaries.
			resultLabel.setWrapStyleWord(true);
			resultLabel.setOpaque(false);
			resultLabel.setLineWrap(true);
			resultLabel.setFont(java.awt.Font.decode("SansSerif-plain-11"));
			resultLabel.setEditable(false);
			dirLabel.setText("Dir/Path:");
			dirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			findLabel.setText("Identifier:");
			findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			replaceLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			replaceLabel.setText("Replace:");
			replaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			findBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			findBtn.setToolTipText("Start");
			// The file name contains spaces and is passed through to getImageForBuilder exactly as
			// written.
			findBtn.setIcon(new ImageIcon(getImage(target, "find in directory.gif")));
			findBtn.setLabel("");
			nextBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			nextBtn.setToolTipText("Find Next");
			nextBtn.setIcon(new ImageIcon(getImage(target, "right.gif")));
			nextBtn.setLabel("");
			replaceBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			replaceBtn.setToolTipText("Replace");
			replaceBtn.setIcon(new ImageIcon(getImage(target, "replace.gif")));
			replaceBtn.setLabel("");
			stopBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			stopBtn.setToolTipText("Stop");
			stopBtn.setIcon(new ImageIcon(getImage(target, "stop.gif")));
			stopBtn.setLabel("");
			openBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			openBtn.setToolTipText("Open Result in Editor");
			openBtn.setLabel("");
			openBtn.setIcon(new ImageIcon(getImage(target, "open.gif")));
			replaceTxt.setSharedHistoryTag("REPLACE");
			txtField.setText("");
			txtField.setFileToSearch("null");
			txtField.setLabel("Edit Search Path");
			resTree.setDrawLines(true);
			resTree.setTree(true);
			
			// Add Event Connections
			target.replaceAllBtn.addActionListener(new java.awt.event.ActionListener()
									{
									public void actionPerformed(java.awt.event.ActionEvent evt)
									{
									    // The anonymous listener captures the target parameter,
									    // which the method never reassigns.
									    target.replaceAllBtn_actionPerformed(evt);
									}
									});
			target.expandBtn.addActionListener(new java.awt.event.ActionListener()
									{
									public void actionPerformed(java.awt.event.ActionEvent evt)
									{
									    target.expandBtn_actionPerformed(evt);
									}
									});
			target.remTypeBtn.addActionListener(new java.awt.event.ActionListener()
									{
									public void actionPerformed(java.awt.event.ActionEvent evt)
									{
									    target.remTypeBtn_actionPerformed(evt);
									}
									});
		
		} catch (Exception ex) {
			// The trace is printed and the method returns normally; components added before the
			// failure stay in the target.
			ex.printStackTrace();
		}
	}
	// Asks the target's optional getImageForBuilder(name, package) hook for the image; null if absent or failing.
	public Image getImage(Object target, String name)
	{
		Method  m;
		Image   result;
		// The leading dot keeps lastIndexOf from returning -1 for a class in the default package,
		// where pack ends up as "". For example, de.synevia.anyj.AJFindUsage gives
		// "/de/synevia/anyj".
		String  pack = "." + target.getClass().getName();
		
		// Cutting at the last dot removes the simple class name, then dots become slashes.
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		result = null;
		
		try {
			// getMethod finds only public methods, inherited ones included. A target without the
			// hook throws NoSuchMethodException, which the empty catch turns into a null result.
			m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image; a hook declared to return a subclass
			// fails this equality test, and the result stays null.
			if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass))
				result = (Image)m.invoke(target, new Object[] {name, pack});
		} catch (Exception ex) {
		};
		// Null when the hook is missing, has the wrong return type, throws an Exception, or
		// returns null itself.
		return result;
	}
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
	 * throws clause; being an Error, it is not caught by getImage's catch (Exception).
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
