/*
 * Builds its panel by handing itself to AJSimpleOutputGUI and then calls pastGuiInit; it resolves
 * builder image names under images/ through ApplicationHelper, and startProcess does nothing.
 */
package de.synevia.anyj;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

public class AJSimpleOutput extends AJExecPanel {
    public AJSimpleOutput() {
        initGui();
    }

    public void initGui() {
        new AJSimpleOutputGUI().createGui(this);

        pastGuiInit();
    }

    public void startProcess() {

    }
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass (), "images/" + imageName);
    }


}
