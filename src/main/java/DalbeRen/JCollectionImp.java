/*
 * An abstract base that builds the bulk, search and conversion operations of JCollection on four
 * abstract methods: add, rem, size and enumerate. Each derived method walks enumerate or another
 * collection's elements and calls add or rem once per element. A subclass only needs those
 * primitives to agree with each other. contains goes through find, so a subclass that overrides
 * find changes contains as well.
 */
package DalbeRen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public abstract class JCollectionImp implements JCollection,Serializable {

  public abstract void add(Object o);

  public abstract void rem(Object o);

  public abstract int size();

  public abstract Enumeration enumerate();

  /**
   * The elements are copied into an array first, so rem never runs while an enumeration over this
   * same collection is still in progress.
   */
  public void remAll() {
    Object[] all = asObjectArray();
    for (int n=0; n<all.length; n++) rem(all[n]);
    }

  

  /**
   * Skips null elements and returns the argument, not the stored element, so contains(null) is
   * false. JArray and JSet override find.
   */
  public Object find(Object o) {
    for (Enumeration e = enumerate(); e.hasMoreElements();) {
        Object obj;
        if ((obj=e.nextElement())!=null)  
          if (obj.equals(o)) return o;
       }
     return null;
     }

/**
 * Compares with ==, so only the very same object matches, and a search for null returns null
 * whether or not null is stored.
 */
public Object findByIdentity(Object o) {
    for (Enumeration e = enumerate(); e.hasMoreElements();) {
        Object obj;
        if ((obj=e.nextElement())==o)  
          return o;
       }
     return null;
     }

  /**
   * The function always returns false, so every element of toAdd is visited.
   */
  public void union(JCollection toAdd) {
    toAdd.forAll(new JIterationFunc()  { 
       public boolean func(Object o) { add(o); return false; }
       });
    }

  public void minus(JCollection toRemove) {
    toRemove.forAll(new JIterationFunc()  { 
       public boolean func(Object o) { rem(o); return false; }
       });
    }

  /**
   * Stops at the first element for which func returns true and reports true.
   */
  public boolean forAll(JIterationFunc jf) {
    Object obj;
    for (Enumeration e = enumerate();e.hasMoreElements();) 
      if (jf.func(obj=e.nextElement())) return true;
    return false;
    }

  /**
   * Unlike union, this walks toAdd's enumeration directly rather than going through forAll.
   */
  public void addAll(JCollection toAdd) {
    for (Enumeration en=toAdd.enumerate();en.hasMoreElements();) 
       add(en.nextElement());
    }

  public void addAll(Enumeration en) {
    for (;en.hasMoreElements();) 
       add(en.nextElement());
    }

  public void addAll(Iterator en) {
    for (;en.hasNext();) 
       add(en.next());
    }

  public void addAll(Object[] o) {
    for (int n=0; n<o.length; n++) 
      add(o[n]);
    }

  public JSet asSet() {
    JSet set = new JSet(size());
    for (Enumeration e=enumerate();e.hasMoreElements();) {
      Object obj=e.nextElement();
      set.add(obj);
      }
     return set;
     }


  public JArray asJArray() {
    JArray set = new JArray(size()+1);
    for (Enumeration e=enumerate();e.hasMoreElements();) {
      Object obj=e.nextElement();
      set.add(obj);
      }
     return set;
     }

  public boolean contains(Object o) {
    return find(o)!=null;
    }


  /**
   * Sized by size(), so enumerate must yield exactly that many elements.
   */
  public Object[] asObjectArray() {
    Object res[] = new Object[size()];
    int n=0;
    for (Enumeration e=enumerate();e.hasMoreElements();) {
      Object obj=e.nextElement();
      res[n] = obj;
      n++;
      }
     return res;
     }

  /**
   * Keeps the enumerate order, and null elements are kept rather than skipped.
   */
  public Vector asVector() {
    Vector set = new Vector(size());
    for (Enumeration e=enumerate();e.hasMoreElements();) {
      Object obj=e.nextElement();
      set.addElement(obj);
      }
     return set;
     }

}
