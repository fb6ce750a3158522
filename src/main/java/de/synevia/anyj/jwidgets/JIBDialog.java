/*
 * Dialog holding a JIBPanel in its center, with constructors for Frame or Dialog parents and
 * optional modality.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.JDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * dialog for loading a JIB interface.
 * @see JIBPanel
 * @see JIBFrame
 */
public class JIBDialog extends JDialog {
  public JIBDialog(Frame par) {
    super(par);
  }
  public JIBDialog(Dialog par) {
    super(par);
  }
  public JIBDialog(Frame par,boolean modal) {
    super(par,modal);
  }
  public JIBDialog(Dialog par,boolean modal) {
    super(par,modal);
  }
  /**
   * The panel-taking constructors run init, add the panel and pack, but never build the panel's
   * controls; initWithPanel does that.
   */
  public JIBDialog(Frame par,JIBPanel jibp) {
    super(par);
    init();
    add("Center",jibp);
    pack();
  }
  public JIBDialog(Dialog par,JIBPanel jibp) {
    super(par);
    init();
    add("Center",jibp);
    pack();
  }
  public JIBDialog(Frame par,JIBPanel jibp,boolean modal) {
    super(par,modal);
    init();
    add("Center",jibp);
    pack();
  }
  public JIBDialog(Dialog par,JIBPanel jibp,boolean modal) {
    super(par,modal);
    init();
    add("Center",jibp);
    pack();
  }
  public void initWithPanel(JIBPanel jibp) {
    init();
    add("Center",jibp);
    // The panel's controls are built with the application as class creator before pack, so the
    // packed size includes them.
    jibp.init(getApplication());
    pack();
  }
}
