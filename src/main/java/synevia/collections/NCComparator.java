/*
 * Defines every comparison in terms of the others, so a subclass must override enough methods to
 * break the cycle. Overriding isBiggerOrEqual alone is enough, since isEqual and the rest then
 * reduce to it. inverse wraps this comparator in an NCReversingComparator.
 */
package synevia.collections;

import java.io.Serializable;

public abstract class NCComparator implements Serializable { 
    public boolean isBiggerOrEqual(Object a, Object b) {return isEqual(a,b) || isBigger(a,b);}
    public boolean isSmallerOrEqual(Object a, Object b){return isEqual(a,b) || isSmaller(a,b);}
    public boolean isEqual(Object a, Object b) {return isBiggerOrEqual(a,b) && isBiggerOrEqual(b,a);}
    public boolean isBigger(Object a, Object b) {return ! (isSmallerOrEqual(a,b));}
    public boolean isSmaller(Object a, Object b){return ! (isBiggerOrEqual(a,b));}
    public NCComparator inverse() {return new NCReversingComparator(this);}
}
