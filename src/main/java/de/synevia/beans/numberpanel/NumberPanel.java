package de.synevia.beans.numberpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class NumberPanel extends JPanel { 
	public JTextField textField;
	public JScrollBar scrollBar;
	int step;
	boolean eventFiringEnabled = true;
	Vector listeners;
	
	public NumberPanel()	{
		initGui(); 
	} 

	//Component initialization
	public void initGui() {
		// createGui fills textField and scrollBar, so nothing may touch them before this call.
		new NumberPanelGUI().createGui(this);
		getValueFromSB();
	}

	Vector getListeners() {
		if(listeners == null) listeners = new Vector(5);
		return listeners;
	}
	
	public void setEventFiringEnabled(boolean b) {
		eventFiringEnabled = b;
	}
	
	public boolean getEventFiringEnabled() {
		return eventFiringEnabled;
	}

	public
	void addActionListener(ActionListener a){
		getListeners().addElement(a);
	}

	public
	void removeActionListener(ActionListener a) {
		getListeners().removeElement(a);
	}
	
	//Notifies the listeners that the value changed
	public void fireActionEvent() {
		if(getEventFiringEnabled()) {
		  // Each listener gets a new event with command "valueChanged"; nothing is sent while
		  // firing is disabled.
		  for(int n=0; n<getListeners().size(); n++) {
			((ActionListener)listeners.elementAt(n)).actionPerformed(new ActionEvent(this, 0, "valueChanged"));
		  }
		}
	} 

	public void setStep(int i) {
		step = i;
	}
	
	public int getStep() {
		return step;
	}
	
	public void setRange(int min, int max, int step) {
		setMinValue(min);
		setMaxValue(max);
		setStep(step);
	}

	public void setValue(int value) {
		value = Math.max(getMinValue(), value);
		value = Math.min(getMaxValue(), value);
		// The scroll bar runs inverted: shown value = maximum + minimum - scroll value, e.g. with
		// range 0 to 10 a scroll value of 3 shows 7.
		scrollBar.setValue(getMaxValue() + getMinValue() -value);
		// If the scroll value changed, the adjustment listener has already notified listeners, so
		// they may hear this twice.
		fireActionEvent();
	}

	public int getMinValue() {
		return scrollBar.getMinimum();
	}

	public int getMaxValue() {
		return scrollBar.getMaximum()-1;
	}

	public void setMinValue(int min) {
		// The scroll bar minimum is set to min, and getMinValue reports that, e.g.
		// setMinValue(5) gives 5.
		scrollBar.setMinimum(min);
		getValueFromSB();
	}

	public void setEnabled(boolean b) {
		textField.setEnabled(b);
		scrollBar.setEnabled(b);
		super.setEnabled(b);
	}
	
	public void setMaxValue(int max) {
		// One above max, as the visible amount of 1 keeps the scroll value below the maximum.
		scrollBar.setMaximum(max+1);
		getValueFromSB();
	}

	public int getValue() {
		try {
			return Integer.parseInt(textField.getText());
		} catch (Exception ex) {
			// Text that does not parse counts as the minimum.
			return getMinValue();
		}
	}

	void getValueFromSB() {
		textField.setText(""+(getMaxValue()+getMinValue()-scrollBar.getValue()));
	}

	public void textField_keyPressed(KeyEvent evt) {	
		// Fires before parsing, so listeners see the text as it was when the key went down.
		fireActionEvent();
		try {
			int value = Integer.parseInt(textField.getText());
			scrollBar.setValue(getMaxValue()+getMinValue()- value);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void scrollBar_adjustmentValueChanged(AdjustmentEvent evt) {
		// Skips adjustments that arrive before createGui has set textField.
		if(textField != null) {
		  getValueFromSB();
		  fireActionEvent();
		}
	}

}
