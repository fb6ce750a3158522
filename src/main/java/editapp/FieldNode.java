/*
 * Browser list node for one field or method index entry. The constructor picks an icon from the
 * entry's static, abstract and access modifiers. paint draws the label, which is the entry's field
 * name, in italics for static and in bold for public declarations. The derived fonts are cached in
 * static fields shared by all nodes, and widthIn measures with the cached bold font once it
 * exists.
 */
package editapp;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import synevia.tools.Platforms;

public class FieldNode extends BasicBrowserNode {
	
	static Font cacheBold, cacheItalic, cacheBI;
	
	/**
	 * Returns the font for the combined style, created once per style from the first font passed;
	 * later calls return that cached font whatever name or size f has. A combined plain style
	 * returns f itself. For example, f plain with ITALIC gives cacheItalic, and f italic with BOLD
	 * gives cacheBI.
	 */
	static Font FontAs(Font f, int newStyle) 
	{
	  if ((newStyle | f.getStyle()) == Font.BOLD) 
	  {
		  	if (cacheBold == null) cacheBold = new Font(f.getName(), f.getStyle() | newStyle, f.getSize()); 
		    return cacheBold;
	  }
	  else if ((newStyle | f.getStyle()) == Font.ITALIC) 
	  {
		  	if (cacheItalic == null) cacheItalic = new Font(f.getName(), f.getStyle() | newStyle, f.getSize()); 
		    return cacheItalic;
	  }
	  else if ((newStyle | f.getStyle()) == Font.BOLD + Font.ITALIC) 
	  {
		  	if (cacheBI == null) cacheBI = new Font(f.getName(), f.getStyle() | newStyle, f.getSize()); 
		    return cacheBI;
	  }
	  else return f;
	}	
 
 
    public FieldNode(IndexEntry _ie) {
        super();
        object = this;
        ie = _ie;
        // picks the icon by modifier bits; an abstract entry gets the "-a" variant
        if (ie.decl().hasAnyModifiers(Declaration.STATIC))
            if (!(ie.isMethod()))
                im = NCApplication.GetImage((ie.decl().hasAnyModifiers(Declaration.PUBLIC)) 
                        ? "lbox-methods-s" 
                        : ((ie.decl().hasAnyModifiers(Declaration.PROTECTED)) 
                        ? "lbox-protected-methods-s" 
                        : "lbox-private-methods-s"));
            else 
                im = NCApplication.GetImage((ie.decl().hasAnyModifiers(Declaration.PUBLIC))
                        ? "lbox-vars-s" 
                        : ((ie.decl().hasAnyModifiers(Declaration.PROTECTED)) 
                        ? "lbox-protected-vars-s" 
                        : "lbox-private-vars-s"));
        else
            if (!(ie.isMethod())) 
                im = NCApplication.GetImage((ie.decl().hasAnyModifiers(Declaration.PUBLIC))
                        ? "lbox-methods" 
                        : ((ie.decl().hasAnyModifiers(Declaration.PROTECTED))
                        ? "lbox-protected-methods"
                        : "lbox-private-methods"));
            else if (ie.decl().hasAnyModifiers(Declaration.ABSTRACT))
                im = NCApplication.GetImage((ie.decl().hasAnyModifiers(Declaration.PUBLIC)) 
                        ? "lbox-vars-a" 
                        : ((ie.decl().hasAnyModifiers(Declaration.PROTECTED))
                        ? "lbox-protected-vars-a" 
                        : "lbox-private-vars-a"));
            else
                im = NCApplication.GetImage((ie.decl().hasAnyModifiers(Declaration.PUBLIC))
                        ? "lbox-vars" 
                        : ((ie.decl().hasAnyModifiers(Declaration.PROTECTED))
                        ? "lbox-protected-vars" 
                        : "lbox-private-vars"));
    }

    /** paints the node, static entries in italics (not on Linux), public ones in bold
     *  @param g current graphics context
     *  @param sender the panel to be displayed to (may be <i>null</i>)
     *  @param selected sign for selected item
     *  @param isExpanded sign for expanded item
     *  @param index position of the item
     */
    public void paint(Graphics g, NCPanel sender, boolean selected, boolean isExpanded, int index) {
        // The original font is saved and restored after super.paint so the styling does not carry
        // over to later drawing with this Graphics.
        Font f = g.getFont();
        if (ie.decl().hasAllModifiers(Declaration.STATIC) && !Platforms.IsLinux())
            g.setFont(FontAs(g.getFont(), Font.ITALIC));
        // This is applied to the possibly italic font, so a public static entry off Linux gets the
        // bold-italic cached font.
        if (ie.decl().hasAllModifiers(Declaration.PUBLIC))
            g.setFont(FontAs(g.getFont(), Font.BOLD));
        super.paint(g, sender, selected, isExpanded, index);
        g.setFont(f);
    }
    
    public int widthIn(Component comp) {
        if (getImage() == null) {
            return comp.getFontMetrics(comp.getFont()).stringWidth(getDisplayString()); 
        } else {
            // Adds 6 pixels between icon and text. Bold metrics are used so a bold label fits, but
            // only once some paint has created cacheBold.
            return 
                getImageWidth(comp)  
                + 6 
                + comp.getFontMetrics(cacheBold == null ? comp.getFont() : cacheBold).stringWidth(getDisplayString());
        }
	}
    
    /**
     * Builds no children.
     */
    void constructContent() {
    }

    public String getDisplayString() {
        return ie.fieldName();
    }

}
