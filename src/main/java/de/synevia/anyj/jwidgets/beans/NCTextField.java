/*
 * Supplies a Swing text field that adds a shared mouse listener and passes document listeners on
 * to its document, while a one-time static block edits the keymap that text fields share by
 * default.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.TXMA;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

public class NCTextField extends JTextField {
	static {
	    // Swing text components share one default keymap, so editing it through this throwaway
	    // field changes Enter, Ctrl+Insert and Shift+Insert for every field using that keymap,
	    // once at class load.
	    JTextField f = new JTextField();
		KeyStroke enter = KeyStroke.getKeyStroke('\n',0);
		Keymap map = f.getKeymap();
		map.removeKeyStrokeBinding(enter);
		
		map.addActionForKeyStroke(
			KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.CTRL_MASK),new DefaultEditorKit.CopyAction());
		map.addActionForKeyStroke(
			KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.SHIFT_MASK),new DefaultEditorKit.PasteAction());
	}
	public NCTextField() {
		super();
		addMouseListener(TXMA.This);
	}

	public void addDocumentListener(DocumentListener dl) {
		getDocument().addDocumentListener(dl);
	}
}
