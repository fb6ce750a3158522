/*
 * Lays out an NCLabeledSlider as a JSlider with a centred JLabel to its right and stores both in
 * the target's fields. The slider's change events are forwarded to target.slider_stateChanged,
 * which writes the slider value into the label, so the label has no text until the first change
 * event. getImage and instantiationHook do the same reflective lookups as the other builder
 * classes.
 */
package de.synevia.examplebeans.labelslider;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class NCLabeledSliderGUI {

public void createGui(NCLabeledSlider target)  {
    try {
        JLabel label;
        JSlider slider;

        label = new JLabel();
        label = (JLabel)instantiationHook(target, (Object)label);
        slider = new JSlider();
        // A plain NCLabeledSlider declares no instantiationHook, so for it both hook calls return
        // the components unchanged.
        slider = (JSlider)instantiationHook(target, (Object)slider);

        target.setLayout(new ScalingLayout(137, 32, 477, 197));

        target.label = (JLabel)label;
        target.slider = (JSlider)slider;

        target.add(label);
        ((ScalingLayout)target.getLayout()).putProps(label, 84, 4, 48, 24, 408, 4, 64, 24);

        // The slider's right edge meets the label. In the first set, 0+84 equals the label's x of
        // 84. In the second set, 0+404 leaves a 4-pixel gap before the label at 408.
        target.add(slider);
        ((ScalingLayout)target.getLayout()).putProps(slider, 0, 4, 84, 24, 0, 4, 404, 24);



        label.setHorizontalAlignment(SwingConstants.CENTER);



        target.slider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent p1) { target.slider_stateChanged(p1); }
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
    // For de.synevia.examplebeans.labelslider.NCLabeledSlider this yields
    // "/de/synevia/examplebeans/labelslider".
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image result = null;
    try {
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
