/*
 * Visual that draws an Image at its origin and derives grayed or highlighted variants through a
 * brightness filter, caching each variant in a static table shared by all instances.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class ImageVisual extends Visual implements ImageObserver,Cloneable {
  public Image image;
  static Hashtable imCache=new Hashtable(3);
  public ImageVisual(Component par,Image im) {
    super(par);
    image=im;
  }
  public void paint(Graphics g,int w,int h) {
    preferredSize();
    g.drawImage(image,0,0,parent);
  }
  public Dimension preferredSize() {
    return new Dimension(image.getWidth(parent),image.getHeight(parent));
  }
  public synchronized boolean imageUpdate(Image img,
                                          int infoflags,
                                          int x,
                                          int y,
                                          int width,
                                          int height) {
    // Returning false tells AWT that this observer wants no further updates for the image.
    return false;
  }

   public IVisual clone(String s) { 
 // "grayed" and "highlighted" get filtered copies with different brightness settings; any other
 // name falls through to Visual.clone.
 if (s.equals("grayed"))
   return
     new FilteredImageVisual(parent,image,new BrightnessFilter(60));
 else if (s.equals("highlighted"))
   return 
     new FilteredImageVisual(parent,image,new BrightnessFilter(125));
 else
  return super.clone(s); 
}
  public ImageVisual getClonedVisual(String s) {
    // The key is the variant name joined with the image's string form, so equal keys share one
    // cached visual across instances; a null clone is not cached and null is returned.
    if (imCache.get(s+image)==null) {
      IVisual v=clone(s);
      if (v!=null)
        imCache.put(s+image,v);
    }
    return (ImageVisual)imCache.get(s+image);
  }
}
