/*
 * Seeds a default attribute set for connection types when the association has none yet: a Name
 * attribute plus left and right cardinalities chosen from four fixed values. The seeding runs
 * before the inherited readAssoc, which then loads the icon.
 */
package de.synevia.modeller.entities;

import de.synevia.modeller.ModelAssoc;

import java.util.HashMap;

public class ConnectionMetaEntity extends ImageEntity {
    public ConnectionMetaEntity() {
        super();
    }
    
    public void readAssoc() {
        // An association that already has attribute properties is left as it is.
        if (getAssoc().getAttProps().size() == 0) {
            ModelAssoc as = getAssoc();
            as.setAttProperty(as.getMetaSpec().getField("Attribute.labelproperty","Name"));
            as.setMethProperty(as.getMetaSpec().getField("Method.labelproperty","Name"));
    
            HashMap map = new HashMap();
            map.put("Name","Name");
            as.addAttrib(map);
            map = new HashMap();
            map.put("Name","LeftCardinality");
            map.put("EditorType","OneOfMany");
            // These are comma-separated choices for the OneOfMany editor; the default 1-0 is the
            // first of them.
            map.put("Values","1-0,1,0-*,1-*");
            map.put("DefaultValue","1-0");
            as.addAttrib(map);
            map = new HashMap();
            map.put("Name","RightCardinality");
            map.put("EditorType","OneOfMany");
            map.put("Values","1-0,1,0-*,1-*");
            map.put("DefaultValue","1-0");
            as.addAttrib(map);
        }
        super.readAssoc();
    }
}
