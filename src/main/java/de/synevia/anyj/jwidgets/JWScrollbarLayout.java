package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Scrollbar layout.
 * Lays out components in a row or column; the component at index preferredComponent takes up the remaining space.
 */
public class JWScrollbarLayout implements LayoutManager, Serializable {
    /** The preferred component... the only one that grows. */
    public int preferredComponent;

    /** Whether the layout should lay horizontally. */
    public boolean isHorizontal;

    /** Insets between the components and the borders of the parent. */
    Insets inset;

    /** Distance between components... */
    int distance;

    /**
     * Create a new scrollbar layout.
     * @param horz boolean indicating whether the scrollbar lays horizontally.
     * @param _inset the insets between components and the borders of the parent component.
     * @param _distance the distance between the components.
     */
    public JWScrollbarLayout(boolean horz, Insets _inset, int _distance) {
        isHorizontal = horz;
        // Index 1 stretches by default; an index outside the component range stretches nothing.
        preferredComponent = 1;
        // The Insets object is kept as given, so later changes by the caller affect layout.
        inset = _inset;
        distance = _distance;
    }

    /**
     * Adds the specified component to the layout.
     * @param name the name of the component.
     * @param comp the component to be added.
     */
    public void addLayoutComponent(String name, Component comp) {}

    /**
     * Lays out the specified container.
     * @param parent the container to be laid out.
     */
    public void layoutContainer(Container parent) {
        int currVal = isHorizontal ? inset.left : inset.top;
        int otherSize = 0;

        for (int n = 0; n < parent.getComponentCount(); ++n)
            if (n != preferredComponent) {
                Dimension d = parent.getComponent(n).preferredSize();

                if (isHorizontal)
                    otherSize += d.width;
                else
                    otherSize += d.height;
            }

        // The sum counts the gaps as count - 1 and both insets on the main axis; what is left of
        // the parent size goes to the stretched component. Example: horizontal, parent width 200,
        // two others 16 wide, distance 0, insets 0 gives 168.
        otherSize += ((parent.getComponentCount() - 1) * distance)
                     + (isHorizontal ? (inset.left + inset.right) : (inset.top + inset.bottom));

        for (int n = 0; n < parent.getComponentCount(); n++) {
            Dimension d;

            if (n != preferredComponent) {
                d = parent.getComponent(n).preferredSize();
                if (n > 0)
                    currVal += distance;

                if (isHorizontal) {
                    parent.getComponent(n).setBounds(currVal, inset.top, d.width, d.height);
                    currVal += d.width;
                } else {
                    parent.getComponent(n).setBounds(inset.left, currVal, d.width, d.height);
                    currVal += d.height;
                }
            } else {
                d = parent.getComponent(preferredComponent).preferredSize();

                Dimension dp = parent.getSize();
                if (n > 0)
                    currVal += distance;

                if (isHorizontal) {
                    // The stretched component takes the remaining main-axis space, but its cross
                    // size is its own preferred size minus both insets, not the parent's.
                    parent.getComponent(preferredComponent).setBounds(currVal, inset.top, dp.width - otherSize,
                            d.height - inset.top - inset.bottom);
                    currVal += dp.width - otherSize;
                } else {
                    parent.getComponent(preferredComponent).setBounds(inset.left, currVal,
                            d.width - inset.left - inset.right, dp.height - otherSize);
                    currVal += dp.height - otherSize;
                }
            }
        }
    }

    /**
     * Calculates the minimum size dimensions for the specified container, given the components it contains.
     * @param parent the component to be laid out.
     * @see #preferredLayoutSize
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Same as preferred: the layout never reports a smaller minimum.
        return preferredLayoutSize(parent);
    }

    /**
     * Calculates the preferred size dimensions for the specified container, given the components it contains.
     * @param parent the container to be laid out.
     * @see #minimumLayoutSize
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Main axis reports the parent's current size and cross axis the largest current child
        // size, not preferred sizes, so the result follows whatever layout happened last.
        if (isHorizontal) 
        {
            int w = parent.getSize().width;
            int h = 0;

            for (int n = 0; n < parent.getComponentCount(); ++n) {
                h = Math.max(h, parent.getComponent(n).getSize().height);
            }

            return new Dimension(w, h);
        } 
        else 
        {
            int h = parent.getSize().height;
            int w = 0;

            for (int n = 0; n < parent.getComponentCount(); ++n) {
                w = Math.max(w, parent.getComponent(n).getSize().width);
            }

            return new Dimension(w, h);
        }
    }

    /**
     * Removes the specified component from the layout.
     * @param comp the component to be removed.
     */
    public void removeLayoutComponent(Component comp) {}
}
