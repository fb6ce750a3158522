/*
 * Builds the form of a CVSDiff panel. createGui makes a file label, a RevisionChooser, a Diff
 * button, an ignore-whitespace check box, a title label and a DiffView, and stores each in the
 * matching field of the target. It then places them with ScalingLayout and sends Diff clicks to
 * the target's diffBtn_actionPerformed. getImage looks up the target's getImageForBuilder(String,
 * String) through reflection, using imageGetterArgs and the cached stringClass and imageClass. Any
 * exception in createGui is printed and the remaining steps are skipped.
 */
package de.synevia.cvswrap.gui;

import de.synevia.cvswrap.components.DiffView;
import de.synevia.cvswrap.components.RevisionChooser;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CVSDiffGUI
  implements java.io.Serializable
{
    /**
     * Both entries are String, matching getImageForBuilder's parameters; stringClass is cached on
     * first use.
     */
    static Class[] imageGetterArgs = new Class[] {(CVSDiffGUI.stringClass == null) ? (CVSDiffGUI.stringClass = classForName("java.lang.String")) : CVSDiffGUI.stringClass, (CVSDiffGUI.stringClass == null) ? (CVSDiffGUI.stringClass = classForName("java.lang.String")) : CVSDiffGUI.stringClass};
  
    public void createGui(CVSDiff target)
    {
        try
        {
            JLabel jLabel1 = new JLabel();
            // Beans.instantiate creates the bean by class name through this class's loader. A
            // failure here ends createGui through the catch below, so the target's fields stay
            // unassigned.
            RevisionChooser revisionChooser2 = (RevisionChooser) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.cvswrap.components.RevisionChooser");
            JButton jButton3 = new JButton();
            jButton3.setMargin(new Insets(1,1,1,1));
            JCheckBox jCheckBox4 = new JCheckBox();
            JLabel jLabel5 = new JLabel();
            DiffView diffView6 = (DiffView) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.cvswrap.components.DiffView");
            // The layout is set before the putProps calls, which cast getLayout() to
            // ScalingLayout.
            target.setLayout(new ScalingLayout(520, 416, 950, 688));
			target.fileLabel = jLabel1;
            target.revA = revisionChooser2;
            target.diffBtn = jButton3;
            target.ignoreWSChk = jCheckBox4;
            target.titleLabel = jLabel5;
            target.diffView = diffView6;
            
            target.add(jLabel1);
            ((ScalingLayout) target.getLayout()).putProps(jLabel1, 4, 4, 512, 24, 4, 4, 940, 24);
            target.add(revisionChooser2);
            ((ScalingLayout) target.getLayout()).putProps(revisionChooser2, 4, 32, 512, 116, 4, 32, 940, 116);
            target.add(jButton3);
            ((ScalingLayout) target.getLayout()).putProps(jButton3, 452, 152, 63, 28, 880, 152, 63, 28);
            target.add(jCheckBox4);
            ((ScalingLayout) target.getLayout()).putProps(jCheckBox4, 292, 152, 156, 24, 712, 152, 156, 24);
            target.add(jLabel5);
            ((ScalingLayout) target.getLayout()).putProps(jLabel5, 4, 176, 412, 16, 4, 176, 732, 16);
            // The DiffView starts at y 192 with heights 224 and 496, ending exactly at 416 and
            // 688, the two heights given to ScalingLayout, so it fills the bottom at both sizes.
            target.add(diffView6);
            ((ScalingLayout) target.getLayout()).putProps(diffView6, 0, 192, 520, 224, 0, 192, 952, 496);

			jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jButton3.setToolTipText("Diff selections or selected version against local version");
			// setLabel on a JButton sets the same text as setText.
			jButton3.setLabel("Diff");
			jCheckBox4.setLabel("ignore Whitespace");

            target.diffBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    target.diffBtn_actionPerformed(evt);
                }
            });
        } catch (Exception jedExcept) {
            jedExcept.printStackTrace();
        }
    }
  
    // Asks the target for the image through its getImageForBuilder(String, String), if it has one.
    public Image getImage(Object target, String name)
    {
        // The leading dot makes sure lastIndexOf always finds a dot. For
        // "de.synevia.cvswrap.gui.CVSDiff" the result is "/de/synevia/cvswrap/gui".
        String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
    	try
        {
        	// A missing public method or a failed invoke ends in the empty catch and returns null.
        	// A method whose return type is not Image is never called.
        	java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
    		if (m != null && m.getReturnType() == ((imageClass == null) ? (imageClass = classForName("java.awt.Image")) : imageClass))
    		{
                result = (Image) m.invoke(target, name, pack);
			}
        } catch (Exception ex) {}
        return result;
    }
  
    static Class stringClass;
    static Class imageClass;

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, which is not an Exception, so it
	 * passes through the catch blocks of this class.
	 */
	static Class classForName(String className)
    {
    	try
        {
    		return Class.forName(className);
		} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
