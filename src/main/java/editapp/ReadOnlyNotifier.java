/*
 * Shows the read-only notice on its own thread and marks the owner's dialog as open, so typed keys
 * are ignored until the user dismisses it.
 */
package editapp;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;

class ReadOnlyNotifier extends Thread {
  private final EditFrame source;
  private final KeyInputSensor owner;

  ReadOnlyNotifier(KeyInputSensor owner, EditFrame source, String threadName) {
    super(threadName);
    this.owner = owner;
    this.source = source;
  }

  /**
   * The 200 ms pause comes after diagopen is set, so keys arriving during the pause are dropped
   * too; the flag is reset only after the modal call returns.
   */
  public void run() {
    owner.diagopen = true;
    try {
    Thread.sleep(200);
    } catch (Exception ex) {ex.printStackTrace();}
    Confirm.ModalMsg(source.getFrame(), "This file is readonly",
                     new String[] {
                     "The file you are trying to edit is not writable.",
                     "If you like a checkout command to be run",
                     "instead of this dialog, define a Tool named",
                     "\"Checkout\". This will be run automatically    ",
                     "next time you try to edit a readonly file.",
    });
    owner.diagopen = false;
  }
}
