package plugins;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Label that, whenever it is painted, schedules the owner's action as a long running job,
 * so the editor is not blocked.
 */
class AutoRunLabel extends JLabel {
  final IBPlugin owner;
  AutoRunLabel(IBPlugin owner, String s) { super(s); this.owner = owner; }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    JWidgetsUtil.AddLongRunningJob(new AutoRunTask(this));
  }
}
