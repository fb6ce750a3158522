/*
 * Builds the Swing content of a SampleContainer: a titled panel holding a font chooser bean, a
 * centred label and a title label, each placed through ScalingLayout.putProps. The chooser and the
 * centred label are stored in the target's fields. The chooser's font-change events are routed to
 * target.ncFontChooserBean_fontChanged. If an exception is thrown, it is printed and the remaining
 * steps are skipped, so the target is left partly built. getImage loads an image by reflectively
 * calling getImageForBuilder(String, String) on the given object, passing the object's package as
 * a slash path.
 */
package de.synevia.examplebeans;

import de.synevia.examplebeans.fontchooser.NCFontChooserBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class SampleContainerGUI {

public void createGui(SampleContainer target)  {
    try {
        JPanel fontPanel;
        NCFontChooserBean fontChooserBean;
        JLabel selectedFontLabel;
        JLabel titleLabel;

        fontPanel = new JPanel();
        // Justification 1 and position 2 are TitledBorder.LEFT and TitledBorder.TOP. The later
        // setTitle call overwrites the "none" title by casting getBorder(), which works because
        // this border is a TitledBorder.
        fontPanel.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
        // Beans.instantiate loads the class through this class's loader. A missing class or an I/O
        // failure throws, the exception is caught below, and nothing is added to target.
        fontChooserBean = (NCFontChooserBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.examplebeans.fontchooser.NCFontChooserBean");
        selectedFontLabel = new JLabel();
        titleLabel = new JLabel();

        target.setLayout(new ScalingLayout(331, 221, 706, 539));
        // The 324 x 112 and 696 x 113 given here equal the width and height that fontPanel
        // receives in the two value sets of its putProps call below.
        fontPanel.setLayout(new ScalingLayout(324, 112, 696, 113));

        // These fields are set before the listener hookup, because the hookup reaches the bean
        // through target.ncFontChooserBean and not through the local variable.
        target.ncFontChooserBean = (NCFontChooserBean)fontChooserBean;
        target.selectedFont = (JLabel)selectedFontLabel;

        target.add(fontPanel);
        ((ScalingLayout)target.getLayout()).putProps(fontPanel, 4, 36, 324, 112, 4, 36, 696, 113);

        fontPanel.add(fontChooserBean);
        ((ScalingLayout)fontPanel.getLayout()).putProps(fontChooserBean, 16, 28, 300, 68, 16, 28, 664, 68);

        target.add(selectedFontLabel);
        ((ScalingLayout)target.getLayout()).putProps(selectedFontLabel, 4, 152, 324, 64, 4, 152, 696, 380);

        target.add(titleLabel);
        ((ScalingLayout)target.getLayout()).putProps(titleLabel, 4, 4, 324, 32, 4, 4, 324, 32);

        //
        // change/set some properties
        //

        ((TitledBorder)fontPanel.getBorder()).setTitle("FontBean");
        // This runs before the NCFontChooserListener is attached, so any font-change event raised
        // by this call does not reach target.ncFontChooserBean_fontChanged.
        fontChooserBean.setSelectedFont(Font.decode("SansSerif-bold-16"));
        selectedFontLabel.setHorizontalAlignment(SwingConstants.CENTER);
        selectedFontLabel.setText("Selected Font");
        titleLabel.setFont(Font.decode("SansSerif-bold-16"));
        titleLabel.setText("FontChooser/Labeled Slider Demo");


    
        //
        // hook up some (event) interconnections
        //
        target.ncFontChooserBean.addNCFontChooserListener(new de.synevia.examplebeans.fontchooser.NCFontChooserListener() {
                public void fontChanged(de.synevia.examplebeans.fontchooser.NCFontChooserEvent p1) { target.ncFontChooserBean_fontChanged(p1); }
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
    // The leading "." keeps lastIndexOf from returning -1 for a class in the default package. For
    // de.synevia.examplebeans.SampleContainer this yields "/de/synevia/examplebeans".
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image result = null;
    try {
        // If o has no public getImageForBuilder(String, String), or the invoked method throws, the
        // exception is swallowed and null is returned.
        Method m=o.getClass().getMethod("getImageForBuilder", new Class[] { String.class, String.class });
        if (m != null && m.getReturnType() == java.awt.Image.class) { 
            result=(Image)m.invoke(o, new Object[] { name, pack });
        }
    } 
    catch (Exception ex) { 
    }
    return (result);
}

static Class imageGetterArgs[] = { String.class, String.class };
}
