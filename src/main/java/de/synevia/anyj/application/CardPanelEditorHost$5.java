/*
 * Mouse listener that pops up the host's context menu over the card panel, but only while an edit
 * frame is current and the press comes with Alt held or with the middle or right button.
 */
package de.synevia.anyj.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CardPanelEditorHost$5 extends MouseAdapter {
  private final CardPanelEditorHost editorHost;
  
  CardPanelEditorHost$5(CardPanelEditorHost editorHost) {
    this.editorHost = editorHost;
  }
  
  public void mousePressed(MouseEvent e) {
    if (editorHost.getCurrentEditFrame() != null) {
      // Alt stands in for a secondary button; the mask test passes if either the button-2 or the
      // button-3 bit is set.
      if (e.isAltDown() || (e.getModifiers() & 
			    (MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) != 0) {
	// The menu opens 10 pixels up and left of the cursor, so a press at (100, 50) shows it at (90,
	// 40).
	editorHost.pop.show(editorHost.cardPanel, e.getX() - 10, e.getY() - 10);
      }
    }
  }
}
