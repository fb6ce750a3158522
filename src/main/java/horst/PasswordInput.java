package horst;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPasswordField;

/**
 * Class for entering passwords
 */
class PasswordInput extends JPasswordField
{
  	/**
	 * Construct a password input
	 */
	public PasswordInput()
	{
		super();
	}

	/**
	 * get preferred size of password input
	 */
	public Dimension getPreferredSize()
	{
		// This keeps the width the field computes but replaces its height with
		// Utilities.getButtonHeight().
		Dimension	dim = super.getPreferredSize();
		dim.height = Utilities.getButtonHeight();
		return dim;
	}

	/**
	 * Set bounds of component
	 * @param r bounds to set
	 */
	public void setBounds(Rectangle r)
	{
		getBounds();
		super.setBounds(r);
	}
}
