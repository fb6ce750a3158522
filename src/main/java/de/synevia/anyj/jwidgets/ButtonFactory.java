/*
 * Builds ready-made GenericButton, NCButton and NCCheckBox instances by filling a GenericButton's
 * stateVisual slots (INACTIVE, ACTIVE, HIGHLIGHT) with visuals, then switching highlighting on or
 * off and initialising the button. The static block registers two checkbox images with
 * NCApplication under fixed keys once, when the class loads. Each factory method returns a new
 * button, so the caller owns it.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;

/**
 * A Factory Class to produce the buttons needed by the dialog container
 * (and other widgets)
 **/
public class ButtonFactory {
    static {
	NCApplication.PutImage("im-CheckTrue","buttons/check0.gif");
	NCApplication.PutImage("im-CheckFalse","buttons/check1.gif");
    }
    public static NCCheckBox CheckBox(String label) {
	return new NCCheckBox(label);
    }
    static GenericButton ColorButton(Color c) {
	GenericButton gb = new GenericButton();
	// Only the INACTIVE slot is filled, and this button is finished with initVisuals rather than
	// init, unlike the other methods here.
	gb.stateVisual[gb.INACTIVE] = new ButtonDecorator(gb,new ColorRect(gb,c));
	gb.enableHighlighting(false);
	gb.initVisuals();
	return gb;
    }

    public static NCButton TextButton(String label) {
	return new NCButton(label);
    }
    public static GenericButton SwingArrowButton(int dir,int w,int h) {
	GenericButton p = new GenericButton();
 	// The arrow is drawn 3 pixels smaller than the requested size in each direction, e.g.
 	// w=16,h=16 gives a 13x13 arrow. The ACTIVE state uses the darker "background.-" colour for
 	// its fill and for two of its decorator's edge colours.
 	p.stateVisual[p.INACTIVE] = new SwingScrollbuttonDecorator(p,new JWArrowVisual(dir,Color.black,JWColor.For("background"),w-3,h-3));
	p.stateVisual[p.ACTIVE] = new SwingScrollbuttonDecorator(p,new JWArrowVisual(dir,Color.black,JWColor.For("background.-"),w-3,h-3));
	((SwingScrollbuttonDecorator)p.stateVisual[p.ACTIVE]).highlightColor = JWColor.For("background.-");
	((SwingScrollbuttonDecorator)p.stateVisual[p.ACTIVE]).darkShadowColor = JWColor.For("background.-");
	p.enableHighlighting(false);
	p.init();
	return p;
    }

    public static GenericButton BorderedArrowButton(int dir,int w,int h) {
	GenericButton p = new GenericButton();
	JWArrowVisual v;
	v = new JWArrowVisual(dir,Color.black,JWColor.For("background"),w-1,h-1,2,1);
	v.border=true;
	p.stateVisual[p.INACTIVE] = v;
	// The ACTIVE arrow is one pixel wider than the INACTIVE one (w against w-1), and both keep the
	// height h-1.
	v = new JWArrowVisual(dir,Color.black,JWColor.For("background"),w,h-1,2,1);
	v.border=true;
	p.stateVisual[p.ACTIVE] = v;
	p.enableHighlighting(false);
	p.init();
	return p;
    }
    public static GenericButton BorderedButton(String img,String label) {
	GenericButton p = new GenericButton();
	p.stateVisual[p.HIGHLIGHT] = new VisualLayout(
				p,
				new RoundBorder(
					p,
					new ImageVisual(p,NCApplication.GetImage(img))
						),0.5f,1.0f,
				new TextVisual(
					p,
					label,
					p.getFont()
					      ),0.5f,-0.1f
						       );
	// ACTIVE shares the very same visual object as HIGHLIGHT. Only INACTIVE gets its own copy,
	// cloned in the "pressed" state.
	p.stateVisual[p.ACTIVE] = p.stateVisual[p.HIGHLIGHT];
	p.stateVisual[p.INACTIVE] = p.stateVisual[p.HIGHLIGHT].clone("pressed") ;
	p.enableHighlighting(true);
	p.init();
	return p;
    }
    public static GenericButton BorderedButton(String img) {
	GenericButton p = new GenericButton();
 	p.stateVisual[p.INACTIVE] = new ButtonDecorator(p,new ImageVisual(p,NCApplication.GetImage(img)));
	p.enableHighlighting(false);
	p.init();
	return p;
    }

    public static GenericButton BorderedPressButton(String img,String label) {
	GenericButton p = BorderedButton(img,label);
	// Uses the same visuals as the two-argument BorderedButton, but with isPushButton(false).
	p.isPushButton(false);
	return p;
    }
}
