/*
 * Holds a set of objects in a JUnsafeTable, storing each object as both key and value. An object
 * is a member when get returns non-null, and find returns the stored object equal to the argument.
 * Enumeration walks the table's keys, and the default capacity is 15.
 */
package DalbeRen;

import java.util.Enumeration;
import java.util.Vector;

public class JSet extends JCollectionImp
{
   JUnsafeTable ht;
   public static JSet FromVector(Vector v) {
     JSet res = new JSet(v.size());
     for (int n=0; n<v.size(); n++) res.add(v.elementAt(n));  
     return res;
     }

   public JSet(int size) { 
     ht = new JUnsafeTable(size);
     }

   public JSet() { 
     ht = new JUnsafeTable(15);
     }

   public void add(Object o) { 
    ht.put(o,o); 
    }

    public void rem(Object o) { 
    ht.remove(o); 
    }
    public Object find(Object o) {
    return ht.get(o);
    }

   public boolean containsKeyByIdentity(Object o) {
       return ht.containsKeyByIdentity(o);
     }

   public void clear() {
     ht.clear();
     }

   public boolean contains(Object o) { 
     return ht.get(o)!=null;
     } 

  
   public Enumeration enumerate() { 
     return ht.keys();
     } 

   public int size() { 
      return ht.size(); 
      }
}
