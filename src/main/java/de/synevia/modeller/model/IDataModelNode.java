package de.synevia.modeller.model;

import de.synevia.util.xml.Node;

import java.util.Map;

/**
 * Shared by entities and connections; ModelUtilities matches the meta spec's name field as the
 * connection type.
 */
public interface IDataModelNode {
	Map getProperties();	// access to all additional runtime props
	Node getMetaSpec();	// access to meta info (object class)
}
