/*
 * Makes the color wheel panel a bean whose no-argument constructor runs init.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.JWColorWheelPanel;

public class NCColorWheelBean extends JWColorWheelPanel {
    public NCColorWheelBean() {
        init();
    }
}
