package dradador.freestyle;

import java.awt.Point;
import java.awt.Polygon;

/**
 * Affine 2D transform stored row-major as [m11 m12 m13 m21 m22 m23]; x' = m11*x + m12*y + m13 and
 * y' = m21*x + m22*y + m23. Every mutator clears the cached inverse.
 */
public class JW2DMatrix
{
	public final static double PI2 = 2*Math.PI;
	public double[] val = new double[6];
	public JW2DMatrix reversed = null;
	
	/***************	Creation ******************/
	public JW2DMatrix()
	{
		this(1,0,0,0,1,0);
	}
	
	public JW2DMatrix(double m11, double m12, double m13, double m21, double m22, double m23)
	{
		val[0] = m11;
		val[1] = m12;
		val[2] = m13;
		val[3] = m21;
		val[4] = m22;
		val[5] = m23;
	}
	
	public JW2DMatrix(double[] nval) {this(nval[0],nval[1],nval[2],nval[3],nval[4],nval[5]);}
	
	public JW2DMatrix(JW2DMatrix matrix)
	{
		// Copies the six values, but shares the other matrix's cached inverse object.
		this(matrix.val);
		reversed = matrix.reversed;
	}
	
	
	/******************	Matrix Creation ******************/
	public JW2DMatrix reset(double m11, double m12, double m13, double m21, double m22, double m23)
	{
		reversed = null;
		val[0] = m11;
		val[1] = m12;
		val[2] = m13;
		val[3] = m21;
		val[4] = m22;
		val[5] = m23;
		return this;
	}

	public JW2DMatrix reset()
	{
		return reset(1,0,0,0,1,0);
	}
	
	/**
	 * 	rotates this matrix.
	 *
	 *	@param rad		angle of rotation in radians
	 *
	 *	@return			this matrix
	 */
	public JW2DMatrix rotate(double rad)
	{
		reversed = null;
		double sin = Math.sin(rad);
		double cos = Math.cos(rad);
		
		// Old values are kept in a local because each new entry reads two old ones; writing in
		// place would corrupt later rows. The rotation is applied after the existing transform.
		double[] val = this.val;
		this.val = new double[6];
		this.val[0] = (val[0] * cos) - (val[3] * sin);
		this.val[1] = (val[1] * cos) - (val[4] * sin);
		this.val[2] = (val[2] * cos) - (val[5] * sin);
		this.val[3] = (val[3] * cos) + (val[0] * sin);
		this.val[4] = (val[4] * cos) + (val[1] * sin);
		this.val[5] = (val[5] * cos) + (val[2] * sin);
		
		return this;
	}
	
	/**
	 * 	rotates this matrix.
	 *
	 *	@param deg		angle of rotation in degrees
	 *
	 *	@return			this matrix
	 */
	public JW2DMatrix rotate(int deg)
	{
		// Degrees to radians, e.g. 90 becomes PI/2.
		return rotate(((double)deg * PI2/360));
	}

	/**
	 * 	translates this matrix.
	 *
	 *	@param dx		x offset
	 *	@param dy		y offset
	 *
	 *	@return			this matrix
	 */
	public JW2DMatrix translate(double dx, double dy)
	{
		reversed = null;
		// Adds to the translation column, so the offset is applied after the existing transform.
		val[2] += dx;
		val[5] += dy;
		return this;
	}
	
	/**
	 * 	translates this matrix.
	 *
	 *	@param dx		x offset
	 *	@param dy		y offset
	 *
	 *	@return			this matrix
	 */
	public JW2DMatrix translate(int dx, int dy)
	{
		return translate((double)dx,(double)dy);
	}
	
	public JW2DMatrix scale(double sx, double sy)
	{
		reversed = null;
		// Scales whole rows, translation included: translate(5,0) then scale(2) moves points by
		// 10.
		val[0] *= sx;
		val[1] *= sx;
		val[2] *= sx;
		val[3] *= sy;
		val[4] *= sy;
		val[5] *= sy;
		return this;
	}
	
	public JW2DMatrix scale(double amount)
	{
		return scale(amount,amount);
	}
	
	/**
	 * 	concatenates two matrices.
	 */
	public static double[] concatenate(double[] val1, double[] val2)		// 1 prepended to 2 !
	{
		double[] val = new double[6];
		
		// Result maps a point through val1 first, then val2. Example: val1 translates by (1,0) and
		// val2 scales by 2, so the point (0,0) maps to (2,0).
		val[0] = val2[0]*val1[0] + val2[1]*val1[3];
		val[1] = val2[0]*val1[1] + val2[1]*val1[4];
		val[2] = val2[0]*val1[2] + val2[1]*val1[5] + val2[2];
		
		val[3] = val2[3]*val1[0] + val2[4]*val1[3];
		val[4] = val2[3]*val1[1] + val2[4]*val1[4];
		val[5] = val2[3]*val1[2] + val2[4]*val1[5] + val2[5];
		
		return val;
	}

	public static JW2DMatrix concatenate(JW2DMatrix mtx1, JW2DMatrix mtx2)
	{
		return new JW2DMatrix(concatenate(mtx1.val,mtx2.val));
	}
	
	/**
	 * 	appends a second matrix to this matrix.
	 */
	public JW2DMatrix append(double[] val)
	{
		reversed = null;
		this.val = concatenate(this.val,val);
		return this;
	}
	
	public JW2DMatrix append(JW2DMatrix matrix)
	{
		return append(matrix.val);
	}

	/**
	 * 	prepends a second matrix to this matrix.
	 */
	public JW2DMatrix prepend(double[] val)
	{
		reversed = null;
		this.val = concatenate(val,this.val);
		return this;
	}
	
	public JW2DMatrix prepend(JW2DMatrix matrix)
	{
		return prepend(matrix.val);
	}
	
	/****************** Transformation ****************/
	public double transformX(double x, double y)
	{
		return val[0]*x + val[1]*y + val[2];
	}
	
	public double transformY(double x, double y)
	{
		return val[3]*x + val[4]*y + val[5];
	}
	
	public int transformX(int x, int y)
	{
		// Adding 0.5 before the cast rounds non-negative results to the nearest integer, e.g. 2.5
		// gives 3.
		return (int)(transformX((double)x,(double)y)+0.5);
	}
	
	public int transformY(int x, int y)
	{
		return (int)(transformY((double)x,(double)y)+0.5);
	}
	
	public void transform(Polygon p)
	{
		for (int n = 0; n < p.npoints; n++)
		{
			// The new x is held back because the y transform still needs the original x.
			int xx = transformX(p.xpoints[n],p.ypoints[n]);
			p.ypoints[n] = transformY(p.xpoints[n],p.ypoints[n]);
			p.xpoints[n] = xx;
		}
	}
	
	public Point transform(Point in)
	{
		return new Point(transformX(in.x,in.y),transformY(in.x,in.y));
	}
	
	public JW2DMatrix getReversed()
	{
		if (reversed != null)
			return reversed;
			
		// The inverse is cached until the next change. It counts as singular (null) when |det| is
		// at most 1e-8 of |m11*m22|. A pure translate(3,4) inverts to translate(-3,-4).
		double det = val[0]*val[4] - val[1]*val[3];
      	if (Math.abs(det) <= Math.abs(1.0E-08 * val[0]*val[4]))
      		return null;
      		
		reversed = new JW2DMatrix(val[4]/det,-val[1]/det,(val[1]*val[5] - val[4]*val[2])/det,
								  -val[3]/det,val[0]/det,(val[3]*val[2] - val[0]*val[5])/det);
		return reversed;
	}
	
	public boolean isReversible()
	{
		return getReversed() != null;
	}
	
	public double reverseX(double rx, double ry)
	{
		// Returns 0 when the matrix has no inverse. Otherwise getReversed has filled the cache
		// used below.
		if (reversed == null && getReversed() == null)
			return 0;
		
		return reversed.transformX(rx,ry);
	}

	public double reverseY(double rx, double ry)
	{
		if (reversed == null && getReversed() == null)
			return 0;
		
		return reversed.transformY(rx,ry);
	}
	
	public int reverseX(int rx, int ry)
	{
		// Truncates without the 0.5 rounding used by transformX.
		return (int)reverseX((double)rx,(double)ry);
	}

	public int reverseY(int rx, int ry)
	{
		return (int)reverseY((double)rx,(double)ry);
	}
	
	public Point reverse(Point r)
	{
		return new Point(reverseX(r.x,r.y),reverseY(r.x,r.y));
	}
}
