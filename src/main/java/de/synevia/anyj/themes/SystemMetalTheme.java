/*
 * Defines a Swing Metal theme whose highlight, selection, window and secondary colors come from
 * the host's AWT SystemColor values, captured into static ColorUIResource fields when the class
 * loads. The getters hand out those shared instances, and Metal UI delegates read them through the
 * theme's methods. The font getters return 12-point Dialog fonts when Platforms.IsOSX() is true,
 * and otherwise defer to DefaultMetalTheme.
 */
package de.synevia.anyj.themes;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

import synevia.tools.Platforms;

public class SystemMetalTheme extends DefaultMetalTheme {

  /**
   * Return the user-friendly name of this theme.
   *
   * @return the user-friendly name of this theme
   */
  public String getName() {
    return "SystemColors"; 
  }

  /**
   * These colors are built once, in declaration order, when the class loads; they are public,
   * static and non-final, so every instance shares them.
   */
  public static ColorUIResource control = 
    new ColorUIResource(SystemColor.control);

  public static ColorUIResource hi =
    new ColorUIResource(SystemColor.window);

  public static ColorUIResource hiSelBG = 
    new ColorUIResource(SystemColor.textHighlight);

  public static ColorUIResource hiSel = 
    new ColorUIResource(SystemColor.textHighlightText);

  public static ColorUIResource primary1 = 
    new ColorUIResource(JWidgetsUtil.Brightness(SystemColor.textHighlight,50));

  public static ColorUIResource primary2 = 
    new ColorUIResource(124,156,174);

  public static ColorUIResource primary3 = 
    new ColorUIResource(JWidgetsUtil.Brightness(SystemColor.textHighlight,150));

  /**
   * The secondary shades derive from SystemColor.control through JWidgetsUtil.Brightness with
   * factors 40 and 70.
   */
  public static ColorUIResource secondary1 =
    new ColorUIResource(
                        JWidgetsUtil.Brightness(SystemColor.control,40));

  public static ColorUIResource secondary2 = 
    new ColorUIResource(
                        JWidgetsUtil.Brightness(SystemColor.control,70));

  /**
   * Wraps the control color again, so the third secondary shade matches the base control color.
   */
  public static ColorUIResource secondary3 =
    new ColorUIResource(SystemMetalTheme.control);

  public ColorUIResource getPrimaryControl() {
    return new ColorUIResource(255,255,212);
  }

  /**
   * The control highlight and the window background both return the same window-color instance.
   */
  public ColorUIResource getControlHighlight(){
    return hi;
  }

  public ColorUIResource getTextHighlightColor(){
    return hiSelBG;
  }

  public ColorUIResource getHighlightedTextColor(){
    return hiSel;
  }

  public ColorUIResource getWindowBackground(){
    return hi;
  }

  /**
   * MetalTheme derives control colors from these protected getters, so overriding them recolors
   * controls as well.
   */
  protected ColorUIResource getSecondary1() { return secondary1; }
  protected ColorUIResource getSecondary2() { return secondary2; }
  protected ColorUIResource getSecondary3() { return secondary3; }

  /**
   * These per-instance fonts are used only on OSX; control and menu text share the bold font.
   */
  FontUIResource myControlFont   = new FontUIResource("Dialog",Font.BOLD,12);
  FontUIResource mySystemFont   = new FontUIResource("Dialog",Font.PLAIN,12);
  FontUIResource myUserFont   = new FontUIResource("Dialog",Font.PLAIN,12);

  public FontUIResource getControlTextFont(){
    return Platforms.IsOSX() ? 
      myControlFont : super.getControlTextFont();
  }
  public FontUIResource getSystemTextFont(){
    return Platforms.IsOSX() ? 
      mySystemFont : super.getSystemTextFont();
  }
  public FontUIResource getUserTextFont(){
    return Platforms.IsOSX() ? 
      myUserFont : super.getUserTextFont();
  }
  public FontUIResource getMenuTextFont(){
    return Platforms.IsOSX() ? 
      myControlFont : super.getMenuTextFont();
  }
}
