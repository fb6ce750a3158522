/*
 * Walks an NCArray from index 0, reading its array and size fields directly, so the end moves if
 * it grows or shrinks; past the end it returns null instead of throwing.
 */
package synevia.collections;

import java.util.Enumeration;

/**
 * Ein Enumerator fuer Arrays
 */
class ArrayEnumerator implements Enumeration {
    NCArray arr;
    int count;
    ArrayEnumerator(NCArray arr) {
        this.arr=arr; count=0;
    }
    public boolean hasMoreElements() {
        return count<arr.size;
    }
    public Object nextElement() {
        if(count<arr.size) {
            return arr.array[count++];
        }
        else {
        return null;
        }
        }
        }
