/*
 * Builds the form of a CVSCreate panel: createGui makes three labels, a comment editor in a scroll
 * pane, a project-name field, a base-directory selector and a Create button, hands four of them to
 * fields of the target, places every component with ScalingLayout and routes button clicks to the
 * target's createBtn_actionPerformed. getImage calls a getImageForBuilder(String, String) method
 * on the target through reflection. imageGetterArgs names those parameter types, and stringClass
 * and imageClass cache the classes once they are looked up. Any exception inside createGui is
 * printed and the remaining steps are skipped.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class CVSCreateGUI
  implements java.io.Serializable
{
    /**
     * Two String entries, matching the parameter list getImage looks up. stringClass is filled on
     * first use here; its declaration has no initializer, so static initialization leaves that
     * value in place.
     */
    static Class[] imageGetterArgs = new Class[] {(CVSCreateGUI.stringClass == null) ? (CVSCreateGUI.stringClass = classForName("java.lang.String")) : CVSCreateGUI.stringClass, (CVSCreateGUI.stringClass == null) ? (CVSCreateGUI.stringClass = classForName("java.lang.String")) : CVSCreateGUI.stringClass};
  
    public void createGui(CVSCreate target)
    {
        try
        {
            JLabel jLabel1 = new JLabel();
            JLabel jLabel2 = new JLabel();
            JEditorPane jEditorPane3 = new JEditorPane("text/plain", "");
            JScrollPane jScrollPane3Scrollable = new JScrollPane(jEditorPane3);
            // Beans.instantiate loads the bean class by name through this class's loader. If this
            // or any later step throws, the catch below prints the trace, and target fields not
            // yet assigned stay unset.
            NCButton nCButton4 = (NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JLabel jLabel5 = new JLabel();
            NCTextField nCTextField6 = (NCTextField) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
            JLabel jLabel7 = new JLabel();
            PropertyFileSel propertyFileSel8 = (PropertyFileSel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            // The layout must be set before the putProps calls, each of which casts
            // target.getLayout() to ScalingLayout.
            target.setLayout(new ScalingLayout(316, 268, 677, 695));
			// The listener at the end is attached through target.createBtn, so that field has to
			// be assigned before it.
			target.commentTxt = jEditorPane3;
            target.createBtn = nCButton4;
            target.nameTxt = nCTextField6;
            target.baseDir = propertyFileSel8;
            
            target.add(jLabel1);
            ((ScalingLayout) target.getLayout()).putProps(jLabel1, 4, 4, 304, 20, 4, 4, 304, 20);
            target.add(jLabel2);
            ((ScalingLayout) target.getLayout()).putProps(jLabel2, 4, 120, 100, 24, 4, 120, 100, 24);
            // Each putProps call gives two x, y, width, height sets. The first fits within 316 by
            // 268 and the second within 677 by 695, the sizes passed to ScalingLayout; the comment
            // pane grows from 308 by 88 to 668 by 512, ending at y 652.
            target.add(jScrollPane3Scrollable);
            ((ScalingLayout) target.getLayout()).putProps(jScrollPane3Scrollable, 4, 140, 308, 88, 4, 140, 668, 512);
            target.add(nCButton4);
            ((ScalingLayout) target.getLayout()).putProps(nCButton4, 236, 236, 76, 28, 596, 660, 76, 28);
            target.add(jLabel5);
            ((ScalingLayout) target.getLayout()).putProps(jLabel5, 4, 72, 100, 24, 4, 72, 100, 24);
            target.add(nCTextField6);
            ((ScalingLayout) target.getLayout()).putProps(nCTextField6, 4, 92, 308, 25, 4, 92, 668, 25);
            target.add(jLabel7);
            ((ScalingLayout) target.getLayout()).putProps(jLabel7, 4, 24, 180, 24, 4, 24, 180, 24);
            target.add(propertyFileSel8);
            ((ScalingLayout) target.getLayout()).putProps(propertyFileSel8, 4, 44, 304, 24, 4, 44, 664, 24);

			jLabel1.setText("Create a new CVS project");
			jLabel1.setFont(Font.decode("SansSerif-bold-14"));
			jLabel2.setText("Comment");
			nCButton4.setLabel("Create");
			jLabel5.setText("Project Name");
			jLabel7.setText("Base Directory");

            target.createBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    target.createBtn_actionPerformed(evt);
                }
            });
        } catch (Exception jedExcept) {
            jedExcept.printStackTrace();
        }
    }
  
    // Asks the target for the image through its getImageForBuilder(String, String), if it has one.
    public Image getImage(Object target, String name)
    {
        // The leading dot makes sure lastIndexOf finds a dot, so a class in the default package
        // gives "". For "de.synevia.cvswrap.gui.CVSCreate" the result is
        // "/de/synevia/cvswrap/gui".
        String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
    	try
        {
        	// If the target has no public getImageForBuilder(String, String), getMethod throws.
        	// The empty catch then leaves result null, as it also does when invoke fails.
        	java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
    		// The method is only called when it is declared to return java.awt.Image, so the cast
    		// below receives an Image or null.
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
	 * Turns a missing class into NoClassDefFoundError, an Error rather than an Exception, so it
	 * passes through the catch blocks in createGui and getImage.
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
