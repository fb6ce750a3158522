/*
 * Wraps an AWT component taken from the element's "component" attribute and places it inside the
 * view's insets. init registers the component with the container, and layout sizes and positions
 * it. move shifts it along with the view, and paint only toggles its visibility, since the
 * component draws itself. flushResources detaches it again.
 */
package horst;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/** 
 * A view which wraps a visual component. This is useful for things like applets.
 */
public class ComponentView extends View {

	protected Component m_comp;
	String m_alt;

	public ComponentView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	/**
	 * Draws four nested rectangles, each inset one pixel further, to form a 4-pixel border.
	 */
	protected void drawFocusBox(Graphics g) {
		g.setColor(Color.orange);
		for (int i=0; i<=3; ++i) {
			g.drawRect(m_bounds.x+i, m_bounds.y+i, 
				m_bounds.width-2*i, m_bounds.height-2*i);
		}
	}

	protected void flushResources() {
		if (m_comp != null) {
			m_comp.removeMouseMotionListener(m_container);
			m_comp = null;
		}
	}

	protected int getMinimumSpan(int axis) {
		return getPreferredSpan(axis);
	}

	/**
	 * Axis 0 is height plus top and bottom insets, and axis 1 is width plus left and right insets.
	 * With no component the span is 0.
	 */
	protected int getPreferredSpan(int axis) {
		if (m_comp != null) {
			Dimension size = m_comp.getPreferredSize();
			switch (axis) {
			case 0:
				return size.height + m_insets.top + m_insets.bottom;
			case 1:
				return size.width + m_insets.left + m_insets.right;
			}
		}
		return 0;
	}

	protected String getToolTipText() {
		return (m_alt == null) ? "" : m_alt; 
	}

	protected void init() {
		m_elem.getAttributes();
		m_alt = (String)m_elem.getAttribute("alt");
		
		// The container receives the component's mouse motion events and becomes its parent.
		m_comp = (Component)m_elem.getAttribute("component");
		if (m_comp != null) {
			m_comp.addMouseMotionListener(m_container);
			m_comp.setVisible(true);
			m_container.add(m_comp);
		}
	}
	
	protected boolean isContainerView() { return false; }

	protected boolean isDisplayableView() { return (m_comp != null); }

	protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
		m_bounds = new Rectangle(x, y, 0, 0);
	
		if (m_comp != null) {
			int compWidth = 0;
			int compHeight = 0;
			int pspan = getPreferredSpan(1);
			// If the preferred span fits, the component keeps its preferred size. Otherwise only
			// its width shrinks: preferred 200 with insets 5 and 5 (span 210) in a width of 150
			// gives a component 140 wide and a view 150 wide.
			if (pspan <= width) {
				Dimension sz = m_comp.getPreferredSize();
				compWidth = sz.width;
				compHeight = sz.height;
				width = pspan;
			}
			else {

				Dimension sz = m_comp.getPreferredSize();
				compWidth = Math.max(0, width - m_insets.left - m_insets.right);
				compHeight = sz.height;
			}
			m_comp.getSize();
			m_comp.setBounds(m_bounds.x + m_insets.left, m_bounds.y + m_insets.top,
				compWidth, compHeight);
			m_bounds = new Rectangle(x, y, width, compHeight + m_insets.top + m_insets.bottom);
		}

		return m_bounds;
	}

	/**
	 * Shifts the bounds by the given offsets and repositions the component, keeping its current
	 * size.
	 */
	protected void move(int x, int y, boolean bMoveFloaters) {
		m_bounds.x += x;
		m_bounds.y += y;
		if (m_comp != null) {
			Dimension size = m_comp.getSize();
			m_comp.setBounds(m_bounds.x + m_insets.left, m_bounds.y + m_insets.top,
				size.width, size.height);
		}
	}

	public void paint(Graphics g, Shape alloc) {
		if (m_comp != null) {
			// Hides the component whenever the view lies outside the allocation being painted.
			m_comp.setVisible(
				m_bounds.intersects(alloc.getBounds()));
		}
	}

}
