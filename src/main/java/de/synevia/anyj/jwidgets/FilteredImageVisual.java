/*
 * Shows a filtered copy of an image; the component given must be able to create images.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

public class FilteredImageVisual extends ImageVisual {

    public FilteredImageVisual(Component comp, Image img, ImageFilter filter) {
	super(comp, img);
	// Replaces the image stored by the superclass with the filtered version.
	image = comp.createImage(new FilteredImageSource(img.getSource(), filter));
    }
}
