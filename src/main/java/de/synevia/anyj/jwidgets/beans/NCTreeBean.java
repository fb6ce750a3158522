/*
 * Makes the list panel a bean that runs init, then turns off tree mode and the canvas's line
 * drawing.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.JListPanel;

public class NCTreeBean extends JListPanel {
    public NCTreeBean() {
        // Runs before the settings below so that init does not override them.
        init();
        setTree( false );
        listCanvas().doDrawLines = false;
    }
}
