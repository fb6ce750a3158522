/*
 * A panel that pairs a slider with a label showing the slider's value. The constructor hands
 * widget creation to NCLabeledSliderGUI, which fills the label and slider fields and wires slider
 * changes back to slider_stateChanged. The remaining public methods forward bean properties and
 * listeners to that slider, so they depend on initGui having assigned it.
 */
package de.synevia.examplebeans.labelslider;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class NCLabeledSlider extends JPanel {

    public NCLabeledSlider() {
      initGui();
    }
    public void initGui() {
      NCLabeledSliderGUI guiBuilder=new NCLabeledSliderGUI();

      guiBuilder.createGui(this);
    }
    /**
     * The builder's getImage finds this method by reflection through its two String parameters and
     * resolves s under images/ relative to this class.
     */
    public Image getImageForBuilder(String s,String packge) {
      return ApplicationHelper.Singleton().getImage(getClass(),"images/"+s);
    }
    public void setInverted(boolean inverted) {
      slider.setInverted(inverted);
    }

    public void setValue(int value) {
      slider.setValue(value);
    }

    public boolean getInverted() {
      return slider.getInverted();
    }

    public int getValue() {
      return slider.getValue();
    }

    public void removeChangeListener(ChangeListener arg1) {
      slider.removeChangeListener(arg1);
    }

    public void addChangeListener(ChangeListener arg1) {
      slider.addChangeListener(arg1);
    }






    public void setMinimum(int minimum) {
      slider.setMinimum(minimum);
    }

    public void setMaximum(int maximum) {
      slider.setMaximum(maximum);
    }

    public int getMinimum() {
      return slider.getMinimum();
    }

    public int getMaximum() {
      return slider.getMaximum();
    }




    /**
     * Called by the change listener that NCLabeledSliderGUI registers. The label starts out empty
     * and shows a number only after the first value change, for example "42" once the slider
     * reaches 42.
     */
    public void slider_stateChanged(javax.swing.event.ChangeEvent e) {
      label.setText(""+slider.getValue());
    }

    // Data fields -----------------------------------

    JLabel          label;
    JSlider         slider;
}
