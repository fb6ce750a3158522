package synevia.collections;

import de.synevia.util.Tracer;

import java.io.Serializable;
import java.util.Enumeration;

public abstract class NCBasicCollection implements INCEnumerateable,Serializable,Cloneable {
   protected NCComparator comparator;
   protected NCBasicCollection() {
      // By default elements are compared with equals.
      comparator=new NCEqualsComparator();
   }
   public void setComparator(NCComparator comparator) {
      this.comparator=comparator;
   }
   public NCComparator getComparator() {
      return comparator;
   }
   /**
    * Returns the first element the comparator matches with what, or null. A matched null element
    * is therefore indistinguishable from no match.
    */
   public Object find(Object what) {
      Enumeration e=enumerate();
      while(e.hasMoreElements()) {
         Object o=e.nextElement();
         if(comparator.isEqual(o,what))
            return o;
         }
         return null;
   }
   
   /** finds using toString
   */
   public Object findString(String what) {
      Enumeration e=enumerate();
      while(e.hasMoreElements()) {
         Object o=e.nextElement();
         // Calls toString on every element visited, so a null element before the match throws.
         if(o.toString().equals(what))
            return o;
         }
   return null;
   }
   /**
    * Relies on find, so a null element never counts as contained.
    */
   public boolean contains(Object what) {
      return find(what)!=null;
   }
   public Enumeration select(final INCIterationFunc
			  what) { /*get an enumeration of elements for which what.func is true */
      // The filter is lazy: elements are tested only as the returned enumeration is read, and each
      // test is traced.
      return new NCEnumerationFilter(enumerate()) {
            public boolean filter(Object o) {
               Tracer.This.println("NCBasicCollection::filter"+o);
               return what.func(o);
            }
         };
      }
      /*adds the elements for which what.func is true to result */
      public void select(INCIterationFunc what,INCCollection result) {
         Enumeration e=enumerate();
         while(e.hasMoreElements()) {
            Object o=e.nextElement();
            if(what.func(o))
               result.add(o);
            }
         }
         /**
          * Counts by passing every match to a counting collection, so the whole collection is
          * walked.
          */
         public int count(INCIterationFunc what) {
            NCCollectionCounter cnt=new NCCollectionCounter();
            select(what,cnt);
            return cnt.count;
            }
            /** equals aus Object
            */
            public boolean equals(Object o) {
               Enumeration en;
               // An Enumeration argument is consumed by the comparison.
               try {en=(Enumeration)o;}
               catch(ClassCastException e) {
                  try { en=((INCEnumerateable)o).enumerate(); }
                  catch(ClassCastException ee) { return false; }
                  }
                  Enumeration me=enumerate();
                  boolean isEqual=true;
                  // Not precise but easy: we aren't very strict atm
                  // THIS IS NOT NICE A SEPARATE COMMAND COMPARE OR SOMETHING IS NEEDED
                  while (en.hasMoreElements()   && me.hasMoreElements()) {
                     // Compares pairwise in enumeration order with this collection's comparator,
                     // so equal content in a different order is not equal.
                     if(!comparator.isEqual(en.nextElement(),me.nextElement())) {
                        isEqual=false;
                        break;
                     }
                  }
                  // Both sides must run out together, so different lengths are never equal.
                  return isEqual && !en.hasMoreElements() &&
                  !me.hasMoreElements();
            }
            public abstract Enumeration enumerate();
			/*
			* Implementation of INCEnumerateable for the specific collections
			* It's search time is a standard search for an element,
			* in unsorted collections, that won't be fast.
			* There's also no up/down enumeration. we add elements using this
			add. and there's no remove method for collections in general.
			**/
            public void addAllTo(INCCollection result) {
               Enumeration e=enumerate();
               while(e.hasMoreElements())
                  result.add(e.nextElement());
               }
               
               public int countElements() {
                  return count(NCCollectionUtil.AlwaysTrue);
               }
               public NCArray toNCArray() {
                  // Counts first, so the array is created at its final size and never grows.
                  NCArray result=new NCArray(countElements());
                  addAllTo(result);
                  return result;
               }
               /** a sorted set which is always kept.
               *
               *
               */
               public NCSortedCollection toNCSortedCollection(NCComparator comp) {
                  NCArray jwa=toNCArray();
                  // Sorts a copy; this collection keeps its order.
                  jwa.sortBy(comp);
                  return new NCSortedCollection(jwa,comp);
               
				}
               public NCSortedSet toNCSortedSet(NCComparator comp) {
                  NCArray jwa=toNCArray();
                  // Elements are added from the last to the first.
                  NCSortedSet res=new NCSortedSet(new NCArray(jwa.size()),comp);
                  // only the used part of the backing array holds elements
                  for(int n=jwa.size()-1;n>=0;n--)
                     res.add(jwa.array[n]);
                  
                  return res;
               
				}
               public NCSortedCollection toNCSortedCollection() {
                  return toNCSortedCollection(NCCollectionUtil.ToStringComparator);
               }
               public NCSortedSet toNCSortedSet() {
                  return toNCSortedSet(NCCollectionUtil.ToStringComparator);
               
				}
				
               public NCSet toNCSet() {
                  // Capacity is one and a half times the element count, e.g. 10 elements give 15.
                  NCSet result=new NCSet(countElements()*3/2);
                  addAllTo(result);
                  return result;
               
				}
               public NCSet toNCSet(NCComparator comp) {
                  NCSet result=new NCSet(countElements()*3/2,comp);
                  addAllTo(result);
                  return result;
               
				}
               public Object[] toArray() {
                  // Enumerates twice, once to count and once to copy, so the collection must not
                  // change in between.
                  int len=countElements();
                  Object[] result=new Object[len];
                  Enumeration e=enumerate();
                  int n=0;
                  while(e.hasMoreElements())
                     result[n++]=e.nextElement();
                  return result;
               }
			   /** if you think that other and this are both Sets (mathematical) sorts of then result will
				contain the common elements of both sets.
				*/
               public void common(NCBasicCollection other,INCCollection result) {
                  // Keeps this collection's order and tests membership with other's comparator.
                  Enumeration e=enumerate();
                  while(e.hasMoreElements()) {
                     Object obj=e.nextElement();
                     if(other.contains(obj))
                        result.add(obj);
                     }
                  
			   }
			    /** RudimentArys isSorted(): always false
				*/
			   public boolean isSorted() {
				   return false;
			   }
               /**
                * Stops at the first element for which jf returns true; false means continue.
                */
               public void forAll(INCIterationFunc jf) {
                  Enumeration e=enumerate();
                  while(e.hasMoreElements())
                     if(jf.func(e.nextElement()))
                        return;
                  }
                  public abstract INCEnumerateable copyShallow();
                  public abstract INCEnumerateable copyDeep();
                  
                  }
