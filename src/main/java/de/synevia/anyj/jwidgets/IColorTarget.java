package de.synevia.anyj.jwidgets;

import java.awt.Color;

/** receives a color. */
public interface IColorTarget {
    /**
     * Receives a color; IFontTarget uses the same method name for fonts.
     */
    public void apply(Color c);
}
