/*
 * Panel whose constructor builds its GUI through AJFindResultGUI and which serves builder images
 * from an images/ folder through ApplicationHelper.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

public class AJFindResult extends NCPanel {

  public AJFindResult() {
    initGui();
  }

  public void initGui() {
      new AJFindResultGUI();
      AJFindResultGUI.createGui(this);
  }

  public Image getImageForBuilder(String imageName, String packageName) {
      return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }

}
