/*
 * Receiving side used by loaders. They read the meta model from it, create entities with
 * attributes and methods through it, refresh each entity's view, then join entities with
 * connections built from a meta connection node, a shape and properties.
 */
package de.synevia.modeller;

import de.synevia.modeller.model.IDataModelConnection;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.MetaModel;
import de.synevia.util.xml.Node;

import java.awt.Rectangle;
import java.io.File;
import java.util.List;
import java.util.Map;

public interface IModellerContext{

     List getEntities();

     ModelAssoc getCurrentEntityAssoc();

     void loadMetaModel(File metaModelSpec);

     IDataModelEntity addEntity(Node entityMeta, String label, Rectangle bounds, Map props);

     void addAttribute(IDataModelEntity entity, Map props);

     void addMethod(IDataModelEntity entity, Map props);

     void updateView(IDataModelEntity entity);

     IDataModelConnection addConnection(Node connectionMeta, String shape, IDataModelEntity leftComp, IDataModelEntity rightComp, Map props);

     MetaModel getMetaModel();
}
