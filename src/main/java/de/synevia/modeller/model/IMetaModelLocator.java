/*
 * Finds the meta model file for a document, using an XML info node.
 */
package de.synevia.modeller.model;

import de.synevia.util.xml.Node;

import java.io.File;

public interface IMetaModelLocator {
	File findMetaModel(File doc, Node info);
}
