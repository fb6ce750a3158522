package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel whose widgets are created by MnemonicCustomizerGUI, which also sets applyBtn.
 */
public class MnemonicCustomizer extends JPanel{
	NCButton applyBtn;

	public MnemonicCustomizer() {
		super();
		initGui();
	}
	
	/**
	 * Initializes the Gui
	 */
	public void initGui(){
		MnemonicCustomizerGUI creator = new MnemonicCustomizerGUI();
		creator.createGui(this);
	}

	/**
	 * method for getting images of the GUI from the images folder
	 * @param imageName: name of the Image
	 * @param packageAsPath: does nothing
	 * @return the image
	 */
	public Image getImageForBuilder( String imageName, String packageAsPath )
	{
		// Looks up the image under "images/" relative to this class.
		return ApplicationHelper.Singleton().getImage(this.getClass(), "images/"+imageName);
	}
	

}
