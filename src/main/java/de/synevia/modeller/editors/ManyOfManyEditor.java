/*
 * Multi-choice property editor on a JList whose values travel as comma-separated strings.
 * initialize loads the choices from the node's "Values.content" field. setPropValue selects the
 * matching entries, and getPropValue joins the selected ones back with commas. initGui must run
 * before the listener is added, because the list field is only set by
 * ManyOfManyEditorGUI.createGui.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.xml.Node;

import java.awt.Image;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManyOfManyEditor extends BasicPropertyEditor {
		JList list;
	
		public ManyOfManyEditor() {
			initGui();
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Every selection event goes to changeListener as a "selection" action. Inside
					// the anonymous class, "this" is the listener, not the editor.
					changeListener.action("selection", null, this);
				}
			});
		}
	
		public void initGui() {
			new ManyOfManyEditorGUI().createGui (this);
		}
		
		public void initialize (Node root) {
			String values = root.getField("Values.content", "");
			Vector v = NCStringUtilities.SplitSeparatedString (",", values);
			// A DefaultComboBoxModel is used because setPropValue casts the model to that type to
			// call getIndexOf.
			list.setModel(new DefaultComboBoxModel (v));
		}
		
		public Image getImageForBuilder(String imageName, String packageAsPath) {
			return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
		}
	
		public void setPropValue(String s) {
			// The old selection is cleared so that only the given values end up selected.
			list.getSelectionModel().clearSelection();
			Vector v = NCStringUtilities.SplitSeparatedString (",", s);
			int[] selIdx = new int[v.size()];
			for (int i=0; i<v.size(); i++) {
				// getIndexOf compares with equals and gives -1 for a value that is not in the
				// model.
				int idx = ((DefaultComboBoxModel)list.getModel()).getIndexOf(v.get(i));
				selIdx[i] = idx;
			}
			list.setSelectedIndices(selIdx);
		}
	
		public String getPropValue() {
			int[] sel = list.getSelectedIndices();
			String res = "";
			for (int i=0; i<sel.length; i++) {
				res += list.getModel().getElementAt(sel[i]) + ",";
			}
			// Example: selected "a" and "c" build "a,c,", and the trailing comma is cut to give
			// "a,c". With no selection the result is "".
			if (res.endsWith(","))
				res = res.substring(0, res.length()-1);
			return res;
		}
}
