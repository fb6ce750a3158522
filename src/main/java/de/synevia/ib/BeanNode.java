package de.synevia.ib;

import de.synevia.anyj.jwidgets.ListItem;

import java.awt.Image;

/**
 * List item wrapping an object together with an image.
 */
public class BeanNode extends ListItem {

  /**
   * Object and image are passed straight to ListItem.
   */
  public BeanNode(Object o, Image _im) {
    super(o, _im);
  }
}
