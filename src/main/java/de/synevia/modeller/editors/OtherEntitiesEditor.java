/*
 * Multi-choice editor listing the entities of the context, each shown by its string form. If the
 * node gives "entityType", only entities whose meta spec "name" equals that type are kept.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelAssoc;
import de.synevia.util.xml.Node;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class OtherEntitiesEditor extends ManyOfManyEditor {
	
	public void initialize (Node root) {
		// initialize with relevant list of entities
		List l = getContext().getEntities();
		String type = root.getField("entityType");	// restrict to specified type if applicable
		Vector v = new Vector(l.size()+1);
		for (int i=0; i<l.size(); i++) {
			ModelAssoc ass = (ModelAssoc)l.get(i);
			// A null type means no filtering. A spec without a name compares as "" and is left
			// out.
			if ((type == null) || ass.getMetaSpec().getField("name","").equals(type))
				v.add (""+ass);
		}
		list.setModel(new DefaultComboBoxModel (v));
	}
}
