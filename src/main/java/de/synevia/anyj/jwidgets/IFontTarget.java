package de.synevia.anyj.jwidgets;

import java.awt.Font;

/** receives a font. */
public interface IFontTarget {
    /**
     * The parameter is a Font despite the name c.
     */
    public void apply(Font c);
}
