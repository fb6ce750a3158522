package de.synevia.modeller.editors;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.modeller.IModellerContext;
import de.synevia.modeller.IModellerPropEditor;
import de.synevia.util.xml.Node;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import synevia.collections.INCTarget;

/**
* The base class for all property editors. A property editor provides a
* simple graphical editing of a currently abstract type. A property editor
* consists of the following elements:
* <ul>
* <li>the prompt field, typically a simple label</li>
* <li>the editor field, the actual editing field</li>
* <li>the context, a model object</li>
* <li>the change listener, notified when user input changes anything</li>
* </ul>
*/
public abstract class BasicPropertyEditor
extends JPanel
	implements IModellerPropEditor
{
	String description;
	String label;
	IModellerContext context;
	/**
	 * The Property node this editor was built from. ModellerProps reads its "enabled" child.
	 */
	Node meta;
	/**
	 * Null until ModellerProps.addPropEditor() sets it.
	 */
	protected INCTarget changeListener;

	/**
	 * The panel itself is the editor. ModellerProps places it beside the label and casts the
	 * editor to Component.
	 */
	public JComponent getEditorComponent()
	{ return this; }

	public abstract void setPropValue(String val);
	public abstract String getPropValue();

	public void setDescription(String txt)
	{ description = txt; }

	public String getDescription()
	{ return description; }

	public void setLabel(String label)
	{ this.label = label; }

	public String getLabel()
	{ return label; }

	public void initialize(Node root)
	{}

	public void setMeta(Node meta)
	{
		this.meta = meta;
	}

	public Node getMeta()
	{
		return meta;
	}

	public void setContext(IModellerContext ctx)
	{ this.context = ctx; }

	public IModellerContext getContext()
	{ return this.context; }

	/**
	 * Disabling the panel alone would leave nested fields usable, so every child is switched as
	 * well.
	 */
	public void setEnabled(boolean b)
	{
		Vector v = new Vector(7);
		JWidgetsUtil.AllComponents(v,this);
		for(int i=0;i<v.size();i++)
			((Component) v.get(i)).setEnabled(b);
		super.setEnabled(b);
	}

	public void setChangeListener(INCTarget tg)
	{ changeListener = tg; }
}
