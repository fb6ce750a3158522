/*
 * Keeps a set of client and selector pairs as the keys of a lazily created NCHashtable, and calls
 * each client when notifyTargets runs. If the client has a public method named by the selector
 * that takes two Objects, that method is called; otherwise INCTarget.action is called. Both paths
 * receive the value and a trigger, and the one-argument variants fill the trigger with the owner.
 */
package synevia.collections;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.Tracer;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * This class implements the publish/subscribe pattern. It is used as a local variable by a component to
 * register its receivers. The notifyTargets methods calls evaluate its receivers with the method String (see addTarget)
 */

public class NCBinder implements Serializable {
    protected NCHashtable ht = null;
    protected Object owner;
    /**
     * Parameter types (Object, Object) that a selector method must declare to be found by
     * reflection.
     */
    static Class[] ActionTypes;
    /**
     * Shared by all binders and filled by PerformAction under keys of the form class name, colon,
     * method name.
     */
    static NCHashtable methodCache;
    static {
        try {        
          ActionTypes = new Class[] {Class.forName("java.lang.Object"), Class.forName("java.lang.Object")}; 
        } catch (Exception e) {
         Tracer.This.println(e);
        }   
      methodCache = new NCHashtable(100);
    }
    
    public NCBinder(Object _owner) {
        owner = _owner;
    }  
    public void addTarget(Object client, String selector) {
        if (ht == null) ht = new NCHashtable(2);
        ht.put(new TargetAndSelector(client, selector), Boolean.TRUE);
    }
    public void removeTarget(Object client, String selector) {
        if (ht == null) ht = new NCHashtable(2);        
        ht.rem(new TargetAndSelector(client, selector));
    }
    public void removeTarget(Object client) {
        if (ht == null) ht = new NCHashtable(2);
        // Removes every pair whose client equals the given one, whatever its selector.
        for (Enumeration en = ht.enumerateKeys(); en.hasMoreElements();) {
            TargetAndSelector cas =(TargetAndSelector)en.nextElement();
            if (cas.client.equals(client)) {
                ht.rem(cas);
            }
        }
    }
    public void setOwner(Object newOwner) {
        this.owner = newOwner;
    }
    public void removeAll() {
        // Drops the whole table; the next addTarget creates a new one.
        ht = null;
    }
    public Object notifyTargets(int value) {
        return notifyTargets(new Integer(value), owner);
    }
    public Object notifyTargets(double value) {
        return notifyTargets(new Double(value), owner);
    }
    public Object notifyTargets(Object value) {
        return notifyTargets(value, owner);
    }
    /**
     * True only if the class has a public method of that name with two Object parameters; any
     * lookup failure gives false.
     */
    public static boolean RespondsToAction(Object obj, String name) {
        try {
           obj.getClass().getMethod(name, ActionTypes);
           return true;
        } catch (Exception e) {
         return false;   
        }
    }
    public static Object PerformAction(Object obj, String name, Object arg, Object sender) {
        // An INCGenericTarget that accepts the call handles it itself, and no reflection is used.
        if ((obj instanceof INCGenericTarget) && (((INCGenericTarget)obj).accepts(name, arg, sender))) {
            return ((INCGenericTarget)obj).action(name, arg, sender);
         }        
       
         String s = obj.getClass().getName() + ":" + name;
         Method m = null;
         
         if (m == null) {
            try {
               m = obj.getClass().getMethod(name, ActionTypes);               
               methodCache.put(s, m);
            } catch (Exception e) {
               JWidgetsUtil.StackTrace();
               // A failed lookup logs a stack trace and yields null instead of throwing.
               return null;
            }
         }      
         try {
            Object[] callArgs = new Object[]{arg, sender};
            // Returns the method's result; if the method throws, its cause is printed and null is
            // returned.
            return m.invoke(obj, callArgs);
         } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                ((InvocationTargetException) e).getTargetException().printStackTrace();
            } else {
              Tracer.This.println(e);
            }
            JWidgetsUtil.StackTrace();
            return null;
         } 
    }
    public Object notifyTargets(Object value, Object trigger) {
        if (ht == null) return null;
        for (Enumeration en = ht.enumerateKeys(); en.hasMoreElements();) {
            TargetAndSelector cas =(TargetAndSelector)en.nextElement();
            // Results are discarded and null is always returned. A client without a matching
            // method must implement INCTarget, or the cast fails.
            if (RespondsToAction(cas.client, cas.selector)) {
                PerformAction(cas.client, cas.selector, value, trigger);
            } else {
                 INCTarget target = (INCTarget)cas.client;
                 target.action(cas.selector, value, trigger);  
            }
        }
        return null;
    }
     public int size() {
        return ht == null ? 0 : ht.size();
    }
    public String toString() {
        if (ht == null) return "Binder [] ";
        Enumeration en = ht.enumerateKeys();
        String res = "Binder [";
        while (en.hasMoreElements()) {
            // Entries are appended by their own toString with no separator.
            res +=  en.nextElement();
        }
        return res + "] ";
    }  
}
