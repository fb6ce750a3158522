/*
 * Interprets one text document through the service's owner plugin on its own thread.
 */
package plugins;

import Jxe.TextDocument;

class InterpretThread extends Thread {
  private final Object selection;
  private final InterpretService service;

  InterpretThread(InterpretService service, Object selection) {
    this.service = service;
    this.selection = selection;
  }

  @Override
  public void run() {
	  // A selection that is not a TextDocument throws ClassCastException here.
	  service.owner.interpret( (TextDocument)selection );
  }
}
