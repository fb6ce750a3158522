/*
 * Multi-choice editor listing the name of each attribute of the current entity. Names are read
 * under the node's "nameKey" field, or "name" by default. Unlike OtherAttributeEditor, it offers
 * no "none" entry.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelAssoc;
import de.synevia.util.xml.Node;

import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class OtherAttributesEditor extends ManyOfManyEditor {
	
	public void initialize (Node root) {
		// initialize with the attributes of the current entity
		String nameKey = root.getField("nameKey", "name");
		ModelAssoc ma = getContext().getCurrentEntityAssoc();
		Vector v = new Vector(ma.getAttributesSize()+1);
		for (int i=0; i<ma.getAttributesSize(); i++)
			v.add (""+((Map)ma.getAttProps().get(i)).get(nameKey));
		// Replaces the model set by ManyOfManyEditor, so setPropValue matches attribute names.
		list.setModel(new DefaultComboBoxModel (v));
	}
}
