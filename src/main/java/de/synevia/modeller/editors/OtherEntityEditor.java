/*
 * Single-choice property editor listing "none" and the entities of the context, each shown by its
 * string form. An "entityType" field on the node limits the list to entities whose meta spec
 * "name" equals it. The combo field is set by OtherEntityEditorGUI inside initGui, so the listener
 * can only be attached after that call. Values go in and out as the text of the selected item.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelAssoc;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.xml.Node;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OtherEntityEditor extends BasicPropertyEditor {
		JComboBox combo;
	
		public OtherEntityEditor() {
			initGui();
			combo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Deselection and selection both fire item events, so one change can notify
					// twice.
					changeListener.action("selection", null, this);
				}
			});
		}
	
		public void initGui() {
			new OtherEntityEditorGUI().createGui (this);
		}
		
		public void initialize (Node root) {
			// initialize with relevant list of entities
			String type = root.getField("entityType");	// restrict to specified type if applicable
			List l = getContext().getEntities();
			Vector v = new Vector(l.size()+1);
			// "none" is listed first so the value can name no entity.
			v.add ("none");
			for (int i=0; i<l.size(); i++) {
				ModelAssoc ass = (ModelAssoc)l.get(i);
				// With no "entityType" (null), every entity is kept. Otherwise names are compared
				// exactly, and a missing name counts as "".
				if ((type == null) || ass.getMetaSpec().getField("name","").equals(type))
					v.add (""+ass);
			}
			combo.setModel(new DefaultComboBoxModel (v));
		}
	
		public Image getImageForBuilder(String imageName, String packageAsPath) {
			return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
		}
	
		public void setPropValue(String s) {
			// Selects the matching entry through equals.
			combo.setSelectedItem(s);
		}
	
		public String getPropValue() {
			// An empty selection gives the text "null".
			return ""+combo.getSelectedItem();
		}
}
