/*
 * Lays out two components in one container, either stacked (isHorizontal) or side by side,
 * separated by a tiler component tilerSize pixels thick. The meaning of fac depends on fixed: with
 * 2 it is the divider centre's distance from the bottom or right edge, with 1 its distance from
 * the top or left, with 0 a fraction in ten-thousandths. The tiler is created and inserted into
 * the container when the first component is registered. popUp and unpopUp move the fixed-side
 * component into another container and back out of it. Only fac is persisted, through
 * storeProperty and loadProperty.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import synevia.tools.PropWriter;

/** splits a container between two components with a tiler bar in between
 * <br>works in any Container.
 * <ul>
 * <li> with no component nothing is laid out
 * <li> with exactly one component it fills the whole container
 * </ul>
 */
public class  JSplitLayout
implements LayoutManager, IPropertyStorer 
{   final public static int TOP=1,BOTTOM=2;
    final public static int LEFT=1,RIGHT=2;
    /**
     * Slot 0 holds the top or left component, slot 1 the bottom or right one.
     */
    Component    compon[] = new Component[2];
    Component    tiler;
    public int fac;
    /**
     * Static, so every split layout shares one tiler thickness.
     */
    public static int tilerSize = 4;
    boolean isPopped = false;
    public boolean isHorizontal = true;
	public int fixed = 2; // 2: BOTTOM or RIGHT is fixed, 1: TOP or LEFT is fixed, 0: no fix
    public JSplitLayout( int initialFac, boolean horz )
    {   super();
        this.fac = initialFac;
        this.isHorizontal = horz;
    }
    /**
     * topFixed true measures fac from the top or left; false keeps the bottom or right as the
     * fixed side.
     */
    public JSplitLayout( int initialFac, boolean horz, boolean topFixed )
    {   super();
        this.fac = initialFac;
        this.isHorizontal = horz;
        if (topFixed) fixed = 1;
    }
    /** defaults to horizontal splitter (one above other)
    */  
    public JSplitLayout( int initialFac )
    {   this( initialFac, true );
    }
    /** connected to small button on tilerBar to popup bigger editor 
    */
    public Binder binderPopup()
    {   return ((JTilerCanvas) tiler).binder();
    } 
    /**
     * Subclasses may replace the tiler, but binderPopup and addLayoutComponent cast it to
     * JTilerCanvas, so the result must be one.
     */
    protected Component getTilerCanvas()
    {   return new JTilerCanvas();
    }
    /** popUp one of the components */
    public void popUp( Container cont )
    {   isPopped = true;
		if (fixed == 1)
		{
	        compon[ 0 ].getParent().remove( compon[ 0 ]);
	        cont.add( "Center", compon[ 0 ]);
		}
		else
        {
	        compon[ 0 ].getParent().remove( compon[ 1 ]);
    	    cont.add( "Center", compon[ 1 ]);
		}
    }
    /** unPopUp one of the components */
    public void unpopUp( Container cont )
    {   isPopped = false;
		if (fixed == 1)
		{
        	cont.remove( compon[ 0 ]);
		}
		else
		{
	        cont.remove( compon[ 1 ]);
		}
    }
/* LayoutManager implementation */
    public void addLayoutComponent( String name, Component comp )
    {   try {
        if ((name == null && compon[ 0 ] == null )
        ||   "top".equals(name) || "left".equals(name) ) compon[ 0 ] = comp;
        else
        if ((name == null && compon[ 1 ] == null )
        ||   "bottom".equals(name) || "right".equals(name) ) compon[ 1 ] = comp;
        else
        Tracer.This.println("Can't add");
        
        Component cm = compon[ 0 ] == null ? compon[ 1 ] : compon[ 0 ];
        // tiler is assigned before the container is changed, so this block runs once. The first
        // component is removed and re-added after the tiler, which places the tiler before it in
        // the parent's child order.
        if (tiler == null 
        &&  cm != null)
        {   tiler = getTilerCanvas();
            ((JTilerCanvas) tiler).isHorizontal = isHorizontal;
            Container c = cm.getParent();
            c.remove( cm );
            c.add ( tiler  );
            c.add ( cm     );
        }
        }catch (Exception ex) { ex.printStackTrace( Tracer.This ); }
    }
    public int getFac()
    {   return fac;
    }
    /** inverse of setFac sets location of divider */
    public void setDivLoc( int nFac )
    {   if (fixed != 0)
        {   if (fixed == 2)
            {   if (isHorizontal)
                    fac = tiler.getParent().size().height - (nFac + tilerSize/2);
	                else
                        fac = tiler.getParent().size().width - (nFac + tilerSize/2);
            }
            else
            {   if (isHorizontal)
                    fac = nFac + tilerSize/2;
                    else
                        fac = nFac + tilerSize/2;
            }
        }
        else
        fac = nFac;
    }
    /** location of divider */
    public void setFac( int nFac )
    {   if (fixed != 0)
        {   if (fixed == 2)
            {   if (isHorizontal)
                    fac = tiler.getParent().size().height - (tiler.getLocation().y + tilerSize/2);
                else
                    fac = tiler.getParent().size().width - (tiler.getLocation().x + tilerSize/2);
            }
            else
            {   if (isHorizontal)
                    fac = tiler.getLocation().y + tilerSize/2;
                else
                    fac = tiler.getLocation().x + tilerSize/2;
            }
        }
        else
        fac = nFac;  
    }
    /**
     * With one component it fills the parent, and with none nothing happens. With two, tile is the
     * divider centre: fixed 2, height 400, fac 102 gives tile 298, and fixed 0 with fac 5000 gives
     * half the height. tile is then clamped to [tilerSize/2, size - tilerSize/2].
     */
    public void layoutContainer( Container parent )
    {   if (compon[ 0 ] == null || compon[ 1 ] == null)
        {   Component comp = compon[ 0 ];
            if (comp == null) comp = compon[ 1 ];
            if (comp == null) return;
            comp.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        }
        else
        {   int tile;
            if (fixed != 0)
            {   if (fixed == 2)
			 		tile = isHorizontal ? parent.size().height - fac 
                                : 
                     parent.size().width - fac;
                else
                    tile = fac;
            }
            else
            tile = isHorizontal ? parent.size().height * fac /10000 
                                : 
                                  parent.size().width * fac /10000;
            tile = 
                    isHorizontal ?
                    Math.min(parent.size().height-tilerSize/2,Math.max(tilerSize/2,tile))
                            :
                    Math.min(parent.size().width-tilerSize/2,Math.max(tilerSize/2,tile));
            // Using tilerSize/2 above the divider and (tilerSize+1)/2 below covers odd sizes
            // without overlap. Example with tilerSize 4 and tile 298: the top is 296 high, the
            // tiler spans 296 to 300, and the bottom starts at 300 with height 400 - 298 - 2 =
            // 100.
            if (isHorizontal)
            {   compon[ 0 ].reshape (      0, 
                                            0, parent.size().width, tile-tilerSize/2);
                compon[ 1 ].reshape (      0, tile+(tilerSize+1)/2,  parent.size().width, (parent.size().height - tile) - (tilerSize+1)/2);
            }
            else 
            {   compon[ 0 ].reshape (0, 
                                     0, 
                                     tile-tilerSize/2, parent.size().height);
                compon[ 1 ].reshape (    tile+(tilerSize+1)/2,
                                   0, 
                                   (parent.size().width - tile) - (tilerSize+1)/2, parent.size().height);
            }
            if (isHorizontal)
                    tiler.reshape    (0, tile-tilerSize/2,
                    parent.size().width, tilerSize);
            else 
            tiler.reshape    ( tile-tilerSize/2, 0,
                                     tilerSize, parent.size().height);
            // Each child is invalidated and then validated so nested containers re-lay out at
            // their new bounds.
            compon[ 0 ].invalidate();
            compon[ 1 ].invalidate();
            tiler     .invalidate();
            compon[ 0 ].validate();
            compon[ 1 ].validate();
            tiler     .validate();
            tiler     .repaint();
        }
    }
    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension minimumLayoutSize( Container parent )
    {   return preferredLayoutSize( parent );
    }
    /**
     * Sums the two preferred sizes along the split axis plus tilerSize, and takes the larger
     * across it. With no component it reports the parent's current size.
     */
    public Dimension preferredLayoutSize( Container parent )
    {   if (compon[ 0 ] == null || compon[ 1 ] == null)
        {   Component comp = compon[ 0 ];
            if (comp == null) comp = compon[ 1 ];
            if (comp == null) return parent.getSize();
            return comp.getPreferredSize();
        }
        else
        return isHorizontal
                ?
        new Dimension(        Math.max(compon[0].preferredSize().width,compon[1].preferredSize().width)
                            , compon[0].preferredSize().height+compon[1].preferredSize().height+tilerSize)
                :
        new Dimension(          compon[0].preferredSize().width+compon[1].preferredSize().width+tilerSize
                            , Math.max(compon[0].preferredSize().height,compon[1].preferredSize().height));
    }
    public void removeLayoutComponent( Component comp )
    {
    }
    /**
     * Only fac is written; loadProperty reads that single int back.
     */
    public void storeProperty( PropWriter pw ) throws Exception
    {   DataOutputStream o = pw.createStream   ( this );
        o.writeInt( fac );
    }
    public void loadProperty( PropWriter pw ) throws Exception
    {   DataInputStream o = pw.getStream( this );
        fac = o.readInt();
    }
}
