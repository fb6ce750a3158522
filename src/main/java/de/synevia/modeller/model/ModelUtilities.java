/*
 * Searches a model's connection list for the connections and the neighbouring entities of one
 * entity, comparing both ends with equals.
 */
package de.synevia.modeller.model;

import java.util.ArrayList;
import java.util.List;

public class ModelUtilities {
	/**
	 * Shared instance; the class keeps no state of its own.
	 */
	public static ModelUtilities This = new ModelUtilities();
	

	public List findConnections(IDataModel model,IDataModelEntity ent) {
		ArrayList res = new ArrayList();
		List l = model.getDataConnections();
		for (int i=0; i<l.size(); i++) {
			IDataModelConnection con = (IDataModelConnection) l.get(i);
			if (con.getLeftEntity().equals(ent) || 
					con.getRightEntity().equals(ent)) {
				res.add(con);
			}
		}
		return res;
	}

	/**
	 * Adds the opposite end of each matching connection, so an entity linked twice appears twice.
	 * A self-link adds the entity once. A null connectionType matches every connection; otherwise
	 * the meta spec name must equal it.
	 */
	public List findConnectectedEntities(IDataModel model,IDataModelEntity ent,String connectionType) {
		ArrayList res = new ArrayList();
		List l = model.getDataConnections();
		for (int i=0; i<l.size(); i++) {
			IDataModelConnection con = (IDataModelConnection) l.get(i);
			if (connectionType!=null && !con.getMetaSpec().getField("name","").equals(connectionType)) continue;
			if (con.getLeftEntity().equals(ent)) {
				res.add(con.getRightEntity());
			} else if (con.getRightEntity().equals(ent)) {
				res.add(con.getLeftEntity());
			}
		}
		return res;
	}
}
