/*
 * Feature switches for a pane; every feature starts enabled except tooltips and always-sizable
 * frames.
 */
package horst;

/**
* Container class for HTML settings
*/
public class HTMLPanePreferences
{
  boolean bIFramesEnabled = true;
  boolean bFramesEnabled = true;
  boolean bProgressiveDisplay = true;
  boolean bLoadApplets = true;
  boolean bLoadImages = true;
  boolean bShowToolTip = false;
  boolean bAlwaysSizableFrames = false;
}
