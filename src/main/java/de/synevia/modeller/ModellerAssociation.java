/*
 * Represents and draws one connection between two ModellerEntity objects. The shape string given
 * to the constructor picks the INConnection drawer: either one of the built-in ArrowConnection
 * styles or a class registered by name in a shared static map. applyProperties copies the name and
 * both cardinalities from the property map into the titles. paint finds an anchor point in each
 * entity's parent bounds, clips the segment to the parents' edges and hands it to the drawer.
 * Given a controller and outside printing, it also registers a clickable midpoint square, and in
 * every case it places the title and cardinality labels.
 */
package de.synevia.modeller;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.modeller.model.IDataModelConnection;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.util.connections.ArrowConnection;
import de.synevia.util.connections.INConnection;
import de.synevia.util.xml.Node;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import norberia.IConnection;
import norberia.LayoutController;
import norberia.swing.BopSwingRoot;

public class ModellerAssociation implements IConnection, IDataModelConnection {

    /**
     * Bit flags that paint tests with &. The shape setup only ever assigns POINT_TO_EDGE, which
     * makes each end clip to its entity's border.
     */
    public static final int POINT_TO_MIDDLE = 1;
    public static final int POINT_TO_EDGE	= 2;
    public static final int POINT_TO_FIELD	= 4;

    ConnectSpec left, right;
    String title = "";
    Node meta;
    INConnection doubleArrow;
    String shape;
    Color halfWhite = new Color(255,255,255, 128);
    /**
     * Shared by all associations and read only while a shape is set up, so a drawer must be
     * registered before associations of that shape are created.
     */
    static HashMap customConnections = new HashMap();

    public static void RegisterConnectionDrawer(String name, Class conClazz) {
        customConnections.put(name,conClazz);
    }

    public ModellerAssociation(ModellerEntity aleft, ModellerEntity aright, String shape,
                               String leftTitle, String rightTitle) {
        left = new ConnectSpec();
        right = new ConnectSpec();
        left.target = aleft;
        right.target = aright;
        left.title = leftTitle;
        right.title = rightTitle;
        initShape(shape);
    }

    public ModellerEntity getLeft() { return left.target; }
    public ModellerEntity getRight() { return right.target; }

    /**
     * A null shape throws NullPointerException at the first equals. Built-in names are matched
     * first, so a custom drawer registered under one of those names is never used.
     */
    protected void initShape(String s) {
        shape = s;
        if (s.equals("Association")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.NONE, true);
        } else if (s.equals("Inheritance")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.BIGARROW, false);
        } else if (s.equals("ContainedIn")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.RAUTE, false);
        } else if (s.equals("ComposedWith")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.RAUTE, true);
        } else if (s.equals("PointTo")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.ARROW, true);
        } else if (s.equals("PointEachOther")) {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            doubleArrow		 = new ArrowConnection(ArrowConnection.ARROW,ArrowConnection.ARROW, true);
        } else {
            left.connectType = POINT_TO_EDGE;
            right.connectType = POINT_TO_EDGE;
            // A registered class needs a public no-argument constructor and must implement
            // INConnection. A failed cast is a ClassCastException, which takes the same fallback
            // as a failed construction.
            Class concCl = (Class)customConnections.get(s);
            if (concCl != null) {
                try {
                    // If instantiation fails, the error is shown and the "Association" drawer
                    // is used instead.
                    doubleArrow = (INConnection)concCl.newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Confirm.MsgException(ex);
                    doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.NONE, true);
                }
            } else {
                doubleArrow		 = new ArrowConnection(ArrowConnection.NONE,ArrowConnection.NONE, true);
            }
        }
    }

    public String getShape() { return shape; }

    public void setMeta(Node meta) {
        this.meta		= meta;
    }

    public Node getMetaSpec() {
        return meta;
    }

    Map props = new java.util.HashMap();
    boolean selected;


    public Map getProperties() {
        return props;
    }

    public void setProperties(Map props) {
        this.props = props;
    }

    /**
     * Each title is reset to empty before it is read, so a missing key clears any earlier value,
     * including cardinalities given to the constructor. A present value that is not a String
     * throws ClassCastException.
     */
    public void applyProperties() {
        title = "";
        if (props.get("Name")!=null) {
            title = (String)props.get("Name");
        }
        right.title = "";
        if (props.get("RightCardinality")!=null) {
            right.title = (String)props.get("RightCardinality");
        }
        left.title = "";
        if (props.get("LeftCardinality")!=null) {
            left.title = (String)props.get("LeftCardinality");
        }
    }

    final static int LABDIST = 14;

    /**
     * Writes into result a point relative to compBounds' origin, working on copies so the callers'
     * rectangles stay unchanged. When maxCount > 1, both copies grow by ((maxCount / 2) - count) *
     * 36; with maxCount 3, counts 0, 1 and 2 add 36, 0 and -36, which spreads parallel lines
     * apart. Where the x or y ranges overlap, that coordinate becomes the middle of the overlap.
     * For example, comp x 0 width 100 and other x 60 width 100 overlap on 60..100, which gives x
     * 80.
     */
    void computeMiddleTarget(Point result, Rectangle compBounds, Rectangle otherBounds, int count, int maxCount) {
        compBounds = new Rectangle(compBounds);
        otherBounds = new Rectangle(otherBounds);
        final int fak = 36;
        if (maxCount > 1) {
            compBounds.width += ((maxCount / 2) - count)  * fak;
            compBounds.height += ((maxCount / 2) - count)  * fak;
            otherBounds.width += ((maxCount / 2) - count)  * fak;
            otherBounds.height += ((maxCount / 2) - count) * fak;
        }
        result.x = compBounds.width / 2;
        result.y = compBounds.height / 2;
        if ( (compBounds.x <= otherBounds.x)
                && (compBounds.x + compBounds.width >= otherBounds.x)) {
            result.x = otherBounds.x - compBounds.x
                    + (Math.min(compBounds.x + compBounds.width, otherBounds.x + otherBounds.width)
                    - otherBounds.x) / 2;
        } else if ( (otherBounds.x <= compBounds.x)
                && (otherBounds.x + otherBounds.width >= compBounds.x)) {
            result.x =	(Math.min(compBounds.x + compBounds.width, otherBounds.x + otherBounds.width)
                    - compBounds.x) / 2;
        }
        if ( (compBounds.y <= otherBounds.y)
                && (compBounds.y + compBounds.height >= otherBounds.y)) {
            result.y = otherBounds.y - compBounds.y
                    + (Math.min(compBounds.y + compBounds.height, otherBounds.y + otherBounds.height)
                    - otherBounds.y) / 2;
        } else if ( (otherBounds.y <= compBounds.y)
                && (otherBounds.y + otherBounds.height >= compBounds.y)) {
            result.y =	(Math.min(compBounds.y + compBounds.height, otherBounds.y + otherBounds.height)
                    - compBounds.y) / 2;
        }
    }

    // x1,y1, x2,y2
    void computeArrowTarget(Rectangle rect, int[] line) {
        // Moves the end point back along the line to where it crosses rect's border. It tries the
        // vertical and horizontal sides nearer the start, and keeps the horizontal-side hit only
        // if its x lies inside rect with 1 pixel of slack. Example: from (0,0) to (100,50) with
        // rect x 80, y 30, 40 by 40, the slope is 0.5. The side hit is (80,40) and the top hit is
        // (60,30); 60 lies outside 79..121, so the end becomes (80,40).
        int x	= line[0];
        int y	= line[1];
        int x1	= line[2];
        int y1	= line[3];
        double m = ( (double)(y1 - y)) / (x1 - x);
        int[] xy = {x1, y1};
        computeIntersectX(m, xy, (x < rect.x + rect.width / 2) ? rect.x : rect.x + rect.width);
        int[] xy1 = {x1, y1};
        computeIntersectY(m, xy1, (y < rect.y + rect.height / 2) ? rect.y : rect.y + rect.height);
        if (	 (xy1[0] >= rect.x - 1)
                && (xy1[0] <= rect.width + rect.x + 1)) {
            line[2] = xy1[0];
            line[3] = xy1[1];
        } else {
            line[2] = xy[0];
            line[3] = xy[1];
        }
        line[0] = x;
        line[1] = y;
    }

    /**
     * Slides xy along a line of slope m until x equals xa, changing y by m times the x shift,
     * truncated toward zero.
     */
    void computeIntersectX(double m, int[] xy, int xa) {
        xy[1] = xy[1]
                + (int)(m * (xa - xy[0]));
        xy[0] = xa;
    }

    /**
     * Works like computeIntersectX for a horizontal target line: x changes by the y shift divided
     * by the slope.
     */
    void computeIntersectY(double m, int[] xy, int ya) {
        xy[0] = xy[0]
                + (int)( (1 / m) * (ya - xy[1]));
        xy[1] = ya;
    }

    public void connectionClicked() { }


    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) { selected = b; }

    /**
     * dualCount and initalDualCount go to computeMiddleTarget as count and maxCount. The anchors
     * come from each entity's parent bounds, so both entities must already have a parent.
     */
    public void paint(Graphics g, LayoutController contr, int dualCount, int initalDualCount) {
        Rectangle p1 = left.target.getParent().getBounds();
        Rectangle p2 = right.target.getParent().getBounds();
        Point target1 = new Point(0,0);
        Point target2 = new Point(0,0);
        computeMiddleTarget(target1, p1, p2, dualCount, initalDualCount);
        computeMiddleTarget(target2, p2, p1, dualCount, initalDualCount);

        g.setColor(Color.darkGray);
        // The anchors are relative to each parent's origin, so the parent position is added back
        // to get absolute coordinates.
        int[] li = {target1.x + p1.x, target1.y + p1.y, target2.x + p2.x, target2.y + p2.y};
        if ( (right.connectType & POINT_TO_EDGE) != 0) {
            computeArrowTarget(p2, li);
        }
        // The reversed copy starts at the point clipped onto p2, and clipping it against p1 moves
        // its end onto p1's border. li1 therefore runs from p2's edge to p1's edge, and it is the
        // segment that gets drawn and labelled.
        int[] li1 = {li[2], li[3], li[0], li[1]};
        if ( (left.connectType & POINT_TO_EDGE) != 0) {
            computeArrowTarget(p1, li1);
        }

        doubleArrow.draw(this, g,li1[0], li1[1], li1[2], li1[3]);

        if (contr != null && !BopSwingRoot.IsPrinting) {
            // Connection clicked handling
            Color primary = Color.black;
            int titX = li1[0] - (li1[0] - li1[2]) / 2;
            int titY = li1[1] - (li1[1] - li1[3]) / 2;
            int w = 10;
            int h = 10;
            Rectangle rect = new Rectangle(
                    titX - w / 2
                    , titY - h  / 2
                    , w, h);
            if (selected) {
                g.setColor(Color.white);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(Color.red);
                g.drawRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(primary);
            } else {
                g.setColor(Color.lightGray);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(Color.white);
                g.drawRect(rect.x, rect.y, rect.width, rect.height);
            }
            contr.registerConnectionHotZone(rect, this);
        }
        g.setColor(Color.black);

        // The name is centred horizontally on the segment's midpoint, with its baseline at the
        // midpoint's y.
        if (title != null && title.length() > 0) {
            int titX = li1[0] - (li1[0] - li1[2]) / 2;
            int titY = li1[1] - (li1[1] - li1[3]) / 2;
            int w = g.getFontMetrics().stringWidth(title);
            g.drawString(title, titX - w / 2
                    , titY);
        }
        // Places this label 14 pixels (LABDIST) from li1's start, on the side facing the other end
        // both horizontally and vertically. Example: text 20 wide, start (200,100), end (100,50).
        // Then lw is 34 and ltitX is 183, so the text spans x 166..186 and sits above the start.
        if (left.title != null && left.title.length() > 0) {
            int lw = g.getFontMetrics().stringWidth(left.title)
                    + ((li1[0] - li1[2] >= 0) ? LABDIST : 0);
            int lh = g.getFontMetrics().getHeight();
            int ld = g.getFontMetrics().getDescent();
            int ltitX = li1[0]
                    - lw
                    * ( (li1[0] - li1[2] >= 0) ? 1 : -1) / 2
                    + ((li1[0] - li1[2] >= 0) ? 0 : LABDIST);
            int ltitY = li1[1]
                    - lh
                    * ((li1[1] - li1[3] >= 0) ? 0 : -1);
            g.drawString(left.title, ltitX - lw / 2
                    , ltitY - ld);
        }
        // Mirrors the first label around li1's end point with a 10 pixel gap (LABDIST - 4). When
        // the start lies right of the end, the text begins 10 pixels to its right; otherwise it
        // ends 10 pixels to its left. It sits below the end when the start is lower, and above it
        // otherwise.
        if (right.title != null && right.title.length() > 0) {
            int rw = g.getFontMetrics().stringWidth(right.title)
                    + ((li1[0] - li1[2] >= 0) ? 0 : LABDIST - 4);
            int rh = g.getFontMetrics().getHeight();
            int rd = g.getFontMetrics().getDescent();
            int rtitX = li1[2]
                    + rw
                    * ( (li1[0] - li1[2] >= 0) ? 1 : -1) / 2
                    + ((li1[0] - li1[2] >= 0) ? LABDIST - 4 : 0);
            int rtitY = li1[3]
                    + rh
                    * ((li1[1] - li1[3] >= 0) ? 1 : 0);
            g.drawString(right.title, rtitX - rw / 2
                    , rtitY - rd);
        }

    }

    public IDataModelEntity getLeftEntity() {
        return left.target.getAssoc();
    }

    public IDataModelEntity getRightEntity() {
        return right.target.getAssoc();
    }
}
