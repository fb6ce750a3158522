/*
 * A single-line Swing text field whose preferred size is a stored Dimension, 30 by 30 until
 * setPreferredSize replaces it.
 */
package horst;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * textbox.
 */
class TextInput extends JTextField
{
    Dimension _prefSize = new Dimension(30,30);
    
    /**
     * Makes the inherited protected method callable from outside the class.
     */
    public int getColumnWidth()
    {
        return super.getColumnWidth();
    }
    
    
    public Dimension getPreferredSize()
    {
        return _prefSize;
    }
    
    public void setPreferredSize( Dimension dim )
    {
        _prefSize = dim;
        super.setPreferredSize( dim );
    }
} // end of class TextInput
