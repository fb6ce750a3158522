/*
 * Builds the Swing interface of an AJDeploymentMultiplexer by creating two NCButtons and a tabbed
 * pane, storing them in the target's fields, placing them with a ScalingLayout and forwarding
 * their events to handler methods on the target. A second method asks a bean, by reflection, for
 * an image for the GuiBuilder, passing the image file name and the bean's package path.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ScalingLayout;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AJDeploymentMultiplexerGUI {
    /**
     * Fills the given target in place and returns nothing; all work runs inside one try block, so
     * a failure partway leaves the target partly built.
     */
    public void createGui(final AJDeploymentMultiplexer target) {
        try {
            // Beans.instantiate loads the button class by name through this class's loader.
            NCButton removeBtn = (NCButton)Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton addBtn = (NCButton)Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JTabbedPane tabbedPane=new JTabbedPane ();
            Container defaultPanel=new JPanel ();

            target.setLayout(new ScalingLayout(334,387,736,713));
            defaultPanel.setLayout(new ScalingLayout(319,322,719,641));

            // The fields must be set before the listeners below are added, because those listeners
            // are registered through the target's fields.
            target.removeBtn = removeBtn;
            target.addBtn = addBtn;
            target.tabbedPane = tabbedPane;
            target.add(removeBtn);
            ((ScalingLayout)target.getLayout()).putProps(removeBtn,252D,356D,76D,28D,652D,680D,76D,28D);
            target.add(addBtn);
            ((ScalingLayout)target.getLayout()).putProps(addBtn,172D,356D,76D,28D,572D,680D,76D,28D);
            target.add(tabbedPane);
            ((ScalingLayout)target.getLayout()).putProps(tabbedPane,4D,8D,324D,348D,4D,8D,724D,668D);

            tabbedPane.addTab("Default",defaultPanel);
            removeBtn.setLabel("Remove");
            addBtn.setLabel("Add");
            addBtn.setToolTipText("add another deployment config");
            // Tab placement 3 is SwingConstants.BOTTOM, so the tabs sit below their content.
            tabbedPane.setTabPlacement(3);
            
            // Each listener only delegates, so the real button and tab behaviour lives in the
            // target's handler methods.
            target.removeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    target.removeBtn_actionPerformed(evt);
                }
            });
            
            target.addBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    target.addBtn_actionPerformed(evt);
                }
            });
            
            target.tabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    target.tabbedPane_stateChanged(evt);
                }
            });
        } catch(Exception exception) {
            // The exception is printed and not rethrown, so the caller cannot tell that building
            // failed.
            exception.printStackTrace();
        }
    }

    
    /**
    * Method to register visual images with the GuiBuilder
    */
    public Image getImage(Object bean, String imagefile) {
        // construct the package path
        String pkgPath = "." + bean.getClass().getName();
        // The leading dot makes sure lastIndexOf always finds a dot. For example,
        // "de.synevia.anyj.Foo" becomes "/de/synevia/anyj", and a class in the default
        // package gives "".
        pkgPath = pkgPath.substring(0, pkgPath.lastIndexOf('.')).replace('.', '/');
        // The image stays null if the bean has no matching method, if its return type is not
        // exactly Image, or if the call throws, because all exceptions are swallowed.
        Image image = null;
        try {
            // Find an appropriate method to obtain an image
            Method method = bean.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if (null != method && method.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
                // call the method to get an image
                image = (Image)method.invoke(bean, imagefile, pkgPath);
            }
        } catch(Exception e) {}
        return image;
    }

      /**
       * imageGetterArgs describes a method taking two String parameters; the first element loads
       * String into stringClass and the second reuses it.
       */
      static Class[] imageGetterArgs = {AJDeploymentMultiplexerGUI.stringClass == null ? (AJDeploymentMultiplexerGUI.stringClass = loadClass("java.lang.String")) : AJDeploymentMultiplexerGUI.stringClass, AJDeploymentMultiplexerGUI.stringClass == null ? (AJDeploymentMultiplexerGUI.stringClass = loadClass("java.lang.String")) : AJDeploymentMultiplexerGUI.stringClass};static Class stringClass;static Class imageClass;
      /**
       * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no
       * checked-exception handling.
       */
      static Class loadClass(String className) {try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}
