/*
 * Adds a paint variant that also receives a crop rectangle's position and size alongside the
 * screen size.
 */
package dradador.freestyle;

import java.awt.Graphics;

public interface JWCropVisual extends JWVisual {
  public void paint (Graphics g, int screenwidth, int screenheight, int cropX, int cropY, int cropWidth, int cropHeight);
}
