/*
 * Edits a value by offering a fixed list of strings in a JChoice and passing the chosen item to
 * applyFunc. getRepresentation must come first, since it creates tf hidden with the initial string
 * preselected, and initAfterShowing then shows and focuses it. Any item change, Enter or Escape
 * ends up in stopEditing, which hands over tf's selected item.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JIterationFunc;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** JChoice based implementation of a JWValueEditor
 */
public class JWChoiceValueEditor implements JWValueEditor {
String initialString ;
String[] choices ;
JChoice tf ;
JIterationFunc applyFunc ;

	public JWChoiceValueEditor(String initString, String[] choiceItems, JIterationFunc applyFunction) {
		initialString = initString ;
		choices = choiceItems ;
		applyFunc = applyFunction ;
	}

	public void initAfterShowing() {
		tf.setVisible(true) ;
		tf.requestFocus() ;
	}

	public void stopEditing() {
		applyFunc.func(getValidValue()) ;
	}
	
	public Component getRepresentation() {
		// Each call replaces tf with a new JChoice, so the other methods act on the most recently
		// built one.
		tf = new JChoice() ;
		tf.removeAll() ;
		for(int n = 0 ; n < choices.length ; n++) {
			tf.addItem(choices[n]) ;
		}
		tf.setSelectedItem(initialString) ;
		tf.setVisible(false) ;

		tf.addItemListener(new ItemListenerFilter(this, "actionApply")) ;
 		System.currentTimeMillis() ;
 		// Enter or Escape applies the current choice
 		tf.addKeyListener(new KeyAdapter() {
 				public void keyPressed(KeyEvent ke) {
 					if(ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
 						actionApply(null, null) ;
 						// Consuming the key keeps Enter or Escape from reaching other listeners
 						// after the value has been applied.
 						ke.consume() ;
 					}
 				}
		}) ;
		return tf ;
	}
	public Object actionApply(Object arg, Object sen) {
            stopEditing();
            return null;
        }
	public Object getValidValue() {
		return tf.getSelectedItem();
	}
}
