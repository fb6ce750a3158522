/*
 * An editable combo box that keeps a history of entered text. When the editor field loses focus,
 * or setText is called, addHistoryItem puts new non-empty text at the top, selects it and caps the
 * list at sixteen entries. setSharedHistoryTag builds the model on a Vector kept in a static table
 * under the tag, so boxes with the same tag work from one list. Key listeners are redirected to
 * the editor field. With ignoreCursorKeys on, the up and down arrows are consumed and the popup is
 * closed.
 */
package de.synevia.beans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 *	A combobox with cursor up/down movement ignored and sharing the history to other boxes 
 *	with the same shared tag
 **/
public class NCHistoryChoice extends JComboBox {

	String sharedHistoryTag = "NONE";	

	/**
	 * Static, so a tag maps to the same Vector for every instance; entries are added but never
	 * removed.
	 */
	static Hashtable sharedComboBoxModels = new Hashtable();
	boolean ignoreCursorKeys = false;

	static class MyBasicComboBoxEditor extends BasicComboBoxEditor {
		private final NCHistoryChoice choice;

		public MyBasicComboBoxEditor(NCHistoryChoice choice) {
			this.choice = choice;
			editor = new JTextField("", 9) {
				public void setBorder(Border b) {
					if(UIManager.getLookAndFeel().getClass().getName().indexOf("Windows") < 0) super.setBorder(b);
				}
			};
		}
		public void selectAll() {
			((JTextComponent)choice.getEditor().getEditorComponent()).selectAll();
		}
	}

	public NCHistoryChoice() {
		setModel(new DefaultComboBoxModel());
		setEditor(new MyBasicComboBoxEditor(this));
		setEditable(true);
		((JTextComponent)getEditor().getEditorComponent()).addFocusListener
			(new FocusAdapter () {
				public void focusLost(FocusEvent ev) {
					// Committing on focus loss is how typed text reaches the history; Enter alone
					// does not add it (see actionPerformed).
					addHistoryItem();
				}
			});

		// Goes through the overridden addKeyListener, so these handlers sit on the editor field
		// rather than on the combo box.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if(!getIgnoreCursorKeys()) return;
				if(e.getKeyCode() == KeyEvent.VK_UP) {
					e.consume();
					hidePopup();
				} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
					e.consume();
					hidePopup();
				}
			}
			public void keyTyped(KeyEvent e) {
				if(!getIgnoreCursorKeys()) return;
				if(e.getKeyCode() == KeyEvent.VK_UP) {
					e.consume();
					hidePopup();
				} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
					e.consume();
					hidePopup();
				}
			}
			public void keyPressed(KeyEvent e) {
				if(!getIgnoreCursorKeys()) return;
				if(e.getKeyCode() == KeyEvent.VK_UP) {
					e.consume();
					hidePopup();
				} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
					e.consume();
					hidePopup();
				}
			}
		});
		DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
		// Seeds one empty entry so the list is not empty; addHistoryItem never adds an empty
		// string itself.
		model.addElement("");

	}

	/**
	 * With true, a key selection manager that returns -1 stops typed letters from jumping to a
	 * matching entry; false restores JComboBox's default.
	 */
	public void setIgnoreCursorKeys(boolean ig) {
		ignoreCursorKeys = ig;
		if(ig)
			setKeySelectionManager(new MyKeySelectionManager());
		else	
			setKeySelectionManager(createDefaultKeySelectionManager());
	}

	public boolean getIgnoreCursorKeys() { return ignoreCursorKeys; }

 	/**
 	 * Editor actions such as Enter only close the popup here and leave the history untouched.
 	 */
 	public void actionPerformed(ActionEvent e) {
		setPopupVisible(false);
 	}

	public void requestFocus() {
		((JComponent)getEditor().getEditorComponent()).requestFocus();
	}

	public void setSharedHistoryTag(String tag) {
		sharedHistoryTag = tag;

		Vector v = (Vector)sharedComboBoxModels.get(tag);

		if(v == null) sharedComboBoxModels.put(tag, v = new Vector());

		// Replaces the current model, so entries held by the previous one are not carried over.
		setModel(new DefaultComboBoxModel(v));
		DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
		// Only the first box on a new tag seeds the empty entry; later boxes find the list already
		// filled.
		if(model.getSize() == 0) model.addElement("");
	}

	public class MyKeySelectionManager implements KeySelectionManager {
		// no default candidates ! 
		public int selectionForKey(char aKey,ComboBoxModel aModel) {
			return -1;
		}
	}

	public String getSharedHistoryTag() {
		return sharedHistoryTag;
	}

	public void addHistoryItem() {
		DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();

		if(((JTextComponent)getEditor().getEditorComponent()).getText() != null) {
			String s = ((JTextComponent)getEditor().getEditorComponent()).getText();
			// Duplicates and empty text are skipped, so re-entering an existing item does not move
			// it to the top.
			if(model.getIndexOf(s) < 0 && s.length() > 0) {
				// At 16 entries the one at index 15, the oldest since inserts go to index 0, is
				// dropped first: 16 becomes 15, then 16 again, so the list never passes 16.
				if(model.getSize() > 15) model.removeElementAt(15);

				model.insertElementAt(s, 0);
				model.setSelectedItem(s);
			}
		}
	}

	// key listeners go to the editor field; the look and feel's KeyHandler is kept off it
	public void addKeyListener(KeyListener kl) {
		if(kl.getClass().getName().indexOf("KeyHandler") < 0) {
			((JTextComponent)getEditor().getEditorComponent()).addKeyListener(kl);
		} else
			((JTextComponent)getEditor().getEditorComponent()).removeKeyListener(kl);
		
	}

	public void setSelectionStart(int n) {
		((JTextComponent)getEditor().getEditorComponent()).setSelectionStart(n);
	}

	public void setSelectionEnd(int n) {
		((JTextComponent)getEditor().getEditorComponent()).setSelectionEnd(n);
	}

	public void selectAll() {
		((JTextComponent)getEditor().getEditorComponent()).selectAll();
	}

	public void setText(String s) {
		((JTextComponent)getEditor().getEditorComponent()).setText(s);
		setSelectedItem(s);
		addHistoryItem();
	}

	public String getText() {
		return ((JTextComponent)getEditor().getEditorComponent()).getText();
	}

	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		JFrame f = new JFrame();
		NCHistoryChoice x = new NCHistoryChoice();
		NCHistoryChoice y = new NCHistoryChoice();

		x.setIgnoreCursorKeys(true);
		y.setIgnoreCursorKeys(true);

		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add("Center", x);

		f.getContentPane().add("South", y);
		// Both boxes use tag test, so the "TRULLI" set on x below enters the list that y also
		// shows.
		x.setSharedHistoryTag("test");
		y.setSharedHistoryTag("test");

		JButton b = new JButton("PASE");
		b.setDefaultCapable(false);
		f.getContentPane().add("North", b);

		f.pack();
		f.show();

		x.setText("TRULLI");
	}

}
