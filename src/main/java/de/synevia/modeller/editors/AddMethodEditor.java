/*
 * Adds an empty method to the first selected entity and selects it in the entity's method list.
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
* Implements an editor that creates a new method definition within
* the metamodel when clicked.
*/
public class AddMethodEditor
extends AddEntityEditor
{
	public AddMethodEditor()
	{}

	/**
	 * Needs a selected ModellerEntity and, unlike the attribute editor, leaves the label property
	 * names unchanged; with 2 methods before, index 2 is selected after readAssoc rebuilds the
	 * list.
	 */
	public void addBtn_actionPerformed(ActionEvent e)
	{
		ModellerPanel mp = ((ModelWithPropsPanel) getContext()).getModeller();
		LayoutableComponent[] comp = mp.getSelectedComponents();
		ModellerEntity en = (ModellerEntity) comp[0].getWrappedBop();
		ModelAssoc ass = en.getAssoc();
		ass.addMethod(new HashMap());
		en.readAssoc();
		en.getMethods().setSelectedIndex(ass.getMethProps().size()-1);
		en.repaint();
		mp.binder().notifyTargets(comp[0]);
	}

}
