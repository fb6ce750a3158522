/*
 * Builds the widgets of an AJNewFromTemplate panel and stores them in that panel's fields. It
 * places each widget through ScalingLayout.putProps, then sets labels, fonts and text-area
 * behaviour. Most widgets are created with Beans.instantiate by class name. A separate getImage
 * resolves images by reflectively calling the target's public getImageForBuilder(String, String)
 * and passing the target's package as a slash path. Class objects for String and Image are cached
 * in static fields, filled on first use through classForName.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AJNewFromTemplateGUI implements java.io.Serializable {

    /**
     * Parameter types for the reflective getImageForBuilder lookup: two String classes.
     * stringClass is still null while this initializer runs, so the first element loads and caches
     * it and the second reuses the cached value.
     */
    static Class[] imageGetterArgs = new Class[] { AJNewFromTemplateGUI.stringClass != null ? AJNewFromTemplateGUI.stringClass : (AJNewFromTemplateGUI.stringClass = classForName("java.lang.String")), AJNewFromTemplateGUI.stringClass != null ? AJNewFromTemplateGUI.stringClass : (AJNewFromTemplateGUI.stringClass = classForName("java.lang.String")) };
    static Class stringClass;
    static Class imageClass;

    public void createGui(AJNewFromTemplate target) {
        // All beans are created before any field of target is assigned, so an exception in
        // instantiation leaves every target field as it was and only prints the stack trace.
        try {
            JLabel nameLabel = new JLabel();
            JTextField objectNameField = new JTextField();
            JLabel directoryLabel = new JLabel();
            JLabel titleLabel = new JLabel();
            de.synevia.anyj.jwidgets.beans.NCTreeBean treeBean = (de.synevia.anyj.jwidgets.beans.NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            JTextArea descriptionArea = new JTextArea();
            de.synevia.propertystore.beans.PropertyFileSel locationSel = (de.synevia.propertystore.beans.PropertyFileSel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            de.synevia.anyj.jwidgets.NCButton cancelButton = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            de.synevia.anyj.jwidgets.NCButton okButton = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");

            // In each putProps call, the first four numbers lie within 292x369 and the last four
            // within 892x808, matching the two size pairs given here.
            target.setLayout(new ScalingLayout(292, 369, 892, 808));
            target.objectNameTxt = objectNameField;
            target.listPanel = treeBean;
            target.description = descriptionArea;
            target.locationTxt = locationSel;
            target.cancelBtn = cancelButton;
            target.okBtn = okButton;
            target.add(nameLabel);
            ((ScalingLayout) target.getLayout()).putProps(nameLabel, 4.0, 280.0, 108.0, 17.0, 4.0, 720.0, 108.0, 17.0);
            target.add(objectNameField);
            ((ScalingLayout) target.getLayout()).putProps(objectNameField, 112.0, 276.0, 172.0, 24.0, 112.0, 716.0, 772.0, 24.0);
            target.add(directoryLabel);
            ((ScalingLayout) target.getLayout()).putProps(directoryLabel, 4.0, 308.0, 80.0, 17.0, 4.0, 748.0, 80.0, 17.0);
            target.add(titleLabel);
            ((ScalingLayout) target.getLayout()).putProps(titleLabel, 4.0, 4.0, 280.0, 28.0, 4.0, 4.0, 584.0, 28.0);
            target.add(treeBean);
            ((ScalingLayout) target.getLayout()).putProps(treeBean, 4.0, 36.0, 284.0, 176.0, 4.0, 36.0, 884.0, 488.0);
            target.add(descriptionArea);
            ((ScalingLayout) target.getLayout()).putProps(descriptionArea, 4.0, 216.0, 284.0, 48.0, 4.0, 536.0, 880.0, 164.0);
            target.add(locationSel);
            ((ScalingLayout) target.getLayout()).putProps(locationSel, 112.0, 304.0, 172.0, 24.0, 112.0, 744.0, 772.0, 24.0);
            target.add(cancelButton);
            ((ScalingLayout) target.getLayout()).putProps(cancelButton, 216.0, 336.0, 72.0, 28.0, 816.0, 776.0, 72.0, 28.0);
            target.add(okButton);
            ((ScalingLayout) target.getLayout()).putProps(okButton, 132.0, 336.0, 80.0, 28.0, 732.0, 776.0, 80.0, 28.0);

            nameLabel.setText("Object Name:");	// bean setText
            directoryLabel.setText("Directory:");	// bean setText
            titleLabel.setText("Instantiate Template");	// bean setText
            titleLabel.setFont(Font.decode("SansSerif-bold-18"));

            treeBean.setToolTipText("available templates");	// bean setToolTipText
            treeBean.setTree(true);	// bean setTree

            descriptionArea.setBorder(new EmptyBorder(0, 0, 0, 0));
            // Word wrapping, no border and no opaque background make the description area blend
            // into the panel.
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setOpaque(false);
            descriptionArea.setLineWrap(true);
            descriptionArea.setFont(Font.decode("SansSerif-plain-12"));

            locationSel.setLabel("Select Template Target");	// bean setLabel
            // "none" is passed as the accepted extension.
            locationSel.setAcceptedExtensions("none");	// bean setAcceptedExtensions
            cancelButton.setLabel("Cancel");	// bean setLabel
            okButton.setActionCommand("Cancel");	// bean setActionCommand
            okButton.setLabel("Create");	// bean setLabel

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Image getImage(Object target, String name) {
        // A "." is prepended so lastIndexOf always finds a dot.
        // "de.synevia.anyj.AJNewFromTemplate" gives "/de/synevia/anyj", and a class with
        // no package gives "".
        String pack = (new StringBuffer(".")).append(target.getClass().getName()).toString();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            // getMethod finds only public methods, including inherited ones; a target without a
            // matching method throws, and the empty catch turns that into a null result.
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be exactly java.awt.Image, not a subclass; the Image class is
            // loaded and cached on first call.
            if (m != null && m.getReturnType() == (imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image")))) {
                result = (Image) m.invoke(target, new Object[] { name, pack });
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**     * Helper method, creates a class from a string name.     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets classForName be called from the
            // static field initializer without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
