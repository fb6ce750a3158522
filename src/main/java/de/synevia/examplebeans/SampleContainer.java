package de.synevia.examplebeans;

import de.synevia.examplebeans.fontchooser.NCFontChooserBean;
import de.synevia.examplebeans.fontchooser.NCFontChooserEvent;

import javax.swing.JLabel;

/** The demo panel: a font chooser and a label that shows the font chosen.
  */
public class SampleContainer extends javax.swing.JPanel {

    public SampleContainer() {
        super();
        initGui();
    }

    public void initGui() {
        SampleContainerGUI gui = new SampleContainerGUI();
        gui.createGui(this);
	}

  public void ncFontChooserBean_fontChanged(NCFontChooserEvent event) {
    selectedFont.setFont(ncFontChooserBean.getSelectedFont());
  }

	NCFontChooserBean ncFontChooserBean;

	/**
	 * Shows its text in the font chosen.
	 */
	JLabel selectedFont;

}
