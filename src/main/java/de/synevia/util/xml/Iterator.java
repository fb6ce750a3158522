package de.synevia.util.xml;

import java.util.Enumeration;

/**
 * Similar to the java.util.Iterator (in Java2) interface,
 * but derived from java.util.Enumeration.
 */
public interface Iterator extends Enumeration {

	//shared empty iterator
	public static final Iterator empty = new EmptyInterator();
	
	/**
	 * reset the iteration in an implementation-specific way.
	 * 
	 * @return may return the same iterator which was called or reset.
	 *
	 */
	public Iterator reset();
	
	/**
	 * @return the number of available elements.
	 */
	public int available();

}
