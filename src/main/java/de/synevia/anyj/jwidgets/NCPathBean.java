/*
 * Path editor subclass whose no-argument constructor calls init() before returning.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.AJPathEditor;

public class NCPathBean extends AJPathEditor {
  
  public NCPathBean() {
   init();
  }
   
}
