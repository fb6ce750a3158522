package norberia.swing;

import de.synevia.util.NCMethodDescriptor;
import de.synevia.util.NCStringUtilities;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

// Generates the source of an anonymous listener that forwards an event
// to the target's method named <idName>_<listenerMethod>.
class EventCallInfo {
   /**
    * Maps a listener interface name to the name of its adapter class.
    */
   static Hashtable adapters;// A list of AWT/Swing listener adapters

   public EventCallInfo(String idName, NCMethodDescriptor md) {
      this.idName=idName;
      this.md=md;
   }
   // List of interface, adapter pairs.
   static String[] ads={
      "java.awt.event.WindowListener", "java.awt.event.WindowAdapter",
      "java.awt.event.ComponentListener", "java.awt.event.ComponentAdapter",
      "java.awt.event.ContainerListener", "java.awt.event.ContainerAdapter",
      "java.awt.event.FocusListener", "java.awt.event.FocusAdapter",
      "java.awt.event.KeyListener", "java.awt.event.KeyAdapter",
      "java.awt.event.MouseListener", "java.awt.event.MouseAdapter",
      "java.awt.event.MouseMotionListener", "java.awt.event.MouseMotionAdapter",
      "javax.swing.event.InternalFrameListener", "javax.swing.event.InternalFrameAdapter",
      "javax.swing.event.MouseInputListener", "javax.swing.event.MouseInputAdapter"
   };

   static { ///////////// Initialize the table: 
      adapters=new Hashtable(11);
      // ads holds pairs: the interface at even indexes, its adapter right after it. An odd length
      // would overrun.
      for (int n=0; n<ads.length; n+=2) {
         adapters.put(ads[n], ads[n+1]);
      }
   }

   // The name as in the host java source code.
   String idName;
   // The method descriptor of the event dispatcher.
   NCMethodDescriptor md;

   /**
    * Each line starts with pre, and bodies are indented by tab. For idName "ok" and ActionListener
    * the first line is "target.ok.addActionListener( new java.awt.event.ActionListener() {".
    */
   String[] createAnonymous(String pre, String tab) {
      Vector lines=new Vector(10);
      EventSetDescriptor esd=md.getEventSetDescriptor();
      Class clz=esd.getListenerType();
      String liName=NCStringUtilities.GetLastString(".", clz.getName());
      Method[] ms=esd.getListenerMethods();
      String adapterName=clz.getName();
      // Without an adapter the interface name is kept, so every listener method must get a body,
      // empty if unused.
      if (adapters.get(adapterName)!=null) {
         adapterName=(String)adapters.get(adapterName);
      }
      
      lines.addElement(pre+"target."+idName+".add"+liName+"( new "+adapterName+"() {");
      for (int n=0; n<ms.length; n++) {
         if (!(adapterName.endsWith("Adapter"))||ms[n].getName().equals(md.getName())) // Only open a new procedure body if it's used. This avoids compile errors due to missing imports.
            lines.addElement(pre+tab+"public void "+ms[n].getName()+"("+ms[n].getParameterTypes()[0].getName()+" evt ) {");
         
         if (ms[n].getName().equals(md.getName()))
            lines.addElement(pre+tab+tab+"target."+idName+"_"+ms[n].getName()+"( evt );");

         if (!(adapterName.endsWith("Adapter"))||ms[n].getName().equals(md.getName())) // Only close a new procedure body if it's opened. This avoids compile errors due to missing imports.
            lines.addElement(pre+tab+"}");
      }
      lines.addElement(pre+"});");
      String[] res=new String[lines.size()];
      for (int n=0; n<lines.size(); n++) {
         res[n]=""+lines.elementAt(n);
      }
      return res;
   }

}
