package de.synevia.propertystore.beans;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Builds the text field and button of a PropertyFileSel, places them with ScalingLayout and wires
 * the button.
 */
public class PropertyFileSelGUI
{ // begin PropertyFileSelGUI
    /**
     * Together with getImage below, this shows which arguments are passed to the getImageForBuilder method.
     */
    static Class[] imageGetterArgs =

            {
            (PropertyFileSelGUI.stringClass == null) ? (PropertyFileSelGUI.stringClass = classForName("java.lang.String")) : PropertyFileSelGUI.stringClass, // image name
            (PropertyFileSelGUI.stringClass == null) ? (PropertyFileSelGUI.stringClass = classForName("java.lang.String")) : PropertyFileSelGUI.stringClass};  // package

    /**
     * This field must stay without an initializer. imageGetterArgs, declared above it, sets it
     * during class initialization, and an initializer here would run afterwards and reset it to
     * null.
     */
    static Class stringClass;
    static Class imageClass;

    /**
     * Saves object container, variables etc and draws up the GUI
     *
     * @param target PropertyFileSel is the container component
     */
    public void createGui(final PropertyFileSel target)
    { // begin PropertyFileSel.createGui
        // Any exception here is printed and swallowed. The target may then be left with null
        // dirTxt or chooseDirBtn.
        try
        { // declare fields
            JTextField jTextField1 = new JTextField();
            JButton    jButton2    = new JButton();

            // small margin so the button label fits
            jButton2.setMargin(new Insets(1, 1, 1, 1));

            // set the layout
            target.setLayout(new ScalingLayout(104, 25, 340, 76));

            // store pointers to declared variables
            target.dirTxt        = jTextField1;
            // These assignments must come before the listener wiring below, which reads
            // target.chooseDirBtn.
            target.chooseDirBtn  = jButton2;

            // add components into container
            target.add(jTextField1);
            ((ScalingLayout) target.getLayout()).putProps(jTextField1, 0.0, 0.0, 80.0, 24.0, 0.0, 0.0, 316.0, 24.0);
            target.add(jButton2);
            ((ScalingLayout) target.getLayout()).putProps(jButton2, 80.0, 0.0, 24.0, 24.0, 316.0, 0.0, 24.0, 24.0);

            // set some data into the new JComponents
            jTextField1.setText("");
            // setLabel is the older alias of setText.
            jButton2.setLabel("..");

            // wire event listeners
            target.chooseDirBtn.addActionListener(new ActionListener()
                                                  {
                                                      public void actionPerformed(ActionEvent evt)
                                                      {
                                                          // The click goes through the target, so a subclass
                                                          // override such as PathEditorBean handles it.
                                                          target.chooseDirBtn_actionPerformed(evt);
                                                      }
                                                  });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    } // end PropertyFileSel.createGui


    /**
     * Returns the image named in imageID for the target container, it just calls the target container's
     * getImageForBuilder wth the same parameters and returns its result. This method is used wherever java.awt.Images
     * have to be created in the created GUI.
     *
     * @param target Object is the container component for which the image is be created for.
     * @param imageID String is the name of the image to load.
     * @return Image or null if no image or method found.
     */
    public Image getImage(Object target, String imageID)
    { // begin getImage
        // this uses semantics of GML image specs: ".PAKAGENAME.(ClassName.)ImageName.ext"
        String pack=".";
        // Example: for PropertyFileSel this gives
        // ".de.synevia.propertystore.beans.PropertyFileSel". The next step turns it into
        // "/de/synevia/propertystore/beans". A class in the default package gives the empty
        // string.
        pack+=target.getClass().getName(); // classname is the container class

        pack=pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

        Image result=null; // if no method in target take result as null

        try
        { // see if the target has a suitable method
            // Only a public method taking exactly (String, String) is found. A missing one lands
            // in the catch, and null is returned.
            Method meth=target.getClass().getMethod("getImageForBuilder", imageGetterArgs);

            // A method with any other return type is skipped, and null is returned.
            if ((meth != null) && (meth.getReturnType() == ((imageClass==null)?(imageClass=classForName("java.awt.Image")):imageClass)))
            { // good, try to call it
                // The arguments are the image name, then the package path, in the order of
                // imageGetterArgs.
                result=(Image) meth.invoke(target, new Object[] {imageID, pack});
            }
        }
        catch (Exception ex)
        { // print anything that happened
            ex.printStackTrace();
        } // end try

        return result;
    } // end getImage

    /**
     * A wrapping around Class.forName that throws a NoClassDefFoundError when running If that fails. This is because
     * the java compiler wraps a try/catch around this usually anyway and throws a NoClassDefFoundError when creating
     * class literals.
     */
    static Class classForName(String s)
    { // begin classForName
        // ClassNotFoundException becomes NoClassDefFoundError. Because that is an Error, this can
        // be used inside static initializers without checked handling.
        try
        { // throw error if no such class
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        } // end try
    } // end classForName
}
