package de.synevia.cvswrap.components;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/** 
 * generated Screen Code; please do not edit yourself. 
 */
public class RevisionChooserGUI implements Serializable {
	static Class[] imageGetterArgs = new Class[] {	
		(RevisionChooserGUI.stringClass != null) ? RevisionChooserGUI.stringClass : (RevisionChooserGUI.stringClass = loadClass("java.lang.String")), (RevisionChooserGUI.stringClass != null) ? RevisionChooserGUI.stringClass : (RevisionChooserGUI.stringClass = loadClass("java.lang.String"))};
	static Class stringClass;
	static Class imageClass;

	public void createGui(final RevisionChooser target) {
		try {
			JTable jTable12;
			JScrollPane jScrollPane13 = new JScrollPane(jTable12 = new JTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			target.setLayout(new ScalingLayout(215, 56, 652, 412));
			target.table = jTable12;
			target.add(jTable12.getParent().getParent());
			
((ScalingLayout)target.getLayout()).putProps(jTable12.getParent().getParent(), 0.000000, 0.000000, 216.000000, 56.000000, 0.000000, 0.000000, 652.000000, 412.000000);
			jTable12.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			jTable12.setOpaque(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Image getImage(Object target, String name) {
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == ((imageClass != null) ? imageClass : (imageClass = loadClass("java.awt.Image")))) {
				result = (Image) m.invoke(target, new Object[] {	
					name, pack});
			}
		} catch (Exception ex) {

		}
		return result;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
