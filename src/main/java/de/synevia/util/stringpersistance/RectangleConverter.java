/*
 * Converts Rectangles to "x,y,w,h" strings and back; the same text serves as constructor
 * arguments.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCStringUtilities;

import java.awt.Rectangle;

public class RectangleConverter implements ITypeConverter {
	public String encode(Object obj) {
		Rectangle r = (Rectangle) obj;
		// "x,y,w,h"
		return r.x+","+r.y+","+r.width+","+r.height;
	}
	public Object decode(String s) {
		int[] i = NCStringUtilities.GetMultiInt(s, 4);
		// Slots fill from the right: "1,2,3,4" gives i[0]=4, so i[3] is x.
		return new Rectangle(i[3], i[2], i[1], i[0]);
	}
	public String createConstructionCode(Object obj) {
		return "new Rectangle("+encode(obj)+")";
	}
	public Class getConvertedClass() {
		return Rectangle.class;
	}
}
