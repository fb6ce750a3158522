/*
 * Shows the host's Close/Close All popup 10 px up and left of the press point when an edit frame
 * is selected and the press uses Alt or the middle or right button.
 */
package de.synevia.anyj.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CardPanelPopupListener
    extends MouseAdapter
{
    private final CardPanelEditorHost host;

    CardPanelPopupListener( CardPanelEditorHost host )
    {
        this.host = host;
    }

    public void mousePressed( MouseEvent e ) {
        if (host.getCurrentEditFrame() != null )
        {
            if (e.isAltDown() || (e.getModifiers() & (MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) != 0)
                host.pop.show(host.cardPanel,e.getX() - 10, e.getY() - 10);
        }
    }
}
