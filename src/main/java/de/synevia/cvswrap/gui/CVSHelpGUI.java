/*
 * Fills a CVSHelp panel with a legend of seven labels, each pairing a CVS file or directory state
 * with its icon and laid out by ScalingLayout. Each icon comes from getImage, which reflectively
 * calls the target's getImageForBuilder(String, String). getImage yields null when that method is
 * missing, has another return type or fails. The image names match those CVSNode.getImage uses for
 * the same states. Any exception in createGui is printed, and the labels not yet reached keep no
 * text or icon.
 */
package de.synevia.cvswrap.gui;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CVSHelpGUI
  implements java.io.Serializable
{
    /**
     * Parameter types for the getImageForBuilder lookup, both String; stringClass is cached on
     * first use.
     */
    static Class[] imageGetterArgs = new Class[] {(CVSHelpGUI.stringClass == null) ? (CVSHelpGUI.stringClass = classForName("java.lang.String")) : CVSHelpGUI.stringClass, (CVSHelpGUI.stringClass == null) ? (CVSHelpGUI.stringClass = classForName("java.lang.String")) : CVSHelpGUI.stringClass};
  
    public void createGui(CVSHelp target)
    {
        try
        {
            JLabel jLabel1 = new JLabel();
            JLabel jLabel2 = new JLabel();
            JLabel jLabel3 = new JLabel();
            JLabel jLabel4 = new JLabel();
            JLabel jLabel5 = new JLabel();
            JLabel jLabel6 = new JLabel();
            JLabel jLabel7 = new JLabel();
            // Set before the putProps calls, which cast getLayout() to ScalingLayout.
            target.setLayout(new ScalingLayout(254, 149, 280, 168));

            // The labels are placed in a different order than they are made. By y they run: 4
            // conflict, 24 modified, 44 add, 64 remove, 84 newer, 104 deleted and 124 new
            // directory, which ends at 144 within the height of 149.
            target.add(jLabel1);
            ((ScalingLayout) target.getLayout()).putProps(jLabel1, 4, 4, 244, 20, 4, 4, 244, 20);
            target.add(jLabel2);
            ((ScalingLayout) target.getLayout()).putProps(jLabel2, 4, 84, 244, 20, 4, 84, 244, 20);
            target.add(jLabel3);
            ((ScalingLayout) target.getLayout()).putProps(jLabel3, 4, 104, 244, 20, 4, 104, 244, 20);
            target.add(jLabel4);
            ((ScalingLayout) target.getLayout()).putProps(jLabel4, 4, 124, 244, 20, 4, 124, 244, 20);
            target.add(jLabel5);
            ((ScalingLayout) target.getLayout()).putProps(jLabel5, 4, 64, 244, 20, 4, 64, 244, 20);
            target.add(jLabel6);
            ((ScalingLayout) target.getLayout()).putProps(jLabel6, 4, 44, 244, 20, 4, 44, 244, 20);
            target.add(jLabel7);
            ((ScalingLayout) target.getLayout()).putProps(jLabel7, 4, 24, 244, 20, 4, 24, 244, 20);

			jLabel1.setText("conflict, needs update then commit");
			// getImage passes "file_con.gif" together with the path form of the target's package;
			// CVSHelp's getImageForBuilder uses only the name.
			jLabel1.setIcon(new ImageIcon(getImage(target, "file_con.gif")));
			jLabel2.setText("repository has newer version, needs update.");
			jLabel2.setIcon(new ImageIcon(getImage(target, "file_server.gif")));
			jLabel3.setText("deleted in repository, needs update.");
			jLabel3.setIcon(new ImageIcon(getImage(target, "del_file.gif")));
			jLabel4.setText("repository has new directory, needs update.");
			jLabel4.setIcon(new ImageIcon(getImage(target, "dir_server.gif")));
			jLabel5.setText("scheduled for remove, needs commit.");
			jLabel5.setIcon(new ImageIcon(getImage(target, "file_local_rem.gif")));
			jLabel6.setText("scheduled for add, needs commit.");
			jLabel6.setIcon(new ImageIcon(getImage(target, "file_local_add.gif")));
			jLabel7.setText("modified locally, needs commit.");
			jLabel7.setIcon(new ImageIcon(getImage(target, "file_local.gif")));

        } catch (Exception jedExcept) {
            jedExcept.printStackTrace();
        }
    }
  
    // Asks the target for the image through its getImageForBuilder(String, String), if it has one.
    public Image getImage(Object target, String name)
    {
        // The leading dot makes sure lastIndexOf finds a dot. For
        // "de.synevia.cvswrap.gui.CVSHelp" the result is "/de/synevia/cvswrap/gui".
        String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
    	try
        {
        	java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
    		// Only a method declared to return Image is invoked, so the cast below receives an
    		// Image or null.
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
	 * A missing class becomes NoClassDefFoundError, an Error that the catch (Exception) blocks
	 * here do not catch.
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
