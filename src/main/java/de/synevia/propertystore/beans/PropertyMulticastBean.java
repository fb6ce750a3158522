package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingInstantiator;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;

/**
 * Bean that provides a bare combo, built from the form
 * "forms/PropertyMulticastBean.gml" with this bean as target and controller.
 */
public class PropertyMulticastBean extends JPanel
{
    String backupCollectionPath,dataPath;
    IStoreAccess store;
    PropertyCombo combo;

	public PropertyMulticastBean()
	{
		super();
        initGui();
	}

	/**
	 * Loads the form with this bean as TARGET and CONTROLLER and keeps its "combo" object. The
	 * form must define that object as a PropertyCombo, or the cast fails.
	 */
	public void initGui()
	{
        SmallMemTable used=new SmallMemTable(19);
        used.put("TARGET",this); used.put("CONTROLLER",this);
        combo=(PropertyCombo)SwingInstantiator.New("forms/PropertyMulticastBean.gml",used,de.synevia.propertystore.beans.PropertyMulticastBeanEventRedirector.class).getObject("combo");
	}

    public void combo_itemStateChanged(ItemEvent ie)
    {
    }
}
