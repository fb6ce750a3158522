/*
 * Builds the find panel's controls, stores them in AJFindDialog's fields, lays them out through a
 * ScalingLayout and sets their labels, tooltips and icons. It then wires the combo box and both
 * buttons to the dialog's handler methods. Icons come from getImage, which calls the target's
 * getImageForBuilder reflectively and yields null when that fails. Any exception is printed and
 * leaves the dialog only partly built.
 */
package de.synevia.anyj;

import java.awt.Image;

public class AJFindDialogGUI implements java.io.Serializable
{

static Class class$java$lang$String;
/**
 * Parameter types for the reflective getImageForBuilder(String, String) lookup; both slots share
 * the String Class cached by the first.
 */
static Class[] imageGetterArgs = { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String };
static Class class$java$awt$Image;

public void createGui(AJFindDialog target)
{
try {
javax.swing.JComboBox advancedBox= new javax.swing.JComboBox();
de.synevia.anyj.jwidgets.NCCheckBox matchCaseBox= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
javax.swing.JLabel findLabel= new javax.swing.JLabel();
de.synevia.anyj.jwidgets.NCButton nextButton= ( de.synevia.anyj.jwidgets.NCButton ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
de.synevia.anyj.jwidgets.NCButton prevButton= ( de.synevia.anyj.jwidgets.NCButton ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
de.synevia.beans.NCHistoryChoice findField= ( de.synevia.beans.NCHistoryChoice ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice" );
de.synevia.anyj.jwidgets.NCCheckBox wholeWordBox= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
	// Installed before the putProps calls, each of which casts getLayout() back to ScalingLayout.
	target.setLayout(new de.synevia.runtime.ScalingLayout(301,135,928,629));
	target.advancedBox = advancedBox;
	target.matchCaseBox = matchCaseBox;
	target.nextBtn = nextButton;
	target.prevBtn = prevButton;
	target.findTxt = findField;
	target.wholeWordBox = wholeWordBox;
	// The two coordinate sets in each putProps call differ only for the combo box and the buttons,
	// which move from x 196 to 824, and for the find field, which widens from 144 to 776. The
	// label and the check boxes repeat the same bounds.
	target.add(advancedBox);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(advancedBox, 196.0, 108.0, 99.0, 22.0, 824.0, 104.0, 99.0, 22.0 );
	target.add(matchCaseBox);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(matchCaseBox, 20.0, 36.0, 164.0, 24.0, 20.0, 36.0, 164.0, 24.0 );
	target.add(findLabel);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(findLabel, 4.0, 4.0, 36.0, 24.0, 4.0, 4.0, 36.0, 24.0 );
	target.add(nextButton);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(nextButton, 196.0, 40.0, 100.0, 32.0, 824.0, 40.0, 100.0, 32.0 );
	target.add(prevButton);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(prevButton, 196.0, 4.0, 100.0, 32.0, 824.0, 4.0, 100.0, 32.0 );
	target.add(findField);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(findField, 44.0, 4.0, 144.0, 24.0, 44.0, 4.0, 776.0, 24.0 );
	target.add(wholeWordBox);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(wholeWordBox, 20.0, 56.0, 164.0, 24.0, 20.0, 56.0, 164.0, 24.0 );
	matchCaseBox.setLabel("Match Case");
	findLabel.setText("Find");
	// 11 is SwingConstants.TRAILING and 0 is SwingConstants.CENTER, here and in the text positions
	// below.
	findLabel.setHorizontalAlignment(11);
	nextButton.setToolTipText("Select Next Match");
	nextButton.setIcon(new javax.swing.ImageIcon(getImage(target, "right.gif")));
	nextButton.setLabel("Find Next");
	prevButton.setToolTipText("Select Previous Match");
	prevButton.setVerticalTextPosition(0);
	prevButton.setIcon(new javax.swing.ImageIcon(getImage(target, "left.gif")));
	prevButton.setLabel("Find Prev");
	prevButton.setHorizontalTextPosition(11);
	findField.setIgnoreCursorKeys(false);
	findField.setSharedHistoryTag("FIND");
	wholeWordBox.setLabel("Whole Word");
	// Registered after the fields are set on target, and each listener forwards its event to the
	// matching dialog handler.
	target.advancedBox.addItemListener( new java.awt.event.ItemListener() {
		public void itemStateChanged(java.awt.event.ItemEvent evt) {
		target.advancedBox_itemStateChanged(evt);
	}});
	target.nextBtn.addActionListener( new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		target.nextBtn_actionPerformed(evt);
	}});
	target.prevBtn.addActionListener( new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		target.prevBtn_actionPerformed(evt);
	}});
}
catch (Exception ex) {
	ex.printStackTrace();
}
}

public Image getImage(Object target, String name)
{
	// For AJFindDialog this yields "/de/synevia/anyj", passed as pkg, which
	// AJFindDialog.getImageForBuilder does not use.
	String pack= "." + target.getClass().getName();
	pack= pack.substring( 0, pack.lastIndexOf( '.' ) ).replace( '.', '/' );
	Image result= null;
	try {
		// A missing method or any other failure is swallowed, leaving result null.
		java.lang.reflect.Method m= target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
		if (m != null && m.getReturnType() == ( class$java$awt$Image == null ? ( class$java$awt$Image = class$( "java.awt.Image" ) ) : class$java$awt$Image ))
			result= ( Image ) m.invoke( target, name, pack );
	} catch (Exception ex) { }
	return result;
}

static Class class$( String name ) {
	try {
		return Class.forName( name );
	} catch( ClassNotFoundException e ) {
		throw new NoClassDefFoundError( e.getMessage() );
	}
}
}
