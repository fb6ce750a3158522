/*
 * A divider bar four pixels thick, horizontal across the parent's width or vertical down its
 * height, painted as a beveled line.
 */
package de.synevia.swingx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

class SplitButton extends JButton {
    boolean isHorizontal;
    /**
     * One BasicButtonUI shared by all instances, returned by getUI.
     */
    static BasicButtonUI ui = new BasicButtonUI();

    public SplitButton(boolean horz) {
        super();
        isHorizontal = horz;
        setBorder(BorderFactory.createEmptyBorder());
        setFocusPainted(false);
        setBorderPainted(false);
        setOpaque(true);
    }
    public ButtonUI getUI() {
        return ui;    
    }
    /**
     * Clears to the background, then draws a brighter line at offset 0, a darker one at 2 and
     * black at 3, leaving offset 1 in the background color.
     */
    public void paint(Graphics graphics) {
       graphics.setColor(getBackground());
       graphics.clearRect(0,0,getWidth(), getHeight());
       
        if (isHorizontal) {
            graphics.setColor(Color.black);
            graphics.drawLine(0,3,getWidth(),3);
            graphics.setColor(getBackground().brighter());
            graphics.drawLine(0,0,getWidth(),0);
            graphics.setColor(getBackground().darker());
            graphics.drawLine(0,2,getWidth(),2);
        } else {
            graphics.setColor(Color.black);
            graphics.drawLine(3,0,3,getHeight());
            graphics.setColor(getBackground().brighter());
            graphics.drawLine(0,0,0,getHeight());
            graphics.setColor(getBackground().darker());
            graphics.drawLine(2,0,2,getHeight());
       }
    }
    /**
     * Built from the overridden getWidth and getHeight, so it follows the parent's size.
     */
    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }
    /**
     * Width and height fall back to 4 without a parent; for example, an unparented horizontal bar
     * measures 4 by 4.
     */
    public int getWidth() {
        if (isHorizontal) {
            if (getParent()==null) return 4;
            return getParent().getWidth();
        } else {
            return 4;
        }
    }
    public int getHeight() {
        if (getParent() == null) return 4;
        if (isHorizontal) {
            return 4;
        } else {
            return getParent().getHeight();
        }
    }


}
