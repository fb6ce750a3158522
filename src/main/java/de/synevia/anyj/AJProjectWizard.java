package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel of the project wizard; its widgets are built by AJProjectWizardGUI.
 */
public class AJProjectWizard extends JPanel 
{ 
	NCButton finishBtn; 
	NCButton nextBtn; 
	NCButton backBtn; 
	NCTreeBean listPanel; 
	JTextArea description; 
	PropertyFileSel locationTxt; 
	NCTreeBean sourcePanel; 
	NCButton upBtn; 
	NCButton downBtn; 
	NCButton sortBtn; 
	NCButton addBtn; 
	NCButton removeBtn; 
	PropertyFileSel outputDir;

	public	AJProjectWizard()
	{
    super();
		initGui();
	}

	/**
	 * code for Form initialization.
	 */
	public void initGui()
	{
    // Runs from the constructor, so the widgets exist once construction finishes.
    new AJProjectWizardGUI().createGui(this);
	}

	/**
	 * This method retrieves an image specified as name.ext relative
	 * from the package containing the form class. You can overwrite
	 * this method if you use images.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		// packageAsPath is ignored. Because the lookup uses this.getClass(), a subclass loads its
		// images from "images/" next to the subclass.
		return ApplicationHelper.Singleton().getImage(this.getClass(),  "images/"+imageName); 
	}

}
