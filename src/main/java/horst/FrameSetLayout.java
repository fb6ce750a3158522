/*
 * Lays out the frames and splitter bars of a frameset in one row (HORIZONTAL) or one column
 * (VERTICAL), following the container's component order. The first pass sizes every frame from its
 * FrameConstraint and records the container size; so does any pass after doConstraintLayout or
 * while the always flag is set. Constraints come from the table filled by addLayoutComponent or
 * setConstraints. Later passes keep the splitter bars where they are, stretch each frame to reach
 * the next bar, and let the last frame fill the rest.
 */
package horst;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/** 网址框布局管理员
*/

public class FrameSetLayout implements LayoutManager
{
    static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;

    private int _orientation;
    private Hashtable _hash;
    /**
     * A value of -1 means no constraint layout has been recorded on that axis, which makes
     * layoutContainer take the constraint path.
     */
    private int _lastWidth = -1;
    private int _lastHeight = -1;
    private int[] pctAtts;
    private int[] wildAtts;
    private int[] pixAtts;
    private boolean _bAlwaysConstraintLayout = false;

    public FrameSetLayout()
    {
        _hash = new Hashtable();
        _orientation = HORIZONTAL;
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        _hash.put(comp, constraints);
    }

    /**
     * Components added with a string name get no constraint here. constraintLayout leaves such a
     * frame's size unchanged and only positions it.
     */
    public void addLayoutComponent(String s, Component component)
    {}

    private void constraintLayout(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension dim = parent.getSize();

        int top = insets.top;
        int bottom = dim.height - insets.bottom;
        int left = insets.left;
        int right = dim.width - insets.right;
        int xPos = left;
        int yPos = top;

        // The length to divide along the layout axis, inside the insets.
        int space = (_orientation == HORIZONTAL) ? right - left : bottom - top;
        Component comps[] = parent.getComponents();
        Vector temp = new Vector();
        int nSplitBars = 0;
        int splitBarSpace = 0;

        for (int i = 0; i < comps.length; i++)
        {
            if (!(comps[i] instanceof FrameSplitterBar))
            {
                temp.addElement(comps[i]);
            }
            else
            {
                int splitBarWidth = ((FrameSplitterBar)comps[i]).getBarSize();
                splitBarSpace += splitBarWidth;
                ((FrameSplitterBar)comps[i]).setOrientation(_orientation);

                // Bars take their bar size along the axis and the full container size across it;
                // their position is set later in the final placement loop.
                if (_orientation == HORIZONTAL)
                    comps[i].setBounds(left, top, splitBarWidth, dim.height);
                else
                    comps[i].setBounds(left, top, dim.width, splitBarWidth);
                nSplitBars++;
            }
        }

        // The space the bars use is removed before frames are sized, so percentages are fractions
        // of the space left for frames.
        space = Math.max(0, space - splitBarSpace);

        int nFrames = temp.size();
        Component frames[] = new Component[nFrames];
        temp.copyInto(frames);

        int pixSpace = getPixelSpace(frames);
        int pctSpace = getPercentSpace(frames, space);
        int wcSpace = getWildcardDivisions(frames);

        // Wildcard frames get what percent and pixel frames leave, clamped to zero when those
        // overrun.
        int wildcardSpace = Math.max(0, space - pctSpace - pixSpace);

        //看一看并且执行百分比部分
        for (int i = 0; i < frames.length; i++)
        {
            FrameConstraint c =
                (FrameConstraint)_hash.get(frames[i]);
            if (c != null && c.type == FrameConstraint.PERCENT)
            {
                // percent is a fraction: with 600 pixels of frame space, 0.5 gives 300, and the
                // cast drops any fractional pixel.
                int sz = (int)(c.percent * space);
                if (_orientation == HORIZONTAL)
                    frames[i].setBounds(0, 0, sz, dim.height);
                else
                    frames[i].setBounds(0, 0, dim.width, sz);
            }
        }

        //看一看并且执行像素部分
        for (int i = 0; i < frames.length; i++)
        {
            FrameConstraint c =
                (FrameConstraint)_hash.get(frames[i]);
            if (c != null && c.type == FrameConstraint.PIXELS)
            {
                if (_orientation == HORIZONTAL)
                    frames[i].setBounds(0, 0, c.pixels, dim.height);
                else
                    frames[i].setBounds(0, 0, dim.width, c.pixels);
            }
        }

        //看一看并且执行wildcard部分
        int leftOverSpace = wildcardSpace;
        int nDivisions = getWildcardDivisions(frames);
        int divisionWidth = 0;

        if (nDivisions > 0)
        {
            // Wildcard frames split the remainder in proportion to their wildcard counts by
            // integer division. 200 pixels over counts 1 and 2 gives a division of 66 and sizes 66
            // and 132, and the 2 leftover pixels stay unused.
            divisionWidth = wildcardSpace / nDivisions;

            for (int i = 0; i < frames.length; i++)
            {
                FrameConstraint c = (FrameConstraint)_hash.get(frames[i]);
                if (c != null && c.type == FrameConstraint.WILDCARD)
                {
                    int sz = (c.wildcard * divisionWidth);
                    if (_orientation == HORIZONTAL)
                        frames[i].setBounds(0, 0, sz, dim.height);
                    else
                        frames[i].setBounds(0, 0, dim.width, sz);
                }
            }
        }
        else
        {
            //没有WILDCARD部分时，把剩余空间分给各框架
            if (leftOverSpace > 0)
            {
                // With fewer spare pixels than frames, the first leftoverSpace frames each grow by
                // one pixel; 2 spare pixels over 3 frames widen frames 0 and 1.
                if (leftOverSpace < nFrames)
                {
                    for (int i = 0; i < leftOverSpace; i++)
                    {
                        Rectangle b = frames[i].getBounds();
                        if (_orientation == HORIZONTAL)
                            frames[i].setBounds(0, 0, b.width + 1, dim.height);
                        else
                            frames[i].setBounds(0, 0, dim.width, (b.height + 1));
                    }
                }
                else
                {
                    // Otherwise each frame gets an equal truncated share, and the last gets
                    // whatever the running total has not used. 10 spare pixels over 3 frames add
                    // 3, 3 and 4, so all the space is used.
                    double pct = 1.0/nFrames;
                    int runningTotal = 0;
                    int addAmount = 0;
                    for (int i = 0; i < nFrames; i++)
                    {
                        if (i == nFrames - 1)
                            addAmount = leftOverSpace - runningTotal;
                        else
                            addAmount = (int)(pct * leftOverSpace);
                        runningTotal += addAmount;
                        Rectangle b =  frames[i].getBounds();
                        if (_orientation == HORIZONTAL)
                            frames[i].setBounds(0, 0, b.width + addAmount,
                                dim.height);
                        else
                            frames[i].setBounds(0, 0, dim.width,
                                b.height + addAmount);
                    }
                }
            }
        }

        //放置构成部分
        int x = left;
        int y = top;
        // Every component, bars included, was sized at 0,0 above. Here they are placed end to end
        // along the axis from the top-left inset, in component order.
        for (int i = 0; i < comps.length; i++)
        {
            comps[i].setLocation(x, y);
            if (_orientation == HORIZONTAL)
                x += comps[i].getBounds().width;
            else
                y += comps[i].getBounds().height;
        }

        // Recording the size switches later layoutContainer calls to splitBarLayout until
        // doConstraintLayout clears it.
        _lastWidth = dim.width;
        _lastHeight = dim.height;
    }

    void doConstraintLayout()
    {
        // Does no layout itself; it only forces the next layoutContainer call to resize all frames
        // from their constraints.
        _lastWidth = -1;
        _lastHeight = -1;
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5F;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5F;
    }

    private int getPercentSpace(Component[] comps, int space)
    {
        int pctSpace = 0;

        //看一看子文件&空间计算
        for (int i = 0; i < comps.length; i++)
        {
            FrameConstraint c = (FrameConstraint)_hash.get(comps[i]);
            if (c != null && c.type == FrameConstraint.PERCENT)
            {
                // The compound assignment truncates back to int after each addition, matching the
                // per-frame (int) casts in constraintLayout.
                pctSpace += space*c.percent;
            }
        }
        return pctSpace;
    }

    private int getPixelSpace(Component comps[])
    {
        int total = 0;
        for (int i = 0; i < comps.length; i++)
        {
            FrameConstraint c = (FrameConstraint)_hash.get(comps[i]);
            if (c != null && c.type == FrameConstraint.PIXELS)
                total += c.pixels;
        }
        return total;
    }

    private int getWildcardDivisions(Component comps[])
    {
        int nDivisions = 0;

        for (int i = 0; i < comps.length; i++)
        {
            FrameConstraint c = (FrameConstraint)_hash.get(comps[i]);
            if (c != null && c.type == FrameConstraint.WILDCARD)
                nDivisions += c.wildcard;
        }
        return nDivisions;
    }

    public void invalidateLayout(Container container)
    {}

    public void layoutContainer(Container parent)
    {
        // Constraint layout runs when the flag forces it or when no size has been recorded on the
        // axis in use; otherwise the bars' current positions drive the layout.
        if (_bAlwaysConstraintLayout ||
            (_orientation == HORIZONTAL && _lastWidth == -1)
            || (_orientation == VERTICAL && _lastHeight == -1))
            constraintLayout(parent);
        else
            splitBarLayout(parent);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        // Minimum and preferred sizes are simply the container's current size.
        return parent.getSize();
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return parent.getSize();
    }

    public void removeLayoutComponent(Component component)
    {
        _hash.remove(component);
    }

    void setAlwaysConstraintLayout(boolean bAlways)
    {
        _bAlwaysConstraintLayout = bAlways;
    }

    void setConstraints(Component c, FrameConstraint constraints)
    {
        _hash.put(c, constraints);
    }

    void setOrientation(int orientation)
    {
        this._orientation = orientation;
    }

    /**
     * Each frame that comes before a bar is stretched from the running left (or top) edge up to
     * that bar's current position, and the edge then moves past the bar. With left = 0, a bar at x
     * = 200 and bar size 4, the frame gets width 200 and the next frame starts at 204. A frame
     * that is neither before a bar nor last keeps its bounds.
     */
    private void splitBarLayout(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension dim = parent.getSize();

        int top = insets.top;
        int bottom = dim.height - insets.bottom;
        int left = insets.left;
        int right = dim.width - insets.right;
        int xPos = left;
        int yPos = top;

        Component comps[] = parent.getComponents();
        int space = right - left;
        int nFrames = 0;

        for (int i = 0; i < comps.length; i++)
            if (!(comps[i] instanceof FrameSplitterBar))
                nFrames++;

        for (int i = 0; i < comps.length; i++)
        {
            Component c = comps[i];

            //分隔条：保持位置，更新大小
            if (c instanceof FrameSplitterBar)
            {
                Rectangle r = c.getBounds();
                int sz = ((FrameSplitterBar)c).getBarSize();

                // A bar keeps its position along the axis and is only resized to its bar size and
                // the full cross length.
                if (_orientation == HORIZONTAL)
                    c.setBounds(r.x, top, sz, dim.height);
                else
                    c.setBounds(left, r.y, dim.width, sz);
            }
            else
                //分隔条前面的框架：一直延伸到分隔条
            if ((i + 1 < comps.length) &&
                (comps[i + 1] instanceof FrameSplitterBar))
            {
                int barWidth = ((FrameSplitterBar)comps[i + 1]).getBarSize();
                Point splitterPos = comps[i + 1].getLocation();

                if (_orientation == HORIZONTAL)
                {
                    int frameWidth = splitterPos.x - left;
                    c.setBounds(left, top, frameWidth, dim.height);
                    left += frameWidth + barWidth;
                }
                else
                {
                    int frameHeight = splitterPos.y - top;
                    c.setBounds(left, top, dim.width, frameHeight);
                    top += frameHeight + barWidth;
                }
            }
            else
                //最后一个构成部分：占用剩余空间
                if (i == comps.length - 1)
                {
                    if (_orientation == HORIZONTAL)
                        c.setBounds(left, top, right - left, dim.height);
                    else
                        c.setBounds(left, top, dim.width, bottom - top);
                }
        }
    }
}
