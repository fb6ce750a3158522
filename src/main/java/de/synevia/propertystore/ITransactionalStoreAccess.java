package de.synevia.propertystore;

/**
 * A store access whose changes can be committed or rolled back
 * 
 */
public interface ITransactionalStoreAccess extends IStoreAccess {
	/**
	 * commit changes
	 */
	public void commit();
	/***
	 * undo changes
	 */
	public void rollback();
}
