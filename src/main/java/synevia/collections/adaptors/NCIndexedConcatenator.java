package synevia.collections.adaptors;

import synevia.collections.INCIndexed;

/**
* a way to treat two other INCIndexed as one.
* @see INCIndexed
 */
public class NCIndexedConcatenator implements INCIndexed {
	INCIndexed base0;
	INCIndexed base1;

	public NCIndexedConcatenator( INCIndexed base0, INCIndexed base1 ) {
		this.base0= base0;
		this.base1= base1;
	}

	/**
	* Returns the number of elements.
	* @return	the number of elements
	*/
	public int size() {
		return base0.size()+base1.size();
	}

	/**
	* Returns the element at the given index.
	* @return	the element at the given index
	* @param	index	the index to retrieve
	*/
	public Object at( int index ) {
		// base0's size is read on every call, so if base0 grows or shrinks the boundary moves with
		// it.
		int si= base0.size();
		// Indices below base0's size go to base0 and the rest are shifted into base1. With a base0
		// size of 3, index 5 reads base1.at(2).
		return index >= si ? base1.at( index-si ) : base0.at( index );
	}

	/**
	* Sets an element at the given index.
	* @param	index	the index of the element
	* @param	o	the object associated with that index
	*/
	public void setAt( int index, Object o ) {
		int si= base0.size();
		if( index >= si ) {
			base1.setAt( index-si, o );
		} else {
			base0.setAt( index, o );
		}
	}
}
