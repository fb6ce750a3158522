package de.synevia.examplebeans.fontchooser;

import de.synevia.examplebeans.labelslider.NCLabeledSlider;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

/** A bean to choose a font by family, size, bold and italic; tells its
  * NCFontChooserListeners of every change.
  */
public class NCFontChooserBean extends javax.swing.JPanel {

    public NCFontChooserBean() {
        super();
        initGui();
    }

    /**
     * The families installed and sizes 6 to 72 are offered.
     */
    public void initGui() {
        NCFontChooserBeanGUI gui = new NCFontChooserBeanGUI();
        gui.createGui(this);
        fontsBox.setModel(new DefaultComboBoxModel(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        slider.setMinimum(6);
        slider.setMaximum(72);
        setSelectedFont(getFont());
    }

	/** 
	 * Looked up reflectively by the generated GUI code to load images from the
	 * images/ directory next to this class.
	 */	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
	    return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
	}

  public Font getSelectedFont() {
    return selectedFont;
  }

  /**
   * Sets the controls to the font and tells the listeners once.
   */
  public void setSelectedFont(Font f) {
    settingFont = true;
    fontsBox.setSelectedItem(f.getFamily());
    slider.setValue(f.getSize());
    boldButton.setSelected(f.isBold());
    italicBtn.setSelected(f.isItalic());
    settingFont = false;
    fireFontChanged(f);
  }

  public void addNCFontChooserListener(NCFontChooserListener l) {
    listeners.addElement(l);
  }

  public void removeNCFontChooserListener(NCFontChooserListener l) {
    listeners.removeElement(l);
  }

  public void slider_stateChanged(ChangeEvent e) {
    fontChanged();
  }

  public void italicBtn_actionPerformed(ActionEvent e) {
    fontChanged();
  }

  public void boldButton_actionPerformed(ActionEvent e) {
    fontChanged();
  }

  /**
   * A new choice deselects the old one first; only the selection counts.
   */
  public void fontsBox_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED)
      fontChanged();
  }

  /**
   * Builds the font from the controls, unless setSelectedFont is changing them.
   */
  protected void fontChanged() {
    int style = (boldButton.isSelected() ? Font.BOLD : Font.PLAIN) | (italicBtn.isSelected() ? Font.ITALIC : Font.PLAIN);
    if (!settingFont)
      fireFontChanged(new Font((String)fontsBox.getSelectedItem(), style, slider.getValue()));
  }

  /**
   * Makes the font the selected one and tells every listener.
   */
  protected void fireFontChanged(Font f) {
    selectedFont = f;
    NCFontChooserEvent event = new NCFontChooserEvent(this);
    for (int i = 0; i < listeners.size(); i++)
      ((NCFontChooserListener)listeners.elementAt(i)).fontChanged(event);
  }

  Vector listeners = new Vector();

  Font selectedFont;

  boolean settingFont;

	/**
	 * The size of the font.
	 */
	NCLabeledSlider slider;

	/**
	 * The font families.
	 */
	JComboBox fontsBox;

	JToggleButton italicBtn;

	JToggleButton boldButton;

}
