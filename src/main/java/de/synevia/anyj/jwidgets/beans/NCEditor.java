/*
 * Makes the edit panel a bean that runs init and reports a fixed 100 by 100 size.
 */
package de.synevia.anyj.jwidgets.beans;

import Jxe.EditPanel;

import java.awt.Dimension;

public class NCEditor extends EditPanel {
    public NCEditor() {
        init();
    }

    /**
     * Both size getters return this one object, so changing it changes both sizes.
     */
    Dimension myDef=new Dimension(100,100);
    public Dimension getPreferredSize() { return myDef;}
    public Dimension getMinimumSize() { return myDef;}


}
