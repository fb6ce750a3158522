package de.synevia.propertystore;

/**
 * Called on the firing thread, in registration order per list.
 */
public interface StoreChangeListener {
	/***
	 *  called when a property changed
	 * @param path the path that is affected
	 */
	public void propertyChanged(String path);
}
