/*
 * Forwards store calls to a wrapped store and prepends a prefix to the path when one is set. The
 * prefix is joined by plain concatenation, so it must carry its own separator: prefix "app." with
 * path "x" addresses "app.x". With a null prefix, paths pass through unchanged.
 */
package de.synevia.propertystore;

import java.util.Enumeration;

public class PrefixStoreSupport implements IStoreAccess {

	/**
	 * The wrapped store that receives each forwarded call.
	 */
	IStoreAccess store;
	/**
	 * Null means no prefix; the constructor leaves it unset.
	 */
	String prefix;

	public PrefixStoreSupport(IStoreAccess acc) {
		this.store=acc;
	}

	public void setValue(String path, String value) {
		if (prefix==null) store.setValue(path,value);
		else store.setValue(prefix+path,value);

	}

	public void setDescription(String path, String value) {
		if (prefix==null) store.setDescription(path,value);
		else store.setDescription(prefix+path,value);
	}

	/**
	 * save and load take file names, so the prefix is not applied to them.
	 */
	public void save(String path) {
		store.save(path);
	}

	public void load(String path) {
		store.load(path);	
	}

	public void instantiate(String path, String newName) {
		if (prefix==null) store.instantiate(path,newName);
		else store.instantiate(prefix+path,newName);
	}

	public int getIntValue(String path, int def) {
		if (prefix==null) return store.getIntValue(path,def);
		return store.getIntValue(prefix+path,def);
	}

	public String getValue(String path) {
		if (prefix==null) return store.getValue(path);
		return store.getValue(prefix+path);
	}

	public String getDescription(String path) {
		if (prefix==null) return store.getDescription(path);
		return store.getDescription(prefix+path);
	}

	public void clearSubnodes(String path) {
		if (prefix==null) store.clearSubnodes(path);
		else store.clearSubnodes(prefix+path);
	}

	public boolean exists(String path) {
		if (prefix==null) return store.exists(path);
		return store.exists(prefix+path);
	}

	public ITransactionalStoreAccess createTransActionalScope() {
		return null;
	}

	public IStoreAccess createScope(String path) {
		return null;
	}

	public Enumeration getSubnodes(String path) {
		if (prefix==null) return store.getSubnodes(path);
		return store.getSubnodes(prefix+path);
	}

	public Enumeration getSubnodeValues(String path) {
		if (prefix==null) return store.getSubnodeValues(path);
		return store.getSubnodeValues(prefix+path);
	}

	public int getSubnodesSize(String path) {
		if (prefix==null) return store.getSubnodesSize(path);
		return store.getSubnodesSize(prefix+path);
	}

	public void copy(String path, IStoreAccess acc) {
	}

	public void merge(String path, IStoreAccess acc) {
	}

}
