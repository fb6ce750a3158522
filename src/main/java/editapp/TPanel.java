package editapp;

import DalbeRen.JUnsafeTable;

import de.synevia.anyj.jwidgets.NCPanel;

/**
 * Panel a .jib form is built into, so that GenerateJIBInit can read back the named components.
 */
class TPanel extends NCPanel {

  /**
   * Variable name to component; empty when the form has no named components.
   */
  JUnsafeTable privateComp() {
    return components == null ? new JUnsafeTable(1) : components;
  }
}
