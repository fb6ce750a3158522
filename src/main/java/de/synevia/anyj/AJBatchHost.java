/*
 * Builds a panel whose center holds a card panel with one placeholder tab, sets the card panel's
 * font, and adds a tab listener only under a look and feel whose class name contains "Windows".
 * getImageForBuilder loads images from "images/" relative to this class and ignores the
 * package-path argument.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.JTabbedPaneSelHilight;
import de.synevia.anyj.jwidgets.NCCardPanel;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class AJBatchHost extends NCPanel {
	
	public NCCardPanel cardPanel;

	public AJBatchHost() {
		super();
		initGui();
		
		// The font is set after initGui, because cardPanel is null until initGui creates it.
		cardPanel.setFont( Font.decode("SansSerif-plain-11") );
		if(UIManager.getLookAndFeel().getClass().getName().indexOf("Windows")>=0)
			cardPanel.addChangeListener( new JTabbedPaneSelHilight(cardPanel));
	}

	public void initGui() {
		cardPanel = new NCCardPanel();
		setLayout(new BorderLayout(0, 0));
		add("Center", cardPanel);
		cardPanel.addTab("Dummy", new JLabel("Dummy"));
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

}
