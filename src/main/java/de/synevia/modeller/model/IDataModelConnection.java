/*
 * A model connection that links one left and one right entity.
 */
package de.synevia.modeller.model;

public interface IDataModelConnection extends IDataModelNode {
	IDataModelEntity getLeftEntity();
	IDataModelEntity getRightEntity();
}
