package de.synevia.anyj.jwidgets;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Farbkreis
 *
 * Diese Klasse ist nur eine sehr einfache Erweiterung der Klasse
 * dradador.freestyle.JWColorWheelVisual
 */
public class JWColorWheelVisual extends dradador.freestyle.JWColorWheelVisual {
    /**
     * erzeugt ein Image durch den Aufruf von createImage( this )
     */
    public Image createImage() {
        return Toolkit.getDefaultToolkit().
        createImage( (java.awt.image.ImageProducer)this);
    }
    /**
     * Hintergrundfarbe, voll deckend (Alpha 0xFF)
     */
    public int getBackgroundRGB() {
        // Forces the alpha byte to 0xFF. For example, 0x00C0C0C0 becomes 0xFFC0C0C0.
        return 0xFF000000 | super.getBackgroundRGB();
    }
}
