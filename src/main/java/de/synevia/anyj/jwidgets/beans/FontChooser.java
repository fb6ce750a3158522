/*
 * Panel for choosing a font family, size and bold or italic style, with a text field that previews
 * the result. initGui must run first, because it builds the widgets through FontChooserGUI and
 * fills the family list. Each change to the list, size or style checkboxes calls setFont, which
 * rebuilds the preview font and sends a "fontChanged" ActionEvent to the registered listeners. The
 * Apply button passes the preview font to apply, whose body is empty here.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.beans.numberpanel.NumberPanel;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public 
class FontChooser extends NCPanel
{
    JComboBox choice;
    NumberPanel numPanel;
    JTextField textField;
    NCTreeBean listPanel;
    JCheckBox italicChk;
    JCheckBox boldChk;
    JButton applyBtn;

    public void initGui()
    {
        // Must come before the list calls, because it assigns listPanel, applyBtn and the other
        // widget fields.
        new FontChooserGUI().createGui(this);
        listPanel.removeAllItems();
        // The list receives the Toolkit's logical font names and then the font family names of the
        // graphics environment; names found by both are added twice.
        String[] list1 = Toolkit.getDefaultToolkit().getFontList();
        for (int n=0;n<list1.length;n++)
            listPanel.addItem(new ListItem(list1[n]));
        String[] list = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getAvailableFontFamilyNames();
        for (int n=0;n<list.length;n++)
            listPanel.addItem(new ListItem(list[n]));
        // Registers actionListSel by its method name as the handler for list selection.
        listPanel.addTarget(this, "actionListSel");
        applyBtn.setMnemonic('O');
    }

    Vector listeners;
    /**
     * The listener vector is created on first use.
     */
    Vector getListeners()
    {
        if (listeners==null)
            listeners=new Vector(5);
        return listeners;
    }

    public void addActionListener(ActionListener a)
    {
        getListeners().addElement(a);
    }

    public void removeActionListener(ActionListener a)
    {
        getListeners().removeElement(a);
    }

    public void fireActionEvent()
    {
        // Each listener receives its own new event object.
        for(int n=0;n<getListeners().size();n++)
	{
            ((ActionListener)getListeners().elementAt(n)).
                    actionPerformed(new ActionEvent(this,
                    0,"fontChanged"));
	}
    }

    void setFont()
    {
        if (listPanel.getSelectedItem()!=null)
        {
            // Makes Apply the default button once a font is chosen, so Enter triggers it.
            if (getRootPane() != null)
                getRootPane().setDefaultButton(applyBtn);
            String family=listPanel.getSelectedObject().toString();
            int size=numPanel.getValue();
            boolean bold=boldChk.isSelected();
            boolean italic=italicChk.isSelected();
            // The style flags combine as bits: bold and italic together give BOLD|ITALIC, and with
            // neither box checked the style is 0, which is plain.
            textField.setFont(new Font(family,
                                       (bold?Font.BOLD:0)|
                                       (italic?Font.ITALIC:0),size));
            fireActionEvent();
        }
    }


    public Object actionListSel(Object arg,Object sen)
    {
        setFont();
        return null;
    }


    public JComboBox getChoice(){return choice;}
    public void numPanel_actionPerformed(ActionEvent evt)
    {
        setFont();
    }

    public void italicChk_itemStateChanged(ItemEvent evt)
    {
        setFont();
    }

    public void boldChk_itemStateChanged(ItemEvent evt)
    {
        setFont();
    }



    public void applyBtn_actionPerformed(ActionEvent evt)
    {
        // The font is applied only while the panel is on screen.
        if (isShowing())
                apply(textField.getFont());
    }

    public void apply(Font f)
    {
    }

}
