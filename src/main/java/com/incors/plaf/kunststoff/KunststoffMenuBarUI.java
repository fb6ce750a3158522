/*
 * Menu bar delegate that lets Basic paint the bar and then covers it with two vertical gradients
 * using colours from KunststoffMenuUI. The top half runs from col2 at the top edge to col1 at the
 * middle. The bottom half runs from col3 at the middle to col4 at the bottom edge.
 */
package com.incors.plaf.kunststoff;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

public class KunststoffMenuBarUI extends BasicMenuBarUI {
    public static ComponentUI createUI(JComponent c) {
        return new KunststoffMenuBarUI();
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        
        Graphics2D g2d = (Graphics2D) g;
        // Clearing the top half first means translucent gradient colours blend with the background
        // rather than with what super.paint drew.
        g.clearRect(0, 0, c.getWidth(), c.getHeight()/2);
        GradientPaint gpaint1 = new GradientPaint(0, c.getHeight()/2.0f, KunststoffMenuUI.col1, 0, 0, KunststoffMenuUI.col2);
        Rectangle r1 = new Rectangle(0, 0, c.getWidth(), c.getHeight()/2);
        g2d.setPaint(gpaint1);
        g2d.fill(r1);
        GradientPaint gpaint2 = new GradientPaint(0, c.getHeight()/2.0f, KunststoffMenuUI.col3, 0, c.getHeight(), KunststoffMenuUI.col4);
        // The height is the full component height, so the rectangle extends past the bottom; with
        // height 21 it covers y 10 to 31, while the gradient midpoint is 10.5.
        Rectangle r2 = new Rectangle(0, c.getHeight()/2, c.getWidth(), c.getHeight());
        g2d.setPaint(gpaint2);
        g2d.fill(r2);
    }
}
