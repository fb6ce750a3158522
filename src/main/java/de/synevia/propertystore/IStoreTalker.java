package de.synevia.propertystore;

/**
 * This is the additional methods to support interested Components
 * 
 */
public interface IStoreTalker {
	/**
	 * Fires when the registered path starts with the changed path.
	 */
	public void addPathListener(String path, StoreChangeListener l);
	public void remPathListener(StoreChangeListener l);
	public void addPropListener(String path, StoreChangeListener l);
	public void remPropListener(String path, StoreChangeListener l);
}
