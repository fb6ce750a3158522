/*
 * Forwards a run to the label owner's actionRequested, passing null.
 */
package plugins;

class AutoRunTask implements Runnable {
  private final AutoRunLabel label;

  AutoRunTask( AutoRunLabel label ) { this.label = label; }

  public void run() {
    label.owner.actionRequested(null);
  }
}
