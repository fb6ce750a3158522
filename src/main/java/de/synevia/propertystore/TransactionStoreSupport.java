/*
 * Layers a working store over a backing store: writes go to store, while reads use store and fall
 * back to backingStore when store lacks the path. exists is true when either store has the path.
 */
package de.synevia.propertystore;

import java.util.Enumeration;

public class TransactionStoreSupport implements ITransactionalStoreAccess {

	/**
	 * Receives every write and is asked first on every read.
	 */
	IStoreAccess store;
	IStoreAccess backingStore;

	public TransactionStoreSupport() {
	}

	public void copy(String path, IStoreAccess acc) {	
	}

	public void merge(String path, IStoreAccess acc) {
	}

	public void setValue(String path, String value) {
		store.setValue(path,value);
	}

	public void setDescription(String path, String value) {
		store.setDescription(path,value);
	}

	public void save(String path) {
		throw new RuntimeException("not supported");
	}

	public void load(String path) {
		throw new RuntimeException("not supported");
	}

	/**
	 * When the working store lacks the path, it first asks the backing store to copy the path into
	 * the working store, then instantiates there.
	 */
	public void instantiate(String path, String newName) {
		if (!store.exists(path)) backingStore.copy(path,store);
		store.instantiate(path,newName);
	}

	public int getIntValue(String path, int def) {
		if (!store.exists(path) && backingStore.exists(path)) return backingStore.getIntValue(path,def);
		return store.getIntValue(path,def);
	}

	public String getValue(String path) {
		if (!store.exists(path) && backingStore.exists(path)) return backingStore.getValue(path);
		return store.getValue(path);
	}

	public String getDescription(String path) {
		// Falls back when store returns a null description, not when the path is missing.
		if (store.getDescription(path)==null && backingStore.getDescription(path)!=null) return backingStore.getDescription(path);
		return store.getDescription(path);
	}

	public boolean exists(String path) {
		if (!store.exists(path)) return backingStore.exists(path);
		return true;
	}

	public void clearSubnodes(String path) {
		store.clearSubnodes(path);
	}

	public IStoreAccess createScope(String path) {
		return null;
	}

	public Enumeration getSubnodes(String path) {
		return null;
	}

	public int getSubnodesSize(String path) {
		return 0;
	}

	public Enumeration getSubnodeValues(String path) {
		return null;
	}

	public void rollback() {	
	}

	public void commit() {
	}

	public ITransactionalStoreAccess createTransActionalScope() {
		return null;
	}

}
