/*
 * Manages an off-screen image for a component. checkBuffer records the component and reallocates
 * the image when the size changes. getGraphics hands out the buffer's Graphics, and dispose
 * releases it, with cnt counting how many are outstanding.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class BufferSupport {
  Image buffer; Component comp;
  public boolean doBuffer = true;
  boolean allocateWhenBigger = false;

  public void setAllocateWhenBigger(boolean allocateWhenBigger) {
    this.allocateWhenBigger = allocateWhenBigger;
  }

  public void checkBuffer(Dimension d, Component imOb) {
    comp = imOb;

    // Sizes are at least 1, so a 0x50 request yields a 1x50 image.
    if (doBuffer && (buffer == null || buffer.getHeight(imOb) != Math.max(1, d.height) || buffer.getWidth(imOb) != Math.max(1, d.width))) {
      // Keeps a larger buffer, e.g. 200x100 for a 150x80 request, when allocateWhenBigger is set.
      if (buffer != null && allocateWhenBigger && buffer.getHeight(imOb) >= d.height && buffer.getWidth(imOb) >= d.width)
        return;

      if (buffer != null) buffer.flush();
      buffer =  imOb.createImage(Math.max(1, d.width), Math.max(1, d.height));
      if (buffer == null)
        NCApplication.Pln("failed to allocate Buffer dim "+d.width+" "+d.height);
    }
  }

  public void drawImage(Graphics realG, int x, int y, Color col, ImageObserver comp) {
    if (doBuffer)
      realG.drawImage(buffer, 0, 0, col, comp);
  }
  /**
   * Draws the whole buffer at 0,0, whatever x and y are passed.
   */
  public void drawImage(Graphics realG, int x, int y, ImageObserver comp) {
    if (doBuffer)
      realG.drawImage(buffer, 0, 0, comp);
  }
  static int cnt = 0;
  /** Graphics of the buffer, or of the component if no buffer has been allocated. */
  public Graphics getGraphics() {
    cnt++;
    // Needs comp, so checkBuffer must already have run.
    if (buffer == null)
      return comp.getGraphics();

    return buffer.getGraphics();
  }
  public void dispose(Graphics g) {
    cnt--;
    g.dispose();
  }
}
