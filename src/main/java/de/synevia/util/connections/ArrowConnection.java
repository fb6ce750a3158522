/*
 * Draws a connection line between two points with an optional shape at each end: an arrow, a
 * larger arrow or a diamond. Each end keeps a template polygon with its tip at the origin and its
 * body along positive x, rebuilt whenever that end's shape is set; the right template is turned
 * half a turn to face back along the line. draw works out the line's angle, then for each end
 * rotates and scales a copy of its template through the shared matrix m and paints it at that
 * endpoint.
 */
package de.synevia.util.connections;

import de.synevia.modeller.ModellerAssociation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import dradador.freestyle.JW2DMatrix;

public class ArrowConnection implements INConnection{
	public static final int NONE = 0;
	public static final int ARROW = 1;
	public static final int RAUTE = 2;
	public static final int BIGARROW = 3;
	boolean fill = false;
	int leftShape = ARROW;
	int rightShape = ARROW;

public ArrowConnection(int leftArrow, int rightArrow, boolean fill) {
	// Field initializers run before this body, so m and the default templates already exist when
	// the setters use them.
	this();
	setLeftShape(leftArrow);
	setRightShape(rightArrow);
	this.fill = fill;
}
public ArrowConnection() {
	super();
}
public void setLeftShape(int leftShape) {
	this.leftShape = leftShape;
	switch (leftShape) {
		case ARROW : arrLeft = createArrowLeft(); break;
		case RAUTE : arrLeft = createRauteLeft(); break;
		case BIGARROW : arrLeft = createArrowLeft( 150 ); break;
		// Any other code, NONE included, keeps the previous template; draw skips an end only when
		// its code is NONE or below.
		default:break;
	}
	m.reset();
	m.transform(arrLeft);
	m.reset();

}
public int getLeftShape() {
	return leftShape;
}
public void setRightShape(int rightShape) {
	this.rightShape = rightShape;
	switch (rightShape) {
		case ARROW : arrRight = createArrowLeft(); break;
		case RAUTE : arrRight = createRauteLeft(); break;
		case BIGARROW : arrRight = createArrowLeft( 150 ); break;
		default:break;
	}
	
	// the right shape points the other way
	m.reset();
	m.rotate( Math.PI );
	m.transform(arrRight);
	m.reset();

}
public int getRightShape() {
	return rightShape;
}
protected Polygon createArrowLeft() {
	return createArrowLeft(100);
}
protected  Polygon createArrowLeft(int size) {
	// For size 100 the points are (0,0), (100,50), (100,-50): a triangle with its tip at the
	// origin, 100 long and 100 wide.
	int [] x ={ 0, size, size, 0 };
	int [] y ={ 0, size/2, -size/2, 0 };
	return new Polygon( x, y, 4 );
}
protected Polygon createRauteLeft() {
	return createRauteLeft( 85, 60 );
}
protected Polygon createRauteLeft(int sizX, int sizY) { 
	// A diamond from x = 0 to x = 2*sizX and sizY above and below the axis; the defaults give 170
	// by 120.
	int [] x ={ 0, sizX, sizX*2, sizX, 0 };
	int [] y ={ 0, sizY , 0, -sizY, 0 };
	return new Polygon( x, y, 5 );
}
public static Polygon createRectangle(int h) {
	// A bar 100 long and 2h tall, centred on the x axis.
	int [] x ={ 0, 100, 100, 0 };
	int [] y ={ -h, -h, h, h };
	return new Polygon( x, y, 4 );
}

// some transient structures

JW2DMatrix m = new JW2DMatrix();

Polygon arrLeft = createArrowLeft();
Polygon arrRight = createArrowLeft();

Polygon rect = createRectangle(15);
/**
 *
 * @see INConnection
 */
public void draw(ModellerAssociation assoc, Graphics g, int x, int y, int x1, int y1) {
	double dx = x1 - x;
	double dy = y1 - y;
	double dist = Math.sqrt(dx * dx + dy * dy);
	// Example: from (0,0) to (0,10), dx is 0 and dist is 10, so acos gives pi/2 with sign +1; the
	// reverse line gives -pi/2.
	int sign = y > y1 ? -1 : 1;

	m.reset();
	m.rotate( sign * Math.acos( dx / dist));

	Color primary = g.getColor();
	g.drawLine(x, y, x1, y1);
	
	if( leftShape > NONE ) {
		m.reset();
		m.rotate( sign * Math.acos(dx / dist));
		// Templates are about 100 units, so 0.13 draws an arrow about 13 pixels long, or about 20
		// for BIGARROW's 150.
		m.scale(0.13);
		// A copy is transformed so the stored template keeps its original size and direction for
		// the next draw.
		Polygon al = new Polygon( arrLeft.xpoints, arrLeft.ypoints, arrLeft.npoints );
		m.transform(al);
		// The translation puts the polygon's origin, the shape's tip, on the endpoint.
		g.translate(x,  y  );
		if (fill) {
			g.fillPolygon(al);
		} else {
			// Unfilled shapes are painted white first, hiding the line beneath, then outlined in
			// the caller's color.
			g.setColor(Color.white);
			g.fillPolygon(al);
			
			g.setColor(primary);
			g.drawPolygon(al);
		}
		// Undoing the translation restores the Graphics origin for the right end and for the
		// caller.
		g.translate(- x,  -  y );
	}
	if( rightShape > NONE ) {
		m.reset();
		
		m.rotate(sign * Math.acos(dx / dist));
		m.scale(0.13);
		
		Polygon ar = new Polygon( arrRight.xpoints, arrRight.ypoints, arrRight.npoints );
		m.transform(ar);
		
		g.translate(x1  , y1 );
		if (fill) {
			g.fillPolygon(ar);
		} else {
			g.setColor(Color.white);
			g.fillPolygon(ar);
			
			g.setColor(primary);
			g.drawPolygon(ar);
		}
		g.translate( - x1,  - y1);
	}
}
}
