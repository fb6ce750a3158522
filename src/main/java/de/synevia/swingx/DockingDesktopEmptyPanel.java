/*
 * Blank panel that reports a fixed 100 by 100 minimum and preferred size.
 */
package de.synevia.swingx;

import java.awt.Dimension;

import javax.swing.JPanel;

public class DockingDesktopEmptyPanel extends JPanel
{
  public Dimension getMinimumSize()
  {
    return new Dimension(100,100);
  }
  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }
}
