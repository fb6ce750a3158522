package de.synevia.propertystore;

import java.util.Enumeration;

/**
 * An abstract Property System
 */
public interface IStoreAccess {
	/***
	 *  Sets the value above a path<br>
	 * @param path the path representing the model object
	 * @param v the value that can be used by the model object
	 * 
	 */
	public void setValue(String path, String v);
	/***
	 * Gets the basic value to the given path
	 * @param path the path representing the object
	 * @return the value as string, or null
	 * 
	 */
	public String getValue(String path);
	/***
	 * Gets an int value from the store via given path as the relative base.
	 *
	 * @param path the models path 
	 * @param dflt to return in case of conversion or accessin errors 
	 * @return int the value if convertible 
	 */
	public int getIntValue(String path, int dflt);
	/***
	 * returns an Enumeration of direct sub elements
	 * @param path the path to use a root
	 * @return {@link Enumeration} of the sub elements
	 * 
	 */
	public Enumeration getSubnodes(String path);
	/***
	 * returns the number of subNodes : returns 0 if only a primitive node is at the requested path
	 * @param path
	 * @return number of child Elements
	 */
	public int getSubnodesSize(String path);
	/***
	 * returns an enumeration of subnode values
	 * @param path the path to use a root
	 * @return all node values as strings
	 * 
	 */
	public Enumeration getSubnodeValues(String path);
	/***
	 *  Sets the descriptive string above a path<br>
	 * @param path the path representing the model object
	 * @param desc the description 
	 * 
	 */
	public void setDescription(String path, String desc);
	/***
	 * Gets the descrriptive string to the given path
	 * @param path the path representing the object
	 * @return the description as string
	 * 
	 */
	public String getDescription(String path);
	/***
	 * returns true if the requested sub-node exists
	 * @param path
	 * @return boolean
	 * 
	 */
	public boolean exists(String path);
	/**
	 * creates a new differentiated scope of the store
	 * @return the sub store
	 */
	public IStoreAccess createScope(String name);
	/***
	 * copies the element below the source path into the target store
	 * @param source
	 * @param target
	 */
	public void copy(String source, IStoreAccess target);
	/**
	 * BasicStoreAccess, PrefixStoreSupport and TransactionStoreSupport all implement this as an
	 * empty method, so calls have no effect there.
	 */
	public void merge(String source, IStoreAccess target);
	/**
	 * Every implementation shown returns null, so callers must check the result before using
	 * commit or rollback. createScope likewise returns null in all three classes.
	 */
	public ITransactionalStoreAccess createTransActionalScope();
	/**
	 * Copies the object at the given path into the same parent, under a new name 
	 * @param path
	 * @param newName
	 */
	public void instantiate(String path, String newName);
	/**
	 * saves the whole store
	 */
	public void save(String path);
	/**
	 * loads data into the current scope, this may overwrite objects
	 * @param path
	 */
	public void load(String path);
	/**
	 * clears all Subnodes for given path
	 * @param path
	 */
	public void clearSubnodes(String path);
}
