/*
 * Supports only equality, through a.equals(b), so a must not be null; each ordering method throws
 * RuntimeException. NCBasicHash lookups call only isEqual, so this comparator works for hash
 * tables.
 */
package synevia.collections;

public class NCEqualsComparator extends NCComparator {
    public boolean isBiggerOrEqual(Object a, Object b) {throw new RuntimeException("op not supported");}
    public boolean isSmallerOrEqual(Object a, Object b){throw new RuntimeException("op not supported");}
    public boolean isEqual(Object a, Object b) {return a.equals(b);}
    public boolean isBigger(Object a, Object b) {throw new RuntimeException("op not supported");}
    public boolean isSmaller(Object a, Object b){throw new RuntimeException("op not supported");}
}
