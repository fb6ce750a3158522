package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Graphics;

public class TextStatic extends JCanvas {	
	/** horizontal alignment factor of the text (0=left, .5=center, 1=right),
		horizontal position factor in the component,
		followed by the same two for vertical
	*/
	public double posFak[]={0,.05,.5,.5};
	String text="n";
	public void init(){
		super.init();setLayout(null);
	}
	public TextStatic(){}
	public void setText(String t){
		text=t;		
		// The old text is cleared at once, so a shorter new text leaves no remnants before the
		// repaint.
		Graphics g=getGraphics();
		if(g!=null){
			g.setColor(getBackground());
			g.fillRect(0,0,size().width,size().height);
			g.dispose();
		}
		repaint();
	}
	public String getText(){return text;}
	public void jwPaint(Graphics g){
		super.jwPaint(g);    
		g.setColor(getForeground());
		g.setFont(getFont());
		// With the defaults, a width of 200 gives x 10. A height of 20 and a font height of 12
		// give y 10 - 6 = 4.
		int x=(int)(size().width*posFak[1]);
		x-=(int)(getFontMetrics(getFont()).stringWidth(text)*posFak[0]);
		int y=(int)(size().height*posFak[3]);
		y-=(int)(getFontMetrics(getFont()).getHeight()*posFak[2]);
		// drawString takes the baseline, so the ascent is added
		g.drawString(text,x,y+getFontMetrics(getFont()).getAscent()-1);
	}
	public Dimension preferredSize(){
		// This adds 4 pixels of padding in each direction.
		return new Dimension(
			getFontMetrics(getFont()).stringWidth(text)+4
			,getFontMetrics(getFont()).getHeight()+4);
	}
}
