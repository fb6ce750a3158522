/*
 * Read-only view of a model: its entities, connections and meta model name.
 */
package de.synevia.modeller.model;

import java.util.List;

public interface IDataModel {
	List getDataEntities();
	List getDataConnections();
	String getMetaModelName();
 }
