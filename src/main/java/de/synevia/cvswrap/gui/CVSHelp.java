/*
 * A panel whose contents CVSHelpGUI builds in the constructor; getImageForBuilder serves their
 * images from images/ beside this class, ignoring packageAsPath.
 */
package de.synevia.cvswrap.gui;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JPanel;

public class CVSHelp extends JPanel
{
	public CVSHelp()
	{
		super();
		initGui();
	}

	public void initGui()
	{
		CVSHelpGUI builder = new de.synevia.cvswrap.gui.CVSHelpGUI();
		builder.createGui(this);
	}

	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(getClass(),"images/" + imageName);
	}
}
