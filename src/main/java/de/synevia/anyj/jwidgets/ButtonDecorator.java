/*
 * A Visual that wraps another visual in a button look. When not pressed, it draws the content
 * offset by 3 pixels, with a dark bottom and right edge and a light top and left edge. When
 * pressed, it shifts the content by only 1 pixel and draws no edges. clone(kind) produces a copy
 * in the pressed or unpressed state.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Can wrap any visual into a button like representation. Keep in mind that pressed() is only
 * an accessor and does not change the pressed state.
 */
public class ButtonDecorator extends Visual implements Cloneable {
  IVisual iv;
  boolean isPressed = false;
  boolean	flat = false;

  public ButtonDecorator (Component par, IVisual _iv) { super(par); iv = _iv; }
  public ButtonDecorator (Component par, IVisual _iv, boolean flat) { super(par); iv = _iv; this.flat = flat; }
  public boolean pressed() {return isPressed; };
  public void paint (Graphics g) {
    Dimension d = preferredSize();
    if (!isPressed) {
      g.translate(3,3);
      iv.paint(g, d.width-4, d.height-4);
      g.translate(-3,-3);
      g.setColor(Color.black);
      g.drawLine(0,d.height-1,d.width-1,d.height-1);
      g.drawLine(d.width-3,d.height-1,d.width-3,0);
      g.setColor(JWColor.For("background.+"));
      g.drawLine(2,d.height-2,2,1);
      g.drawLine(2,1,d.width,1);
    } else {
      g.translate(1,1);
      iv.paint(g, d.width-2, d.height-2);
      g.translate(-1,-1);
    }
    g.setColor(parent.getBackground());
  }
  public Dimension preferredSize() {
    Dimension d = iv.preferredSize();
    d = new Dimension(d.width, d.height);
    // An empty wrapped size falls back to the parent's size minus one, e.g. a parent of 40x20
    // becomes 39x19 and then 41x21 after the 2-pixel border.
    if (d.width == 0 && d.height == 0) { d = parent.size(); d.width--; d.height--; }
    d.width+=2; d.height+=2;
    return d;
  }
  /**
   * Shallow copy: "pressed" and "unpressed" set the state, and any other kind keeps it. The
   * wrapped visual is cloned with the same kind.
   */
  public IVisual clone(String kind) {
    ButtonDecorator v = null;
    try {
      v = (ButtonDecorator)clone();
    } catch (CloneNotSupportedException e) {e.printStackTrace(Tracer.This);}
    if (kind.equals("pressed"))
      v.isPressed = true;
    if (kind.equals("unpressed"))
      v.isPressed = false;
    v.iv = iv.clone(kind);
    return v;
  }
}
