/*
 * A menu entry painted onto an NCPanel that carries an enabled flag, an action name with its
 * target object, and a shortcut label. The shortcut is split out of a display string of the form
 * "text::shortcut" the first time it is requested. paint draws the optional icon and the text in
 * selected, disabled or normal style. paintMenu paints the label and then paints the shortcut at
 * maxWidth by briefly replacing the item's object with the shortcut text and translating the
 * Graphics. widthIn reserves room for both parts so a menu can size itself.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class JWMenuItem extends ListItem
{
   /**
    * Both selection colours are looked up once when the class loads and are shared by every item;
    * subclasses can override getSelectionColor and getSelectionForeground instead.
    */
   static Color menuSelectionColor = JWColor.For("menuselection.bg");
	static Color menuSelectionTextColor = JWColor.For("menuselection.fg");
	Object actionTarget;
	String action;
	public Object userData;
	boolean isEnabled = true;
	boolean isHorz = false;
	/**
	 * A single space marks "not yet parsed" for getShortCutString; afterwards the field holds the
	 * shortcut text, or an empty string when there is none.
	 */
	String shortCutString=" ";
	
	public JWMenuItem(Object o)
	{
		super(o);
	}
	
	public JWMenuItem(Object o,Object target,String action)
	{
		super(o);
		this.actionTarget=target;
		this.action=action;
		
	}

	public JWMenuItem(Object o, int d) {
		super(o,d);
	}
	
	public JWMenuItem(Object o, Image _im) {
		super(o,_im);
	}
	
	public JWMenuItem(Object o, Image _im,JWMenuItem[] contents) {
		super(o, _im, contents);
	}

  public JWMenuItem(Object o, JWMenuItem[] contents) {
    super(o, contents);
  }

	
	public void setEnabled(boolean isEnabled)
	{
		this.isEnabled=isEnabled;	
	}
	
	public boolean isEnabled()
	{
		return isEnabled;	
	}
	
	public void setActionTarget(Object actionTarget)
	{
		this.actionTarget=actionTarget;
	}
	
	public Object getActionTarget()
	{
		return actionTarget;	
	}
	
	public void setAction(String action)
	{
		this.action=action;
	}
	
	public String getAction()
	{
		return action;	
	}
	
	public void setShortCutString(String shortCutString)
	{
		this.shortCutString=shortCutString;
	}
	
	public String getShortCutString()
	{
		// on first use a display string "text::shortcut" is split into text and shortcut
		if (shortCutString.equals(" "))
		{
			// Example: "Open::Ctrl+O" gives i=4, so object becomes "Open" and the shortcut becomes
			// "Ctrl+O". Calling setShortCutString with anything but a single space beforehand
			// skips this split.
			int i=getDisplayString().indexOf("::");
			if (i >= 0)
			{
				String newObject = getDisplayString().substring(0,i);
				shortCutString = getDisplayString().substring(i+2);
				object=newObject;
			}
			else
			{
				// An empty shortcut makes paintMenu return after painting the label alone.
				shortCutString = "";
			}
		}
		
		return shortCutString;	
	}


	public void paint(Graphics g,NCPanel sender, boolean selected, boolean isExpanded, int index)
	{
		if (getImage() != null)
		{
			imWidth = getImage().getWidth(sender);
		}
		else
		{
			imWidth = 0;
		}
		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		heightIn(sender);
		int imoff =0, textoff =0;
		int stringWidth = fm.stringWidth(this.getDisplayString());
		int stringHeight = fm.getHeight();
		int stringAscent = fm.getAscent();
		int selHeight = stringHeight;	
		int xoff = 0;
		int ah = getImageHeight(sender);
		
		Image im= null;
		im = isExpanded ? this.getOpenImage() : this.getImage();
		
		// Whichever of icon and text is shorter is centred against the taller one; for example, an
		// icon 16 high with text 12 high gives textoff 2 and imoff 0.
		if (ah > stringHeight)
			textoff = (ah - stringHeight) / 2;
		else
			imoff = (stringHeight - ah) / 2;


		// The text starts 14 pixels in whether or not an icon is drawn, so labels in one menu line
		// up.
		if (im != null && ah > 0)
		{
			g.drawImage(im, (-4),imoff,sender);
			xoff += 14;
		}
		else
			xoff += 14;

		// A disabled item never shows the highlight, even when it is selected.
		if (selected && isEnabled)
		{
			g.setColor(getSelectionColor());
			// The box reaches 2 pixels above and below the text line and 7 pixels past the text
			// width, leaving room for the 3-pixel text indent.
			g.fillRect(xoff,textoff-2,stringWidth+7,selHeight+2+2);

			g.setColor(getSelectionForeground());
			g.drawString(this.getDisplayString().trim(),3+xoff,stringAscent+textoff);

			g.setColor(Color.black);
			g.drawRect(xoff,textoff-2,stringWidth+7,selHeight+2+2);

		}
		else if (!isEnabled)
		{
			// Disabled text is drawn twice, with a light copy offset by one pixel under a dark
			// copy, which gives an etched look.
			g.setColor(JWColor.For("background.++"));
			g.drawString(this.getDisplayString().trim(),3+xoff+1,stringAscent+textoff+1);
			g.setColor(JWColor.For("background.--"));
			g.drawString(this.getDisplayString().trim(),3+xoff,stringAscent+textoff);
		}
		else
		{
			g.setColor(sender.getForeground());
			g.drawString(this.getDisplayString().trim(),3+xoff,stringAscent+textoff);
		}
	}

	public Color getSelectionColor() {
		return menuSelectionColor;
	}

	public Color getSelectionForeground() {
		return menuSelectionTextColor;
	}

	public void paintMenu(Graphics g,NCPanel sender, boolean selected,int maxWidth)
	{
		
		paint(g,sender,selected,false,-1);	
		// The original object must be restored on both exit paths, because getShortCutString and
		// the second paint both depend on object.
		Object tmp = object;
		
		object = getShortCutString();
		
		if (((String)object).length() == 0)
		{
			object = tmp;
			return;
		}
		
		// The origin moves to maxWidth - w - 8; for example, maxWidth 120 and a shortcut 40 wide
		// give a shift of 72.
		int w = g.getFontMetrics().stringWidth((String) object);
		
		Image prev = im;
		// The second paint runs with im cleared and with selected false, so the shortcut is drawn
		// in normal or disabled style without a highlight box.
		im = null;
		g.translate(maxWidth - w - 8,0);
		paint(g,sender, false, false, -1);
		im = prev;
		object = tmp;
		// The translation is undone so later drawing with the same Graphics is not shifted.
		g.translate(-maxWidth + w + 8,0);
	}
	
	public void setIsHorz(boolean isHorz)
	{
		this.isHorz=isHorz;	
	}
	
	public boolean getIsHorz()
	{
		return isHorz;	
	}

	/**
	 * Width is the text, one "4" as a gap, and the shortcut, plus 24 pixels, with 8 more for
	 * vertical menus. getShortCutString runs first so a "text::shortcut" string is split before
	 * the text is measured.
	 */
	public int widthIn(Component comp) {
		
		String shortCut = getShortCutString();
		String toMeasure = getDisplayString() + "4"+ shortCut;
		if (isHorz)
			return comp.getFontMetrics(comp.getFont()).stringWidth(toMeasure) + 24;
		else
			return 8 + 24 +comp.getFontMetrics(comp.getFont()).stringWidth(toMeasure);
	}

}
