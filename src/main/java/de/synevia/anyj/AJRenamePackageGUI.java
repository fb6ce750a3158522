/*
 * Builds the rename panel's widgets: it creates the checkbox, labels, fields and buttons, installs
 * a ScalingLayout, and stores the widgets the panel needs in its package-private fields. Each
 * widget is placed with two sets of bounds, its text is set, and the button actions are routed to
 * the panel's handlers. Any exception during building is printed and swallowed, which can leave a
 * partly built panel. getImage looks up a getImageForBuilder(String, String) method on any object
 * by reflection and calls it.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.io.Serializable;
import java.lang.reflect.Method;

public class AJRenamePackageGUI implements Serializable {

static Class cachedStringClass;
static Class cachedImageClass;
/**
 * Parameter types for the reflective getImageForBuilder lookup; the first entry loads String and
 * caches it, and the second reuses the cached class.
 */
static Class[] imageGetterArgs = new Class[]
{ 
  cachedStringClass == null ? cachedStringClass = loadClass( "java.lang.String" ) : cachedStringClass,
 cachedStringClass == null ? cachedStringClass = loadClass( "java.lang.String" ): cachedStringClass
};


public void createGui( AJRenamePackage target )
{
	try {
		// Section VARIABLE_DECLARATION:BEGIN AJRenamePackage
		javax.swing.JCheckBox viewRep;
		javax.swing.JLabel newNameLabel;
		javax.swing.JLabel oldNameLabel;
		javax.swing.JTextField newNameField;
		javax.swing.JTextField nameField;
		de.synevia.anyj.jwidgets.NCButton cancelButton;
		de.synevia.anyj.jwidgets.NCButton applyButton;
		// Section VARIABLE_DECLARATION:END AJRenamePackage

		// Section VARIABLE_ASSIGNMENT:BEGIN AJRenamePackage
		viewRep = new javax.swing.JCheckBox();
		newNameLabel = new javax.swing.JLabel();
		oldNameLabel = new javax.swing.JLabel();
		newNameField = new javax.swing.JTextField();
		nameField = new javax.swing.JTextField();
		// Both buttons are created through the bean loader using this class's class loader and
		// then cast to NCButton.
		cancelButton = ( de.synevia.anyj.jwidgets.NCButton ) ( java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" ));
		applyButton = ( de.synevia.anyj.jwidgets.NCButton ) ( java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" ));
		// Section VARIABLE_ASSIGNMENT:END AJRenamePackage

		// Section LAYOUT:BEGIN AJRenamePackage
		target.setLayout(new ScalingLayout( 353, 130, 450, 418));
		// Section LAYOUT:END AJRenamePackage

		// Section CONNECTION_SOURCE:BEGIN AJRenamePackage
		target.viewRep = viewRep;
		target.newNameTxt = newNameField;
		target.nameTxt = nameField;
		target.cancelBtn = cancelButton;
		target.applyBtn = applyButton;
		// Section CONNECTION_SOURCE:END AJRenamePackage

		// Section CONTENT_ADDING:BEGIN AJRenamePackage
		target.add(viewRep);
		((ScalingLayout) target.getLayout()).putProps(viewRep, 16.000, 68.000, 328.000, 20.000, 16.000, 68.000, 424.000, 20.000);
		target.add(newNameLabel);
		((ScalingLayout) target.getLayout()).putProps(newNameLabel, 8.000, 36.000, 64.000, 24.000, 12.000, 36.000, 60.000, 24.000);
		target.add(oldNameLabel);
		((ScalingLayout) target.getLayout()).putProps(oldNameLabel, 8.000, 8.000, 64.000, 24.000, 12.000, 8.000, 60.000, 24.000);
		target.add(newNameField);
		((ScalingLayout) target.getLayout()).putProps(newNameField, 76.000, 36.000, 268.000, 24.000, 76.000, 36.000, 364.000, 24.000);
		target.add(nameField);
		((ScalingLayout) target.getLayout()).putProps(nameField, 76.000, 8.000, 268.000, 24.000, 76.000, 8.000, 364.000, 24.000);
		target.add(cancelButton);
		((ScalingLayout) target.getLayout()).putProps(cancelButton, 276.000, 96.000, 68.000, 28.000, 372.000, 96.000, 68.000, 28.000);
		target.add(applyButton);
		((ScalingLayout) target.getLayout()).putProps(applyButton, 204.000, 96.000, 68.000, 28.000, 300.000, 96.000, 68.000, 28.000);
		// Section CONTENT_ADDING:END AJRenamePackage

		// Section PROP_CUSTOM:BEGIN AJRenamePackage
		viewRep.setSelected( true );
		// Hidden but selected, so replacePack's callback skips replaceAll unless other code
		// changes the box.
		viewRep.setVisible( false );
		viewRep.setLabel( "View Source Replacements before applying them" );
		newNameLabel.setText( "New Name:" );
		oldNameLabel.setText( "Old Name:" );
		cancelButton.setLabel( "Cancel" );
		applyButton.setActionCommand( "" );
		applyButton.setLabel( "Ok" );
		// Section PROP_CUSTOM:END AJRenamePackage

		// Section CONNECTION_SINK_USER_CODE:BEGIN AJRenamePackage
		target.cancelBtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent _evt )
			{
				target.cancelBtn_actionPerformed(_evt);
			}

		} );
		// The handler disposes the dialog in a finally block, so each Ok click ends the dialog.
		target.applyBtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent _evt )
			{
				target.applyBtn_actionPerformed(_evt);
			}

		} );
		// Section CONNECTION_SINK_USER_CODE:END AJRenamePackage

	} catch( Exception ex ) {
		ex.printStackTrace();
	}

}

/**
 * Returns null when the target has no such public method, when it returns a type other than Image,
 * or when the call throws, because every exception is swallowed.
 */
public java.awt.Image getImage( Object target, String name )
{
	// The leading dot makes a class without a package give "" instead of failing. AJRenamePackage
	// gives "/de/synevia/anyj".
	String pack = "." + target.getClass().getName();
	pack = pack.substring( 0, pack.lastIndexOf('.') ).replace('.','/');
	java.awt.Image result = null;
	try
	{
		Method m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
		// Only a method whose return type is exactly java.awt.Image is invoked; for
		// AJRenamePackage the package path is ignored and the image is loaded from images/
		// relative to that class.
		if ( m != null && m.getReturnType() == ( cachedImageClass == null ? cachedImageClass = loadClass( "java.awt.Image" ) : cachedImageClass ) )
		result = ( java.awt.Image ) m.invoke( target, new Object[] { name, pack });
	}
	catch ( Exception ex )
	{
	}
	return result;

}

/**
 * Turns the checked ClassNotFoundException into an unchecked error, so it can be called from the
 * static field initializer.
 */
static Class loadClass( String className )
{
	try
	{
		return Class.forName( className );
	}
	catch ( ClassNotFoundException e )
	{
		throw new NoClassDefFoundError( e.getMessage() );
	}

}

}
