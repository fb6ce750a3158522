package synevia.collections;

import java.util.Enumeration;

/**
* a collection that supports multiple entries of the same object (so you should
* change the INCCollection "add":
* add always works and you can also add the same object multiple times.
* so that add(o1);add(o1); add(o2);add(o1); gives occurences(o1)=3,
* occurences(o2)= 1.
*/

public class NCBag extends NCSet implements INCCollection {
	public NCBag(INCMappingCollection ht) {
		super(ht);
	}
	public NCBag(int initialSize) {
		super(initialSize);
	}
	/**
	 * Counts distinct keys in the map, not the total of occurrences.
	 */
	public int size() {
		return ht.size();
	}
	public INCCollection add(Object o) {
		// Each distinct element maps to one MyInt counter. Repeated adds only increment it, e.g.
		// adding o1 three times stores a single counter holding 3.
		MyInt i=(MyInt)ht.get(o);
		if(i==null) {
			i=new MyInt(1);
			ht.put(o,i);
		}
		else
			i.i++;
		return this;
	}
	public Object rem(Object o) { // only one
		MyInt i=(MyInt)ht.get(o);
		if(i!=null) {
			i.i--;
			if(i.i==0) {
				i=null;
				// When the count reaches zero, the key is removed.
				ht.rem(o);
				return o;
			}
		}
		return i == null ? null : o;
	}
	public void remAll() {
		ht.remAll();
	}
	
	public Enumeration enumerate() {
		return ht.enumerateKeys(); // without caching
	}
	// this is necessary since the default equals in NCCollection
	// is implemented through enumerate, which is open all the memory.
	// for a good equals we need to override
	public boolean equals(Object o) {
		Enumeration e;
		// Accepts an Enumeration, which gets consumed, or any INCEnumerateable.
		if(o instanceof Enumeration)
			e=(Enumeration)o;
		else if(o instanceof INCEnumerateable)
			e=((INCEnumerateable)o).enumerate();
		else
			return false;
		boolean result=true;
		// Checks only that every element of o is contained here. Counts and extra elements here
		// are not compared.
		while(e.hasMoreElements())
			if(!contains(e.nextElement())) {
			result=false;
			break;
				}
		return result;
	}
	// now something specific for NCBag: occurencesOf:
	
	public int occurencesOf(Object what) {
		Object tmp=ht.get(what);
		if(tmp==null) return 0;
		else return ((MyInt)tmp).i;
	}
	public NCComparator getComparator() {
		// Lookup goes through the map, so a comparator cannot be used.
		throw new NotSupportedException("Can't use a Comparator in NCBag");
	}
	public void setComparator(NCComparator comparator) {
		throw new NotSupportedException("Can't use a Comparator in NCBag");
	}
	public INCEnumerateable copyDeep() {
		NCBag result=(NCBag)copyShallow();
		result.ht=(INCMappingCollection)((NCBasicCollection)ht).copyDeep();	
		// the copied map still shares the counters, so each element gets its own
		for(Enumeration e=ht.enumerateKeys();e.hasMoreElements();) {
			Object o=e.nextElement();
			result.ht.put(o,new MyInt(occurencesOf(o)));
		}
		return result;
	}
}
