/*
 * Filter panel of seven check boxes for public, protected, private, static, instance, field and
 * method. The constructor builds them through AJFilterPanelGUI, init presses all seven and sets
 * the background colour, and getModifierFilter packs the unpressed ones into an int bit mask.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

public class AJFilterPanel extends NCPanel {
	public NCCheckBox protectedChk;
	public NCCheckBox methodChk;
	public NCCheckBox instanceChk;
	public NCCheckBox fieldChk;
	public NCCheckBox staticChk;
	public NCCheckBox privateChk;
	public NCCheckBox publicChk;
	public AJFilterPanel() {
		initGui();
	}
	public void initGui() {
		new AJFilterPanelGUI().createGui(this);
		// init dereferences the seven check box fields, so it has to run after the builder.
		init();
	}
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public void setText(String text) { // the text is ignored
	}

	/**
	 * With all seven pressed, getModifierFilter returns 0 right after construction.
	 */
	public void init() {
		fieldChk.setPressed(true);
		methodChk.setPressed(true);
		publicChk.setPressed(true);
		protectedChk.setPressed(true);
		privateChk.setPressed(true);
		staticChk.setPressed(true);
		instanceChk.setPressed(true);
		setBackground(JWColor.For("background"));
	}

	// sets a bit for every kind whose check box is not pressed
	public int getModifierFilter() {
		// The bits are public 1, private 2, static 128, protected 256, instance 512, method 1024
		// and field 2048. For example, with only private and method unpressed the result is 2 |
		// 1024 = 1026.
		return (publicChk.isPressed() ? 0 : 1) | (privateChk.isPressed() ? 0 : 2) | (protectedChk.isPressed() ? 0 : 256) | (staticChk.isPressed() ? 0 : 128) | (fieldChk.isPressed() ? 0 : 2048) | (methodChk.isPressed() ? 0 : 1024) | (instanceChk.isPressed() ? 0 : 512);
	}
}
