package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Graphics;

/** Visual appearance without a listener from components. Used for icons.
*/
public interface IVisual {
    /**
     * Callers translate g to the drawing position first; x and y give the width and height to
     * fill, and preferredSize reports the extent.
     */
    public void paint(Graphics g, int x, int y);
    public Dimension preferredSize();

    /** custom lf-constants like 'grayed', etc. must be built-in here
        when clone returns null, no custom action can be done
    */
    public IVisual clone(String almostDeprecated);
}
