/*
 * Moves a window by shiftHeight pixels while the mouse moves or drags near a screen edge that the
 * window extends past. The window moves down when its top is above the screen, and up when its
 * bottom reaches the screen's bottom edge.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class WindowShifter extends MouseMotionAdapter
{
    /**
     * When set, the next motion event is skipped, so one move is not followed at once by another
     * move.
     */
    boolean ignoreNext;
    Window w;
    int shiftHeight;

    public WindowShifter(Window toMove,int _shiftHeight)
    {
        w=toMove;
        shiftHeight=_shiftHeight;
    }
    public void mouseDragged(MouseEvent e)
    {
        mouseMoved(e);
    }
    public void mouseMoved(MouseEvent e)
    {
        if (ignoreNext)
        {
            ignoreNext=false;
            return;
        }
        // Example: the window top is at screen y=-50, shiftHeight is 20 and the mouse is at y=60
        // in the window; 60-50=10 is below 20, so the window moves to y=-30.
        if (w.getLocationOnScreen().y<0 && e.getY() + w.getLocationOnScreen().y< shiftHeight)
        {
            w.move(w.getLocation().x,w.getLocation().y+ shiftHeight);
            ignoreNext=true;
        }
        if (w.getLocationOnScreen().y>=w.getToolkit().getScreenSize().height-w.size().height && e.getY()+ shiftHeight>=w.getToolkit().getScreenSize().height-w.getLocationOnScreen().y)
        {
            w.move(w.getLocation().x,w.getLocation().y- shiftHeight);
            ignoreNext=true;
        }
    }
}
