/*
 * Draws a single line of text on a filled rectangle sized by preferredSize, using its own font or,
 * when none is set, the parent component's font. Only the "highlighted" and "pressed" kinds clone
 * to a copy with a white background; other kinds get Visual's plain copy.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class TextVisual extends Visual {
	String text;
	Font font=null;
	public Color bgColor=null;
	public Color fgColor=null;
	public TextVisual(Component par,String _text){
		this(par,_text,null);		
	}
	public TextVisual(Component par,String _text,Font _font){
		super(par);	text=_text;font=_font;
	}
	public void paint(Graphics g,int ww,int hh){
		Font f=(font==null)?parent.getFont():font;
		// Empty text paints nothing, not even the background.
		if(text.equals(""))return;
		if(bgColor!=null)g.setColor(bgColor);
		else g.setColor(parent.getBackground());
		int w;int h;
		g.fillRect(0,0,w=preferredSize().width,h=preferredSize().height);
		g.setColor(JWColor.For("label.text"));
		g.setFont(f);
		parent.getFontMetrics(f).stringWidth(text);
		// The baseline sits at the font's maximum ascent and the text starts 2 pixels in, half of
		// the 4 that preferredSize adds to the width.
		int th=parent.getFontMetrics(f).getMaxAscent();
		g.drawString(text,2,th);
	}
	public Dimension preferredSize(){
		Font f=(font==null)?parent.getFont():font;
		int sizex=parent.getFontMetrics(f).stringWidth(text)+4;
		int sizey=parent.getFontMetrics(f).getHeight();
		return new Dimension(sizex,sizey);
	}	
	public IVisual clone(String s){
		if(s.equals("highlighted")||s.equals("pressed")){
			TextVisual v=null;
			try{v=(TextVisual)clone();}
			catch(CloneNotSupportedException c){}			
			if(s.equals("grayed")){
				if(fgColor==null)v.fgColor=Color.white;
				if(bgColor==null)v.bgColor=Color.gray;
				v.fgColor=v.fgColor.darker();
				v.bgColor=v.bgColor.darker();
			}
			if(s.equals("highlighted")||s.equals("pressed")){
				v.bgColor=Color.white;
			}
			return v;
		}
		return super.clone(s);
	}
}
