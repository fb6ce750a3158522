/*
 * Panel whose inner container and check box are built by IBSettingsGUI when initGui is called;
 * images come from an "images/" folder relative to this class.
 */
package de.synevia.ib;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JPanel;

public class IBSettings extends JPanel {
  JPanel container;

  public void initGui() {
    IBSettingsGUI tool;
    tool = new IBSettingsGUI();
    tool.createGui(this);
  }

  public Image getImageForBuilder (String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }
}
