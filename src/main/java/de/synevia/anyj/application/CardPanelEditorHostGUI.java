/*
 * Builds a tabbed-pane GUI into a CardPanelEditorHost and lets the target take part through
 * reflection. Each component is passed to the target's instantiationHook, which may swap it,
 * before being laid out with ScalingLayout. getImage and internationalize call optional public
 * methods on the target in the same way, and fall back to null or the given name when those
 * methods are missing or fail. The static Class fields are filled lazily by classForName as the
 * parameter arrays are first built.
 */
package de.synevia.anyj.application;

import java.awt.Image;
import java.lang.reflect.Method;

public class CardPanelEditorHostGUI implements java.io.Serializable {
   /**
    * Two String parameters, matching getImageForBuilder(name, pack); the ternary sets stringClass
    * during static initialisation, and the later stringClass declaration has no initialiser, so
    * the value is kept.
    */
   static Class[] imageGetterArgs = new Class[]{
      CardPanelEditorHostGUI.stringClass==null ? stringClass = classForName("java.lang.String") : CardPanelEditorHostGUI.stringClass,
      CardPanelEditorHostGUI.stringClass==null ? stringClass = classForName("java.lang.String") : CardPanelEditorHostGUI.stringClass
   };
   static Class[]internationalizeArgs = new Class[]{
      CardPanelEditorHostGUI.stringClass==null ? stringClass = classForName("java.lang.String") : CardPanelEditorHostGUI.stringClass
   };
   static Class[]instantiateArgs = new Class[]{
      CardPanelEditorHostGUI.objectClass==null ? objectClass = classForName("java.lang.Object") : CardPanelEditorHostGUI.objectClass
   };
   static Class stringClass;
   static Class imageClass;
   static Class objectClass;
   public void createGui(CardPanelEditorHost target){
      try{
         javax.swing.JTabbedPane jTabbedPane1 = new javax.swing.JTabbedPane();
         // The hook may return another object; it is cast back to JTabbedPane, so a different type
         // throws ClassCastException, which is caught below and leaves the GUI partly built.
         jTabbedPane1 = (javax.swing.JTabbedPane)instantiationHook(target, jTabbedPane1);
         javax.swing.JPanel groupBeanTarget2 = new javax.swing.JPanel();
         groupBeanTarget2 = (javax.swing.JPanel)instantiationHook(target, groupBeanTarget2);

         // The target's layout is set before anything is added, because putProps below casts
         // target.getLayout() to ScalingLayout.
         target.setLayout(new de.synevia.runtime.ScalingLayout(373, 241, 1370, 1142));
         groupBeanTarget2.setLayout(new de.synevia.runtime.ScalingLayout(367, 212, 1363, 1112));

            // The host keeps the tab pane in cardPanel, where its own code can reach it.
            target.cardPanel = jTabbedPane1;
            target.add(jTabbedPane1);
            ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jTabbedPane1, 0.0, 0.0, 372.0, 240.0, 0.0, 0.0, 1368.0, 1140.0);
            jTabbedPane1.addTab("Sample", groupBeanTarget2);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
   }
   public java.awt.Image getImage(Object target, String name) {
      // The leading dot makes lastIndexOf always find one: "a.b.C" becomes ".a.b.C", then ".a.b",
      // then "/a/b"; a class in the default package, "C", gives "".
      String pack = "."+target.getClass().getName();
      pack = pack.substring(0,pack.lastIndexOf('.')).replace('.', '/');
      Image result = null;
      try {
        // Only public methods are found; if there is none, NoSuchMethodException is swallowed and
        // null is returned.
        Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
        if (m!=null && m.getReturnType()==(imageClass==null ? imageClass = classForName("java.awt.Image") : imageClass)) {
          result = (java.awt.Image)m.invoke(target, name, pack);
        }
      } catch (Exception ex) {
      }
      return result;
   }
   public String internationalize(Object target, String name) {
      String result = name;
      try {
         // Any failure, such as a missing method or an exception thrown by it, leaves the
         // untranslated name as the result.
         Method m = target.getClass().getMethod("internationalize", internationalizeArgs);
         if (m!=null && m.getReturnType()==(stringClass==null ? stringClass = classForName("java.lang.String") : stringClass)) {
             result = (String)m.invoke(target, name);
         }
      } catch (Exception ex) {
      }
      return result;
   }
   public Object instantiationHook(Object target, Object component) {
      Object result = component;
      try {
         // When the target has no matching hook, the component is returned unchanged.
         Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
         if (m!=null && m.getReturnType()==(objectClass==null ? objectClass = classForName("java.lang.Object") : objectClass)) {
             result = m.invoke(target, component);
         }
      } catch (Exception ex) {
      }
      return result;
   }
   /**
    * Looks up a class by name for the generated code.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // The checked exception is turned into an Error, so it can be thrown from static field
         // initialisers.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
