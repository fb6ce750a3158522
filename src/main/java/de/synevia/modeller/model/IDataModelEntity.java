/*
 * A model entity with methods, attributes, layout bounds and a settable numeric identifier.
 */
package de.synevia.modeller.model;

import java.awt.Rectangle;
import java.util.List;

public interface IDataModelEntity extends IDataModelNode {
	List getMethods();
	List getAttributes();
	Rectangle getModelBounds();
	void setID(int id);
	int getID();
}
