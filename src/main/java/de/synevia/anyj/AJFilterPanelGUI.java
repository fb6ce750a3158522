/*
 * Builds the filter panel's seven check boxes, stores each in the matching field of the given
 * AJFilterPanel, places it on the panel and gives it its label. A reflective helper can also fetch
 * images from the target. Any exception during construction is printed and leaves the panel only
 * partly built.
 */
package de.synevia.anyj;

import java.awt.Image;

public class AJFilterPanelGUI implements java.io.Serializable
{

static Class class$java$lang$String;
/**
 * Parameter types for looking up getImageForBuilder(String, String); the first slot resolves
 * String through class$ and caches it in class$java$lang$String, so the second slot reuses that
 * Class.
 */
static Class[] imageGetterArgs = { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String };
static Class class$java$awt$Image;

public void createGui(AJFilterPanel target)
{
try {
// Each box is created with Beans.instantiate through this class's loader, so a failure here throws
// before any field of the target is set.
de.synevia.anyj.jwidgets.NCCheckBox protectedChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox methodChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox instanceChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox fieldChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox staticChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox privateChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
de.synevia.anyj.jwidgets.NCCheckBox publicChk= ( de.synevia.anyj.jwidgets.NCCheckBox ) java.beans.Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox" );
	// Installed first because every putProps call below casts getLayout() back to ScalingLayout.
	target.setLayout(new de.synevia.runtime.ScalingLayout(282,64,866,181));
	target.protectedChk = protectedChk;
	target.methodChk = methodChk;
	target.instanceChk = instanceChk;
	target.fieldChk = fieldChk;
	target.staticChk = staticChk;
	target.privateChk = privateChk;
	target.publicChk = publicChk;
	// Each putProps call passes the same x, y, width, height set twice, which gives a grid: row y
	// 0 holds public, static and Fields at x 4, 92 and 176; row y 20 holds protected, instance and
	// Methods; row y 40 holds private.
	target.add(protectedChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(protectedChk, 4.0, 20.0, 80.0, 24.0, 4.0, 20.0, 80.0, 24.0 );
	target.add(methodChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(methodChk, 176.0, 20.0, 100.0, 24.0, 176.0, 20.0, 100.0, 24.0 );
	target.add(instanceChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(instanceChk, 92.0, 20.0, 84.0, 24.0, 92.0, 20.0, 84.0, 24.0 );
	target.add(fieldChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(fieldChk, 176.0, 0.0, 64.0, 24.0, 176.0, 0.0, 64.0, 24.0 );
	target.add(staticChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(staticChk, 92.0, 0.0, 64.0, 24.0, 92.0, 0.0, 64.0, 24.0 );
	target.add(privateChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(privateChk, 4.0, 40.0, 64.0, 24.0, 4.0, 40.0, 64.0, 24.0 );
	target.add(publicChk);
	((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(publicChk, 4.0, 0.0, 64.0, 24.0, 4.0, 0.0, 64.0, 24.0 );
	protectedChk.setLabel("protected");
	methodChk.setLabel("Methods");
	instanceChk.setLabel("instance");
	fieldChk.setLabel("Fields");
	staticChk.setLabel("static");
	privateChk.setLabel("private");
	publicChk.setLabel("public");
}
catch (Exception ex) {
	ex.printStackTrace();
}
}

public Image getImage(Object target, String name)
{
	// The leading dot keeps lastIndexOf from returning -1: for de.synevia.anyj.AJFilterPanel the
	// string ".de.synevia.anyj.AJFilterPanel" is cut to ".de.synevia.anyj" and becomes
	// "/de/synevia/anyj", while a class in the default package yields an empty string.
	String pack= "." + target.getClass().getName();
	pack= pack.substring( 0, pack.lastIndexOf( '.' ) ).replace( '.', '/' );
	Image result= null;
	try {
		// Any failure, including a target without a public getImageForBuilder(String, String), is
		// swallowed and leaves result null; a method with another return type is not invoked.
		java.lang.reflect.Method m= target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
		if (m != null && m.getReturnType() == ( class$java$awt$Image == null ? ( class$java$awt$Image = class$( "java.awt.Image" ) ) : class$java$awt$Image ))
			result= ( Image ) m.invoke( target, name, pack );
	} catch (Exception ex) { }
	return result;
}

/**
 * Resolves a class by name for the cached Class fields, turning a ClassNotFoundException into an
 * unchecked NoClassDefFoundError with the same message.
 */
static Class class$( String name ) {
	try {
		return Class.forName( name );
	} catch( ClassNotFoundException e ) {
		throw new NoClassDefFoundError( e.getMessage() );
	}
}
}
