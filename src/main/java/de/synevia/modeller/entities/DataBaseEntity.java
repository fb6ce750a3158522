/*
 * Draws an entity as a cylinder painted by its own border. Only the centred, transparent name
 * label is kept, placed below; the method and attribute panels are removed.
 */
package de.synevia.modeller.entities;

import de.synevia.modeller.ModellerEntity;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

import norberia.LayoutableComponent;

public class DataBaseEntity extends ModellerEntity implements Border {
    public DataBaseEntity() {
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
        // Paint order matters: the white fills of the body and bottom ellipse cover lines drawn
        // before them, and the outlines drawn last stay visible. For h = 100 the top ellipse spans
        // y to y+16, the body y+8 to y+92 and the bottom ellipse y+83 to y+99.
        g.setColor(java.awt.Color.black);
        g.drawArc(x,y+h-16-1,w-1,16,0,360);
        g.setColor(java.awt.Color.white);
        g.fillRect(x,y+8,w-1,h-16);
        g.setColor(java.awt.Color.black);
        g.drawRect(x,y+8,w-1,h-16);
        g.setColor(java.awt.Color.white);
        g.fillArc(x,y+h-16-1,w-1,16,0,360);
        g.setColor(java.awt.Color.black);
        // Starting at 180 degrees and sweeping 180 counter-clockwise draws only the lower half of
        // the bottom ellipse.
        g.drawArc(x,y+h-16-1,w-1,16,180,180);
        g.setColor(java.awt.Color.white);
        g.fillArc(x,y,w-1,16,0,360);
        g.setColor(java.awt.Color.black);
        g.drawArc(x,y,w-1,16,0,360);
    }
    /**
     * Top and bottom insets of 24 keep the contents clear of the 16-pixel ellipses at each end.
     */
    static Insets ins = new Insets(24,8,24,8);
    
    public Insets getBorderInsets(java.awt.Component c) {
        return ins;
    }
    
    public boolean isBorderOpaque() {
        return false;
    }
}
