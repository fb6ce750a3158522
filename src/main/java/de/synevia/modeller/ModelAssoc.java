/*
 * Keeps one model entity as a map of properties plus two lists of maps, one per method and one per
 * attribute, tied to a graphical component and an XML meta specification. Titles and names are
 * read from these maps under configurable keys, and missing ones are generated and written back
 * while reading, so getters can change the maps. getMethods and getAttributes wrap each map in a
 * node view whose spec is a subnode of this entity's spec, so setMetaSpec must come before those
 * views' getMetaSpec is called.
 */
package de.synevia.modeller;

import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.IDataModelNode;
import de.synevia.util.xml.Node;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norberia.Copyable;
import norberia.LayoutableComponent;

public class ModelAssoc implements Copyable, IDataModelEntity {
    
    /** The properties of this object */
    Map properties;
    
    /** List of methods: Each method is a map */
    ArrayList methProps;
    
    /** List of attributes: Each attribute is a map */
    ArrayList attProps;
    
    /** Name of the 'title' property of this object, e.g. 'TableName' for a DB table */
    String titleProperty = "TableName";
    
    /** The property to read and write attribute names */
    String attProperty = "Name";
    
    /** The property to read and write method names */
    String methProperty = "Name";
    
    /** The meta specification document, e.g. containing the 'labelproperty' field */
	Node spec;
	
	/** The (graphical) component of this model object */
	LayoutableComponent comp; 

	/** The id for saving */
    int saveId = 0;
    
    public ModelAssoc() {
        properties = new HashMap();
        methProps = new ArrayList();
        attProps = new ArrayList();
    }

	public void setSaveId(int id) {
		saveId = id;
	}
	
	public int getSaveId() {
		return saveId;
	}
	
	public void setComp(LayoutableComponent l) {
		this.comp = l;
	}
	
	public LayoutableComponent getComp() {
		return comp;
	}

    /** Copies the properties, methods and attributes (each map cloned); the component is not copied. */
    public Copyable createCopy() {
        ModelAssoc copy = new ModelAssoc();
        // The cast throws ClassCastException if setProperties stored a map that is not a HashMap;
        // clone is shallow, so values are shared, and spec, key names and save id keep their
        // defaults in the copy.
        copy.properties = (Map) ((HashMap) properties).clone();

        for (int i = 0; i < methProps.size(); i++)
            copy.addMethod((HashMap) ((HashMap) methProps.get(i)).clone());

        for (int i = 0; i < attProps.size(); i++)
            copy.addAttrib((HashMap) ((HashMap) attProps.get(i)).clone());

        return copy;
    }
	
	public void setMetaSpec(Node spec) {
	    this.spec = spec;
	    // Throws NullPointerException for a null spec; "TableName" is passed as the default,
	    // matching the field's initial value.
	    titleProperty = spec.getField("labelproperty", "TableName");
	}

	public void setProperties(Map properties)
	{
		this.properties = properties;	
	}

	public Map getProperties()
	{
		return properties;	
	}

	public ArrayList getAttProps() {
		return attProps;
	}

	public ArrayList getMethProps() {
		return methProps;
	}
	
	public void addMethod(Map props) {
		methProps.add(props);
	}
	public void addAttrib(Map props) {
		attProps.add(props);
	}
	public void remMethod(int index) {
		methProps.remove(index);
	}
	public void remAttrib(int index) {
		attProps.remove(index);
	}

	/**
	 * Removes the first entry equal to props by map equality, not identity; a HashMap argument
	 * picks this overload, while an int picks removal by index.
	 */
	public void remMethod(HashMap props) {
		methProps.remove(props);
	}
	public void remAttrib(HashMap props) {
		attProps.remove(props);
	}
	
	public void setAttProperty(String attProperty) {
		this.attProperty = attProperty;
	}

	public String getAttProperty() {
		return attProperty;
	}
	public void setMethProperty(String methProperty) {
		this.methProperty = methProperty;
	}

	public String getMethProperty() {
		return methProperty;
	}
	
	public void setTitleProperty(String titleProperty) {
		this.titleProperty = titleProperty;
	}

	public String getTitleProperty() {
		return titleProperty;
	}
	
	public String toString() {
	    return getEntityTitle();
	}
		
	/** Counter for generated default names */
	static int Untit = 0;
	public String getEntityTitle() {
		String res = (String) properties.get(titleProperty);
		if (res == null) {
			// Storing the generated title makes later calls return the same one, so the recursive
			// call finds it and returns at once.
			properties.put(titleProperty, "UNTITLED"+(Untit++));
			return getEntityTitle();
		}
		return res;	
	}
	
	
	public Object getAttributeItem(int index) {
		// Attribute maps must be HashMaps here, or the cast fails.
		Object res = ((HashMap) attProps.get(index)).get(attProperty);
		if (res == null) {
			res = "UNNAMED"+(Untit++); 
			((HashMap) attProps.get(index)).put(attProperty, res);
		}
		return res;		
	}
	
	public Object getMethodItem(int index) {
		Object res = ((HashMap) methProps.get(index)).get(methProperty);
		if (res == null) {
			res = "UNNAMED"+(Untit++); 
			((HashMap) methProps.get(index)).put(methProperty, res);
		}
		// The parentheses are only added to the returned text; the stored name stays bare, so
		// "save" is returned as "save()".
		return res+"()";		
	}

	public int getAttributesSize() {
		return attProps.size();
	}

	public int getMethodsSize() {
		return methProps.size();
	}

	public List getMethods() {
		// Only an initial capacity, so sizing by attribute count does not limit the list, which
		// grows to the method count.
		ArrayList res = new ArrayList(getAttributesSize());
		for (int i = 0; i < getMethodsSize(); i++) {
			final Map meth = (Map) getMethProps().get(i);
			// Each node returns the very map held in methProps, so edits through it change this
			// entity.
			res.add ( new IDataModelNode() {
				public Map getProperties() {
					return meth;
				}

				public Node getMetaSpec() {
					// Looked up on every call, so it follows later setMetaSpec calls, and fails if
					// no spec was set.
					return (Node)  ModelAssoc.this.getMetaSpec().getSubnode("Method");
				}
			});
			
		}
		return res;
	}

	public List getAttributes() {
		ArrayList res = new ArrayList(getAttributesSize());
		for (int i = 0; i < getAttributesSize(); i++) {
			final Map attr = (Map) getAttProps().get(i);
			res.add ( new IDataModelNode() {
				public Map getProperties() {
					return attr;
				}

				public Node getMetaSpec() {
					return (Node)  ModelAssoc.this.getMetaSpec().getSubnode("Attribute");
				}
			});
			
		}
		return res;
	}

	public Rectangle getModelBounds() {
		java.awt.Rectangle rect = new Rectangle();
		// getBoundsBop fills the given rectangle; a component must have been set through setComp
		// first.
		getComp().getBoundsBop(rect);
		return rect;
	}
	/**
	 * The ID accessors are aliases for the save id.
	 */
	public void setID(int id) {
		setSaveId(id);		
	}
	
	public int getID() {
		return getSaveId();
	}

	public Node getMetaSpec() {
		return spec;
	}
}
