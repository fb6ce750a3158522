/*
 * Fills an AJBatchHost with a card panel holding one sample tab, laid out by ScalingLayout, and
 * stores that card panel in the target's cardPanel field. getImage finds a
 * getImageForBuilder(String, String) on the target's class by reflection and passes it the image
 * name and the class's package as a slash path.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCCardPanel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JPanel;

public class AJBatchHostGUI implements Serializable {
   public void createGui(AJBatchHost target) {
      try {
         // component declarations
         NCCardPanel _NCCardPanel1 = new NCCardPanel();
         JPanel _NCPanel2 = new JPanel();

         // layout and properties
         target.setLayout( new ScalingLayout(641, 201, 1287, 610) );

         _NCPanel2.setLayout( new ScalingLayout(635, 171, 1279, 579) );

         // containment hierarchy
         target.cardPanel = _NCCardPanel1;
         target.add( _NCCardPanel1 );
         ((ScalingLayout)target.getLayout()).putProps(_NCCardPanel1, 0, 0, 640, 200, 0, 0, 1284, 608 );
         _NCCardPanel1.addTab("Sample", _NCPanel2 );
      } catch (Exception ex) {
         // Failures are only printed, and components added before the failure stay on the target.
         ex.printStackTrace();
      }
   }
   public Image getImage(Object target, String name) {
      Method m;
      // The leading "." makes lastIndexOf always find a dot. For example,
      // "de.synevia.anyj.AJBatchHost" gives "/de/synevia/anyj", and a class in the
      // default package gives "".
      String pack = new StringBuffer().append(".").append (target.getClass().getName() ).toString();
      pack = pack.substring(0, pack.lastIndexOf('.') ).replace('.', '/');
      Image result = null;
      try {
         // getMethod finds only public methods, so a target without a public
         // getImageForBuilder(String, String) throws NoSuchMethodException, which the empty catch
         // turns into a null result.
         m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs );
         // The method is invoked only if its return type is exactly java.awt.Image; that Class is
         // loaded on first use and cached in imageClass.
         if (m != null && m.getReturnType() == (imageClass==null? (imageClass = AJBatchHostGUI.loadClass("java.awt.Image") ) : imageClass) )
            result = (Image) (m.invoke(target, name, pack ) );
      } catch (Exception ex ) { }
      return result;
   }
   /**
    *  the following stuff is used around getImage
    */
   private static Class imageClass;
   /**
    * Set while imageGetterArgs is initialized, so both entries of that array hold the same String
    * class.
    */
   private static Class stringClass;
    static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // NoClassDefFoundError is an Error, so the catch blocks for Exception in this class do
         // not handle it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }static Class[] imageGetterArgs = new Class[] {
      stringClass==null? (stringClass = AJBatchHostGUI.loadClass("java.lang.String") ) : stringClass,
      stringClass==null? (stringClass = AJBatchHostGUI.loadClass("java.lang.String") ) : stringClass
   };
}
