package de.synevia.examplebeans.labelslider;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/** An example for how to utilize the NCAppBuilder Panel-based Layout.
  */
public class NCLabeledSlider extends javax.swing.JPanel {

    public NCLabeledSlider() {
        super();
        // The bridging methods below dereference slider. They work only after createGui has
        // assigned it, and they throw NullPointerException if it failed.
        initGui();
    }

    public void initGui() {
        NCLabeledSliderGUI gui = new NCLabeledSliderGUI();
        gui.createGui(this);
	}


	/** 
	 * Looked up reflectively by the generated GUI code to load images from the
	 * images/ directory next to this class.
	 */	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
	    // packageAsPath is ignored here; the name is resolved against this class under images/.
	    return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
	}

	
	//
	// property bridging methods
	// 

	
  public void setInverted(boolean x) {
    slider.setInverted(x);
  }
  
  public void setValue(int x) {
    slider.setValue(x);
  }
  
  public boolean getInverted() {
    return slider.getInverted();
  }

  public int getValue() {
    return slider.getValue();
  }
  
  public void removeChangeListener(ChangeListener l) {
    slider.removeChangeListener(l);
  }

  /**
   * Listeners go to the inner JSlider, so the ChangeEvent source is that slider, not this panel.
   */
  public void addChangeListener(ChangeListener l) {
      slider.addChangeListener(l);
  }
  
  public void setMinimum(int x) {
    slider.setMinimum(x);
  }
  
  public void setMaximum(int x) {
    slider.setMaximum(x);
  }  

  public int getMinimum() {
    return slider.getMinimum();
  }
  
  public int getMaximum() {
    return slider.getMaximum();
  }  

  public void slider_stateChanged(javax.swing.event.ChangeEvent changeEvent) {
      // This shows the value as plain decimal text, e.g. 50 becomes "50".
      this.label.setText(""+slider.getValue());
  }
  
	/**
	 * A Label which displays the current value of the slider.
	 */
	JLabel label;

	/**
	 * The JSlider wrapped by this LabeledSlider.
	 */
	JSlider slider;

}
