/*
 * Builds the extract-method dialog onto an AJExtractMethod panel. createGui creates a name field,
 * three visibility radio buttons, a preview editor, an argument tree with up and down buttons, and
 * Cancel and Ok buttons. It stores each of them in the target's fields, places them with a
 * ScalingLayout and forwards their events to the target's handler methods. Button icons come from
 * getImage, which calls the target's getImageForBuilder(String, String) by reflection, using
 * parameter types resolved once in the static imageGetterArgs array.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

public class AJExtractMethodGUI implements Serializable {
	/**
	 * Static fields are initialized in textual order, so stringClass is still null here. The first
	 * element loads String through classForName and stores it, and the second finds it set and
	 * reuses it. Both entries are String, so getMethod in getImage looks for
	 * getImageForBuilder(String, String) exactly.
	 */
	static Class[] imageGetterArgs = {
		AJExtractMethodGUI.stringClass == null
			? AJExtractMethodGUI.stringClass = classForName("java.lang.String")
			: AJExtractMethodGUI.stringClass,
		AJExtractMethodGUI.stringClass == null
			? AJExtractMethodGUI.stringClass = classForName("java.lang.String")
			: AJExtractMethodGUI.stringClass };
	static Class stringClass;
	/**
	 * Set on the first getImage call and reused after that; it holds the Image class that the
	 * reflected method's return type is compared against.
	 */
	static Class imageClass;
	public AJExtractMethodGUI() {}

	/**
	 * Everything runs inside one try, so any Exception, such as a ClassCastException from a
	 * Beans.instantiate cast, is printed and ends the build. Every widget, field and listener
	 * after the failing step is then left unset. The target must be an AJExtractMethod because its
	 * package-level fields and its itemStateChanged and actionPerformed handlers are used
	 * directly.
	 */
	public void createGui(AJExtractMethod target) {
		try {
			JTextField nameTxt = new JTextField();
			JLabel methodNameLabel = new JLabel();
			JRadioButton privateRadio = new JRadioButton();
			JRadioButton protectedRadio = new JRadioButton();
			JRadioButton publicRadio = new JRadioButton();
			// Beans.instantiate uses this builder's own class loader, and the cast throws
			// ClassCastException if the named bean is of another type.
			NCEditor editor = (NCEditor) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.beans.NCEditor");
			JLabel previewLabel = new JLabel();
			NCTreeBean argList = (NCTreeBean) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCButton downBtn = (NCButton) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.NCButton");
			NCButton upBtn = (NCButton) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.NCButton");
			NCButton cancelBtn = (NCButton) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.NCButton");
			NCButton applyBtn = (NCButton) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.anyj.jwidgets.NCButton");
			// Every later putProps call casts target.getLayout() back to ScalingLayout, so this
			// layout must stay in place. Each component is added first and then given its eight
			// placement values.
			target.setLayout(new ScalingLayout(367, 282, 812, 823));
			// The fields are assigned before the listeners are registered because the listener
			// setup reads them back through target, as in target.privateRadio.
			target.nameTxt = nameTxt;
			target.privateRadio = privateRadio;
			target.protectedRadio = protectedRadio;
			target.publicRadio = publicRadio;
			target.editor = editor;
			target.argList = argList;
			target.downBtn = downBtn;
			target.upBtn = upBtn;
			target.cancelBtn = cancelBtn;
			target.applyBtn = applyBtn;
			target.add(nameTxt);
			((ScalingLayout) target.getLayout()).putProps(
				nameTxt,
				112.0,
				8.0,
				248.0,
				24.0,
				112.0,
				8.0,
				692.0,
				24.0);
			target.add(methodNameLabel);
			((ScalingLayout) target.getLayout()).putProps(
				methodNameLabel,
				12.0,
				8.0,
				96.0,
				24.0,
				12.0,
				8.0,
				96.0,
				24.0);
			target.add(privateRadio);
			((ScalingLayout) target.getLayout()).putProps(
				privateRadio,
				16.0,
				40.0,
				80.0,
				28.0,
				16.0,
				40.0,
				80.0,
				28.0);
			target.add(protectedRadio);
			((ScalingLayout) target.getLayout()).putProps(
				protectedRadio,
				16.0,
				80.0,
				88.0,
				28.0,
				16.0,
				80.0,
				88.0,
				28.0);
			target.add(publicRadio);
			((ScalingLayout) target.getLayout()).putProps(
				publicRadio,
				16.0,
				60.0,
				88.0,
				28.0,
				16.0,
				60.0,
				88.0,
				28.0);
			target.add(editor);
			((ScalingLayout) target.getLayout()).putProps(
				editor,
				8.0,
				140.0,
				352.0,
				100.0,
				8.0,
				140.0,
				796.0,
				640.0);
			target.add(previewLabel);
			((ScalingLayout) target.getLayout()).putProps(
				previewLabel,
				8.0,
				120.0,
				116.0,
				20.0,
				8.0,
				120.0,
				116.0,
				20.0);
			target.add(argList);
			((ScalingLayout) target.getLayout()).putProps(
				argList,
				112.0,
				40.0,
				220.0,
				76.0,
				112.0,
				40.0,
				664.0,
				76.0);
			target.add(downBtn);
			((ScalingLayout) target.getLayout()).putProps(
				downBtn,
				336.0,
				64.0,
				24.0,
				24.0,
				780.0,
				64.0,
				24.0,
				24.0);
			target.add(upBtn);
			((ScalingLayout) target.getLayout()).putProps(
				upBtn,
				336.0,
				40.0,
				24.0,
				24.0,
				780.0,
				40.0,
				24.0,
				24.0);
			target.add(cancelBtn);
			((ScalingLayout) target.getLayout()).putProps(
				cancelBtn,
				292.0,
				248.0,
				68.0,
				28.0,
				736.0,
				788.0,
				68.0,
				28.0);
			target.add(applyBtn);
			((ScalingLayout) target.getLayout()).putProps(
				applyBtn,
				220.0,
				248.0,
				68.0,
				28.0,
				664.0,
				788.0,
				68.0,
				28.0);
			methodNameLabel.setText("Method name:");
			privateRadio.setLabel("private");
			protectedRadio.setLabel("protected");
			publicRadio.setLabel("public");
			editor.setOpaque(true);
			editor.setEnabled(false);
			previewLabel.setText("Preview:");
			downBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			downBtn.setToolTipText("Move Selected Item Down");
			downBtn.setMargin(new Insets(2, 2, 2, 2));
			{
				// getImage returns whatever the target's getImageForBuilder gives for "down.gif",
				// or null when the reflective lookup or call fails.
				downBtn.setIcon(
					new javax.swing.ImageIcon(
						getImage(target, "down.gif")));
			}
			downBtn.setLabel("");
			// Horizontal alignment 0 is SwingConstants.CENTER.
			downBtn.setHorizontalAlignment(0);
			upBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			upBtn.setToolTipText("Move Selected Item Up");
			upBtn.setMargin(new Insets(2, 2, 2, 2));
			{
				upBtn.setIcon(
					new javax.swing.ImageIcon(
						getImage(target, "up.gif")));
			}
			upBtn.setLabel("");
			upBtn.setHorizontalAlignment(0);
			cancelBtn.setLabel("Cancel");
			applyBtn.setActionCommand("");
			applyBtn.setLabel("Ok");
			// Each anonymous listener only forwards its event to the matching handler on target.
			// It can capture target because the parameter is never reassigned.
			target.privateRadio.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.privateRadio_itemStateChanged(evt);
				}
			});
			target.protectedRadio.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.protectedRadio_itemStateChanged(evt);
				}
			});
			target.publicRadio.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.publicRadio_itemStateChanged(evt);
				}
			});
			target.downBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.downBtn_actionPerformed(evt);
				}
			});
			target.upBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.upBtn_actionPerformed(evt);
				}
			});
			target.cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
			target.applyBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				}
			});
		} catch (Exception ex) {
			// A NoClassDefFoundError from classForName, reached through getImage, is an Error
			// rather than an Exception and passes through this catch.
			ex.printStackTrace();
		}
	}
	/**
	 * Resolves an image by calling the target's public getImageForBuilder(String, String) through
	 * reflection. For de.synevia.anyj.AJExtractMethod, pack becomes "/de/synevia/anyj".
	 * The leading dot makes a class in the default package give "". Returns null if the method is
	 * absent, returns another type, or throws.
	 */
	public Image getImage(Object target, String name) {
		String pack =
			"." + target.getClass().getName();
		pack =
			pack
				.substring(0, pack.lastIndexOf('.'))
				.replace('.', '/');
		Image result = null;
		try {
			java.lang.reflect.Method m =
				target.getClass().getMethod(
					"getImageForBuilder",
					imageGetterArgs);
			// The return type is compared by identity, so a getImageForBuilder declared to return
			// a subclass of Image also counts as another type. invoke passes name first and pack
			// second, matching the (imageName, packageAsPath) order of the getImageForBuilder
			// methods in this package.
			if ( m != null
				&& m.getReturnType()
					== (imageClass == null
						? imageClass =
							classForName(
								"java.awt.Image")
						: imageClass))
				result = (Image) m.invoke(target, name, pack);
		} catch (Exception ex) {
		}
		return result;
	}
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
	 * blocks here do not swallow. When thrown from the static initializer, it makes class
	 * initialization fail.
	 */
	static Class classForName(String className) {
		try {
			Class result = Class.forName(className);
			return result;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
