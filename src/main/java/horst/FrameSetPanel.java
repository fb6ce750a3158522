/*
 * Panel holding a frameset, whose layout must be a FrameSetLayout, with lookups of the splitter
 * bars next to a given bar in component order.
 */
package horst;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class FrameSetPanel extends JPanel
{
    FrameSplitterBar[] bars;

    /**
     * Throws ClassCastException if another layout manager was set.
     */
    void doConstraintLayout()
    {
        ((FrameSetLayout)getLayout()).doConstraintLayout();
    }

    private FrameSplitterBar[] getBars()
    {
        Vector temp = new Vector();
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++)
            if (comps[i] instanceof FrameSplitterBar)
                temp.addElement(comps[i]);
        FrameSplitterBar[] bars = new FrameSplitterBar[temp.size()];
        temp.copyInto(bars);
        return bars;
    }

    /**
     * Returns the bar just before target among the panel's bars, or null when target is the first
     * bar or not a child bar.
     */
    FrameSplitterBar getLeftSplitBar(FrameSplitterBar target)
    {
        FrameSplitterBar[] bars = getBars();
        for (int i = 0; i < bars.length; i++)
        {
            if (bars[i] == target)
                if (i > 0)
                    return bars[i - 1];
                else
                    return null;
        }
        return null;
    }

    /**
     * Same search, returning the bar just after target, or null.
     */
    FrameSplitterBar getRightSplitBar(FrameSplitterBar target)
    {
        FrameSplitterBar[] bars = getBars();
        for (int i = 0; i < bars.length; i++)
        {
            if (bars[i] == target)
                if (i + 1 < bars.length)
                    return bars[i + 1];
                else
                    return null;
        }
        return null;
    }
}
