/*
 * Forwards dynamic-array operations to the wrapped base, cast to INCDynArray, so a class can
 * expose them through a support object.
 */
package synevia.collections;

import java.util.Enumeration;

public class NCDynArraySupport extends NCIndexedSupport implements INCDynArray {
    public NCDynArraySupport(INCDynArray array) {
      super(array);
    }
    public INCDynArray insAt(int index, Object o) {
        ((INCDynArray)base).insAt(index, o);
        // Returns this support object rather than the base, unlike add, which returns whatever the
        // base returns.
        return this;
    }
    public void remAt(int index) {
        ((INCDynArray)base).remAt(index);
    }  
    public INCCollection add(Object o) {
        return ((INCDynArray)base).add(o);
    }
    public void addAll(Enumeration e){
        ((INCDynArray)base).addAll(e);
    }
    public void addAll(INCIndexed e) {
        // Adds elements in index order from 0 to size-1; remAll below removes each element by
        // value in the same order.
        for (int n = 0; n < e.size(); n++) {
            ((INCDynArray)base).add(e.at(n));
        }
    }
    public void remAll(INCIndexed e) {
        for (int n = 0; n < e.size(); n++) {
            ((INCDynArray)base).rem(e.at(n));
        }
    }
    public Object rem(Object o) {
        return ((INCDynArray)base).rem(o);
    }
    public void remAll(){
        ((INCDynArray)base).remAll();
    }
}
