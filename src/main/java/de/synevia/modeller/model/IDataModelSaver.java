/*
 * Writes a model to an output stream, and reads one from a parsed XML node into a modeller
 * context.
 */
package de.synevia.modeller.model;

import de.synevia.modeller.IModellerContext;
import de.synevia.util.xml.Node;

import java.io.OutputStream;

public interface IDataModelSaver {
	public void saveModel(IDataModel data, OutputStream out) throws Exception;
	public void loadModel(IModellerContext context, Node input) throws Exception;
}
