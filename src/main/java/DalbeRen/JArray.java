/*
 * Keeps an ordered list in a Vector and adds static helpers that sort and reverse any
 * JOrderedCollection in place. Sorting is a recursive quicksort driven by an ISortFunc whose
 * isGreaterOrEqual decides the order. The factory methods build such functions from toString
 * comparisons: case-sensitive, reversed or case-folded. The instance methods delegate to the
 * Vector.
 */
package DalbeRen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class JArray extends JCollectionImp implements JOrderedCollection {
  Vector v;


   public static ISortFunc StringSortFunc() {
     return new ISortFunc() { 
       public boolean isGreaterOrEqual(Object a, Object b) { 
                 return (a.toString().compareTo(b.toString())>=0);
                 }
              };
     }
  
 /**
  * Testing <= 0 instead gives descending order.
  */
 public static ISortFunc StringSortFuncInverse() {
     return new ISortFunc() { 
       public boolean isGreaterOrEqual(Object a, Object b) { 
                 return (a.toString().compareTo(b.toString())<=0);
                 }
              };
     }

 /**
  * Characters are folded only where they differ, by setting bit 0x20, which maps ASCII 'A' (0x41)
  * to 'a' (0x61). The first difference left after folding decides. Otherwise the shorter string
  * sorts first, so "abc" against "ABCD" gives 3 - 4 = -1.
  */
 public static int compareToIgnoreCase (String a,String b) {
         int len1 = a.length();
         int len2 = b.length();
         int n = Math.min(len1, len2);
         int i = 0;
         int c1,c2;
         while (n-- != 0) {
             c1 = a.charAt(i);
             c2 = b.charAt(i++);
             if (c1 != c2) {
                 c1 |= 0x20;
                 c2 |= 0x20;
                 if (c1 != c2) {
                     return c1 - c2;
                     }
                 }
             }
         return len1 - len2;
     }



 // same as Sortfunc but case insensitive
   public static ISortFunc UpperCaseStringSortFunc() {
     return new ISortFunc() { 
       public boolean isGreaterOrEqual(Object a, Object b) { 
                 return (compareToIgnoreCase(a.toString(),b.toString())>=0);
                 }
              };
     }
   
   /**
    * Defaults to case-insensitive order, whereas sort() uses the case-sensitive function.
    */
   public static void QuickSort(JOrderedCollection a) {
          QuickSort(a, 0, a.size()-1, UpperCaseStringSortFunc());
           }
   
   public static void QuickSort(JOrderedCollection a, ISortFunc ge) {
          QuickSort(a, 0, a.size()-1, ge);
           }
   
   static void QuickSort(JOrderedCollection a, int lo0, int hi0, ISortFunc ge) {
        int lo = lo0;
        int hi = hi0;
       
        if (hi0 > lo0) {
            // The pivot is the middle element. lo moves right past elements ordered before it and
            // hi moves left past elements ordered after it; when both stop, the pair is swapped.
            // Afterwards each side is sorted recursively.
            Object mid = a.at((lo0+hi0)/2);
            while (lo <= hi) {
                while (lo < hi0 && !ge.isGreaterOrEqual(a.at(lo),mid)) lo++;
                while (hi > lo0 && !ge.isGreaterOrEqual(mid,a.at(hi))) hi--;
                if (lo <= hi) {
                    swap(a, lo, hi);
                    ++lo; --hi;
                    }

                }
            }
        if (lo0 < hi) QuickSort(a, lo0, hi, ge);
        if (lo < hi0) QuickSort(a, lo, hi0,ge);
        }
   
   private static void swap (JOrderedCollection a, int i, int j) {
      Object T = a.at(i); 
      a.setAt(i , a.at(j)); 
      a.setAt(j , T);
      }

 public static void reverse(JOrderedCollection a) {
    // Stops at the middle; for 5 elements it swaps 0 with 4, 1 with 3, and 2 with itself.
    for (int n=0; n<(a.size()+1)/2; n++)
      swap(a,n,a.size()-n-1);
    }

  public JArray(List l){
     v = new Vector(l);
     }
  

  public JArray() {
     v = new Vector(); 
     }
  
  public JArray(int size) {
     v = new Vector(size); 
     }
     
  /**
   * Wraps the given Vector without copying, so changes show through both objects, as with
   * getVector.
   */
  public JArray(Vector base) {
     v = base; 
     }

 public void reverse() {
    reverse(this);
    }
  
  /**
   * Returns the stored element that equals o, which may be a different instance.
   */
  public Object find(Object o) {
    int i = v.indexOf(o);
    if (i<0) return null;
    return at(i);
    }

  public Vector getVector() {
    return v;
    }

  public void add(Object o) {
    v.addElement(o); 
    }

  public void sortBy(ISortFunc s) { 
    QuickSort(this, s);
    }

  public void rem(Object o) { 
    v.removeElement(o); 
    }

  public void remAll() { 
    v.removeAllElements(); 
    }

  public int size() { 
     return v.size(); 
     }

  public Enumeration enumerate() { 
     return v.elements(); 
     }

  /**
   * Enumerates a shallow copy, so the array can change while the enumeration is in use.
   */
  public Enumeration cloneAndEnumerate() { 
     return ((Vector)v.clone()).elements(); 
     }

  public void setAt(int index, Object o) {
     v.setElementAt(o, index);
     }

  public void addAt(int index, Object o) {
     v.insertElementAt(o,index);
     }

  public void setSize(int newSize) {
     v.setSize(newSize);
    }

  public void remAt(int index) {
     v.removeElementAt(index); 
     }

  public Object at(int index) {
     return v.elementAt(index); 
     }

   public void sort() {
     QuickSort(this,StringSortFunc());  
     }

  public int indexOfByString(Object o) {
     for (int n=0; n<v.size(); n++)
        if (o.toString().equals(v.elementAt(n).toString())) return n;
     return -1;
    }  

   public int indexOf(Object o) {
      return v.indexOf(o);
      }

    public List asList() {
      ArrayList li = new ArrayList(size());
      for (int i=0; i<size(); i++) li.add(at(i));  
      return li;
      }

    public Object get(int i) {
      return at(i);
      }
   
    }
