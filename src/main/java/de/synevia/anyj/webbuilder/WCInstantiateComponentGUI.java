/*
 * Builds the controls of a WCInstantiateComponent panel, places each one through a ScalingLayout,
 * stores them in the panel's fields and routes the two buttons' actions to the panel's handler
 * methods. getImage looks up a getImageForBuilder(String, String) method on any object by
 * reflection and calls it with an image name and that object's package as a path. The static class
 * fields are filled lazily, and imageGetterArgs is filled during class initialization.
 */
package de.synevia.anyj.webbuilder;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WCInstantiateComponentGUI implements Serializable {
    public void createGui(WCInstantiateComponent target){
        try {
            JCheckBox createPackChk = new JCheckBox();
            // Beans.instantiate loads the bean by class name through this class's loader; it uses
            // a serialized ".ser" form of the bean if one exists, otherwise it creates a new
            // instance.
            NCButton cancelBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton applyBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JLabel templateLabel = new JLabel();
            JTextField templateNameField = new JTextField();
            JTextField varNameField = new JTextField();
            JLabel varNameLabel = new JLabel();
            JLabel classNameLabel = new JLabel();
            JTextField clNameField = new JTextField();
            JCheckBox initChk = new JCheckBox();
            JCheckBox createChk = new JCheckBox();
            JLabel componentsLabel = new JLabel();
            NCTreeBean listPanel = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

            // The layout must be set before the first add, since every putProps call casts
            // getLayout() to ScalingLayout.
            target.setLayout(new ScalingLayout(259 , 356 , 794 , 786 ));
            // The fields are assigned before the listeners are added, because the listeners read
            // target.cancelBtn and target.applyBtn.
            target.createPackChk = createPackChk;
            target.cancelBtn = cancelBtn;
            target.applyBtn = applyBtn;
            target.templateName = templateNameField;
            target.varName = varNameField;
            target.clName = clNameField;
            target.initChk = initChk;
            target.createChk = createChk;
            target.listPanel = listPanel;

                target.add(createPackChk);
                ((ScalingLayout)target.getLayout()).putProps(createPackChk,12.0,112.0,236.0,28.0,12.0,540.0,532.0,28.0);

                target.add(cancelBtn);
                ((ScalingLayout)target.getLayout()).putProps(cancelBtn,181.0,320.0,72.0,28.0,716.0,752.0,72.0,28.0);

                target.add(applyBtn);
                ((ScalingLayout)target.getLayout()).putProps(applyBtn,104.0,320.0,72.0,28.0,639.0,752.0,72.0,28.0);

                target.add(templateLabel);
                ((ScalingLayout)target.getLayout()).putProps(templateLabel,12.0,264.0,196.0,24.0,12.0,696.0,196.0,24.0);

                target.add(templateNameField);
                ((ScalingLayout)target.getLayout()).putProps(templateNameField,12.0,284.0,236.0,24.0,12.0,716.0,772.0,24.0);

                target.add(varNameField);
                ((ScalingLayout)target.getLayout()).putProps(varNameField,92.0,228.0,156.0,24.0,92.0,660.0,156.0,24.0);

                target.add(varNameLabel);
                ((ScalingLayout)target.getLayout()).putProps(varNameLabel,12.0,228.0,76.0,24.0,12.0,660.0,76.0,24.0);

                target.add(classNameLabel);
                ((ScalingLayout)target.getLayout()).putProps(classNameLabel,12.0,168.0,76.0,24.0,12.0,600.0,76.0,24.0);

                target.add(clNameField);
                ((ScalingLayout)target.getLayout()).putProps(clNameField,92.0,168.0,156.0,24.0,92.0,600.0,156.0,24.0);

                target.add(initChk);
                ((ScalingLayout)target.getLayout()).putProps(initChk,12.0,200.0,240.0,24.0,12.0,632.0,584.0,24.0);

                target.add(createChk);
                ((ScalingLayout)target.getLayout()).putProps(createChk,12.0,140.0,236.0,28.0,12.0,572.0,532.0,28.0);

                target.add(componentsLabel);
                ((ScalingLayout)target.getLayout()).putProps(componentsLabel,8.0,4.0,244.0,20.0,8.0,4.0,660.0,20.0);

                target.add(listPanel);
                ((ScalingLayout)target.getLayout()).putProps(listPanel,8.0,28.0,244.0,80.0,8.0,28.0,776.0,512.0);

			createPackChk.setLabel("Create a subpackage");
			cancelBtn.setLabel("Cancel");
			applyBtn.setActionCommand("Cancel");
			applyBtn.setLabel("Create");
			templateLabel.setText("Template Name:");
			varNameLabel.setText("Var Name:");
			classNameLabel.setText("Classname:");
			initChk.setLabel("initialize as named SubComponent");
			createChk.setLabel("Create a subclass");
			componentsLabel.setText("Components");

            // Each listener forwards the event to the matching handler on the panel; the anonymous
            // classes capture the parameter target, which works because it is never reassigned.
            target.cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				};
			});


            target.applyBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				};
			});

        } catch (Exception ex) {ex.printStackTrace();}
    }
    
    /**
     * Returns null if the object has no public getImageForBuilder(String, String), if that
     * method's return type is not exactly java.awt.Image, or if the call throws; getMethod throws
     * NoSuchMethodException rather than returning null, and the empty catch turns that into null.
     */
    public Image getImage(Object target, String name) {
        // The leading "." means a class in the default package gives "".
        // "de.synevia.anyj.webbuilder.WCInstantiateComponent" gives
        // "/de/synevia/anyj/webbuilder".
        String pack = "." + target.getClass().getName();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            
            // imageClass is resolved on first use and then reused; the return types are compared
            // by identity.
            if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
                result = (Image) m.invoke(target, new Object[] {
                  name, pack
                });
            }
        } catch (Exception ex) {}
        return result;
    }
    
    /**
     * The checked ClassNotFoundException is turned into an unchecked error so this method can be
     * called inside static field initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class imageClass;
    static Class stringClass;

    /**
     * Both entries are String.class: during static initialization stringClass starts as null, so
     * the first entry resolves it and the second reuses it.
     */
    static Class[] imageGetterArgs = new Class[] {
        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, 
        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
    };

}
