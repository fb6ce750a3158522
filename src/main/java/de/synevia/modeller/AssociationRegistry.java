package de.synevia.modeller;

import de.synevia.util.xml.Node;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;

import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.access.IConnectionDrawer;

/**
 * Holds the associations of one diagram and paints them when the layout asks for connections. The
 * list keeps insertion order, which is also the paint order.
 */
public class AssociationRegistry implements IConnectionDrawer{
    ArrayList associations = new ArrayList(); // of ModellerAssociation

    public void addAssoc(ModellerAssociation assoc){
        associations.add(assoc);
    }

    public void remAssoc(ModellerAssociation assoc){
        // An assoc that is not in the list makes indexOf return -1, so get throws before anything
        // is removed.
        ModellerAssociation removed = (ModellerAssociation) associations.get(associations.indexOf(assoc));
        System.out.println("REMOVING:" + removed + " WAS:" + assoc);
        // Removes only the first element that equals assoc.
        associations.remove(assoc);
    }

    public void drawConnections(LayoutableComponent comp,Component glassPane, Graphics g){
        // comp must be a LayoutableContainer, otherwise the cast throws.
        LayoutController cont = ((LayoutableContainer)comp).getControllerBop();
        cont.clearConnectionHotZones(); 
        // count the connections between each pair of entities, then paint them with their index
        HashMap dual = new HashMap(50);
        for (int i = 0 ; i < associations.size(); i++){
            ModellerAssociation as = (ModellerAssociation)associations.get(i);
            // The key does not depend on order, so A-B and B-A associations are counted as one
            // pair.
            String key = computeKey(as.getLeft(), as.getRight());
            Integer count = (Integer) dual.get(key);
            if(count == null){
                count = new Integer(1);
            }else{
                count = new Integer(count.intValue() + 1);
            }
            dual.put(key,count);
        }
        // Keeps the total per pair, while dual counts down. For example, three associations
        // between A and B are painted with (count, total) = (3,3), (2,3), (1,3).
        HashMap initDual = new HashMap(50);
        for (int i = 0; i < associations.size(); i++){
            ModellerAssociation as = (ModellerAssociation)associations.get(i);
            String key = computeKey(as.getLeft(), as.getRight());
            Integer count = (Integer) dual.get(key);
            if (initDual.get(key) == null){
                initDual.put(key,count);
            }
            as.paint(g,cont,count, (Integer) initDual.get(key));
            dual.put(key,new Integer(count.intValue() - 1));
        }
    }

    /** Returns the associations (connections) that exist for this diagram.
    @return the list of ModellerAssociation objects
    */
    public ArrayList getAssociations(){
        // This is the live list, so changes made by the caller change the registry.
        return associations;
    }

    /** Helper for connections that exist between the same 2 entities.
    Builds a key that is independent of the order of the two objects.
    */
    String computeKey(Object left , Object right){
        // do a simple numeric order on the lefts and rights
        int l = System.identityHashCode(left);
        int r = System.identityHashCode(right);
        // The larger hash comes first. For example, hashes 7 and 3 give "7#3" whichever side each
        // object is on.
        if (l > r)
            return "" + l + "#" + r;
        else
            return "" + r + "#" + l;
    }

    /** Find a association using it's three spec points.
    @param left the left neighbour of the connection
    @param right the right neighbour of the connection
    @param conMeta the metaspec for the connection
    @return ModellerAssociation if found, otherwise null
    */
    public ModellerAssociation findAssoc(LayoutableComponent left, LayoutableComponent right, Node conMeta) {
        for (int i = 0; i < getAssociations().size(); i++) {
            ModellerAssociation ass  = (ModellerAssociation) getAssociations().get(i);

            // A null left or right matches any end. Ends are compared by identity, and the first
            // match in list order wins.
            if (ass.getMetaSpec().equals(conMeta) &&
                    (left == null || left.getWrappedBop() == ass.getLeft()) &&
                    (right == null || right.getWrappedBop() == ass.getRight())){
                return ass;
            }

        }
        return null;
    }

    public void clearConnection(LayoutableComponent comp){
        // Walks backwards so that a removal does not shift the indices still to be visited.
        for (int i = associations.size() - 1; i >=0 ; i--){
            ModellerAssociation as = (ModellerAssociation)associations.get(i);
            if (as.left.target == comp.getWrappedBop() ||  as.right.target == comp.getWrappedBop()){
                associations.remove(as);
            }
        }
    }
}
