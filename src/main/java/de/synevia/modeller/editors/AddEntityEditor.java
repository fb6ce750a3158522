/*
 * Shows a button that adds a new entity, built from the Entity spec given by setEntitySpec, to the
 * modeller of its context; it edits no value.
 */
package de.synevia.modeller.editors;

import de.synevia.modeller.ModelAssoc;
import de.synevia.modeller.ModelWithPropsPanel;
import de.synevia.modeller.ModellerEntity;
import de.synevia.modeller.ModellerPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.xml.Node;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
* Implements an editor that creates a new entity
* when clicked.
*/
public class AddEntityEditor
extends BasicPropertyEditor
{
	JButton addBtn;
	/**
	 * Set by ModellerProps from findEntitySpec and may be null when no Entity matches; the button
	 * handler reads it directly.
	 */
	Node entitySpec;

	public AddEntityEditor()
	{ initGui(); }

	public void initGui()
	{ new AddEntityEditorGUI().createGui(this); }

	public void setEntitySpec(Node entitySpec)
	{ this.entitySpec = entitySpec; }

	public Node getEntitySpec()
	{ return entitySpec; }

	/**
	 * Loads from images relative to this class and ignores packageAsPath.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName );
	}

	public void initialize(Node root)
	{
		addBtn.setLabel("New " +  root.getField("name","unnamed"));
	}

	public void setPropValue(String val) {}
	/**
	 * readProperties therefore stores an empty string under this editor's label.
	 */
	public String getPropValue() { return ""; }

	public void addBtn_actionPerformed(ActionEvent e)
	{
		// The context must be a ModelWithPropsPanel; the new entity's title property comes from
		// the spec's labelproperty, defaulting to TableName.
		ModellerPanel mp = ((ModelWithPropsPanel) getContext()).getModeller();
		ModellerEntity en = ModellerEntity.createFromSpec(entitySpec, "");
		ModelAssoc ass = new ModelAssoc();
		ass.setTitleProperty(entitySpec.getField("labelproperty","TableName"));
		ass.setMetaSpec(entitySpec);
		mp.addNewComponent(en,ass,true);
	}
}
