package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** A scrollbar painting its button with images.

  The images are registered with NCApplication.PutImage() in the
  static initializer and looked up with NCApplication.GetImage()
  in beHorizontal(). The button is drawn from three parts:
  <pre>
  +---+
  | ui|  ui = upper part
  +---+  mi = middle part
  | mi|  lo = lower part
  | mi|
  +---+
  | lo|
  +---+</pre>

  The mi-part is stretched over the whole button, the ui-part
  is drawn at its start and the lo-part at its end.
  @see NCApplication#GetImage(String)
  @see NCApplication#PutImage(String,String)

*/

public class ImagedScroller extends CustomScroller
{
  /**
   * miHiImage is the upper end part and miLoImage the lower one. All four are replaced on each
   * beHorizontal call.
   */
  Image miImage,backImage,miHiImage,miLoImage;
  /**
   * Registers the image names once per class load. Names ending in "h" serve the horizontal
   * orientation.
   */
  static
  {
      NCApplication.
	  PutImage("ImageScroller-upper","sbSizerUp.gif");
      NCApplication.
	  PutImage("ImageScroller-middle","sbSizerMi.gif");
      NCApplication.
	  PutImage("ImageScroller-lower","sbSizerDo.gif");
      NCApplication.
	  PutImage("ImageScroller-back","sbBack.gif");

      NCApplication.
	  PutImage("ImageScroller-upperh","hsbmiup.gif");
      NCApplication.
	  PutImage("ImageScroller-middleh","hsbmimi.gif");
      NCApplication.
	  PutImage("ImageScroller-lowerh","hsbmido.gif");
      NCApplication.
	  PutImage("ImageScroller-backh","hsbBack.gif");
  }
  public void init()
  {
    super.init();
    // Reapplies the current orientation so the images match isHorizontal after super.init.
    beHorizontal(isHorizontal);
  }
  public void beHorizontal(boolean b)
  {
    // Images are chosen by isHorizontal, not by b, so they follow whatever the super call left
    // there.
    super.beHorizontal(b);
    if (isHorizontal)
    {
      miImage=NCApplication.GetImage("ImageScroller-middleh");
      backImage=NCApplication.GetImage("ImageScroller-backh");
      miLoImage=NCApplication.GetImage("ImageScroller-lowerh");
      miHiImage=NCApplication.GetImage("ImageScroller-upperh");
    }
    else
    {
      miImage=NCApplication.GetImage("ImageScroller-middle");
      backImage=NCApplication.GetImage("ImageScroller-back");
      miLoImage=NCApplication.GetImage("ImageScroller-lower");
      miHiImage=NCApplication.GetImage("ImageScroller-upper");
    }
  }
/**
  paint the scroller-button.
  Without a middle image the default button is painted,
  otherwise the button is drawn from the images. */

  public void paintButton(Graphics g,int width,int height,boolean pressed)
  {
    if (miImage==null)
      super.paintButton(g,width,height,pressed);
    else
    {
      // The middle image is stretched over the whole button, with blue behind transparent pixels.
      // The end parts are then drawn over it at natural size.
      g.drawImage(miImage,0,0,width,height,Color.blue,this);
      g.drawImage(miHiImage,0,0,this);
      // The lower part is aligned to the far end: a width of 100 and a 8-wide part give x=92.
      if (isHorizontal)
	g.drawImage(miLoImage,width-miLoImage.getWidth(this),0,this);
      else
	g.drawImage(miLoImage,0,height-miLoImage.getHeight(this),this);
    }
  }
  public void paintBackground(Graphics g)
  {
      super.paintBackground(g);
  }
  /**
    compute preferred size. Across the scrollbar it's the
    size of the middle image. */
  public Dimension preferredSize()
  {
    // Along the bar the size comes from super; across it, from the middle image.
    if (isHorizontal)
      return new Dimension(super.preferredSize().width,miImage.getHeight(this));
    return new Dimension(miImage.getWidth(this),super.preferredSize().height);
  }
}
