package de.synevia.anyj;

import java.awt.Image;

public class AllComps
    extends javax.swing.JPanel
{



    /**
	 * Create a new <code>AllComps</code>.
	 */
    public AllComps() 
    {
        initGui();
    }
    
    /**
     * Initialize the Java GUI.
     */
    public void initGui()
    {
        (new AllCompsGUI()).createGui(this);
    }
    
    /**
     * This method is called by the form builder to get images for
     * the component registered with the form.  The first argument is
     * the name of the image to load, the second the package of the
     * caller as a path.  The image is loaded from the "images/"
     * directory.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
	// Only imageName is used, prefixed with "images/". getClass() is the runtime class, so a
	// subclass passes its own class.
	return de.synevia.runtime.ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
    }

}

// end of class AllComps
