/*
 * Builds the widgets for an IBTabCustomizer. It creates the four buttons and the tree list through
 * Beans.instantiate and the text field directly, stores each one in the target's package-level
 * fields, and places them all in a ScalingLayout. It then styles the buttons and loads their
 * icons. Icons are loaded by reflectively calling the target's public getImageForBuilder(String,
 * String) and keeping the result only if that method returns java.awt.Image. Any exception during
 * construction is printed and stops the build, and the fields assigned up to that point are left
 * in place.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

public class IBTabCustomizerGUI implements Serializable {

    public void createGui(IBTabCustomizer target) {

        try {
            NCButton removeBtn;
            NCButton newBtn;
            NCButton downBtn;
            NCButton upBtn;
            JTextField txtField;
            NCTreeBean listPanel;

            removeBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            newBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            downBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            upBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            txtField = new JTextField();
            listPanel = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

            // The layout is installed before any putProps call, because each call casts
            // target.getLayout() back to ScalingLayout.
            target.setLayout(new ScalingLayout(251, 191,971,776));

            // The fields are filled before the widgets are added, and IBTabCustomizer.init relies
            // on them for its addTarget calls once createGui returns.
            target.removeBtn = removeBtn;
            target.newBtn = newBtn;
            target.downBtn = downBtn;
            target.upBtn = upBtn;
            target.txtField = txtField;
            target.listPanel = listPanel;

        target.add(removeBtn);
            ((ScalingLayout)target.getLayout()).putProps(removeBtn, 224d, 56d, 24d, 24d,944d, 56d, 24d, 24d);

        target.add(newBtn);
            ((ScalingLayout)target.getLayout()).putProps(newBtn, 224d, 164d, 24d, 24d,944d, 748d, 24d, 24d);

        target.add(downBtn);
            ((ScalingLayout)target.getLayout()).putProps(downBtn, 224d, 28d, 24d, 24d,944d, 28d, 24d, 24d);

        target.add(upBtn);
            ((ScalingLayout)target.getLayout()).putProps(upBtn, 224d, 4d, 24d, 24d,944d, 4d, 24d, 24d);

        target.add(txtField);
            ((ScalingLayout)target.getLayout()).putProps(txtField, 4d, 164d, 216d, 24d,4d, 748d, 936d, 24d);

        target.add(listPanel);
            ((ScalingLayout)target.getLayout()).putProps(listPanel, 4d, 4d, 216d, 156d,4d, 4d, 936d, 740d);

        removeBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
        removeBtn.setToolTipText("Remove");
        removeBtn.setMargin(new Insets(2, 2, 2, 2));
        // If getImage cannot find or call getImageForBuilder it returns null, and that null is
        // passed to the ImageIcon.
        removeBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"minus.gif")));
        removeBtn.setLabel("");
        // 0 is SwingConstants.CENTER.
        removeBtn.setHorizontalAlignment(0);

        newBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
        newBtn.setToolTipText("Add a New Tab");
        newBtn.setMargin(new Insets(2, 2, 2, 2));
        newBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"plus.gif")));
        newBtn.setLabel("");
        newBtn.setHorizontalAlignment(0);

        downBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
        downBtn.setToolTipText("Move Declaration a Scope Down (Alt D)");
        downBtn.setMargin(new Insets(2, 2, 2, 2));
        downBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"down.gif")));
        downBtn.setLabel("");
        downBtn.setHorizontalAlignment(0);

        upBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
        upBtn.setToolTipText("Move Declaration a Scope Up (Alt U)");
        upBtn.setMargin(new Insets(2, 2, 2, 2));
        upBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"up.gif")));
        upBtn.setLabel("");
        upBtn.setHorizontalAlignment(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static Class stringClass;
    static Class imageClass;
    /**
     * The argument types of getImageForBuilder(String, String): two String classes. The second
     * entry reuses the cached stringClass set by the first.
     */
    static Class[] imageGetterArgs={
        (stringClass == null) ? (stringClass=classForName("java.lang.String")) : stringClass,
        (stringClass == null) ? (stringClass=classForName("java.lang.String")) : stringClass
    };

    public Image getImage(Object target,String name) {
        // The leading "." keeps lastIndexOf from returning -1. For example,
        // "de.synevia.ib.customizer.IBTabCustomizer" becomes
        // "/de/synevia/ib/customizer", and a default-package class gives "".
        String packagePath = "."+target.getClass().getName();
        packagePath = packagePath.substring(0, packagePath.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            // getMethod only finds public methods. A missing method, an access error or a failing
            // call all land in the empty catch, and the result stays null.
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be exactly java.awt.Image. That class is looked up once and
            // cached in imageClass.
            if ( (m != null) && (m.getReturnType() == ((imageClass == null) ? (imageClass=classForName("java.awt.Image")) : imageClass)) )
                result = (Image) m.invoke(target, new Object[] {name, packagePath});
        } catch (Exception ex) {
        }
        return result;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
