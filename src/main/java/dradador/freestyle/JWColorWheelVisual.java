/*
 * Renders a round color picker. Each point's angle from the center plus the rotation gives hue,
 * its distance as a fraction of the half-size gives saturation, and one shared brightness gives
 * value. Points outside the unit circle take the background color. produceLine fills a reused row
 * buffer by these rules, getRGB and getColor read single points the same way, and getHotspot maps
 * a color back to its point.
 */
package dradador.freestyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class JWColorWheelVisual extends JWGradientVisual
{
	protected float brightness = 1.0f;
	
	public JWColorWheelVisual()
		{ this(1.0f,(Color)null); }

	public JWColorWheelVisual(float bright)
		{ this(bright,(Color)null); }

	public JWColorWheelVisual(Color col)
		{ setColor(col); }

	public JWColorWheelVisual(float bright, Color col)
	{
		setBrightness(bright);
		setBackground(col);
	}
	
	public void setBrightness(float bright)
	{
		if (bright > 1.0f)
			bright = 1.0f;
		if (bright < 0.0f)
			bright = 0.0f;
		
		if (brightness != bright)
			invalidate();
		brightness = bright;
	}
	
	public float getBrightness()
	{
		return brightness;
	}

	public void setBackground(Color col)
	{
		if (JWUtil.changed(startcolor,col))
			invalidate();
		startcolor = col;
	}
	
	public Color getBackground()
	{
		return startcolor;
	}
	
	public int getBackgroundRGB()
	{
		return (startcolor != null) ? startcolor.getRGB() : 0;
	}
	
	public boolean setColor(Color col)
	{
		return setColor(col.getRed(),col.getGreen(),col.getBlue());
	}

	public boolean setColor(int rgb)
	{
		return setColor((rgb >> 16) & 0xFF,(rgb >> 8) & 0xFF,rgb & 0xFF);
	}

	public boolean setColor(int r, int g, int b)
	{
		// Only brightness is taken from the color: the largest component over 255, e.g.
		// (200,100,50) gives about 0.78. The result is true when the cached image is cleared.
		float bri = (g > r) ? g : r;
		if (b > bri)
			bri = b;

		setBrightness(bri/255f);
		return image == null;
	}

	public Point getHotspot(Color col)
	{
		return getHotspot(col.getRed(),col.getGreen(),col.getBlue());
	}
	
	public Point getHotspot(int r, int g, int b)
	{
		Point hotspot = new Point(0,0);
		if (width > 0 && height > 0)
		{
			float hsb[] = Color.RGBtoHSB(r,g,b,null);
			// Hue offset by a quarter turn, less the rotation, gives the angle and saturation gives
			// the radius fraction. y is negated because screen y grows downward. Saturation 0
			// gives the center.
			double ang = (hsb[0] + 0.25)*PI2 - rotation;
			// With rotation 0, hue 0.25 at full saturation gives angle pi, the middle of the left
			// edge (0, height/2), which getRGB maps back to hue 0.25.
			hotspot.x = (int)((width + Math.cos(ang)*hsb[1]*width)/2.0);
			hotspot.y = (int)((height + -Math.sin(ang)*hsb[1]*height)/2.0);
		}
		return hotspot;
	}
	
	public Color getColor(int x, int y)
	{
		if (width <= 0 || height <= 0)
			return new Color((int)(brightness*255.99),(int)(brightness*255.99),(int)(brightness*255.99));
		
		return new Color(getRGB(x,y));
	}
	
	public int getRGB(int x, int y)
	{
		// Coordinates map to -1..1, with +1 at the left and top edges; brightness is scaled to
		// 0..255.99 so that truncation can reach 255.
		return getRGB((double)(width-x-x)/width,(double)(height-y-y)/height,brightness*255.99,getBackgroundRGB());
	}
	
	public int getDitherRGB(int x, int y, int dither)
	{
		return getDitherRGB((double)(width-x-x)/width,(double)(height-y-y)/height,brightness*255.99,getBackgroundRGB(),dither);
	}
	
	public Color getColorConstrained(int x, int y)
	{
		return getColorConstrained(x,y,brightness);
	}
	
	public Color getColorConstrained(int x, int y, float bright)
	{
		if (width <= 0 || height <= 0)
			return new Color((int)(bright*255.99),(int)(bright*255.99),(int)(bright*255.99));
		
		double rx = (double)(width-x-x)/width;
		double ry = (double)(height-y-y)/height;
		// Unlike getRGB, this clamps the radius to 1, so points outside the wheel get the rim
		// color instead of the background.
		double rad = Math.sqrt(rx*rx + ry*ry);
		double cx = (Math.atan2(rx,ry)+rotation)/PI2;
		return new Color(HSBtoRGB256(cx,(rad > 1) ? 1 : rad,bright*255.99));
	}
	
	static final int sectorMasks[] =
	// per hue sector: shift bits for the maximum, middle and minimum component; 0x100 marks a falling middle component
		{  0x48, 0x130, 0x24, 0x10C, 0x12, 0x142 };
	
	/**
	 * v is on the 0..255.99 scale. Zero saturation gives opaque grey, e.g. v=128.5 yields
	 * 0xFF808080. Otherwise h is wrapped into 0..1 and split into a sector and a fraction, and the
	 * sector's mask picks the bytes that get v, the middle value and v*(1-s).
	 */
	public static int HSBtoRGB256(double h, double s, double v)
	{
		if (s == 0)
			return(0xFF000000 | (int)v<<16 | (int)v<<8 | (int)v);
		
		h = (h - Math.floor(h))*6.0;
		int d = sectorMasks[(int)h];
		h -= Math.floor(h);

		return
			(	0xFF000000 |
				(int)v << ((d >> 2) & 0x18) |
				(int)(v * (1-s*(((d & 0x100) != 0) ? h : (1-h)))) << (d & 0x18) |
				(int)(v * (1-s)) << ((d << 2) & 0x18)
			);
	}
	
	public int getDitherRGB(double rx, double ry, double bri256, int col, double dither)
	{
		double rad = Math.sqrt(rx*rx + ry*ry);
		double cx = (Math.atan2(rx,ry)+rotation)/PI2;

		// A 15-bit linear congruential step kept in rand adds noise of up to 32767/dither, capped
		// at 255.99; produceLine passes dither*1000, so a dither of 1 adds up to about 32.8.
		bri256 += (double)(rand = (rand*7621 + 1) & 0x7FFF)/dither;
		if (bri256 > 255.99)
			bri256 = 255.99;

		return (rad > 1) ? col : HSBtoRGB256(cx,rad,bri256);
	}
	
	public int getRGB(double rx, double ry, double bri256, int col)
	{
		double rad = Math.sqrt(rx*rx + ry*ry);
		double cx = (Math.atan2(rx,ry)+rotation)/PI2;
		return (rad > 1) ? col : HSBtoRGB256(cx,rad,bri256);
	}
	
	protected void preProduction()
	{
		offset = 0;
		// Row buffer reused by every produceLine call; offset stays 0, so each row is read from
		// its start.
		line = new int[width];
	}
	
	protected int[] produceLine(int row)
	{
		int rgb = getBackgroundRGB();
		double ry = (double)(height-row-row)/height;
		double bri = brightness*255.99;
		
		if (dither == 0)
			for (int idx = 0; idx < width; idx++)
				line[idx] = getRGB((double)(width-idx-idx)/width,ry,bri,rgb);
		else
			for (int idx = 0; idx < width; idx++)
				line[idx] = getDitherRGB((double)(width-idx-idx)/width,ry,bri,rgb,dither*1000.0);
				
		return line;
	}
	
	public void paint(Graphics g, int w, int h)
	{
		super.paint(g,w,h);
	}

	/**
	 * Opaque only when the background's alpha is full; a null background counts as 0 and so is not
	 * opaque.
	 */
	public boolean isOpaque()
		{	return ((getBackgroundRGB() >> 24) & 0xFF) == 0xFF;		}

}
