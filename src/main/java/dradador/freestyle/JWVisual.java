/*
 * Contract for items painted onto a Graphics at a given screen size, which also report a minimum
 * size and opacity.
 */
package dradador.freestyle;

import java.awt.Dimension;
import java.awt.Graphics;

public interface JWVisual {
  public void paint (Graphics g, int ScreenWidth, int ScreenHeight);

  public Dimension minimumSize ();

  public boolean isOpaque ();
}
