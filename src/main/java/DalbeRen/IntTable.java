/*
 * Maps non-negative int keys to objects in an open-addressing table with linear probing. A slot
 * counts as empty when its key is 0 and its value is null. put grows the table through stepUp once
 * more than a third of the slots are used, and stepUp reinserts every entry with put. get and
 * fastGet follow the same probe path and stop at the first empty slot. Serialization writes only
 * occupied slots, and readObject rebuilds the table through put.
 */
package DalbeRen;

import de.synevia.util.Tracer;

import java.util.Random;

// simple non sorting hashtable, fast lookup, optimized for Integer keys

public final class IntTable implements java.io.Serializable {

  /**
   * Parallel arrays: slot i is keys[i] with values[i]. These fields are transient, so writeObject
   * and readObject carry them.
   */
  public transient int keys[];
  public transient Object values[];
  public transient int numberOfElements;


  private final boolean isEmpty(int index) { 
    return (keys[index]==0)&&(values[index]==null);
    }

 /**
  * Stream layout: element count, table length, then for each occupied slot its key, a flag byte (0
  * for a null value, 1 otherwise) and the value when present.
  */
 private void writeObject(java.io.ObjectOutputStream oo) throws java.io.IOException {
  oo.defaultWriteObject();
  int min = Integer.MAX_VALUE,max=Integer.MIN_VALUE;
  oo.writeInt(numberOfElements);
  oo.writeInt(keys.length);
  int chkIdx=0;
  for (int n=0; n<keys.length; n++)
    if (!isEmpty(n)) {
         chkIdx++;
         oo.writeInt(keys[n]); 
         if (values[n]==null) { oo.writeByte(0); }
         else { oo.writeByte(1); oo.writeObject(values[n]); }
         } 
  if (chkIdx!=numberOfElements) { 
    Tracer.This.println("Fatal Error numofelems:"+numberOfElements+" real:"+chkIdx); 
    for(;;);
    }
  }

private void readObject(java.io.ObjectInputStream oi) throws java.io.IOException, java.lang.ClassNotFoundException {
   oi.defaultReadObject();
   int numelem = oi.readInt();
   int tablen = oi.readInt();
   keys = new int[tablen];
   values = new Object[tablen];
   numberOfElements = 0;
   for (int n=0; n<numelem; n++) {
     int tmp = oi.readInt();
     int wasNull = oi.readByte();
     // Entries are reinserted by key, so their slots are recomputed rather than copied.
     if (wasNull==0) put(tmp, null);
     else { Object o=oi.readObject(); put(tmp,o); }
     }
  }

  public IntTable() {
    }

  public IntTable(int initialSize) {
     keys = new int[ initialSize ]; 
     values = new Object[ initialSize ];
     numberOfElements = 0;
    }

  /**
   * Returns -1 for a slot whose value is null, even when a key is stored there.
   */
  public final int keyAt(int n) {
    return ((values[n] == null) ? (-1) : (keys[n]));
    }

  public final Object valueAt(int n) {
    return (isEmpty(n)) ? (null) : (values[n]);
    }

  /**
   * Writes a slot directly, without probing or updating numberOfElements.
   */
  public final void setKeyValuePrivileged(int index,int key, Object val) {
    if (key<0) return;
    keys[index]  = key; 
    values[index] = val;
    }

/**
 * Static, so the count is shared by all tables. put counts home slots held by another key, and
 * stepUp resets the count.
 */
static public int collision = 0;
static final long serialVersionUID = 7262625831330845068L;

public final Object put(int key, Object value) {
  // Key 0 with a null value would look like an empty slot, so it is refused along with negative
  // keys.
  if (key<0 || (key==0 && value==null)) return null;
  Object result = null;
  // The check runs before inserting. With 7 slots, the fourth insert sees 3*3 = 9 > 7 and grows to
  // max(21/2, 8) = 10 slots. The length + 1 floor lets a 1-slot table grow to 2.
  if (numberOfElements*3 > keys.length) stepUp( Math.max((keys.length*3) / 2, keys.length + 1) );
  // Because the key is non-negative, the remainder is a valid slot; key 15 in 7 slots starts at
  // slot 1.
  int tmp = key % keys.length;
  if ((keys[tmp]==0)&&(values[tmp]==null)) { 
     numberOfElements++;
     values[tmp] = value;
     keys[tmp] = key;
     } 
   else {
   if (keys[tmp]!=key) {
    collision++;
    // Probes onward from the home slot. The first empty slot takes the new key; if the key is
    // found further along, its value is replaced and the old value is returned.
    for (int idx=tmp;;idx=(idx + 1)%keys.length) {
      if ((keys[idx]==0)&&(values[idx]==null)) {
        numberOfElements++;
        values[idx]=value;
        keys[idx]=key;
        return result; // null
        }
      else 
      if (keys[idx]==key) {
        result = values[idx];
        values[idx]=value;
        return result;
        }
      }
    } else {
       result = values[tmp];
       values[tmp] = value;
      }
   }
 return result;
}


public final Object fastGet(int key) { 
  // rehashes never; hashtable has to be larger
  if (values[key%keys.length]==null) return null;
  int tmp = key%keys.length;;
  if (keys[tmp]==key) {
          return values[tmp];
         }
       else {
       tmp =  (tmp+1)%keys.length;
       for (int idx=tmp%keys.length;; ) {
         if (isEmpty(idx)) return null;
         if (keys[idx]==key) return values[idx];
         idx++; if (idx>=keys.length) idx=0;
         }
         // loop till free slot 
           }   
 }


public final Object get(int key) {
  // rehashes never; hashtable has to be larger
  if (key<0) return null;
  int tmp = key % keys.length;
  if ((keys[tmp]==0)&&(values[tmp]==null)) 
      return null;
  if (keys[tmp]==key) {
          return values[tmp];
         }
       else {
       tmp =  (tmp+1)%keys.length;
       for (int idx=tmp%keys.length;; ) {
         if (isEmpty(idx)) return null;
         if (keys[idx]==key) return values[idx];
         idx++; if (idx>=keys.length) idx=0;
         }
         // loop till free slot 
           }   
 }


/**
 * Home slots depend on the table length, so every occupied slot is put again into the fresh
 * arrays.
 */
void stepUp(int newSize) {
  collision = 0;
  int[] oldTabKey =keys;
  Object[] oldTabVal = values;
  keys = new int[ newSize ];
  values = new Object[ newSize ];
  numberOfElements = 0;
  for (int n=0; n<oldTabKey.length; n++) {
    if (oldTabKey[n]!=0 || oldTabVal[n]!=null)
      put(oldTabKey[n], oldTabVal[n]);
    }
  }

public int[] keys() { 
   // Filled in slot order; elements walks the same order, so keys()[i] pairs with elements()[i].
   int result [] = new int[ numberOfElements ];
   for (int idx=     0, n=0; n<keys.length; n++) {
     if (!isEmpty(n)) { result[ idx ++ ] = keys[n]; }
     }
   return result;
   } 

public Object[] elements() { 
   Object result [] = new Object[ numberOfElements ];
   for (int idx=     0, n=0; n<keys.length; n++) {
     if (!isEmpty(n)) { result[ idx ++ ] = values[n]; }
     }
   return result;
   } 
   
/**
 * Self-test: puts 10,000 seeded random keys mapped to themselves, checks each lookup, then
 * round-trips the table through test.oos in the working directory and checks again.
 */
public static void main(String arg[]) { 
       long tim = System.currentTimeMillis();
       IntTable it = new IntTable(1);
       int n, t;
       Random rnd = new Random(3456);
       for (n=0; n<1000*10; n++) {
          it.put(t = Math.abs(rnd.nextInt()) ,new Integer(t));
          }
       Tracer.This.println("added "+n+" items in "+(System.currentTimeMillis()-tim)+
                           " ms ");
       Tracer.This.println(" n:"+it.numberOfElements); 
       tim = System.currentTimeMillis();   
       int keys[] = it.keys();
       Tracer.This.println("key 0 "+keys[0]);   
       for (n=0; n<it.numberOfElements; n++) { 
         if ((( (Integer)(it.get(keys[n])) ) == null) || (((Integer)(it.get(keys[n]))).intValue()!=keys[n])) 
            Tracer.This.println("diff at "+n+" read:"+it.get(keys[n])); 
        }
        Tracer.This.println("accesstime "+(((double)(System.currentTimeMillis()-tim))
                                           /n)+" ms ");
        try { 
        java.io.ObjectOutputStream oo = new java.io.ObjectOutputStream(new java.io.FileOutputStream("test.oos"));
        oo.writeObject(it);
        oo.close();
        java.io.ObjectInputStream oi = new java.io.ObjectInputStream(new java.io.FileInputStream("test.oos"));
        it = (IntTable)oi.readObject(); oi.close();
        keys = it.keys();
       for (n=0; n<it.numberOfElements; n++) { 
         if ((( (Integer)(it.get(keys[n])) ) == null) || (((Integer)(it.get(keys[n]))).intValue()!=keys[n])) 
            Tracer.This.println("diff at "+n+" read:"+it.get(keys[n])+" should"+keys[n]);
        }
        } catch (Exception e) { e.printStackTrace(); }
      System.exit(-1);
    }
}
