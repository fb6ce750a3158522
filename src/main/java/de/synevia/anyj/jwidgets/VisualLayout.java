/*
 * Combines several IVisual elements into one drawable and places them so that each element's
 * anchor point meets the anchor point of the first element. An anchor is given as fractions of an
 * element's width and height. preferredSize computes every element's offset into posx/posy and
 * returns the combined size. update calls preferredSize first and then paints each element
 * translated to its offset, so the position arrays are state that one method writes and the other
 * reads.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class VisualLayout extends Canvas implements IVisual
{
    /**
     * Anchor fractions per element: the anchor lies at width*fakx and height*faky, so 0.5 and 0.5
     * is the element's centre.
     */
    float[] fakx=new float[2];
    float[] faky=new float[2];
    int[] posx = new int[2];
    int[] posy = new int[2];
    IVisual[] visuals = new IVisual[2];
    Component parent;

    /**
     * Used by clone, which replaces every array this constructor leaves at its default size.
     */
    VisualLayout()
    {

    }

    public VisualLayout(Component par, IVisual vA,float _fakx,float _faky, IVisual vB,float _fak1x,float _fak1y)
    {
        this(par,vA,_fakx,_faky,vB,_fak1x,_fak1y,2);
    }

    /**
     * maxElem sizes all five arrays; only slots 0 and 1 are filled here, and any further slots are
     * set through visualPut.
     */
    public VisualLayout(Component par, IVisual vA,float _fakx,float _faky, IVisual vB,float _fak1x,float _fak1y,int maxElem)
    {
        parent=par;
        fakx=new float[maxElem];
        faky=new float[maxElem];
        posx = new int[maxElem];
        posy = new int[maxElem];
        visuals=new IVisual[maxElem];
        visuals[0]=vA;
        visuals[1]=vB;
        fakx[0]=_fakx;
        faky[0]=_faky;
        fakx[1]=_fak1x;
        faky[1]=_fak1y;
    }

    public void update(Graphics g)
    {
        // Called only for its side effect of recomputing posx/posy from the current element sizes
        // before drawing.
        preferredSize();
        for (int n=0;n<visuals.length;n++)
        {
            // The translation is undone after each element, so every element paints from its own
            // origin at 0,0.
            g.translate(posx[n],posy[n]);
            visuals[n].paint(g,visuals[n].preferredSize().width,visuals[n].preferredSize().height);
            g.translate(-posx[n],-posy[n]);
        }
    }

    public void paint(Graphics g,int w,int h)
    {
        update(g);
    }

    public void paint(Graphics g)
    {
        update(g);
    }

    // places the visuals so their anchor points meet and returns the combined size
    public Dimension preferredSize()
    {
        Dimension ad=visuals[0].preferredSize();
        Dimension bd=visuals[1].preferredSize();
        int sizex=0,sizey=0;
        posx[0]=0;posy[0]=0;
        for (int n=1;n<visuals.length;n++)
        {
            bd=visuals[n].preferredSize();
            // Example: element 0 is 100x40 with faky 0.5, so its anchor is at y=20; element 1 is
            // 60 high with faky 0.5, so it gets posy=20-30=-10.
            int ihCenter=(int)(posy[0]+(ad.height*faky[0]));
            int iwCenter=(int)(posx[0]+(ad.width*fakx[0]));
            posx[n]=iwCenter-(int)(bd.width*fakx[n]);
            posy[n]=ihCenter-(int)(bd.height*faky[n]);
            // A negative offset moves every earlier element right or down by the same amount and
            // pins this element at 0, so no element is drawn at a negative coordinate. In the
            // example, element 0 moves to y=10 and element 1 moves to y=0.
            if (posx[n]<0)
            {
                for(int i=0;i<n;i++)
                    posx[i]-=posx[n];
                posx[n]=0;
            }
            if (posy[n]<0)
            {
                for(int i=0;i<n;i++)
                    posy[i]-=posy[n];
                posy[n]=0;
            }
            sizex=Math.max(posx[n]+bd.width,posx[0]+ad.width);
            sizey=Math.max(posy[n]+bd.height,posy[0]+ad.height);
        }
        return new Dimension(sizex,sizey);
    }

    public IVisual visualAt(int i)
    {
        return visuals[i];
    }

    public void visualPut(int i,IVisual v)
    {
        visuals[i]=v;
    }

    /**
     * The elements are cloned one by one, but the anchor and position arrays are handed over as
     * the same array objects and are not copied.
     */
    public IVisual clone(String s)
    {
        VisualLayout v=null;
            v=new VisualLayout();
            v.visuals=new IVisual[visuals.length];
            for (int n=0;n<visuals.length;n++)
                v.visuals[n]=visuals[n].clone(s);
            v.parent=parent;
            v.fakx=fakx;
            v.faky=faky;
            v.posx=posx;
            v.posy=posy;
        return v;
    }
}
