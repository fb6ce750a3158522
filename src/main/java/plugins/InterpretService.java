/*
 * Offers interpretation for text documents that have a selection, handing each request to the
 * owning interpreter plugin.
 */
package plugins;

import Jxe.TextDocument;

import alvatix.JEBasicService;

class InterpretService extends JEBasicService {
	final InterpreterPlugin owner;
	
  InterpretService(InterpreterPlugin owner, String ns, String ts, int i) {
	  super(ns, ts, i);
	  this.owner = owner;
  }

  @Override
  public boolean canProcess(Object object, Object obj1) {
    return object instanceof TextDocument && ((TextDocument)object).hasSelection();
	}

  @Override
  public void doProcess(Object selection, Object obj1) {
	  // Starts a new thread per call, so the caller returns without waiting.
	  new InterpretThread(this, selection ).start();
  }
}
