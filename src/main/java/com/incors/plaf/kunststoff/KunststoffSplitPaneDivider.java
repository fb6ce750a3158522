/*
 * Paints a split-pane divider by letting the basic divider draw itself, then filling its whole
 * area with a diagonal gradient from faint black to transparent.
 */
package com.incors.plaf.kunststoff;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The divider of KunststoffSplitPaneUI: the plain divider with the buttons' faint shading on top.
 */
public class KunststoffSplitPaneDivider extends BasicSplitPaneDivider
{
  private Color col1 = new Color(0,0,0,16);
  private Color col2 = new Color(0,0,0,0);

  public KunststoffSplitPaneDivider(BasicSplitPaneUI ui)
  {
    super(ui);
  }

  public void paint(Graphics g)
  {
    // The base paint must come first so the translucent overlay lands on top of it.
    super.paint(g);
    ((Graphics2D)g).setPaint(new GradientPaint(0,0,col1,getWidth(),getHeight(),col2));
    g.fillRect(0,0,getWidth(),getHeight());
  }
}
