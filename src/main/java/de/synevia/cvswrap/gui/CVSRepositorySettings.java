/*
 * A panel built by the static CVSRepositorySettingsGUI.createGui during construction;
 * getImageForBuilder serves images from images/ beside this class and does not use packageAsPath.
 */
package de.synevia.cvswrap.gui;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JPanel;

public class CVSRepositorySettings extends JPanel
{
	public CVSRepositorySettings()
	{
		super();
		initGui();
	}

	public void initGui()
	{
		new de.synevia.cvswrap.gui.CVSRepositorySettingsGUI();
		CVSRepositorySettingsGUI.createGui(this);
	}

	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(getClass(),"images/" + imageName);
	}
}
