/*
 * Shows a header strip with a clickable arrow square above a "normal" component, and inserts or
 * removes a popup component between the two on each toggle. The header (PopCanvas) and the popup
 * live together in popPanel, which sits in this panel's North slot, so adding the popup pushes the
 * normal component down. Every toggle goes through actionPop, whether it comes from a mouse
 * release on the header's square, from the header's binder target registered in the constructor,
 * or from setOpen. isOpen is the shared state; the header reads it when painting to choose the
 * arrow style.
 */
package de.synevia.anyj.jwidgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** a panel with a labeled header button that shows or hides
*   a popup component above the normal component
*/
public class JPopupPanel extends NCPanel
{   boolean isOpen = false;
    /**
     * Holds the header in North and, only while open, the popup in its Center.
     */
    NCPanel popPanel;
    PopCanvas btn;
    Component pop, normal;
    String label;
    static
    {   NCApplication.PutImage("popArrow", "buttons/arrow8.gif");
    }
    public JPopupPanel( String _label, Component popper, Component _normal )
    {   setLayout( new BorderLayout(0,0));
        // Any Component may serve as the popper; it is added to popPanel when the panel is
        // opened.
        this.pop = popper; this.normal = _normal;
        label = _label;
        popPanel = new NCPanel();
        popPanel.setLayout( new BorderLayout(0,0));
        btn = new PopCanvas( this );
        popPanel.add("North", btn);
        btn.init();
        add("North", popPanel);
        add("Center", normal);

        // Registers this panel with the header's binder under the method name actionPop, so the
        // header's notifications toggle the popup too.
        btn.binder().addTarget( this, "actionPop");
    }
    /**
     * Toggles only when the requested state differs, so setOpen(true) on an open panel does not
     * close it.
     */
    public void setOpen( boolean b )
    {   if (b != isOpen())
        actionPop( null, null);
    }
    public void init() { super.init(); }
    public boolean isOpen() { return isOpen; }
    /**
     * Both arguments are ignored and the result is always null. validate() re-lays out after the
     * child change, and the header is repainted so its arrow matches the new isOpen.
     */
    public Object actionPop( Object arg, Object sender )
    {   if (isOpen())
        {   popPanel.remove ( pop );
            isOpen = false;
            btn.repaint();
            validate();
        }
        else
        {   popPanel.add("Center", pop);
            isOpen = true;
            btn.repaint();
            validate();
        }
        return null;
    }
    /** a button that shows popup above this view */
    static class PopCanvas extends NCPanel implements MouseListener, MouseMotionListener
    {   boolean in;
        private final JPopupPanel owner;

        PopCanvas( JPopupPanel owner )
        {   this.owner = owner;
            this.in = false;
        }
        public void init()
        {   super.init();
            addMouseListener( this );
            addMouseMotionListener( this );
            setFont( new Font("SansSerif", Font.PLAIN, 10));
        }
        /**
         * Repaints and switches the cursor only on entering or leaving the square, not on every
         * move.
         */
        public void mouseMoved(MouseEvent e) 
        {   if (e.getX() < getSize().height
            &&  !in) { in = true; cursorHand(); repaint(); }
        else
            if (e.getX() >= getSize().height
            &&  in) { in = false; cursorDefault(); repaint(); }
        }
        public void mouseDragged(MouseEvent e) {}
        /**
         * Releases over the label text (x at or beyond the header height) do not toggle.
         */
        public void mouseReleased(MouseEvent e) 
        {   if (e.getX() < getSize().height) owner.actionPop( null, null );
        }
        public void mousePressed(MouseEvent e) {}
        public void mouseExited(MouseEvent e) 
        {   in = false; 
            cursorDefault(); repaint(); 
        }
        public void mouseEntered(MouseEvent e) {}
        public void mouseClicked(MouseEvent e) {}
        /**
         * A width of 0 lets BorderLayout's North slot stretch the header; the height is one font
         * line, or 0 before a font is set.
         */
        public Dimension preferredSize()
        {   if (getFont() != null)
                return new Dimension(0, getFontMetrics( getFont()).getHeight());
            else
                return new Dimension(0,0);
        }
        /**
         * The button flags differ only in that 1 is added while closed and 4 while hovered; 0x20
         * is always set. The label starts at x = 20 to clear the square, with its baseline at the
         * font's maximum ascent.
         */
        public void jwPaint( Graphics g )
        {   Dimension d = getSize();
            g.setColor(JWColor.For("background"));
            g.fillRect( 0,0,d.width,d.height);
            if (owner.isOpen())
                JWidgetsUtil.DrawButton( g, (in? 4 : 0) | 0x20, 2,0, d.height, d.height);
            else   
                JWidgetsUtil.DrawButton( g, 1 | (in? 4 : 0) | 0x20, 2,0, d.height, d.height);

            g.setColor( java.awt.Color.black);
            int masc = g.getFontMetrics().getMaxAscent();
            g.drawString( owner.label, 20, masc);
        }
    }
}
