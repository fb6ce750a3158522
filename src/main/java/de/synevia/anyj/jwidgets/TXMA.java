/*
 * Serves as one shared mouse listener for text fields, opening a popup with file, directory and
 * path editing entries on a middle- or right-button press. The press stores the field in static
 * state, and the menu actions later read and rewrite that field's text through modal selector
 * dialogs. initTextfieldPopup has to run before the first press, because mousePressed uses the
 * popup in both branches. The cut, copy and paste actions replay Ctrl+X, Ctrl+C or Ctrl+V on the
 * remembered field as a pressed and a released key event.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.AJDirSelector;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTextField;

public class TXMA extends MouseAdapter{
	/**
	 * Set by mousePressed and read by every action method, so each action needs a popup press
	 * before it.
	 */
	static JTextField lastPoppedUpTextField;
	static JTextField lastEnteredTextField;
	static int lastTextFieldSelStart=0;
	static int lastTextFieldSelEnd=0;
	static int lastTextFieldCaret=0;
	static JWMenuBar textPopup;
	static public TXMA This=new TXMA();
	private TXMA(){}
	public void initTextfieldPopup(){
		textPopup=createTextfieldPopup();
	}
	public JWMenuBar createTextfieldPopup(){
		JWMenuBar res=new JWMenuBar(0);
		// The third argument matches one of the menuTextEdit methods below by name.
		res.add(new JWMenuItem("Edit As File",this,"menuTextEdit_file"));
		res.add(new JWMenuItem("Edit As Directory",this,"menuTextEdit_dir"));
		res.add(new JWMenuItem("Edit As Path",this,"menuTextEdit_path"));
		res.init();
		res.isVertical=true;
		// Also marks whatever bar sits in slot 0 as vertical; mousePressed later puts this popup
		// in that slot.
		JWMenuBar.bars[0].isVertical=true;
		return res;
	}
	public Object actionTextFieldCut(Object arg,Object sen){
		Tracer.This.println("------actionTextFieldCut:"+arg+","+sen);
		// Press and release are both dispatched so the field receives a complete Ctrl+X keystroke.
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_X,(char)0));
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_X,(char)0));
		return null;
	}
	public Object actionTextFieldCopy(Object arg,Object sen){
		Tracer.This.println("------actionTextFieldCopy");
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_C,(char)0));
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_C,(char)0));
		return null;
	}
	public Object actionTextFieldPaste(Object arg,Object sen){
		Tracer.This.println("------actionTextFieldPaste");
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_V,(char)0));
		lastPoppedUpTextField.dispatchEvent(
			new KeyEvent(lastPoppedUpTextField,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),
				KeyEvent.CTRL_MASK,KeyEvent.VK_V,(char)0));
		return null;
	}
	public Object menuTextEdit_dir(Object arg,Object sen){
		String s=lastPoppedUpTextField.getText();
		// The dialog starts from the field's current text; a null result leaves the text
		// unchanged.
		File sel=AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),null,"Please select a Directory",null,s);	
		if(sel!=null)lastPoppedUpTextField.setText(sel.getAbsolutePath());
		return null;
	}	
	public Object menuTextEdit_file(Object arg,Object sen){
		String s=lastPoppedUpTextField.getText();
		// Same as the directory case, but with the six-argument SelectDirModal and a file prompt.
		File sel=AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),null,"Please select a File",null,s,null);	
		if(sel!=null)lastPoppedUpTextField.setText(sel.getAbsolutePath());
		return null;
	}
	public Object menuTextEdit_path(Object arg,Object sen){
		String res=AJDirSelector.EditPathModal(EditApp.App.getMainWindow(),
			lastPoppedUpTextField.getText(),"Path Editor");
		if(res!=null)lastPoppedUpTextField.setText(res);
		return null;
	}
	public void mouseClicked(MouseEvent e){
		// Consumes middle- and right-button clicks, as the press that opened the popup is consumed
		// too.
		if((e.getModifiers()&(e.BUTTON2_MASK|e.BUTTON3_MASK))!=0)e.consume();
	}
	public void mouseReleased(MouseEvent e){
		if((e.getModifiers()&(e.BUTTON2_MASK|e.BUTTON3_MASK))!=0)e.consume();
	}	
	public void mousePressed(MouseEvent e){
		if((e.getModifiers()&(e.BUTTON2_MASK|e.BUTTON3_MASK))!=0){
			Component comp=(Component)e.getSource();
			// This cast requires the listener to be added only to JTextField components.
			lastPoppedUpTextField=(JTextField)comp;
			Point p=comp.getLocationOnScreen();					
			NCPanel c=(NCPanel)JWidgetsUtil.GetTopNCPanel(comp);
			Point p1=c.getLocationOnScreen();
			// Converts the click into coordinates of the top NCPanel: a field at screen (300,200),
			// a panel at (100,50) and a click at (10,5) give (210,155).
			p.x=e.getX()+(p.x-p1.x);
			p.y=e.getY()+(p.y-p1.y);
			JWMenuBar.bars[0]=textPopup;
			textPopup.show(c,p.x,p.y);
			e.consume();
		}else {
			// A press with any other button resets the text popup.
			textPopup.resetMenu();
		}
	}
}
