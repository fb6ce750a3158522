package de.synevia.modeller.editors;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
* Implements a property editor for boolean properties.
*/
public class BooleanEditor
extends BasicPropertyEditor
{
	public BooleanEditor()
	{
		initGui();
		chkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				if (changeListener != null)
					changeListener.action("selection", null, this);
			}
		});
	}

	/**
	 * Both constructors register a change notification. changeListener must be set before the
	 * first toggle. The editors built by ModellerProps use the no-argument constructor.
	 */
	public BooleanEditor(String label)
	{
		this();
		setLabel(label);
	}

	JCheckBox chkBox;

	public void initGui() { new BooleanEditorGUI().createGui(this); }
	public Image getImageForBuilder(String imageName,
		String pack)
	{ return ApplicationHelper.Singleton().getImage(
		getClass(), "images/"+imageName); }

	public void setPropValue(String val)
	{
		// Anything except exactly "true", including null, unchecks the box.
		chkBox.setSelected("true".equals(val));
	}

	public String getPropValue()
	{
		// Always "true" or "false".
		return ("" + chkBox.isSelected());
	}
}
