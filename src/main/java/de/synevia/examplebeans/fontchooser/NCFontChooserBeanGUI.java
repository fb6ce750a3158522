/*
 * Fills an NCFontChooserBean with a labelled slider, bold and italic toggle buttons and a font
 * combo box. Before each component is stored in the target's fields and positioned with
 * ScalingLayout.putProps, the target can replace it through its own instantiationHook(Object). The
 * button icons come from getImage, which reflectively calls the target's getImageForBuilder with
 * the target's package path. Each component's event is then forwarded to a handler on the target,
 * and the listeners read the components from the target's fields, so those fields must be assigned
 * first. A thrown exception is printed and ends setup at that step.
 */
package de.synevia.examplebeans.fontchooser;

import de.synevia.examplebeans.labelslider.NCLabeledSlider;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;

public class NCFontChooserBeanGUI {

public void createGui(NCFontChooserBean target)  {
    try {
        NCLabeledSlider slider;
        JToggleButton italicButton;
        JToggleButton boldButton;
        JComboBox fontsBox;

        slider = (NCLabeledSlider)Beans.instantiate(getClass().getClassLoader(), "de.synevia.examplebeans.labelslider.NCLabeledSlider");
        // The result is cast back to NCLabeledSlider. If the hook returns another type, the
        // ClassCastException is caught below and none of the components is added to the target.
        slider = (NCLabeledSlider)instantiationHook(target, (Object)slider);
        italicButton = new JToggleButton();
        italicButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        // The 1-pixel margin is set on the original button before the hook runs, so a replacement
        // returned by the hook does not carry that margin.
        italicButton = (JToggleButton)instantiationHook(target, (Object)italicButton);
        boldButton = new JToggleButton();
        boldButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        boldButton = (JToggleButton)instantiationHook(target, (Object)boldButton);
        fontsBox = new JComboBox();
        fontsBox = (JComboBox)instantiationHook(target, (Object)fontsBox);

        target.setLayout(new ScalingLayout(226, 67, 534, 274));

        target.slider = (NCLabeledSlider)slider;
        target.italicBtn = (JToggleButton)italicButton;
        target.boldButton = (JToggleButton)boldButton;
        target.fontsBox = (JComboBox)fontsBox;

        target.add(slider);
        ((ScalingLayout)target.getLayout()).putProps(slider, 0, 36, 224, 28, 0, 36, 528, 28);

        // In the first value set the controls sit left to right with 4-pixel gaps: fontsBox ends
        // at 4+148=152, boldButton starts at 156 and ends at 156+32=188, and italicButton starts
        // at 192. The second set keeps the same gaps with 4+452=456, 460 and 460+32=492, 496.
        target.add(italicButton);
        ((ScalingLayout)target.getLayout()).putProps(italicButton, 192, 0, 32, 32, 496, 0, 32, 32);

        target.add(boldButton);
        ((ScalingLayout)target.getLayout()).putProps(boldButton, 156, 0, 32, 32, 460, 0, 32, 32);

        target.add(fontsBox);
        ((ScalingLayout)target.getLayout()).putProps(fontsBox, 4, 4, 148, 24, 4, 4, 452, 24);

        //
        // change/set some properties
        //

        italicButton.setLabel("");
        // For an NCFontChooserBean, getImage passes "Italic.gif" and
        // "/de/synevia/examplebeans/fontchooser" to the target's getImageForBuilder.
        italicButton.setIcon(new ImageIcon(getImage(target, "Italic.gif")));
        boldButton.setLabel("");
        boldButton.setIcon(new ImageIcon(getImage(target, "Bold.gif")));

        //
        // hook up some (event) interconnections
        //
        target.slider.addChangeListener(new javax.swing.event.ChangeListener() {
                // Each anonymous listener only forwards its event to the target's handler, and it
                // is attached through the target field assigned above.
                public void stateChanged(javax.swing.event.ChangeEvent p1) { target.slider_stateChanged(p1); }
            }
        );
        target.italicBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent p1) { target.italicBtn_actionPerformed(p1); }
            }
        );
        target.boldButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent p1) { target.boldButton_actionPerformed(p1); }
            }
        );
        target.fontsBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent p1) { target.fontsBox_itemStateChanged(p1); }
            }
        );


    }
    catch (Exception ex)  {
        ex.printStackTrace();
    }
}


public Image getImage(Object o, String name) {
    String pack=".";
    pack+=o.getClass().getName();
    // For de.synevia.examplebeans.fontchooser.NCFontChooserBean this yields
    // "/de/synevia/examplebeans/fontchooser".
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image result = null;
    try {
        // getMethod finds only public methods, inherited ones included. If the lookup or the call
        // fails, the failure is swallowed and null is returned. Null is also returned when the
        // method's return type is not exactly Image.
        Method m=o.getClass().getMethod("getImageForBuilder", new Class[] { String.class, String.class });
        if (m != null && m.getReturnType() == java.awt.Image.class) { 
            result=(Image)m.invoke(o, new Object[] { name, pack });
        }
    } 
    catch (Exception ex) { 
    }
    return (result);
}
    
public Object instantiationHook(Object o, Object component) {
    Object result = component; 
    try { 
        // A public instantiationHook(Object) is used only if its declared return type is Object.
        // Its return value, even null, replaces the component. A missing method or a thrown
        // exception leaves the original component in place.
        Method m=o.getClass().getMethod("instantiationHook", new Class[] { Object.class }); 
        if (m != null && m.getReturnType() == java.lang.Object.class) { 
            result=m.invoke(o, new Object[] { component }); 
        }
    } 
    catch (Exception ex) { 
    }
    return (result);
}

static Class imageGetterArgs[] = { String.class, String.class };
static Class instantiateArgs[] = { Object.class };
}
