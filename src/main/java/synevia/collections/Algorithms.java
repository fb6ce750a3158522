/*
 * Static helpers over the INC collection interfaces: splitting delimited strings into a
 * collection, converting between arrays, Vectors, Enumerations and indexed collections, counting,
 * searching by equality or identity, and sorting. Plain arrays and Vectors are wrapped in
 * adaptors, so one INCIndexed-based routine serves each kind of input; sorting goes through
 * NCIndexedCollection.QuickSort.
 */
package synevia.collections;

import java.util.Enumeration;
import java.util.Vector;

import synevia.collections.adaptors.NCArrayAdaptor;
import synevia.collections.adaptors.NCVectorAdaptor;

public class Algorithms {
   /**
    * Splits toParse at each separator, trims the pieces and adds only non-empty ones, so "a, ,b"
    * with "," adds "a" and "b". A separator is appended first so the last piece is cut off too.
    * Null input adds nothing.
    */
   public static void AddSeparatedStringTo(INCCollection coll,String separator, String toParse) {
      if(toParse==null) return;
      String s=toParse;
      if(!s.endsWith(separator))
         s=s+separator;
      while(s.indexOf(separator)>=0) {
         String p=s.substring(0,s.indexOf(separator));
         s=s.substring(p.length()+1);
         p=p.trim();
         if(p.length()>0) coll.add(p);
      }
   }
   public static boolean Contains(INCIndexed arr, Object what) {
      return IndexOf(arr,what)>=0;
   }
   public static Enumeration AsEnumeration(final Object[] arr) {
      return new NCArrayEnumerator(arr);
   }
   /**
    * Consumes the enumeration, which is exhausted afterwards.
    */
   public static int Count(Enumeration en) {
      int res=0;
      while(en.hasMoreElements()) {
         res++;en.nextElement();
      }
      return res;
   }
   public static void AddAll(INCCollection coll, Object[] arr) {
      coll.addAll(new NCArrayEnumerator(arr));
   }
   /**
    * result must be at least as long as the source; a shorter array ends in
    * ArrayIndexOutOfBoundsException.
    */
   public static void ToArray(INCEnumerateable source,Object[] result) {
      Enumeration en=source.enumerate();
      int n=0;
      while(en.hasMoreElements())
         result[n++]=en.nextElement();
   }
   /**
    * Gathers the elements into an NCArray that starts with capacity 50 and grows as needed, then
    * copies out only the used part.
    */
   public static Object[] AsArray(Enumeration en) {
      NCArray tmp=new NCArray(50);
      tmp.addAll(en);
      return AsArray((INCIndexed)tmp);
   }
   
   
   public static Object[] AsArray(INCEnumerateable en) {
      return AsArray(en.enumerate());
   }
   public static Object[] AsArray(INCIndexed arr) {
      int size=arr.size();
      Object[] result=new Object[size];
      for(int n=0;n<size;n++)
         result[n]=arr.at(n);
      return result;
   }
   
   public static Object[] AsArray(Vector arr) {
      return AsArray(new NCVectorAdaptor(arr));
   }
   
   
   public static void QuickSortByString(final Object[] a) {
      QuickSortByString(new NCArrayAdaptor(a));
   }
   
   public static void QuickSort(final Object[] a,NCComparator comp) {
      QuickSort(new NCArrayAdaptor(a),comp);
   }
   public static void QuickSortByString(INCIndexed a) {
      QuickSort(a,NCCollectionUtil.ToStringComparator);
   }
   public static void QuickSort(INCIndexed a,NCComparator ge) {
      // Sorts the whole range, 0 to size-1, in place through the passed indexed object.
      NCIndexedCollection.QuickSort(a,0,a.size()-1,ge);
      
   }
   
   /**
    * Compares with equals, where null matches only null, and returns the first matching index or
    * -1.
    */
   public static int IndexOf(INCIndexed arr, Object what) {
      int maxN=arr.size();
      for(int n=0;n<maxN;n++) {
         Object act=arr.at(n);
         if((act!=null && act.equals(what)) ||
         (act==null && what==null)) return n;
   }
   return -1;
}
public static int IndexOfByIdentity(INCIndexed a,Object o) {
   return IndexOfByIdentity(a,o,0);
}
/**
 * Compares by reference with ==, starting at startIndex, and returns -1 when not found.
 */
public static int IndexOfByIdentity(INCIndexed a,Object o,int startIndex) {
   int maxN=a.size();
   for(int n=startIndex;n<maxN;n++){
      Object act=a.at(n);
      if(act==o) return n;
   }
   return -1;
}
public static boolean ContainsByIdentity(INCIndexed arr,
Object what) {
   return IndexOfByIdentity(arr,what)>=0;
}
}
