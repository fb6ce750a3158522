/*
 * Holds the editor's settings as mutable static fields, plus one lazily built style table handed
 * out through GetStyles. CopyStyles derives a copy with a new font size, and ChangeSize writes
 * that copy back entry by entry into the same array, so anyone holding the array sees the new
 * fonts. Validate pulls font size and tab width back into range and resizes the table when its
 * length no longer matches StyleCount. The tab helpers cut runs of spaces from one fixed blank
 * string.
 */
package Jxe;

import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Font;

public class JXEOptions {
	public static boolean DRAWLINE=true;
	public static boolean FORMATONPASTE=true;
	public static int LINECOL=80;
	public static boolean AUTOINDENT=true;
	public static boolean VIRTUALSPACE=true;
	public static boolean WRAP_CURSOR=false;
	public static boolean WRITE_TABS=false;
	public static boolean USE_TABS=true;
	public static Color EditorBG = JWColor.For("listpanel.background");	
	public static Color EditorLineBG = JWColor.For("listpanel.background.-");	
	public static Color EditorBGDiffDel = new Color(255,240,235);	
	public static Color EditorBGDiff = new Color(220,255,246);	
	public static String Monospaced = "Monospaced";

	public static int FontSize = 12;
		
	public static CharAttr[] StyleTable=null;
	
	
	public static CharAttr[] GetStyles()
	{
		// Built once from defaults; later calls return the same array, so edits through it reach
		// every holder of the reference.
		if (StyleTable==null)	
			StyleTable = AttributedTextLine.createDefaultStyles(Monospaced, FontSize, Color.black, EditorBG);
		return StyleTable;
	}
	
	public static void ChangeSize(int size)
	{
		// CopyStyles calls GetStyles first, so this works even if the table was never requested
		// before.
		CharAttr[] at=CopyStyles(size);
		for (int n=0;n<StyleTable.length;n++)
			StyleTable[n]=at[n];
		FontSize = size;
	}
	
	/**
	 * Resets out-of-range settings and rebuilds the style table if its size does not match.
	 */
	public static void Validate()
	{
		if ((FontSize<6) || (FontSize>72)){FontSize=12;}
		if ((TAB<1) || (TAB>16)){TAB=4;}
		// A table whose length differs from StyleCount is rebuilt from defaults, and the old
		// entries that fit are copied over at their indices.
		if (GetStyles().length!=AttributedTextLine.StyleCount)
		{
			CharAttr[] oldTab=StyleTable;
			StyleTable=AttributedTextLine.createDefaultStyles(Monospaced, FontSize, Color.black, EditorBG);
			for (int n=0;n<oldTab.length && n<StyleTable.length;n++)
				StyleTable[n]=oldTab[n];
			
		}
	}
	
	public static CharAttr[] CopyStyles(int size)
	{
		GetStyles();
		CharAttr[] dest=new CharAttr[StyleTable.length];
		for (int n = 0; n < dest.length; n++) 
		{
			Tracer.This.println(StyleTable[n]+"       "+n);
			Tracer.This.println(StyleTable[n].font);
			// A size of 0 keeps each style's current point size; any other value replaces it,
			// while font name, style and colours are carried over.
			Font f = new Font(StyleTable[n].font.getName(), StyleTable[n].font
					.getStyle(), (size==0)? StyleTable[n].font.getSize():size);
	         dest[n] = new CharAttr(f, StyleTable[n].fg, StyleTable[n].bg);
		}
		return dest;
	}
	  
	static String empty="                                                                                             ";
	
	public static String CreateTabString()
	{
		// TAB must not exceed the length of the blank string or substring throws; Validate keeps
		// TAB within 1 to 16.
		return empty.substring(0,TAB);
	}
	
	public static String CreateTabString(int len)
	{
		return empty.substring(0,len);
	}
	
	  public static int TAB=4;
	  public static int READINTAB=4;   //tab für readIn
	  public static int INDENT=4;
	  public static boolean IFAUTO=true;
	  
	  public static byte[] LINEFEED=new byte[]{'\n'};
	

}
