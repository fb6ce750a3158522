/*
 * Writes a diagram's entities and connections as XML and reads that XML back into a modeller
 * context. saveModel numbers each entity and writes it with its bounds, properties, attributes and
 * methods. It then writes each link, carrying its participants' numbers as leftid and rightid
 * properties. loadModel walks the top-level nodes in document order and records each entity under
 * its saved linkid. It resolves a Link's ids through that record, so entities must come before the
 * links that use them, which is the order saveModel writes.
 */
package de.synevia.modeller;

import de.synevia.modeller.model.IDataModel;
import de.synevia.modeller.model.IDataModelConnection;
import de.synevia.modeller.model.IDataModelEntity;
import de.synevia.modeller.model.IDataModelNode;
import de.synevia.modeller.model.MetaModel;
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

public class DefaultSaver extends BasicSaver {

    /**
     * Next ID to hand out. It keeps counting across saveModel calls on the same instance, so IDs
     * are unique within one file but do not restart at zero.
     */
    int saveIdCount = 0;

    public DefaultSaver() {
    }

    /** Stores the entity (usually of kind Entity [UML]) and it's connection (associations) with it's attributes
     * into the outputstream. The format is the XML format of the data model.
     * @param model the model to be saved
     * @param outs the outputstream to use for saving
     */
    public void saveModel(IDataModel model, OutputStream outs) throws Exception{
        // PrintStream(OutputStream) encodes with the platform default charset, and println ends
        // lines with the platform line separator.
        PrintStream out = new PrintStream(outs);
        List l = model.getDataEntities();
        out.println("<Model meta=\""+model.getMetaModelName()+"\">");
        Rectangle bounds = null;

        for (int i = 0; i < l.size(); i++){
            IDataModelEntity assoc = (IDataModelEntity)l.get(i);
            // The Link section below reads these IDs back through getLeftEntity().getID() and
            // getRightEntity().getID(), so every entity must be numbered before any link is
            // written.
            assoc.setID(saveIdCount++);
            bounds = assoc.getModelBounds();
            out.print("    <"+assoc.getMetaSpec().getField("name")); // write spec name
            // Bounds are stored as an NCStringMapper string, which loadModel decodes back into a
            // Rectangle.
            out.print(" bounds=\"" + NCStringMapper.This().encode(bounds) +  "\"" ); // write bounds
            out.print(" linkid=\"" + assoc.getID() +  "\"" ); // write an id
            out.println(">");
            out.println("        <Properties>");
            // dumpProps writes each non-empty property as an element named after its key.
            dumpProps(out,"            ", assoc.getProperties()); // write it's properties
            out.println("        </Properties>");
            for(int ii = 0; ii < assoc.getAttributes().size(); ii++){
                out.println("        <Attribute>");
                dumpProps(out,"            ", ((IDataModelNode)assoc.getAttributes().get(ii)).getProperties());
                out.println("        </Attribute>");
            }

            for(int ii = 0; ii < assoc.getMethods().size(); ii++){
                out.println("        <Method>");
                dumpProps(out,"            ", ((IDataModelNode)assoc.getMethods().get(ii)).getProperties());
                out.println("        </Method>");
            }
            out.println("    </"+assoc.getMetaSpec().getField("name")+">");
        }
        // All entities are saved, now write the connections including the IDs of the participants.
        List assocs = model.getDataConnections();
        for (int i = 0; i < assocs.size(); i++){
            IDataModelConnection ass = (IDataModelConnection)assocs.get(i);
            out.println("    <Link name=\""+ass.getMetaSpec().getField("name")+"\">");

            // The participant IDs are put into the map that getProperties returns. They are then
            // written by the same dumpProps call as ordinary leftid and rightid elements.
            ass.getProperties().put("rightid",""+ass.getRightEntity().getID());
            ass.getProperties().put("leftid",""+ass.getLeftEntity().getID());
            dumpProps(out,"        ", ass.getProperties());
            out.println("    </Link>");
        }
        out.println("</Model>");
    }

    /** Loads a model from a datafile the information has been stored in previously using DefaultSaver.saveModel().
     * @param modeller the place where models are put. the methods addEntity and addConnection are called
     * @param dataFile the data read from the xml
     */
    public void loadModel(IModellerContext modeller, Node dataFile) throws Exception{
        // Saved linkid to the entity created for it, filled as entities are read so that later
        // Link nodes can find their ends.
        HashMap linkIdToModel = new HashMap();
        MetaModel model = modeller.getMetaModel();

        for (int i = 0; i < dataFile.getSubnodeCount();i++){
            Node n = (Node)dataFile.getSubnode(i);
            String entityType = n.getName();
            // Any top-level node not named Link is an entity whose element name must match a meta
            // entity name; otherwise loading stops with a RuntimeException.
            if(!entityType.equals("Link")){
                Node entity = model.findEntity(entityType);
                if (entity == null){
                    throw new RuntimeException("Unknown Entity:"+entityType +" File does not match meta information");
                }
                // If no bounds field is present, the string "0,0,100,100" is decoded instead. The
                // Rectangle class is looked up on first use and cached in rectangleClass.
                Rectangle bounds = (Rectangle)NCStringMapper.This().decode(rectangleClass == null ? (rectangleClass = classForName("java.awt.Rectangle")) : rectangleClass, n.getField("bounds","0,0,100,100"));
                // The label is read from the field that the meta entity names as its
                // labelproperty, falling back to "Name".
                String label = n.getField(entity.getField("labelproperty","Name"));
                // Properties come from the children of the Properties element. linkid and bounds
                // are removed so they are not kept as ordinary properties.
                HashMap props = nodeToHMap(n.getSubnode("Properties").getSubnodes(),n);
                props.remove("linkid");
                props.remove("bounds");
                IDataModelEntity ass = modeller.addEntity(entity,label,bounds, props);
                // The saved ID replaces whatever ID addEntity gave, so that Link nodes can refer
                // to it.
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
                // The ids are read from the content of the leftid and rightid child elements that
                // dumpProps wrote for the link.
                int leftID = n.getIntField("leftid.content");
                int rightID = n.getIntField("rightid.content");
                String metaNodeName = n.getField("name");
                Node entity = model.findConnection(metaNodeName);
                Map props = nodeToHMap(n.getSubnodes(),n);
                String shape = entity.getField("shape");
                // A lookup gives null when no entity with that ID appeared earlier in the file.
                IDataModelEntity left = (IDataModelEntity)linkIdToModel.get(new Integer(leftID));
                IDataModelEntity right = (IDataModelEntity)linkIdToModel.get(new Integer(rightID));
                modeller.addConnection(entity,shape, right, left,props);
            }
        }
    }

    /**
     * Keys are written in the map's iteration order. Each value is cast to String and escaped by
     * quoteString, and the key itself is written as the element name.
     */
    public void dumpProps(PrintStream out, String off, Map props){
        Iterator it = props.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            String val = (String)props.get(key);
            if( val != null && val.length() > 0) // Do no persist empty properties
                out.println(off+"<"+key+">"+quoteString(val)+"</"+key+">");
        }
    }

    /**
     * Class cache filled by the first bounds decode in loadModel.
     */
    static Class rectangleClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
