/*
 * Single-choice property editor on a JComboBox. initialize loads the choices from the
 * comma-separated "Values.content" field, setPropValue selects one string and getPropValue returns
 * the selection as text. initGui must come first, because it sets combo through
 * OneOfManyEditorGUI.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.xml.Node;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OneOfManyEditor extends BasicPropertyEditor {
		JComboBox combo;
	
		public OneOfManyEditor() {
			initGui();
			combo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A JComboBox fires item events for both deselection and selection, so one
					// change can reach changeListener twice.
					changeListener.action("selection", null, this);
					}
				});
		}
	
		public void initGui() {
			new OneOfManyEditorGUI().createGui (this);
		}
		
		public Image getImageForBuilder(String imageName, String packageAsPath) {
			return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
		}
	
		public void initialize (Node root) {
			String values = root.getField("Values.content", "");
			Vector v = NCStringUtilities.SplitSeparatedString (",", values);
			combo.setModel(new DefaultComboBoxModel (v));
		}
	
		public void setPropValue(String s) {
			combo.setSelectedItem(s);
		}
	
		public String getPropValue() {
			// If nothing is selected, the concatenation gives the text "null".
			return ""+combo.getSelectedItem();
		}
}
