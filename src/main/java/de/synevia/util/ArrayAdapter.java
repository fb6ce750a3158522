/*
 * Exposes a plain object array through NCIndexWrapper; writes go straight into the array.
 */
package de.synevia.util;

class ArrayAdapter implements NCIndexWrapper
{
	Object[] o;
	public ArrayAdapter(Object[] o) {this.o=o;}
	public Object at(int i) {return o[i];}
	public void set(int i,Object oo) {o[i]=oo;}
	public int size() {return o.length;}
};
