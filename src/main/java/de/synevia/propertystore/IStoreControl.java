package de.synevia.propertystore;

import javax.swing.event.ChangeListener;

/**
 * Common Interface to allow connecting Components to the store
 */
public interface IStoreControl {
	/**
	 * in case of transactional handling, recieve commit or rollback events
	 * @param l
	 */
	public void addChangeListener(ChangeListener l);
	/***
	 * in case of data binding, reads value from store
	 * @param store
	 */
	public void readData(IStoreAccess store);
	/***
	 * in case of data binding, writes value to store
	 * @param store
	 */
	public void writeData(IStoreAccess store);
	/***
	 * set new store scope, perform ev. a rebuild
	 * @param store
	 */
	public void setStore(IStoreAccess store);
	/***
	 * @return the current store
	 */
	public IStoreAccess getStore();
}
