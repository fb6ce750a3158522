/*
 * Property editor contract: supplies a Swing component, holds value, label and description as
 * strings, is configured from an XML node, context and meta node, and reports changes to a
 * listener.
 */
package de.synevia.modeller;

import de.synevia.util.xml.Node;

import javax.swing.JComponent;

import synevia.collections.INCTarget;

public interface IModellerPropEditor {
	public JComponent getEditorComponent();
	public void setPropValue(String val);
	public String getPropValue();
	public void setLabel(String lab);
	public void setDescription(String desc);
	public String getLabel();
	public String getDescription();
	public void initialize(Node config);
	public void setContext(IModellerContext context);
	public IModellerContext getContext();
	public void setMeta(Node meta);
	public Node getMeta();
	public void setChangeListener(INCTarget listener);
}
