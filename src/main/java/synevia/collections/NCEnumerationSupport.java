package synevia.collections;

import java.util.Enumeration;

import synevia.collections.adaptors.NCArrayAdaptor;

/**
This class offers the functionality of an INCEnumerateable.
<p>If every downcast to an INCEnumerateable is considered as unelegant, 
classes that have an enumerate method and offer the functionality of 
collections can use a NCEnumerationSupport object to fulfill the
implementational part.
<p>NCEnumerationSupport delegates its method calls to an enumerate method 
of a base object implementing INCEnumerateable
<p>Let class Demo be an example for a class offering collection functionality:
<pre>
public class Demo implements INCEnumerateable {
    NCEnumerationSupport enumer;
    NCArray demoArray;
    public Demo() {
       enumer = new NCEnumerationSupport(this);
       demoArray = new NCArray();
    }
     public Enumeration enumerate() {
        return demoArray.enumerate();
    }
}
</pre>
We now add some elements to the Demo instance by calling the add method of the
NCEnumerationSupport instance we created:
<pre>
Demo demo = new Demo(); 
demo.enumer.add("a"); // add a <b>Note:</b> enumer is public, so we may call methods
demo.enumer.add("b"); // add b   // on the NCEnumerationSupport object
demo.enumer.add("c"); // add c

Enumeration en = demo.enumerate();
while (en.hasMoreElements()) {
    System.out.println(en.nextElement());
}
</pre>
This loop prints out a, b and c.
*/
public class NCEnumerationSupport extends NCBasicCollection implements Cloneable {
    public INCEnumerateable base; 
    /**
     * Leaves base null. enumerate fails until a subclass sets base.
     */
    protected NCEnumerationSupport() {
    }
    public NCEnumerationSupport(INCEnumerateable base) {
        this.base = base;
    }
    public Enumeration enumerate() {
        return base.enumerate();
    }
    /**
     * Object.clone copies the fields, so the copy enumerates the same base.
     */
    public INCEnumerateable copyShallow() {
        try {
            return (INCEnumerateable)this.clone();
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    } 
    public INCEnumerateable copyDeep() {
        return new NCArrayAdaptor(toArray());
    }
}
