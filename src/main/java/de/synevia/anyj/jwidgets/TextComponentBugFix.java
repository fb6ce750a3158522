package de.synevia.anyj.jwidgets;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/** Parallel to keyboard input, does an own insertion of certain
	special characters (like { } []) at the caret.
 */
class TextComponentBugFix extends KeyAdapter{
	static
	String Special="{[]}\\~@|";
	public void keyPressed(KeyEvent e){
		// Only the listed characters are inserted here, at the caret, on key press. All other keys
		// are left to the field.
		if(Special.indexOf(e.getKeyChar())>=0){
			JTextField f=(JTextField)e.getSource();
			int caret=f.getCaretPosition();
			String s=f.getText();
			// A caret outside the text causes no insertion.
			if(caret>=0&&caret<=s.length()){
				s=s.substring(0,caret)+e.getKeyChar()+s.substring(caret);
				f.setText(s);
				// The caret is moved to just after the inserted character.
				f.setCaretPosition(caret+1);
			}			
		}
	}		
}
