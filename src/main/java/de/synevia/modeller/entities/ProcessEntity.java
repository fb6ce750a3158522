/*
 * Draws an entity as a white ellipse filling its bounds with a black outline, painted by its own
 * border. Only the name label is kept, centred and transparent, at the bottom.
 */
package de.synevia.modeller.entities;

import de.synevia.modeller.ModellerEntity;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

import norberia.LayoutableComponent;

public class ProcessEntity extends ModellerEntity implements Border {
    public ProcessEntity() {
        super();
        remove(methods);remove(attribs);remove(label);
        add("South",label);
        label.setBorder(null); // remove the old border...
        label.setOpaque(false); // .. and make transparent...
        label.setHorizontalAlignment(SwingConstants.CENTER); // center...
        setBorder(this);
    }
    
    public boolean consumeEvent(AWTEvent evt, LayoutableComponent comp) {
        return false;
    }
    
    public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x,int y,int w,int h) {
        g.setColor(java.awt.Color.white);
        // Filling before outlining keeps the black edge on top, and w-1 and h-1 keep the outline's
        // right and bottom edges inside the component.
        g.fillArc(x,y,w-1,h-1,0,360);
        g.setColor(java.awt.Color.black);
        g.drawArc(x,y,w-1,h-1,0,360);
    }
    /**
     * Eight pixels on every side, shared by all instances.
     */
    static Insets ins = new Insets(8,8,8,8);
    
    public Insets getBorderInsets(java.awt.Component c) {
        return ins;
    }
    
    public boolean isBorderOpaque() {
        // Corners outside the ellipse are not painted, so the border is not opaque.
        return false;
    }
}
