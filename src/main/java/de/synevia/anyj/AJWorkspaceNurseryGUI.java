/*
 * Builds the Workspace Check panel's widgets, stores them in the fields of the given
 * AJWorkspaceNursery, places them with a ScalingLayout and routes the Ok and Cancel buttons to its
 * handlers. Images come from the target's own getImageForBuilder, found by reflection.
 */
package de.synevia.anyj;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class AJWorkspaceNurseryGUI implements java.io.Serializable {

    /**
     * Parameter types of getImageForBuilder(String, String), used to look that method up by
     * reflection.
     */
    static Class[] imageGetterArgs = new Class[] { String.class, String.class };

    /**
      * Method 'createGui'
      * 
      * @param target 
      */
    public void createGui(AJWorkspaceNursery target) {
	try {
	    de.synevia.anyj.jwidgets.NCButton okBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
	    de.synevia.anyj.jwidgets.NCButton cancelBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
	    javax.swing.JProgressBar progress = new javax.swing.JProgressBar();
	    javax.swing.JLabel text = new javax.swing.JLabel();
	    javax.swing.JLabel iconLabel = new javax.swing.JLabel();

	    target.setLayout(new de.synevia.runtime.ScalingLayout(359, 279, 1075, 824));
	    // The AJWorkspaceNursery constructor enables cancelBtn and disables okBtn right after this
	    // returns, and its checks write to progress and text, so these fields must be set here.
	    target.okBtn = okBtn;
	    target.cancelBtn = cancelBtn;
	    target.progress = progress;
	    target.text = text;
	    target.add(okBtn);
	    ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(okBtn, 196.0, 244.0, 76.0, 28.0, 912.0, 788.0, 76.0, 28.0);
	    target.add(cancelBtn);
	    ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cancelBtn, 276.0, 244.0, 76.0, 28.0, 992.0, 788.0, 76.0, 28.0);
	    target.add(progress);
	    ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(progress, 40.0, 212.0, 312.0, 24.0, 40.0, 756.0, 1028.0, 24.0);
	    target.add(text);
	    ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(text, 44.0, 4.0, 304.0, 200.0, 44.0, 4.0, 1024.0, 744.0);
	    target.add(iconLabel);
	    ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(iconLabel, 8.0, 12.0, 24.0, 28.0, 8.0, 12.0, 24.0, 28.0);

	    okBtn.setLabel("Ok");
	    okBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));
	    cancelBtn.setLabel("Cancel");
	    cancelBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));
	    progress.setStringPainted(true);
	    // Placeholder only; each check step in AJWorkspaceNursery replaces this text.
	    text.setText("<html><h2>Test</h2><br>Text Text Text <br> Text TExt</html>");
	    text.setVerticalAlignment(SwingConstants.TOP);
	    iconLabel.setText("");
	    iconLabel.setIcon(new ImageIcon(getImage(target, "find in directory.gif")));

	    // Ok closes the dialog; Cancel sets the cancel flag, waits for the SourceBase builder to
	    // stop, then closes it.
	    target.okBtn.addActionListener(new ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    target.okBtn_actionPerformed(evt);
		}
	    });
	    target.cancelBtn.addActionListener(new ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    target.cancelBtn_actionPerformed(evt);
		}
	    });
	} catch (Exception ex) {
	    // Any failure is only printed, so the target's fields set before it stay set and the rest
	    // stay null.
	    ex.printStackTrace();
	}
    }

    /**
      * If the target object has a method 'getImageForBuilder',
      * call it to retrieve the image based on the given name.
      * 
      * @param target The event handler or descendant
      * @param name Name of the image file
      */
    public java.awt.Image getImage(Object target, String name) {
	// The leading dot yields a leading slash. For example,
	// "de.synevia.anyj.AJWorkspaceNursery" becomes "/de/synevia/anyj". A class in the
	// default package yields "".
	String pack = "." + target.getClass().getName();
	pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

	java.awt.Image result = null;

	try {
	    // getMethod finds only public methods; a missing one throws NoSuchMethodException, which
	    // the empty catch turns into a null result.
	    java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
	    if (m != null && m.getReturnType() == java.awt.Image.class)
		result = (java.awt.Image) m.invoke(target, new Object[] { name, pack });
	} catch (Exception ex) {
	}

	// Null when the target has no matching public method, it returns another type, or the call
	// throws.
	return result;
    }
}
// End of AJWorkspaceNurseryGUI
