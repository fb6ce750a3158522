/*
 * Keeps a process-wide table of named colors that widgets look up by key through For. One of three
 * initializers fills the static table. InitColors(Color) derives every entry from a single
 * background color, InitColors() installs a look and feel and reads the Metal theme colors, and
 * InitSystemColors() reads AWT system colors. Each initializer sets isInitialized and then calls
 * JWidgetsUtil.CalcColors, and For runs InitColors() on first use if none has run yet. Each
 * initializer replaces the table rather than merging into it, so the last one called wins; the key
 * sets differ slightly, since only InitColors() adds the menuselection entries.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import de.synevia.anyj.themes.SystemMetalTheme;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import synevia.tools.Platforms;

public class JWColor extends Color {

	/**
	 * Color table keyed by names such as "background" or "selection.bg.+"; it is null until an
	 * initializer runs, and each initializer rebuilds it as a new table.
	 */
	static JUnsafeTable ht;


   /**
    * Masks off the alpha byte before comparing, so any of three fixed RGB values maps to the
    * platform control color whatever its alpha. Every other value becomes a plain Color built by
    * the one-argument constructor, which also ignores the alpha byte.
    */
   public static Color MapRGB( int rgb ) 
   {
   if( 
      ( (rgb & 0xFFFFFF) == (13158600&0xFFFFFF) ) ||
      ( (rgb & 0xFFFFFF) == (13159117&0xFFFFFF) ) ||
      ( (rgb & 0xFFFFFF) == (12632256&0xFFFFFF) ) 
      )
		return SystemColor.control;
   else
      return new Color( rgb );
   }


   /**
    * Set by all three initializers; For checks it to decide whether to run InitColors() first.
    */
   static boolean isInitialized = false;


   /**
    * InitColorsYellow through InitColorsGray are presets that each pass one fixed background to
    * InitColors(Color).
    */
   public static void InitColorsYellow()
      {
      InitColors( new Color( 242, 226, 154 ) );
      }
      
   public static void InitColorsBlue()
      {
      InitColors( new Color( 154, 165, 195 ) );
      }

   public static void InitColorsGreen()
      {
      InitColors( new Color( 138, 197, 136 ) );
      }

   public static void InitColorsLila()
      {
      InitColors( new Color( 197, 149, 183 ) );
      }
      
   public static void InitColorsGray()
      {
      InitColors( new Color( 220, 220, 220 ) );
      }


   /**
    * Derives the palette from bkgnd alone. Selection is white on black, and lists, buttons and
    * tables are white with black text. The shaded background and shadow variants are Brightness
    * steps of bkgnd; for example, "background.-" and "shadow.dark" both come from Brightness(c,
    * 75), so they are equal.
    */
   public static void InitColors( Color bkgnd )
      {
      ht = new JUnsafeTable( 20 );
      
		Color c         = bkgnd;
		Color sel       = Color.black;
		Color selFg = Color.white;
      Color lbBack    = Color.white;
      Color lbFore    = Color.black;
      

      ht.put( "background", c );
      ht.put( "foreground", Color.black );
		ht.put( "cards.bg", JWidgetsUtil.Brightness( c, 115 ) );

      ht.put( "button", lbBack );
      ht.put( "button.text", lbFore );

      ht.put( "scrollbar.balken", c );
      ht.put( "popup.bg", new Color( 255, 255, 212 ) );

      ht.put( "listpanel.background",  lbBack );
      ht.put( "listpanel.background.-", JWidgetsUtil.Brightness( lbBack, 90 ) );
      ht.put( "listpanel.foreground",  lbFore );

      ht.put( "table.bg",              lbBack );
      ht.put( "table.txt",             lbFore );

      ht.put( "table.bg.selsel",       sel    );
      ht.put( "table.txt.selsel",      selFg  );

      ht.put( "table.bg.sel",       sel    );
      ht.put( "table.txt.sel",      selFg  );
      
      
      ht.put( "textComponent.background",       Color.white    );
      ht.put( "textComponent.foreground",       Color.black );
      
      ht.put( "label.text",            Color.black );
      ht.put( "label.disabled",        Color.gray);

      ht.put( "background.darker",     JWidgetsUtil.Brightness( c, 65 ) );
      ht.put( "background.++",         JWidgetsUtil.Brightness( c, 140 ) );
      ht.put( "background.+",          JWidgetsUtil.Brightness( c, 120 ) );
      ht.put( "background.-",          JWidgetsUtil.Brightness( c, 75 ) );
      ht.put( "background.--",          JWidgetsUtil.Brightness( c, 40 ) );

      ht.put( "shadow.light",          JWidgetsUtil.Brightness( c, 140 ) );
      ht.put( "shadow.dark",           JWidgetsUtil.Brightness( c, 75 ) );
      ht.put( "shadow.normal",         JWidgetsUtil.Brightness( c, 75 ) );

      ht.put( "selection.bg",       sel    );
      ht.put( "selection.bg.+", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 15, 100 ) );
      ht.put( "selection.bg.++", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 30, 100 ) );
      ht.put( "selection.bg.-", JWidgetsUtil.FakeAlphaColor( sel, Color.black, 85, 100 ) );
      ht.put( "selection.fg.-", JWidgetsUtil.FakeAlphaColor( selFg, Color.black, 85, 100 ) );
      ht.put( "selection.fg+", JWidgetsUtil.Brightness( selFg, 120) );
      ht.put( "selection.fg",      selFg  );
      ht.put( "selection.fg++", JWidgetsUtil.Brightness( selFg, 140 ) );
      ht.put( "selection.fg.nofocus",      Color.white  );
      ht.put( "scrollbar.bg",       c.darker() );
      ht.put( "table.header.bg",            c.darker() );
      ht.put( "table.header.fg",            c );
      ht.put( "table.header.text",            Color.black );

      ht.put( "text.bg",         c );
      
      // Set before CalcColors runs, so any For lookup made during that call reads this table
      // instead of starting InitColors() again.
      isInitialized = true;
      
      JWidgetsUtil.CalcColors();

      }



   public static void InitColors()
      {
      // On Windows or OS X the SystemMetalTheme is installed and Metal is set first, then the
      // Windows look and feel is tried; a failure there is swallowed silently, which leaves Metal
      // in place. Other systems get Metal with whatever Metal theme is current.
      if( System.getProperty( "os.name", "unknown" ).toLowerCase().indexOf("windows") >= 0 ||
	 System.getProperty( "os.name", "unknown" ).toLowerCase().indexOf("os x") >= 0)
	 {
         MetalLookAndFeel.setCurrentTheme(new SystemMetalTheme());
	 try { 
	    UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
	 } catch ( Exception ex ) { ex.printStackTrace( Tracer.This ); }
	  catch ( Error   err ) { err.printStackTrace( Tracer.This ); }
		try
			{
		   UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
			} catch (Exception ex) {
			} catch (Error err) {
			}
	 }
      else
	 {
	 try {
	    UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
	    } 
	 catch ( Exception ex )
	    { ex.printStackTrace( Tracer.This ); }
	 }

      ht = new JUnsafeTable( 19 );
      
      // These colors come from the current Metal theme, so they reflect SystemMetalTheme only when
      // the branch above installed it.
      Color c         = MetalLookAndFeel.getControl();
      Color sel       = MetalLookAndFeel.getTextHighlightColor();
      Color selFg     = MetalLookAndFeel.getHighlightedTextColor();
      Color lbBack    = MetalLookAndFeel.getControlHighlight();
      Color lbFore    = MetalLookAndFeel.getControlTextColor();
      Color menuSel   = MetalLookAndFeel.getMenuSelectedForeground();


      ht.put( "background", c );
      ht.put( "foreground", MetalLookAndFeel.getControlTextColor() );
	 ht.put( "cards.bg", JWidgetsUtil.Brightness( c, 115 ) );

      ht.put( "button", lbBack );
      ht.put( "button.text", lbFore );

      ht.put( "scrollbar.balken", c );
      ht.put( "popup.bg",         new Color( 255, 255, 224 ) );

      ht.put( "listpanel.background",  lbBack );
      ht.put( "listpanel.background.-", JWidgetsUtil.Brightness( lbBack, 90 ) );
      ht.put( "listpanel.foreground",  lbFore );

      ht.put( "table.bg",              lbBack );
      ht.put( "table.txt",             lbFore );

      ht.put( "table.bg.selsel",       sel    );
      ht.put( "table.txt.selsel",      selFg  );

      ht.put( "table.bg.sel",       sel    );
      ht.put( "table.txt.sel",      selFg  );

      ht.put( "textComponent.background",       Color.white    );
      ht.put( "textComponent.foreground",       Color.black );

      ht.put( "label.text",            MetalLookAndFeel.getControlTextColor() );
      ht.put( "label.disabled",        MetalLookAndFeel.getInactiveControlTextColor() );

      ht.put( "background.darker",      JWidgetsUtil.Brightness( c, 65 ) );
      ht.put( "background.++",          JWidgetsUtil.Brightness( c, 140 ) );
      ht.put( "background.+",           JWidgetsUtil.Brightness( c, 120 ) );
      ht.put( "background.-",           JWidgetsUtil.Brightness( c, 75 ) );
      ht.put( "background.--",          JWidgetsUtil.Brightness( c, 40 ) );
      // Unlike the other initializers, the shadows here are theme colors rather than Brightness
      // steps of c; shadow.dark and shadow.normal are the same color.
      ht.put( "shadow.light",       MetalLookAndFeel.getControlHighlight() );
      ht.put( "shadow.dark",        MetalLookAndFeel.getControlDarkShadow() );
      ht.put( "shadow.normal",      MetalLookAndFeel.getControlDarkShadow() );

      // for menues and context menues
      ht.put( "menuselection.bg",   sel    );
      ht.put( "menuselection.fg",   selFg  );

      ht.put( "selection.bg",       sel    );
      ht.put( "selection.bg.+", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 15, 100 ) );
      ht.put( "selection.bg.++", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 30, 100 ) );
      ht.put( "selection.bg.-", JWidgetsUtil.FakeAlphaColor( sel, Color.black, 85, 100 ) );
      ht.put( "selection.fg.-", JWidgetsUtil.FakeAlphaColor( selFg, Color.black, 85, 100 ) );
      ht.put( "selection.fg+", JWidgetsUtil.Brightness( selFg, 120) );
      ht.put( "selection.fg",      selFg  );
      ht.put( "selection.fg++", JWidgetsUtil.Brightness( selFg, 140 ) );
      ht.put( "selection.fg.nofocus",      Color.white  );


      ht.put( "scrollbar.bg",            c.darker() );
      ht.put( "table.header.bg",            c.darker() );
      ht.put( "table.header.fg",            c );
      ht.put( "table.header.text",            MetalLookAndFeel.getControlTextColor() );

      ht.put( "text.bg",         c );
      
      isInitialized = true;

      // on Windows the combo box selection uses the table's selection colors
      if( System.getProperty( "os.name", "unknown" ).toLowerCase().indexOf("windows") >= 0 )
         {
         // Done after the table is filled, because both values are read back from it.
         UIManager.getDefaults().put("ComboBox.selectionBackground", ht.get("selection.bg") );
         UIManager.getDefaults().put("ComboBox.selectionForeground", ht.get("selection.fg") );
         }
         
      JWidgetsUtil.CalcColors();
      
      }
      
   public static void InitSystemColors()
      {
      Platforms.CheckPlatform();

      ht = new JUnsafeTable( 20 );
      
		Color c         = SystemColor.control;
		Color sel       = SystemColor.textHighlight;
		// The selection foreground is taken from SystemMetalTheme.hiSelBG, not from SystemColor.
		Color selFg     = SystemMetalTheme.hiSelBG;
      Color lbBack    = SystemColor.text;
      Color lbFore    = Color.black;

      ht.put( "background", c );
		ht.put( "foreground", SystemColor.controlText );
		ht.put( "cards.bg", JWidgetsUtil.Brightness( c, 115 ) );

      ht.put( "button", lbBack );
      ht.put( "button.text", lbFore );

      ht.put( "scrollbar.balken", c );
      ht.put( "popup.bg", new Color( 255, 255, 212 ) );

      ht.put( "listpanel.background",  lbBack );
      ht.put( "listpanel.background.-", JWidgetsUtil.Brightness( lbBack, 90 ) );
      ht.put( "listpanel.foreground",  lbFore );

      ht.put( "table.bg",              lbBack );
      ht.put( "table.txt",             lbFore );

      ht.put( "table.bg.selsel",       sel    );
      ht.put( "table.txt.selsel",      selFg  );

      ht.put( "table.bg.sel",       sel    );
      ht.put( "table.txt.sel",      selFg  );
      
      
      ht.put( "textComponent.background",       Color.white    );
      ht.put( "textComponent.foreground",       Color.black );
      
      ht.put( "label.text",            SystemColor.controlText);
      ht.put( "label.disabled",        SystemColor.textInactiveText);

      ht.put( "background.darker",     JWidgetsUtil.Brightness( c, 65 ) );
      ht.put( "background.++",         JWidgetsUtil.Brightness( c, 140 ) );
      ht.put( "background.+",          JWidgetsUtil.Brightness( c, 120 ) );
      ht.put( "background.-",          JWidgetsUtil.Brightness( c, 75 ) );
      ht.put( "background.--",          JWidgetsUtil.Brightness( c, 40 ) );

      ht.put( "shadow.light",          SystemColor.controlHighlight );
      ht.put( "shadow.dark",           SystemColor.controlDkShadow );
      ht.put( "shadow.normal",         SystemColor.controlDkShadow );

      ht.put( "selection.bg",       sel    );
      ht.put( "selection.bg.+", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 15, 100 ) );
      ht.put( "selection.bg.++", JWidgetsUtil.FakeAlphaColor( sel, Color.white, 30, 100 ) );
      ht.put( "selection.bg.-", JWidgetsUtil.FakeAlphaColor( sel, Color.black, 85, 100 ) );
      ht.put( "selection.fg.-", JWidgetsUtil.FakeAlphaColor( selFg, Color.black, 85, 100 ) );
      ht.put( "selection.fg+", JWidgetsUtil.Brightness( selFg, 120) );
      ht.put( "selection.fg",      selFg  );
      ht.put( "selection.fg++", JWidgetsUtil.Brightness( selFg, 140 ) );
      ht.put( "selection.fg.nofocus",      Color.white  );
      ht.put( "scrollbar.bg",       c.darker() );
      ht.put( "table.header.bg",            c.darker() );
      ht.put( "table.header.fg",            c );
      ht.put( "table.header.text",            SystemColor.controlText );

      ht.put( "text.bg",         c );
      
      isInitialized = true;
         
      JWidgetsUtil.CalcColors();
      
      }



   /**
    * Public mutable color kept outside the table, so For never returns it.
    */
   public static Color BBARBG = new Color( 103, 136, 191 );


   /**
    * Returns the color stored under the key, running InitColors() first if no initializer has run.
    * A missing key is logged through NCApplication.Pln and answered with Color.red rather than
    * null, so callers always get a usable color and a misspelled key shows up as red on screen.
    */
   public static Color For( String color )
      {
      if( !isInitialized )
	 InitColors();
      
      Object o = null;
      
      if( ( o = ht.get( color ) ) != null )
         return (Color)o;
      else
         {
         NCApplication.Pln( "--------------------------------!!!!!!!!!!!!!!!unknown color -" + color + "-" );
         return Color.red;
         }
      }   


   /**
    * Constructors only forward to java.awt.Color: float components range over 0..1, int components
    * over 0..255, and the single int packs RGB with its alpha byte ignored.
    */
   public JWColor( float pR, float pG, float pB )
      { super( pR, pG, pB ); }

	public JWColor( int pR, int pG, int pB )
      { super( pR, pG, pB ); }

	public JWColor( int argb )
      { super( argb ); }

}
