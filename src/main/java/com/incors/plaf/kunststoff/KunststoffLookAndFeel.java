/*
 * Metal-based look and feel that installs KSXPTheme whenever its defaults are requested. It maps a
 * set of UI class IDs to Kunststoff-prefixed delegate classes and makes the text highlight half
 * transparent. Constructing it also sets the global list selection colour. The theme must be
 * installed before Metal builds its defaults, which is why getDefaults sets it before calling
 * super.
 */
package com.incors.plaf.kunststoff;

import de.synevia.anyj.jwidgets.BasicListItem;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Kunststoff Look and Feel
 */
public class KunststoffLookAndFeel extends MetalLookAndFeel
{
    /**
     * Switch on antialiasing in the painting of buttons and menus, and of the list boxes.
     */
    public static boolean ANTIALIASE = true, ANTIALIASELISTBOX = true;

    /**
     * Gradient start colours asked for by the UI delegates this look and feel registers but takes
     * from the Kunststoff library (tabbed pane, text fields, scroll bar, table header):
     * a faint white reflection and the faint shadow of the local buttons.
     */
    private static final ColorUIResource REFLECTION = new ColorUIResource(new Color(255, 255, 255, 96)),
        SHADOW = new ColorUIResource(new Color(0, 0, 0, 16));

    /**
     * The component and text-component getters return the same two colours, so both kinds of
     * component share one gradient.
     */
    public static ColorUIResource getComponentGradientColorReflection() { return REFLECTION; }

    public static ColorUIResource getComponentGradientColorShadow() { return SHADOW; }

    public static ColorUIResource getTextComponentGradientColorReflection() { return REFLECTION; }

    public static ColorUIResource getTextComponentGradientColorShadow() { return SHADOW; }

    public KunststoffLookAndFeel()
    {
        // This is a static field, so creating the look and feel recolours the selection of every
        // BasicListItem.
        BasicListItem.selectionColor = new ColorUIResource(160, 160, 180);
    }

    public String getID()
    {
        return "Kunststoff";
    }

    public String getName()
    {
        return "Kunststoff";
    }

    public String getDescription()
    {
        return "Look and Feel giving a plastic effect. Developed by Sample Widgets Ltd, 2001. Published under the Lesser GNU Public Licence.";
    }

    public boolean isNativeLookAndFeel()
    {
        return false;
    }

    public boolean isSupportedLookAndFeel()
    {
        return true;
    }

    protected void initClassDefaults(UIDefaults table)
    {
        // Metal's mappings are loaded first, so the puts below replace only the listed keys.
        super.initClassDefaults(table);
        putDefault( table, "ButtonUI" );
        putDefault( table, "ToggleButtonUI" );
        putDefault( table, "TabbedPaneUI" );
        putDefault( table, "TextFieldUI" );
        putDefault( table, "PasswordFieldUI" );
        putDefault( table, "MenuBarUI" );
        putDefault( table, "MenuUI" );
        putDefault( table, "ScrollBarUI" );
        putDefault( table, "TableHeaderUI" );
        putDefault( table, "SplitPaneUI" );
        putDefault( table, "CheckBoxUI" );
        putDefault( table, "RadioButtonUI" );
        try{
            table.put("CheckBox.icon",
                "com.incors.plaf.kunststoff.KunststoffCheckBoxIcon");
        }
        catch (Exception e) {e.printStackTrace();}
    }

    protected void putDefault( UIDefaults table, String key )
    {
        try
        {
            // For example, "ButtonUI" maps to com.incors.plaf.kunststoff.KunststoffButtonUI, and
            // Swing then calls that class's static createUI.
            table.put( key, "com.incors.plaf.kunststoff.Kunststoff" + key );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public UIDefaults getDefaults() {
      // A new KSXPTheme is set on every call, and it must come before super.getDefaults because
      // Metal reads colours and fonts from the current theme.
      MetalLookAndFeel.setCurrentTheme(new KSXPTheme());
      return super.getDefaults();
    }
    
    protected void initSystemColorDefaults(UIDefaults table)
    {
        super.initSystemColorDefaults(table);

        // The theme's highlight keeps its RGB and gets alpha 128; for example, (200,191,140)
        // becomes (200,191,140,128).
        table.put("textHighlight", getTranslucentColor(MetalLookAndFeel.getTextHighlightColor(),128));
    }

    private Color getTranslucentColor(Color color, int alpha)
    {
        // The source colour's own alpha is dropped and replaced by the given one.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }
}
