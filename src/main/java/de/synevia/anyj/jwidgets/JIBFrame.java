package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.NCFrame;

/**
 * frame to display a JIB interface.
 * @see JIBPanel
 * @see JIBDialog
 */
public class JIBFrame extends NCFrame {
  public JIBFrame() {
  }
  /**
   * The panel is added without jibp.init; initWithPanel also builds its controls before packing.
   */
  public JIBFrame(JIBPanel jibp) {
    init();
    add("Center",jibp);
    pack();
  }
  public void initWithPanel(JIBPanel jibp) {
    init();
    add("Center",jibp);
    jibp.init(getApplication());
    pack();
  }
}
