/*
 * A spin field made of a text field holding an integer, with up and down arrow buttons stacked at
 * its right edge. The buttons, and Enter or Tab in the field, all go through setInt, which clamps
 * the value to min..max, rewrites the text and notifies the panel's binder targets. getInt parses
 * and clamps the text the same way. init creates the children that addKeyListener and doLayout
 * use, so it must run first.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class JWNumberPanel extends NCPanel
{
	JTextField tf;
	GenericButton upBtn; 
	GenericButton downBtn;
	/**
	 * By default the range is unlimited and the step is 1; setRange only stores new bounds and
	 * does not re-clamp the text already shown.
	 */
	int min=Integer.MIN_VALUE, max=Integer.MAX_VALUE, step=1;
	
	public void init()
	{
		super.init();
		setLayout(null);
		
		
		upBtn = ButtonFactory.BorderedArrowButton(0,13,13);
		downBtn = ButtonFactory.BorderedArrowButton(1,13, 13);
		
		// The field starts at (max-min)/2; with the default full int range the subtraction wraps
		// to -1, so the field starts at 0.
		add(tf = new JTextField(""+((max-min)/2)));
		add(upBtn);
		add(downBtn);
		
		upBtn.init();
		downBtn.init();
		
		upBtn.addTarget(this, "actionButtonUp");
		downBtn.addTarget(this, "actionButtonDown");
		if (JWFocusManager.IsActive)
			tf.addKeyListener(JWFocusManager.This);
			
		// Enter and Tab both re-apply the typed value, which clamps it, rewrites it and notifies
		// targets.
		tf.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionApply"));
		tf.addKeyListener(new KeyFilter(KeyEvent.VK_TAB, this, "actionApply"));
		tf.setBackground(Color.white);
		tf.setForeground (Color.black);
	}
	
	public void addKeyListener(KeyListener kl) {
		super.addKeyListener(kl);
		tf.addKeyListener(kl);
	}
	
	public void doLayout() {
		Dimension d = getSize();
		Dimension b = upBtn.preferredSize();
		
		// The two buttons are stacked and centred vertically; for a height of 30 and buttons 13
		// high, they sit at y 2 and y 15.
		upBtn.setBounds(d.width-b.width, (d.height-b.height*2)/2, b.width,b.height);
		downBtn.setBounds(d.width-b.width, (d.height-b.height*2)/2+b.height,b.width,b.height);

		Dimension t = tf.getPreferredSize();
		tf.setBounds(0,(d.height-t.height)/2, d.width-b.width,t.height);
	}
	
	public Object actionButtonDown(Object arg, Object sender) {
		// Stepping starts from getInt, so text that cannot be parsed counts as 0 before the step
		// is applied.
		setInt(getInt() - step,true);	
		return null;
	}

	public Object actionButtonUp(Object arg, Object sender) {
		setInt(getInt() + step,true);
		return null;
	}

	public Object actionApply(Object arg, Object sender) {
		setInt(getInt(),true);
		return null;
	}
	
	public void setRange(int _min, int _max, int _step) {
		min=_min; max=_max; step=_step;
	}
	
	public void setInt(int i,boolean notify) {
		// Example: with range 0..10, i=12 shows 10 and also sends 10 to the targets.
		i=Math.min(max,i);
		i=Math.max(min,i);
		tf.setText(""+i);
		if (notify)
			binder().notifyTargets(i);
	}
	
	public void setInt(int i) {
		setInt(i,false);
	}

	public int getInt() {
		int i = 0;
		try {
			// Any text that fails to parse, including empty text, leaves i at 0, which is then
			// clamped into the range.
			i = Integer.parseInt(tf.getText(),10);
		}
		catch (Exception e) { };

		i=Math.min(max,i);
		i=Math.max(min,i);
		return i;
	}
}
