package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;

/**
 * Initializes the GUI components of an AddEntityEditor.
 */
public class AddEntityEditorGUI implements Serializable 
{
	public void createGui( final AddEntityEditor target ) {
		try {

			JButton jButton1 = new JButton();
			jButton1.setMargin(new Insets (1,1,1,1)); 

			target.setLayout(new ScalingLayout(105, 26, 826, 279));
			// Set directly on the target, so subclasses find addBtn ready after the constructor.
			target.addBtn = jButton1;
			target.add(jButton1);
			((ScalingLayout)target.getLayout()).putProps( jButton1, 0.0, 0.0, 104.000000, 24.000000, 0.000000, 0.000000, 824.000000, 24.000000); 
			// Calls through the target, so overrides in AddAttributeEditor, AddMethodEditor and
			// AddConnectionInspector receive the click.
			target.addBtn.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent evt) { 
					target.addBtn_actionPerformed(evt);
				}
			}); 
		} 
		catch ( Exception ex ) {
			// Failures are only printed, so addBtn may stay null.
			ex.printStackTrace();
		}
	}


/**
 * Get an Image from a Resource by calling the target's
 * getImageForBuilder(imgName, packagePath) method, if it has one.
 * @param	target gui context
 * @param	resourceName resource name
 * @return	Image from the resource (or null).
 */
	public Image getImage(Object target, String resourceName)
	{
		Image myImage = null;
		String cname = target.getClass().getName();
		Method imageGetter;
		// The leading dot guarantees lastIndexOf finds one. "a.b.C" becomes ".a.b.C", then ".a.b",
		// then "/a/b". A class with no package yields "".
		String scopeName = "." + cname;
		String pack = scopeName.substring(0, scopeName.lastIndexOf( '.' )).replace( '.', '/' ); 

		try {
			// getMethod throws rather than returning null when there is no such method. The catch
			// then leaves the image null.
			if ((imageGetter = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs )) != null)
			{
				// Image is invoked only if the method returns exactly java.awt.Image. The class is
				// looked up lazily once.
				if (imageGetter.getReturnType() == (imageClass == null ? (imageClass = classForName( "java.awt.Image" )):imageClass))
				{
					myImage = (Image )imageGetter.invoke(target, new Object[]{ resourceName, pack } );
				}
			}
		} catch (Exception ex) {
		}
		return myImage;
	}


	//Static Methods for the Class Initialization
	static Class stringClass;
	static Class imageClass;
	static {
		// The expected getter signature is (String, String).
		Class [] tmpClass = { stringClass == null ? (stringClass = classForName( "java.lang.String" )):stringClass, stringClass == null ? (stringClass = classForName( "java.lang.String" )):stringClass};
		imageGetterArgs     = tmpClass;
	}

	/**
	 * Declared after the static block but without an initializer, so the value assigned there is
	 * kept.
	 */
	static Class [] imageGetterArgs;
	//Static Method to get Class objects by name.
	static Class classForName( String className )
	{
		Class future = null;
		try {
			future = Class.forName( className );
		} catch( java.lang.ClassNotFoundException cnfEx )
		{
			// A missing core class is turned into an Error instead of returning null.
			throw new java.lang.NoClassDefFoundError( cnfEx.getMessage() );
		}
		return future;
 	}
}
