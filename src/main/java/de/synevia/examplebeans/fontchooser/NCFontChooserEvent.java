package de.synevia.examplebeans.fontchooser;

import java.util.EventObject;

/**
 * The event read by a listener interested in changes within an NCFontChooserBean.
 */
public class NCFontChooserEvent extends EventObject {

  /**
   * A null source makes the EventObject constructor throw IllegalArgumentException.
   */
  public NCFontChooserEvent(Object source) {
    super(source);
  }

}
