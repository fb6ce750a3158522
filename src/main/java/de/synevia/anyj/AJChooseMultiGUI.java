/*
 * Builds the AJChooseMulti panel: an Ok and a Cancel NCButton, a title JLabel and an NCTreeBean
 * list are created, stored in the target's fields, placed with a ScalingLayout, and the buttons
 * are forwarded to the target's applyBtn and cancelBtn handlers. getImage offers the same
 * reflective lookup of the target's getImageForBuilder, though createGui itself loads no images.
 * Any exception during construction is printed and leaves the panel partly built.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

public class AJChooseMultiGUI implements java.io.Serializable {

    public void createGui(final AJChooseMulti target) {
        try{
            NCButton ci_applyBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton ci_cancelBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            javax.swing.JLabel ci_label = new javax.swing.JLabel();
            NCTreeBean ci_list = (NCTreeBean)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            // In the first group of each putProps call the parts stay within 166 by 153 (Ok
            // 12+72=84, Cancel 88+72=160, list 24+92=116), in the second within 746 by 649 (Cancel
            // 668+72=740, buttons 616+28=644); the buttons keep 72 by 28 in both, while the list
            // goes from 156 by 92 to 736 by 584.
            target.setLayout(new ScalingLayout(166, 153, 746, 649));
            target.applyBtn = ci_applyBtn;
            
            target.cancelBtn = ci_cancelBtn;
            
            target.label = ci_label;
            
            target.list = ci_list;
            target.add(ci_applyBtn);
            ((ScalingLayout)target.getLayout()).putProps(ci_applyBtn, 12,120,  72,28,  592,616, 72,28);
            target.add(ci_cancelBtn);
            ((ScalingLayout)target.getLayout()).putProps(ci_cancelBtn, 88,120,  72,28,  668,616,  72,28);
            target.add(ci_label);
            ((ScalingLayout)target.getLayout()).putProps(ci_label, 8,4,  148,16,  8,4,  724,16);
            target.add(ci_list);
            ((ScalingLayout)target.getLayout()).putProps(ci_list, 4,24,  156,92,  4,24,  736,584);
            ci_applyBtn.setActionCommand("Cancel");
            ci_applyBtn.setLabel("Ok");
            ci_cancelBtn.setLabel("Cancel");
            // Listeners are registered through the target fields assigned above, so those
            // assignments must come first.
            target.applyBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.applyBtn_actionPerformed(evt);
                }
            }); 
            target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.cancelBtn_actionPerformed(evt);
                }
            }); 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public Image getImage(Object target, String name) {
        String pack = "." + (target.getClass()).getName();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            // Yields null when the target has no public getImageForBuilder(String, String)
            // returning java.awt.Image or when the call fails; for AJChooseMulti the path argument
            // is /de/synevia/anyj.
            Method m = (target.getClass()).getMethod("getImageForBuilder", imageGetterArgs);
            if ((m != null) && (m.getReturnType() == (imageClass == null
                ? (imageClass = classForName("java.awt.Image"))
                : imageClass))) {
                result = (Image) m.invoke(target, new Object[] {name, pack});
            }
        } catch (Exception ex) {
        }
        return result;
    }
    static Class[] imageGetterArgs = new Class[] {(AJChooseMultiGUI.stringClass == null
        ? (AJChooseMultiGUI.stringClass = classForName("java.lang.String"))
        : AJChooseMultiGUI.stringClass), (AJChooseMultiGUI.stringClass == null
        ? (AJChooseMultiGUI.stringClass = classForName("java.lang.String"))
        : AJChooseMultiGUI.stringClass)};
    static Class stringClass;
    static Class imageClass;
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
