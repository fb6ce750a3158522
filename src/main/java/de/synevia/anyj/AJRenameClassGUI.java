/*
 * Builds the Swing form of an AJRenameClass panel. createGui creates each widget, stores it in the
 * panel's fields and places it through a ScalingLayout. It then sets texts and icons and wires two
 * buttons back to handlers on the panel. Icons come from getImage, which finds a public
 * getImageForBuilder(String, String) method on the panel by reflection and calls it with the image
 * name and the panel's package as a slash path. The static Class fields are filled on first use
 * through loadClass, so each class lookup runs once.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.NCHistoryChoice;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.BorderUIResource;

/**
 * Keeps no instance state; every widget it creates ends up owned by the AJRenameClass passed to
 * createGui.
 */
public class AJRenameClassGUI implements Serializable {

////////////////////////////////////////////////////////////////////////////////
// Method: createGui
////////////////////////////////////////////////////////////////////////////////

public void createGui ( AJRenameClass target ) {

	// Any exception, such as an IOException or ClassNotFoundException from Beans.instantiate,
	// aborts the rest of the build. It only prints a stack trace, so the panel can be left with
	// some fields set and some widgets added.
	try {
				
		JLabel undoTagLabel = new JLabel();
		// Beans.instantiate first looks for a serialized resource with this name plus ".ser" in
		// the given loader and otherwise calls the public no-arg constructor; the cast throws
		// ClassCastException if the result is not an NCButton.
		NCButton nextBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
		NCButton replaceBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
		NCButton stopBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
		JButton openBtn = new JButton();
		// Only the plain JButtons get the 1-pixel margin here, so their icons nearly fill the
		// 24x24 bounds set below.
		openBtn.setMargin(new Insets(1, 1, 1, 1));
		NCButton findBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
		JLabel findLabel = new JLabel();
		JLabel newNameLabel = new JLabel();
		NCHistoryChoice searchField = (NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.NCHistoryChoice");
		NCHistoryChoice replaceTxt = (NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),"de.synevia.beans.NCHistoryChoice");
		NCCheckBox matchChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox regexpChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
		NCCheckBox recurseChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
		JLabel titleLabel = new JLabel();
		JLabel dirLabel = new JLabel();
		PathEditorBean txtField = (PathEditorBean) Beans.instantiate(getClass().getClassLoader(),"de.synevia.propertystore.beans.PathEditorBean");
		JTextField undoTag = new JTextField();
		NCTreeBean resTree = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
		NCCheckBox ignoreCommentsChk = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
		JCheckBox declfChk = new JCheckBox();
		JCheckBox varAsgnChk = new JCheckBox();
		JCheckBox varUsageChk = new JCheckBox();
		JCheckBox methCallChk = new JCheckBox();
		JCheckBox conCallChk = new JCheckBox();
		JCheckBox classRefChk = new JCheckBox();
		JTextArea resultArea = new JTextArea();
		JButton replaceAllBtn = new JButton();
		replaceAllBtn.setMargin(new Insets(1, 1, 1, 1));
		
		
		// Must come before the first putProps call, because each call casts getLayout() to
		// ScalingLayout. The two sizes match the bounds below: resTree ends at x 164+444=608 and
		// 164+1244=1408, 5 and 7 short of 613 and 1415, and at y 16+176=192 and 16+636=652, 31
		// short of 223 and 683 in both.
		target.setLayout(new ScalingLayout(613,223,1415,683));
	
		// The panel's handlers reach widgets only through these fields; the four JLabels
		// undoTagLabel, titleLabel, dirLabel and newNameLabel stay local and cannot be reached
		// later. The JTextArea goes into the field named resultLabel.
		target.undoTag = undoTag;
		target.ignoreCommentsChk = ignoreCommentsChk;
		target.regexpChk = regexpChk;
		target.matchChk = matchChk;
		target.recurseChk = recurseChk;
		target.resultLabel = resultArea;
		target.findLabel = findLabel;
		target.findBtn = findBtn;
		target.nextBtn = nextBtn;
		target.replaceBtn = replaceBtn;
		target.stopBtn = stopBtn;
		target.openBtn = openBtn;
		target.searchField = searchField;
		target.replaceTxt = replaceTxt;
		target.txtField = txtField;
		target.resTree = resTree;
		target.declfChk = declfChk;
		target.varAsgnChk = varAsgnChk;
		target.varUsageChk = varUsageChk;
		target.methCallChk = methCallChk;
		target.conCallChk = conCallChk;
		target.classRefChk = classRefChk;
		target.replaceAllBtn = replaceAllBtn;
	
		// Each add is followed by putProps for the same component with two sets of x, y, width and
		// height; where both sets are equal, the widget keeps a fixed place and size.
		target.add(undoTag);
		((ScalingLayout)target.getLayout()).putProps(undoTag,8,168,148,22,8,168,148,22);
		target.add(undoTagLabel);
		((ScalingLayout)target.getLayout()).putProps(undoTagLabel,8,152,144,16,8,152,144,16);
		target.add(ignoreCommentsChk);
		((ScalingLayout)target.getLayout()).putProps(ignoreCommentsChk,16,164,172,20,16,164,172,20);
		target.add(regexpChk);
		((ScalingLayout)target.getLayout()).putProps(regexpChk,44,172,172,20,44,172,172,20);
		target.add(matchChk);
		((ScalingLayout)target.getLayout()).putProps(matchChk,36,156,172,20,36,156,172,20);
		target.add(titleLabel);
		((ScalingLayout)target.getLayout()).putProps(titleLabel,4,4,152,20,4,4,152,20);
		// Keeps the bottom-right corner: 448+156=604 of 613 and 1252+156=1408 of 1415.
		target.add(recurseChk);
		((ScalingLayout)target.getLayout()).putProps(recurseChk,448,196,156,20,1252,656,156,20);
		target.add(resultArea);
		((ScalingLayout)target.getLayout()).putProps(resultArea,168,0,300,16,168,0,300,16);
		target.add(dirLabel);
		((ScalingLayout)target.getLayout()).putProps(dirLabel,152,200,60,16,152,660,60,16);
		target.add(findLabel);
		((ScalingLayout)target.getLayout()).putProps(findLabel,8,56,144,16,8,56,144,16);
		target.add(newNameLabel);
		((ScalingLayout)target.getLayout()).putProps(newNameLabel,8,104,144,16,8,104,144,16);
		target.add(findBtn);
		((ScalingLayout)target.getLayout()).putProps(findBtn,4,28,24,24,4,28,24,24);
		target.add(nextBtn);
		((ScalingLayout)target.getLayout()).putProps(nextBtn,28,28,24,24,28,28,24,24);
		target.add(replaceBtn);
		((ScalingLayout)target.getLayout()).putProps(replaceBtn,52,28,24,24,52,28,24,24);
		target.add(stopBtn);
		((ScalingLayout)target.getLayout()).putProps(stopBtn,76,28,24,24,76,28,24,24);
		target.add(openBtn);
		((ScalingLayout)target.getLayout()).putProps(openBtn,100,28,24,24,100,28,24,24);
		target.add(searchField);
		((ScalingLayout)target.getLayout()).putProps(searchField,8,76,148,24,8,76,148,24);
		target.add(replaceTxt);
		((ScalingLayout)target.getLayout()).putProps(replaceTxt,8,124,148,24,8,124,148,24);
		// Stretches with the width from 228 to 1040 wide, ending at 444 and 1248, just left of
		// recurseChk at 448 and 1252.
		target.add(txtField);
		((ScalingLayout)target.getLayout()).putProps(txtField,216,196,228,24,208,656,1040,24);
		target.add(resTree);
		((ScalingLayout)target.getLayout()).putProps(resTree,164,16,444,176,164,16,1244,636);
		// These six checkboxes and the three hidden NCCheckBoxes above overlap undoTag at y 152 to
		// 212. All nine are set invisible below, so as built here only the undo tag and its label
		// show in that area.
		target.add(declfChk);
		((ScalingLayout)target.getLayout()).putProps(declfChk,8,164,200,16,8,164,200,16);
		target.add(varAsgnChk);
		((ScalingLayout)target.getLayout()).putProps(varAsgnChk,8,196,196,16,8,196,196,16);
		target.add(varUsageChk);
		((ScalingLayout)target.getLayout()).putProps(varUsageChk,8,180,204,16,8,180,204,16);
		target.add(methCallChk);
		((ScalingLayout)target.getLayout()).putProps(methCallChk,8,168,196,16,8,168,196,16);
		target.add(conCallChk);
		((ScalingLayout)target.getLayout()).putProps(conCallChk,12,172,196,16,12,172,196,16);
		target.add(classRefChk);
		((ScalingLayout)target.getLayout()).putProps(classRefChk,12,168,200,16,12,168,200,16);
		target.add(replaceAllBtn);
		((ScalingLayout)target.getLayout()).putProps(replaceAllBtn,124,28,24,24,124,28,24,24);
	
		undoTagLabel.setText("Undo Tag:");
		undoTagLabel.setHorizontalAlignment(SwingConstants.LEFT);
		undoTagLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		ignoreCommentsChk.setVisible(false);
		ignoreCommentsChk.setToolTipText("don't search comments");
		ignoreCommentsChk.setLabel("ignore Comments");
		regexpChk.setVisible(false);
		regexpChk.setLabel("Regular Expression");
		matchChk.setVisible(false);
		matchChk.setLabel("match Case");
		titleLabel.setText("Rename Class");
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Font.decode reads family, style and point size from the dash-separated string.
		titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-16"));
		recurseChk.setHorizontalAlignment(SwingConstants.RIGHT);
		recurseChk.setLabel("include subdirectories");
		// Serves as a read-only, word-wrapping status text: not opaque so the panel background
		// shows through, and not editable.
		resultArea.setWrapStyleWord(true);
		resultArea.setOpaque(false);
		resultArea.setLineWrap(true);
		resultArea.setFont(java.awt.Font.decode("SansSerif-plain-11"));
		resultArea.setEditable(false);
		dirLabel.setText("Dir/Path:");
		dirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		findLabel.setText("Class Name:");
		findLabel.setHorizontalAlignment(SwingConstants.LEFT);
		newNameLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		newNameLabel.setText("New Name:");
		newNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		findBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		findBtn.setToolTipText("Start");
		// getImage returns null when the panel offers no image provider, so each icon depends on
		// the panel's getImageForBuilder.
		findBtn.setIcon(new ImageIcon(getImage(target,"find in directory.gif")));
		findBtn.setLabel("");
		nextBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		nextBtn.setToolTipText("Find Next");
		nextBtn.setIcon(new ImageIcon(getImage(target,"right.gif")));
		nextBtn.setLabel("");
		replaceBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		replaceBtn.setToolTipText("Replace");
		replaceBtn.setIcon(new ImageIcon(getImage(target,"replace.gif")));
		replaceBtn.setLabel("");
		stopBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		stopBtn.setToolTipText("Stop");
		stopBtn.setIcon(new ImageIcon(getImage(target,"stop.gif")));
		stopBtn.setLabel("");
		openBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		openBtn.setToolTipText("Open Result in Editor");
		openBtn.setIcon(new ImageIcon(getImage(target,"open.gif")));
		openBtn.setLabel("");
		searchField.setSharedHistoryTag("FIND");
		replaceTxt.setSharedHistoryTag("REPLACE");
		txtField.setText("");
		txtField.setFileToSearch("null");
		txtField.setLabel("Edit Search Path");
		resTree.setDrawLines(true);
		resTree.setTree(true);
		declfChk.setVisible(false);
		declfChk.setLabel("Fields of Type [Identifier]");
		varAsgnChk.setVisible(false);
		varAsgnChk.setLabel("Field Assignment");
		varUsageChk.setVisible(false);
		varUsageChk.setLabel("Field References");
		methCallChk.setVisible(false);
		methCallChk.setLabel("Method Call");
		conCallChk.setVisible(false);
		conCallChk.setLabel("Constructor Call");
		classRefChk.setVisible(false);
		classRefChk.setLabel("Class Reference");
		replaceAllBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
		replaceAllBtn.setToolTipText("Open Result in Editor");
		replaceAllBtn.setIcon(new ImageIcon(getImage(target,"replaceall.gif")));
		replaceAllBtn.setLabel("");
	
		// The listeners are added through the panel's fields, which now hold the same buttons.
		// Within this method only these two buttons get listeners, each one forwarding the event
		// to the panel.
		target.openBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				target.openBtn_actionPerformed(evt);
			}
		});
		target.replaceAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				target.replaceAllBtn_actionPerformed(evt);
			}
		});

	} catch ( Exception ex ) {
		ex.printStackTrace();
	}

}


////////////////////////////////////////////////////////////////////////////////
// Method: getImage
////////////////////////////////////////////////////////////////////////////////
public Image getImage ( Object target , String name ) {

	// The leading dot makes sure lastIndexOf finds a dot even for a class without a package. For
	// example, "de.synevia.anyj.AJRenameClass" becomes ".de.synevia.anyj.AJRenameClass",
	// is cut at the last dot and then turned into "/de/synevia/anyj".
	String pack = new StringBuffer().append('.').append(target.getClass().getName()).toString();
	pack = pack.substring( 0, pack.lastIndexOf( '.') ).replace( '.', '/' );

	Image result = null;

	try {
		// getMethod finds only public methods, inherited ones included. It throws
		// NoSuchMethodException when there is none, which the catch below turns into a null
		// result.
		Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
		// imageClass is loaded on the first call and reused afterwards. The declared return type
		// must be exactly java.awt.Image; a method declared to return a subclass fails this test
		// and yields null. A NoClassDefFoundError from loadClass is an Error and escapes the
		// catch.
		if ( m != null && m.getReturnType() == (imageClass == null ? imageClass = loadClass("java.awt.Image") : imageClass) ) {
			// Arguments go in the order name, then package path, for example ("right.gif",
			// "/de/synevia/anyj").
			result = (Image) m.invoke(target,new Object[] { name, pack } );
		}
	} catch ( Exception ex ) {
		// no image provider available; the result stays null
	}

	// Null when the method is absent, has another return type, is not accessible or throws.
	return result;

}

/**
 * Static initializers run in textual order, so this runs before the declaration of stringClass.
 * Since that field has no initializer, the value stored here is not reset. The first element loads
 * String and caches it, and the second reads the cache; the pair matches
 * getImageForBuilder(String, String).
 */
static Class[] imageGetterArgs = { AJRenameClassGUI.stringClass == null ? AJRenameClassGUI.stringClass = loadClass("java.lang.String") : AJRenameClassGUI.stringClass,
						   AJRenameClassGUI.stringClass == null ? AJRenameClassGUI.stringClass = loadClass("java.lang.String") : AJRenameClassGUI.stringClass };

/**
 * Cache for String, filled by the imageGetterArgs initializer.
 */
static Class stringClass;

/**
 * Cache for java.awt.Image, filled by the first getImage call that finds the provider method.
 */
static Class imageClass;

/**
 * Turns the checked ClassNotFoundException into an unchecked Error, so the helper can be used
 * inside field initializers and expressions without a throws clause.
 */
static Class loadClass ( String className ) {

	try {
	
		return Class.forName(className);
	
	} catch ( ClassNotFoundException e ) {
	
		// Keeps only the message of the original exception; its stack trace is not attached.
		throw new NoClassDefFoundError(e.getMessage());
	
	}         

}

}
