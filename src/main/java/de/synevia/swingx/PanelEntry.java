/*
 * Bundles a component with its close and open buttons and the StackPanel holding it, and finds the
 * docking wrapper above it.
 */
package de.synevia.swingx;

import javax.swing.JButton;
import javax.swing.JComponent;

class PanelEntry {
  JComponent comp;
  JButton closeButton;
  JButton openButton;
  StackPanel outerPanel;

  public PanelEntry(JComponent aComp, JButton aCloseButton) {
    comp = aComp;
    closeButton = aCloseButton;  
  }
  public PanelEntry(JComponent aComp, JButton aCloseButton, StackPanel anOuterPanel) {
    this(aComp, aCloseButton);
    outerPanel = anOuterPanel;
  }
  public DockingComponentWrapper getDockingWrapper() {
    DockingComponentWrapper res = DockingContainer.findDockingWrapper(comp);
    // Falls back to the close button, and only when there is none to the open button.
    if (res == null) {
      if (closeButton != null) {
        res = DockingContainer.findDockingWrapper(closeButton);
      } else if (openButton != null) {
        res = DockingContainer.findDockingWrapper(openButton);
      }  
    }
    return res; 
  }
}
