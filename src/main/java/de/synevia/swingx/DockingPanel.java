/*
 * A panel that holds one DockingComponentWrapper; its layout and painting are passed to JPanel
 * unchanged.
 */
package de.synevia.swingx;

import java.awt.Graphics;

import javax.swing.JPanel;

class DockingPanel extends JPanel
{
	private final DockingComponentWrapper wrapper;

	DockingPanel(DockingComponentWrapper wrapper)
	{
		this.wrapper = wrapper;
	}

	public void doLayout()
	{
		super.doLayout();
	}
    
    public void paint(Graphics g)
    {
        super.paint(g);
    }
}
