/*
 * Writes a meta-model diagram in the meta-model XML format and loads diagram data back. saveModel
 * branches on each entity's meta name: an AttributeSpec named ModelAttributes becomes the
 * top-level Properties block, a ModelEntity becomes an Entity element, and a ModelConnection
 * becomes a Connection element. Entities of any other kind are not written at the top level.
 * Attribute and method specs appear nested under the entity or connection they are found for.
 * storeProperty and writeProp emit the Property elements, and getDef supplies defaults for missing
 * keys.
 */
package de.synevia.modeller;

import de.synevia.modeller.model.IDataModel;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.IDataModelNode;
import de.synevia.modeller.model.MetaModel;
import de.synevia.modeller.model.ModelUtilities;
import de.synevia.util.stringpersistance.NCStringMapper;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetaModelSaver extends DefaultSaver {

    /**
     * Hides DefaultSaver's field of the same name; saveModel here counts with this one.
     */
    int saveIdCount = 0;

    public MetaModelSaver() {
    }

    /** Stores the entities of a meta model (entity, connection and attribute specs)
     * into the outputstream using the XML format of the meta model.
     * @param model the model to be saved
     * @param outs the outputstream to use for saving
     */
    public void saveModel(IDataModel model, OutputStream outs) throws Exception{
        PrintStream out = new PrintStream(outs);
        out.println("<MetaModel>");
        Rectangle bounds = null;
        List l = model.getDataEntities();
        for (int i = 0; i < l.size(); i++){
            IDataModelEntity assoc = (IDataModelEntity)l.get(i);
            assoc.setID(saveIdCount++);
            String entityType = assoc.getMetaSpec().getField("name");
            bounds = assoc.getModelBounds();
            // Only the AttributeSpec named ModelAttributes is written at this level. Any other
            // AttributeSpec appears only nested under an Entity or Connection whose child list
            // includes it.
            if("AttributeSpec".equals(entityType)){
                 Map props = assoc.getProperties();
                 if("ModelAttributes".equals(props.get("Name"))){
                    Iterator it = assoc.getAttributes().iterator();
                    // Its attributes become the model-wide Property specs.
                    out.println("    <Properties>");
                    storeProperty("        ",out,it);
                    out.println("    </Properties>");
                 }
            } else
            if ("ModelEntity".equals(entityType)){

                 Map props = assoc.getProperties();
                 // Name, Shape and LabelPropertyName are read with plain get, so a missing key is
                 // printed as the text "null". Only ImagePath falls back to an empty string.
                 out.println("    <Entity name=\""+props.get("Name")+"\" shape=\""+props.get("Shape")+"\" labelproperty=\""+props.get("LabelPropertyName")+"\" ImageClassPath=\""+getDef(props,"ImagePath","")+"\" bounds=\""+ NCStringMapper.This().encode(bounds) +"\" >");

                 out.print("        <Comment>");
                 // getDef returns Object, so the cast is needed before escaping. A missing Comment
                 // gives an empty element.
                 out.print(quoteString((String)getDef(props, "Comment","")));
                 out.println("</Comment>");

                 // The entity's own attributes become the Property specs inside its Properties
                 // element.
                 Iterator it = assoc.getAttributes().iterator();
                 out.println("        <Properties>");
                 storeProperty("        ",out,it);
                 out.println("        </Properties>");
                 // Child specs come from the list that ModelUtilities returns for this entity and
                 // "Contains". AttributeSpec children are written as Attribute elements,
                 // MethodSpec children as Method elements, and any other kind is skipped.
                 List conected = ModelUtilities.This.findConnectectedEntities( model, assoc, "Contains");

                 for(int ii = 0; ii < conected.size(); ii++){
                    IDataModelEntity conEnt = (IDataModelEntity)conected.get(ii);
                    Map attprops = conEnt.getProperties();
                    if("AttributeSpec".equals(conEnt.getMetaSpec().getField("name"))){
                        // Name and LabelPropertyName default to empty strings. The spec's
                        // Description is written as the Comment, and its own attributes become
                        // Property elements inside the Attribute.
                        out.println("        <Attribute name=\""+getDef(attprops, "Name",""	)+"\" labelproperty=\""	+getDef(attprops, "LabelPropertyName", "") +"\" bounds=\""+ NCStringMapper.This().encode(conEnt.getModelBounds())+"\" >");
                        out.print("            <Comment>");
                        out.print(quoteString((String)getDef(attprops, "Description","")));
                        out.println("</Comment>");
                        it = conEnt.getAttributes().iterator();
                        storeProperty("            ",out,it);
                        out.println("        </Attribute>");
                    }else
                    if("MethodSpec".equals(conEnt.getMetaSpec().getField("name"))){
                        // Same layout as an Attribute, under a Method element.
                        out.println("        <Method name=\""+getDef(attprops, "Name",""	)+"\" labelproperty=\""	+getDef(attprops, "LabelPropertyName", "") +"\" bounds=\""+ NCStringMapper.This().encode(conEnt.getModelBounds())+"\" >");
                        out.print("            <Comment>");
                        out.print(quoteString((String)getDef(attprops, "Description","")));
                        out.println("</Comment>");
                        it = conEnt.getAttributes().iterator();
                        storeProperty("            ",out,it);
                        out.println("        </Method>");
                    }

                 }
                 out.println("    </Entity>");

            }else
            if ("ModelConnection".equals(entityType)){
                Map props = assoc.getProperties();
                // As with Entity, a missing Name, Shape or LabelPropertyName prints as "null".
                out.println("    <Connection name=\""+props.get("Name")+"\" shape=\""+props.get("Shape")+"\" labelproperty=\""+props.get("LabelPropertyName")+"\" bounds=\""+ NCStringMapper.This().encode(assoc.getModelBounds())+"\" >");
                out.print("        <Description>");
                out.print(quoteString((String)getDef(props, "Description","")));
                out.println("</Description>");
                // Each side gets a unique flag and an Allow value, and all four default to "false"
                // when the property is absent.
                out.println("        <Left unique=\""+ getDef(props, "LeftUnique", "false") +"\">");
                out.println("            <Allow>"+getDef(props,"AllowLeft","false")+"</Allow>");
                out.println("        </Left>");
                out.println("        <Right unique=\""+ getDef(props, "RightUnique", "false") +"\">");
                out.println("            <Allow>"+getDef(props,"AllowRight","false")+"</Allow>");
                out.println("        </Right>");
                // The connection's own attributes are written as Property elements directly inside
                // Connection, with no Properties wrapper.
                Iterator conAtt = assoc.getAttributes().iterator();
                while(conAtt.hasNext()){
                    IDataModelNode node = (IDataModelNode)conAtt.next();
                    writeProp("        ", node, out);
                }
               List conected = ModelUtilities.This.findConnectectedEntities( model, assoc, "Contains");

               for(int ii = 0; ii < conected.size(); ii++){
                  IDataModelEntity conEnt = (IDataModelEntity)conected.get(ii);
                  Map attprops = conEnt.getProperties();
                  if("AttributeSpec".equals(conEnt.getMetaSpec().getField("name"))){
                      // For a connection, a contained AttributeSpec yields a Properties element
                      // holding only a label property, bounds and Comment. Its Property specs are
                      // written after the closing tag as siblings, not inside it.
                      out.println("        <Properties    labelproperty=\""	+getDef(attprops, "LabelPropertyName", "") +"\" bounds=\""+ NCStringMapper.This().encode(conEnt.getModelBounds())+"\" >");
                      out.print("            <Comment>");
                      out.print(quoteString((String)getDef(attprops, "Description","")));
                      out.println("</Comment>");
                      out.println("        </Properties>");
                      Iterator it = conEnt.getAttributes().iterator();
                      while(it.hasNext()){
                          IDataModelNode prop = (IDataModelNode)it.next();
                          writeProp("        ", prop, out);
                      }
                  }
               }

               out.println("    </Connection>");
            }
        }
        out.println("</MetaModel>");
    }

    /**
     * Drains the iterator, writing one Property per item at the given indent. Every item must be
     * an IDataModelNode or the cast fails.
     */
    protected void storeProperty(String space, PrintStream out, Iterator it) {
        while (it.hasNext()) {
            IDataModelNode prop = (IDataModelNode) it.next();
            writeProp(space, prop, out);
        }
    }

    /**
     * Name and EditorType go into attributes as they are. Only Description is escaped. A missing
     * Description, Values or EntityType gives an empty element.
     */
    protected void writeProp(String space, IDataModelNode prop, PrintStream out) {
        out.println(space + "<Property name=\"" + prop.getProperties().get("Name") + "\" type=\"" + prop.getProperties().get("EditorType") + "\">");
        out.println(space + "    <Description>" + quoteString((String)getDef(prop.getProperties(), "Description", "")) + "</Description>");
        out.println(space + "    <Values>" + getDef(prop.getProperties(), "Values", "") + "</Values>");
        out.println(space + "    <EntityType>" + getDef(prop.getProperties(), "EntityType", "") + "</EntityType>");
        out.println(space + "</Property>");
    }


   /**
    * The default applies only when the key is absent or maps to null. An empty string stays empty,
    * so {"Shape": ""} gives "" and not the default.
    */
   private Object getDef(Map mp, String key, String def) {
        Object r  = mp.get(key);
        if(r == null)
           return def;
        return r;
    }

    /** Loads a model from a datafile the information has been stored in previously using DefaultSaver.saveModel().
     * @param modeller the place where models are put. the methods addEntity and addConnection are called
     * @param dataFile the data read from the xml
     */
    public void loadModel(IModellerContext modeller, Node dataFile) throws Exception{
        // Same steps as DefaultSaver.loadModel: top-level nodes in document order, entities
        // recorded by linkid, then Link ends resolved through that record.
        HashMap linkIdToModel = new HashMap();
        MetaModel model = modeller.getMetaModel();

        for (int i = 0; i < dataFile.getSubnodeCount();i++){
            Node n = (Node)dataFile.getSubnode(i);
            String entityType = n.getName();
            if(!entityType.equals("Link")){
                Node entity = model.findEntity(entityType);
                if (entity == null){
                    throw new RuntimeException("Unknown Entity:"+entityType +" File does not match meta information");
                }
                // This unqualified reference resolves to this class's own rectangleClass, so this
                // loader fills its own cache, separate from DefaultSaver's.
                Rectangle bounds = (Rectangle)NCStringMapper.This().decode(rectangleClass == null ? (rectangleClass = classForName("java.awt.Rectangle")) : rectangleClass, n.getField("bounds","0,0,100,100"));
                String label = n.getField(entity.getField("labelproperty","Name"));
                HashMap props = nodeToHMap(n.getSubnode("Properties").getSubnodes(),n);
                props.remove("linkid");
                props.remove("bounds");
                IDataModelEntity ass = modeller.addEntity(entity,label,bounds, props);
                // The saved ID overrides the one addEntity gave, so that Link nodes later in the
                // file can resolve it.
                ass.setID(n.getIntField("linkid"));
                linkIdToModel.put(new Integer(ass.getID()),ass);
                XMLIterator attributes = n.getSubnodes("Attribute");
                while(attributes.hasMoreElements()){
                    Node attNode = (Node)attributes.nextElement();
                    modeller.addAttribute(ass, nodeToHMap(attNode.getSubnodes(),attNode));
                }
                XMLIterator methods = n.getSubnodes("Method");
                while(methods.hasMoreElements()){
                    Node methNode = (Node)methods.nextElement();
                    modeller.addMethod(ass, nodeToHMap(methNode.getSubnodes(),methNode));
                }
                modeller.updateView(ass);
            }else{
                // Read from the content of the leftid and rightid child elements that the model
                // format writes inside each Link.
                int leftID = n.getIntField("leftid.content");
                int rightID = n.getIntField("rightid.content");
                String metaNodeName = n.getField("name");
                Node entity = model.findConnection(metaNodeName);
                Map props = nodeToHMap(n.getSubnodes(),n);
                String shape = entity.getField("shape");
                IDataModelEntity left = (IDataModelEntity)linkIdToModel.get(new Integer(leftID));
                IDataModelEntity right = (IDataModelEntity)linkIdToModel.get(new Integer(rightID));
                modeller.addConnection(entity,shape, right, left,props);
            }
        }
    }

    /**
     * Static field that hides DefaultSaver.rectangleClass; it is set on the first bounds decode in
     * this class.
     */
    static Class rectangleClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so loadModel's callers see an Error
     * rather than a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
