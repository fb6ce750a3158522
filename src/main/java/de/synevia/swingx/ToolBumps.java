package de.synevia.swingx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Grip button 7 pixels thick, painted as a field of small bumps. Close handles (openButton false)
 * are stretched along the panel edge; open buttons show a raised frame and are maxWidth long.
 */
class ToolBumps extends JButton {
    boolean isOpenButton;
    boolean isHorizontal;
    int maxWidth;

    public ToolBumps(boolean openButton, boolean horizontal, int maxWidth) {
        super();
        isOpenButton = openButton;
        isHorizontal = horizontal;
        this.maxWidth = maxWidth;
    }
    public Dimension getPreferredSize() {
        return isHorizontal ? new Dimension(maxWidth, 7) : new Dimension(7, maxWidth);
    }
    protected void paintComponent(Graphics graphics) {
        if (isOpaque()) {
            graphics.setColor(getBackground());
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        Color light = getBackground().brighter();
        Color dark = getBackground().darker();
        for (int x = 2; x < getWidth() - 2; x += 4)
            for (int y = 2; y < getHeight() - 2; y += 4) {
                graphics.setColor(light);
                graphics.drawLine(x, y, x, y);
                graphics.setColor(dark);
                graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
            }
        if (isOpenButton) {
            graphics.setColor(getBackground());
            graphics.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
        }
    }
}
