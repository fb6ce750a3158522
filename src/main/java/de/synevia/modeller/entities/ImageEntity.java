/*
 * Shows an entity as an icon with its label text centred beneath it and the attribute panel below;
 * the method panel is removed.
 */
package de.synevia.modeller.entities;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.modeller.ModelAssoc;
import de.synevia.modeller.ModellerEntity;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ImageEntity extends ModellerEntity {
    public ImageEntity() {
        super();
        remove(methods); remove(attribs); remove(label);
        add("Center",label);
        label.setOpaque(false); // make transparent...
        label.setHorizontalAlignment(SwingConstants.CENTER); // center...
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        add("South",attribs);
    }
    
    public void readAssoc() {
        ModelAssoc as = getAssoc();
        // The icon comes from the meta spec's ImageClassPath field. If the field is missing or
        // GetImage returns null, the label keeps whatever icon it already had.
        String img = as.getMetaSpec().getField("ImageClassPath");
        if (img != null) {
            java.awt.Image i = NCApplication.GetImage(img);
            if (i != null) {
                label.setIcon(new ImageIcon(i));
            }
        }
        // The inherited read runs only after the icon has been set.
        super.readAssoc();
    }
}
