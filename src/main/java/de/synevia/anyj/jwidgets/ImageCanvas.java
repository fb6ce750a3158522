/*
 * Panel that paints one image centered in its bounds, taken either from the named application
 * image or from a directly set Image.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends NCPanel {
  String image;
  Image img;
  public ImageCanvas(String image) {
    this.image=image;
  }
  public ImageCanvas() {
  }
  public void jwPaint(Graphics g) {
    Dimension d=getSize();
    Image im=null;
    // A non-null name takes precedence over img, so setImg shows nothing while a name is set.
    if (image!=null) im=NCApplication.GetImage(image);
    else im=img;
    if (im!=null) {
      int imw=im.getWidth(this);
      int imh=im.getHeight(this);
      // Centering example: a 100x50 panel with a 60x20 image draws at (20,15); an image larger
      // than the panel gets negative offsets and is clipped.
      g.drawImage(im,(d.width-imw)/2,(d.height-imh)/2,this);
    }
  }
  public void setImg(Image img) {
    this.img=img;
  }
  public Image getImg() {
    return img;
  }
  public void setImage(String image) {
    this.image=image;
  }
  public String getImage() {
    return image;
  }
  public Dimension getMinimumSize() {
    // The size always comes from the application image named "msg", not from the image shown.
    Image im=NCApplication.GetImage("msg");
    return new Dimension(im.getWidth(this),im.getHeight(this));
  }
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
}
