/*
 * Metal theme with a fixed palette and Dialog plain 12 fonts. DefaultMetalTheme derives its
 * component colours from the protected primary and secondary getters, and KSXPTheme overrides each
 * of them. The fonts are built lazily on first request and cached in static fields, so every
 * instance returns the same font objects.
 */
package com.incors.plaf.kunststoff;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class KSXPTheme extends DefaultMetalTheme {
    private final ColorUIResource primary1 = new ColorUIResource(  0x20, 0x20, 0x40 );
    private final ColorUIResource primary2 = new ColorUIResource(  0x67, 0x88, 0xbf );
    private final ColorUIResource primary3 = new ColorUIResource(  0xc8, 0xbf, 0x8c );
    
    private final ColorUIResource secondary1 = new ColorUIResource( 0x82, 0x82, 0x82 );
    private final ColorUIResource secondary2 = new ColorUIResource( 0xd5, 0xce, 0xa7 );
    /**
     * Public and static, unlike the other palette colours, so reassigning it changes what
     * getSecondary3 returns for every instance.
     */
    public static ColorUIResource secondary3 = new ColorUIResource( 0xec, 0xe9, 0xd8 );
    public static ColorUIResource menuBG = new ColorUIResource( 250, 249, 242 );
    /**
     * Both fonts stay null until their getter first runs, and from then on that getter returns the
     * cached value.
     */
    static FontUIResource userFont;
    static FontUIResource controlFont;

    public String getName() { 
        return "Kunststoff";
    }
    
	public FontUIResource getUserTextFont() { 
        if (userFont == null) 
        {
            try 
            {
                // Font.getFont decodes the system property named here as a font, and falls back to
                // Dialog plain 12 when the property is unset.
                userFont = new FontUIResource(
                    Font.getFont("swing.plaf.metal.userFont",
                        new Font("Dialog", Font.PLAIN, 12)
                    )
                );
            } 
            catch(Exception e) 
            {
                // If the property lookup throws, the same default font is built directly.
                userFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }
        }
        return userFont;
	}

	public FontUIResource getControlTextFont() { 
        if (controlFont == null) {
            try {
                controlFont =
                    new FontUIResource(
                        new Font("Dialog", Font.PLAIN, 12));
            } catch (Exception e) {
                controlFont =
                    new FontUIResource("Dialog", Font.PLAIN, 12);
            }
        }
        return controlFont;
	}
	
	/**
	 * Very light gray background in the menus.
	 */
	public ColorUIResource getMenuBackground() {
		// Menu Background color (very light Gray)
		return menuBG;
	}

    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    protected ColorUIResource getPrimary3() {
        return primary3;
    }
    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    protected ColorUIResource getSecondary3() {
        return secondary3;
    }
}
