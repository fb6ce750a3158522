package de.synevia.modeller.entities;

import de.synevia.modeller.ModellerEntity;

import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Entity of shape "RoundRect": the usual title, attributes and methods inside a rectangle with
 * rounded corners.
 */
public class RoundBorderEntity extends ModellerEntity implements Border {
    public RoundBorderEntity() {
        super();
        setBorder(this);
    }

    public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h) {
        g.setColor(java.awt.Color.black);
        g.drawRoundRect(x, y, w - 1, h - 1, 12, 12);
    }

    static Insets ins = new Insets(4, 4, 4, 4);

    public Insets getBorderInsets(java.awt.Component c) {
        return ins;
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
