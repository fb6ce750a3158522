package de.synevia.ib;

import java.awt.Image;

/**
 * Bean node displayed as the simple name followed by the qualifying prefix.
 */
class ClassBeanNode extends BeanNode {

  public ClassBeanNode(Object o, Image _im) {
    super(o, _im);
  }

  /**
   * "java.util.List" is shown as "List, java.util"; text without a dot is shown unchanged.
   */
  public String getDisplayString() {
    String s = "" + wrappedObject();
    int i = s.lastIndexOf(".");
    if (i >= 0) {
      s = s.substring(i + 1) + ", " + s.substring(0, i);
    }
    return s;
  }
}
