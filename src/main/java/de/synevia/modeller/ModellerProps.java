/*
 * Builds and runs a form of labelled property editors from an XML entity description.
 * buildInspector reads Property nodes, createEditor picks an editor class from each node's type,
 * and each editor is configured and registered before init adds one label and one editor component
 * per editor and hooks key listeners onto them. Every editor reports changes back through action,
 * which collects all current values by label and re-evaluates each editor's enabled condition with
 * NodeEvaluator. doLayout, getMinimumSize and requestFocus rely on the child order that init sets
 * up: label, editor, label, editor.
 */
package de.synevia.modeller;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.modeller.editors.AddAttributeEditor;
import de.synevia.modeller.editors.AddEntityEditor;
import de.synevia.modeller.editors.AddMethodEditor;
import de.synevia.modeller.editors.BooleanEditor;
import de.synevia.modeller.editors.ManyOfManyEditor;
import de.synevia.modeller.editors.OneOfManyEditor;
import de.synevia.modeller.editors.OtherAttributeEditor;
import de.synevia.modeller.editors.OtherAttributesEditor;
import de.synevia.modeller.editors.OtherEntitiesEditor;
import de.synevia.modeller.editors.OtherEntityEditor;
import de.synevia.modeller.editors.PathPropertyEditor;
import de.synevia.modeller.editors.StringEditor;
import de.synevia.modeller.editors.TextPropertyEditor;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;
import de.synevia.util.xml.XmlReader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import synevia.collections.INCTarget;

/**
* A collection of property editors.
*/
public class ModellerProps
extends JPanel
implements INCTarget
{
	/**
	 * Editors in registration order; their labels are the map keys in readProperties and
	 * setProperties, so two editors with the same label share one entry and the later one wins on
	 * read.
	 */
	ArrayList /* of IModellerPropEditor */ props;
	public ModellerProps()
	{ props = new ArrayList(20); }

	/**
	 * Widest label preferred width seen by init, used by doLayout as the label column width.
	 */
	int maxLab = 0;
	/**
	 * Receives every key press from the components that were present when init ran.
	 */
	INCTarget keyHook;

	/**
	 * Must run after all editors are added, since it adds children in pairs, label first, and only
	 * the components present now receive the key listener.
	 */
	public void init()
	{
		setLayout(null);
		for(int i=0;i<props.size();i++)
		{
			IModellerPropEditor ed = (IModellerPropEditor) props.get(i);
			JLabel label = new JLabel(ed.getLabel());
			int w = label.getPreferredSize().width;
			if(maxLab < w) maxLab = w;
			add(label);
			add(ed.getEditorComponent());
		}
		Vector v = new Vector(50);
		JWidgetsUtil.AllComponents(v, this);
		for(int i=0;i<v.size();i++)
			((Component) v.get(i)).addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e)
					{
						// The sender passed here is the anonymous key listener, not this panel.
						if(keyHook != null) keyHook.action("keyEvent",e,this);
					}
				});
	}

	public void action(String selector, Object arg, Object sender)
	{
		// Runs on any editor's change, because addPropEditor makes this panel each editor's
		// listener; the fresh map holds every current value keyed by label.
		HashMap map = new HashMap();
		readProperties(map);
		validateProperties(map);
	}

	public void setKeyHook(INCTarget keyHook) { this.keyHook = keyHook; }
	public INCTarget getKeyHook() { return keyHook; }

	public void doLayout()
	{
		Dimension d = getSize();
		// Inside a scroll pane the parent is the viewport, so the width follows the viewport less
		// 6 pixels rather than this panel's own width.
		if(getParent().getParent() instanceof JScrollPane)
			d = new Dimension(getParent().getWidth()-3*2,d.height);
		int y=0;
		for(int i=0;i<getComponentCount();i+=2)
		{
			JLabel lab = (JLabel) getComponent(i);
			JComponent prop = (JComponent) getComponent(i+1);
			int propH = prop.getPreferredSize().height;
			lab.setBounds(2, y, maxLab, propH);
			int gap = 8;
			// Example: maxLab 80 and width 400 put the label at x 2 with width 80, and the editor
			// at x 88 with width 400-80-16 = 304; the editor never gets narrower than 30.
			prop.setBounds(maxLab+gap, y, Math.max(30, d.width-maxLab-2*gap), propH);
			y+=propH+2;
		}
	}

	public Dimension getMinimumSize()
	{
		// Keeps the current width and only computes the height, the sum of each editor's preferred
		// height plus 2, so two editors of height 20 give 44.
		Dimension d = getSize();
		int y=0;
		for(int i=0;i<getComponentCount();i+=2)
		{
			JLabel lab = (JLabel) getComponent(i);
			JComponent prop = (JComponent) getComponent(i+1);
			int propH = prop.getPreferredSize().height;
			y+=propH+2;
		}
		d.height = y;
		return d;
	}

	public Dimension getPreferredSize() { return getMinimumSize(); }

	/**
	 * Makes this panel the editor's change listener, so edits lead to action.
	 */
	public void addPropEditor(IModellerPropEditor ed)
	{ props.add(ed); ed.setChangeListener(this); }

	public void clear()
	{ props.clear(); removeAll(); }

	public void buildInspector(File f, IModellerContext ctx)
	{
		try {
			// Any read or parse failure is printed to the tracer and shown in a message dialog
			// instead of being thrown.
			FileInputStream in = new FileInputStream(f);
			try {
				Node node = (Node) (new XmlReader()).read(in);
				buildInspector(node,ctx);
			}
			finally {
				in.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace(Tracer.This);
			Confirm.MsgException(ex);
		}
	}

	/**
	 * Returns the first Entity child whose name field equals name, or null when none matches; a
	 * missing name field compares as empty.
	 */
	public Node findEntitySpec(Node entityDescroot, String name)
	{
		Node prop;
		XMLIterator it = entityDescroot.getSubnodes("Entity");
		while(it.hasMoreElements())
		{
			prop = (Node) it.nextElement();
			if(prop.getField("name","").equals(name)) return prop;
		}
		return null;
	}

	/**
	 * Properties may sit directly under the root, under a Properties child, or both; both sets are
	 * added, direct ones first, and init runs once at the end even when none were found.
	 */
	public void buildInspector(Node entityDescroot, IModellerContext ctx)
	{
		int i = entityDescroot.getSubnodeCount("Property");
		XMLIterator it = null;
		if(i > 0)// scan the entity root for properties
		{
			it = entityDescroot.getSubnodes("Property");
			buildInspectorInternal(entityDescroot,it,ctx);
		}
		Node tmpNode = (Node) entityDescroot.getSubnode("Properties");
		if(tmpNode != null)// scan the Properties subnode for properties
		{
			it = tmpNode.getSubnodes("Property");
			i = tmpNode.getSubnodeCount("Property");
			if(i > 0) buildInspectorInternal(entityDescroot,it,ctx);
		}
		init();
	}

	void buildInspectorInternal(Node entityDescroot, XMLIterator it, IModellerContext ctx)
	{
		while(it != null && it.hasMoreElements())
		{
			Node prop = (Node) it.nextElement();
			// A missing type falls back to String.
			String type = prop.getField("type","String");
			IModellerPropEditor ed = createEditor(type,prop);
			if(ed != null)
			{
				ed.setLabel(prop.getField("name", "unnamed"));
				ed.setDescription(prop.getField("Description.content"));
				ed.setContext(ctx);
				String defaultVal = prop.getField("default");
				if(defaultVal != null) ed.setPropValue(defaultVal);
				ed.setMeta(prop);
				ed.initialize(prop);
				if(ed instanceof AddEntityEditor)
				{
					((AddEntityEditor) ed).setEntitySpec(findEntitySpec(entityDescroot,prop.getField("EntityType.content",prop.getField("name"))));
				}
				addPropEditor(ed);
			}
		}
	}

	public void readProperties(Map map)
	{
		for(int i=0;i<props.size();i++)
		{
			IModellerPropEditor ed = (IModellerPropEditor) props.get(i);
			map.put(ed.getLabel(), ed.getPropValue());
		}
	}

	public void setProperties(Map map)
	{
		for(int i=0;i<props.size();i++)
		{
			IModellerPropEditor ed = (IModellerPropEditor) props.get(i);
			// Missing keys and null values become empty strings, and other values become text
			// through string concatenation.
			Object val = map.get(ed.getLabel());
			if(val == null) val = "";
			ed.setPropValue("" + val);
		}
		// Enabled conditions are checked against the given map, not against the values just placed
		// in the editors.
		validateProperties(map);
	}

	public void requestFocus()
	{
		// Child 1 is the first editor, since child 0 is its label.
		if(getComponentCount() > 1)
		getComponent(1).requestFocus();
	}

	public void validateProperties(Map map)
	{
		for(int i=0;i<props.size();i++)
		{
			IModellerPropEditor ed = (IModellerPropEditor) props.get(i);
			// Every editor needs meta set, as buildInspectorInternal does, and must be a Component
			// for the casts below.
			Node meta = ed.getMeta();
			Node eq = (Node) meta.getSubnode("enabled");
			if(eq != null)
			{
				// All conditions under enabled must hold; an editor without an enabled node is
				// always enabled.
				NodeEvaluator val = new NodeEvaluator(map);
				((Component) ed).setEnabled(val.evaluateAnd(eq));
			}
			else
				((Component) ed).setEnabled(true);
		}
	}

	public IModellerPropEditor createEditor(String type, Node properties)
	{
		// None yields no editor, so buildInspectorInternal skips that property; any unknown type
		// gets a plain StringEditor.
		if("None".equals(type)) return null;
		if("String".equals(type)) return new StringEditor();
		if("Text".equals(type)) return new TextPropertyEditor();
		if("Boolean".equals(type)) return new BooleanEditor();
		if("OneOfMany".equals(type)) return new OneOfManyEditor();
		if("ManyOfMany".equals(type)) return new ManyOfManyEditor();
		if("Entity".equals(type)) return new OtherEntityEditor();
		if("Entities".equals(type)) return new OtherEntitiesEditor();
		if("Attribute".equals(type)) return new OtherAttributeEditor();
		if("Attributes".equals(type)) return new OtherAttributesEditor();
		if("AddEntity".equals(type)) return new AddEntityEditor();
		if("AddAttribute".equals(type)) return new AddAttributeEditor();
		if("AddMethod".equals(type)) return new AddMethodEditor();
		if("Path".equals(type)) return new PathPropertyEditor();
		return new StringEditor();
	}
}
