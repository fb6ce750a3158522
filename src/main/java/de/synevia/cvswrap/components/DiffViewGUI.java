package de.synevia.cvswrap.components;

import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** 
 * generated Screen Code; please do not edit yourself. 
 */
public class DiffViewGUI implements Serializable {
	static Class[] imageGetterArgs = new Class[] {	
		(DiffViewGUI.stringClass != null) ? DiffViewGUI.stringClass : (DiffViewGUI.stringClass = loadClass("java.lang.String")), (DiffViewGUI.stringClass != null) ? DiffViewGUI.stringClass : (DiffViewGUI.stringClass = loadClass("java.lang.String"))};
	static Class stringClass;
	static Class imageClass;

	public void createGui(final DiffView target) {
		try {
			JButton jButton1 = new JButton();
			jButton1.setMargin(new Insets(1, 1, 1, 1));
			JButton jButton2 = new JButton();
			jButton2.setMargin(new Insets(1, 1, 1, 1));
			JButton jButton3 = new JButton();
			jButton3.setMargin(new Insets(1, 1, 1, 1));
			JButton jButton4 = new JButton();
			jButton4.setMargin(new Insets(1, 1, 1, 1));
			JButton jButton5 = new JButton();
			jButton5.setMargin(new Insets(1, 1, 1, 1));
			JTabbedPane jTabbedPane6 = new JTabbedPane();
			JPanel groupBeanTarget7 = new JPanel();
			NCEditor nCEditor8 = (NCEditor) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCEditor");
			JPanel groupBeanTarget9 = new JPanel();
			NCEditor nCEditor10 = (NCEditor) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCEditor");
			NCEditor nCEditor11 = (NCEditor) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCEditor");
			target.setLayout(new ScalingLayout(517, 254, 1054, 918));
			groupBeanTarget7.setLayout(new ScalingLayout(511, 195, 1047, 857));
			groupBeanTarget9.setLayout(new ScalingLayout(511, 195, 1047, 857));
			target.revertBtn = jButton1;
			target.prevBtn = jButton2;
			target.nextBtn = jButton3;
			target.unRevertBtn = jButton4;
			target.reDiffBtn = jButton5;
			target.tabbedPane = jTabbedPane6;
			target.editPanel = nCEditor8;
			target.editB = nCEditor10;
			target.editA = nCEditor11;
			target.add(jButton1);
			
((ScalingLayout)target.getLayout()).putProps(jButton1, 284.000000, 224.000000, 68.000000, 28.000000, 820.000000, 888.000000, 68.000000, 28.000000);
			target.add(jButton2);
			
((ScalingLayout)target.getLayout()).putProps(jButton2, 356.000000, 224.000000, 75.000000, 28.000000, 892.000000, 888.000000, 75.000000, 28.000000);
			target.add(jButton3);
			
((ScalingLayout)target.getLayout()).putProps(jButton3, 436.000000, 224.000000, 79.000000, 28.000000, 972.000000, 888.000000, 79.000000, 28.000000);
			target.add(jButton4);
			
((ScalingLayout)target.getLayout()).putProps(jButton4, 208.000000, 224.000000, 72.000000, 28.000000, 744.000000, 888.000000, 72.000000, 28.000000);
			target.add(jButton5);
			
((ScalingLayout)target.getLayout()).putProps(jButton5, 128.000000, 224.000000, 76.000000, 28.000000, 664.000000, 888.000000, 76.000000, 28.000000);
			target.add(jTabbedPane6);
			
((ScalingLayout)target.getLayout()).putProps(jTabbedPane6, 0.000000, 0.000000, 516.000000, 220.000000, 0.000000, 0.000000, 1052.000000, 884.000000);
			jTabbedPane6.addTab("Single", null, groupBeanTarget7, null);
			groupBeanTarget7.add(nCEditor8);
			
((ScalingLayout)groupBeanTarget7.getLayout()).putProps(nCEditor8, 0.000000, 0.000000, 512.000000, 192.000000, 0.000000, 0.000000, 1044.000000, 856.000000);
			jTabbedPane6.addTab("Split", null, groupBeanTarget9, null);
			groupBeanTarget9.add(nCEditor10);
			
((ScalingLayout)groupBeanTarget9.getLayout()).putProps(nCEditor10, 256.000000, 0.000000, 256.000000, 192.000000, 524.000000, 0.000000, 524.000000, 856.000000);
			groupBeanTarget9.add(nCEditor11);
			
((ScalingLayout)groupBeanTarget9.getLayout()).putProps(nCEditor11, 0.000000, 0.000000, 256.000000, 192.000000, 0.000000, 0.000000, 524.000000, 856.000000);
			jButton1.setToolTipText("Show older version only");
			jButton1.setLabel("Show Old");
			jButton2.setLabel("Prev Diff");
			jButton3.setLabel("Next Diff");
			jButton4.setToolTipText("Show newer version only");
			jButton4.setLabel("Show New");
			jButton5.setToolTipText("Re-Diff Files");
			jButton5.setLabel("Recompare");
			
			target.revertBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							target.revertBtn_actionPerformed(evt);
						}
					});
			
			target.prevBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							target.prevBtn_actionPerformed(evt);
						}
					});
			
			target.nextBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							target.nextBtn_actionPerformed(evt);
						}
					});
			
			target.unRevertBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							target.unRevertBtn_actionPerformed(evt);
						}
					});
			
			target.reDiffBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							target.reDiffBtn_actionPerformed(evt);
						}
					});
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
