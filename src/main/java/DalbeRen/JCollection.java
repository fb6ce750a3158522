/*
 * Contract for an untyped object collection covering single-element and bulk changes, lookup,
 * size, enumeration, and a callback passed to forAll.
 */
package DalbeRen;

import java.util.Enumeration;

public interface JCollection {
	public void add(Object x);
	public void rem(Object x);
	public void union(JCollection c);
	public void minus(JCollection c);
	public void remAll();
	public Object find(Object x);
	public int size();
	public Enumeration enumerate();
	public boolean forAll(JIterationFunc ii);
}
