/*
 * Gradient visual that builds its image by handing itself, as an image producer, to the default
 * AWT toolkit.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;

public class JWGradientVisual extends dradador.freestyle.JWGradientVisual
{
public JWGradientVisual(final Color startcolor, final Color endcolor)
{
	super(startcolor, endcolor);
}
@Override
public Image createImage()
{
	return Toolkit.getDefaultToolkit().createImage(this);
}
} // JWGradientVisual
