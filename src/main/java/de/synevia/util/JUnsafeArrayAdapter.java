/*
 * Presents a JUnsafeArray through NCIndexWrapper by forwarding at, set and size to its own
 * methods.
 */
package de.synevia.util;

import DalbeRen.JUnsafeArray;

class JUnsafeArrayAdapter implements NCIndexWrapper
{
	JUnsafeArray v;
	public JUnsafeArrayAdapter(JUnsafeArray v) {this.v=v;}
	public Object at(int i) {return v.at(i);}
	public void set(int i,Object o) {v.setAt(i,o);}
	public int size() {return v.size();}
}
