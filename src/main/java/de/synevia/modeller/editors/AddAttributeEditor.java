/*
 * Adds an empty attribute to the first selected entity and selects it in the entity's attribute
 * list.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelAssoc;
import de.synevia.modeller.ModelWithPropsPanel;
import de.synevia.modeller.ModellerEntity;
import de.synevia.modeller.ModellerPanel;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import norberia.LayoutableComponent;

/**
* Implements an editor that creates a new attribute definition within
* the metamodel when clicked.
*/
public class AddAttributeEditor
extends AddEntityEditor
{
	public AddAttributeEditor()
	{}

	/**
	 * Needs at least one selected component wrapping a ModellerEntity; the attribute and method
	 * label property names come from the entity's meta spec, defaulting to Name.
	 */
	public void addBtn_actionPerformed(ActionEvent e)
	{
		ModellerPanel mp = ((ModelWithPropsPanel) getContext()).getModeller();
		LayoutableComponent[] comp = mp.getSelectedComponents();

		ModellerEntity en = (ModellerEntity) comp[0].getWrappedBop();
		ModelAssoc ass = en.getAssoc();
		ass.setAttProperty(ass.getMetaSpec().getField("Attribute.labelproperty","Name"));
		ass.setMethProperty(ass.getMetaSpec().getField("Method.labelproperty","Name"));
		ass.addAttrib(new HashMap());
		en.readAssoc();
		// The new attribute is last, so with 3 before the add, index 3 is selected; readAssoc must
		// run first so the list holds it.
		en.getAttribs().setSelectedIndex(ass.getAttProps().size()-1);
		en.repaint();
		// Tells the binder's targets that the selected component changed.
		mp.binder().notifyTargets(comp[0]);
	}

}
