/*
 * Builds the widgets of an AJImplementorPanel: a tree bean, a search button, a label and a text
 * field. The tree, the button and the field go into the panel's fields, and all four are placed
 * with a ScalingLayout. The button icon comes from getImage, which calls the target's public
 * getImageForBuilder(String, String) by reflection and yields null on any failure.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

/** 
  * Class AJImplementorPanelGUI
  */
public class AJImplementorPanelGUI implements Serializable
{

   //------------------------------------
   // build GUI composite objects 


   /** build a new instance of this class, the Builder creates this for you */
   public AJImplementorPanelGUI() {
   }


   /**
    * Any exception is printed and swallowed, so a failure partway leaves the panel with only the
    * components made up to that point.
    */
   public void createGui(AJImplementorPanel target) {
      try {
         //---------- declare components -----------
         NCTreeBean nCTreeBean1;
         NCButton nCButton2;
         JLabel jLabel3;
         JTextField jTextField4;
      
         //---------- instantiate components -----------
         nCTreeBean1 = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(),
            "de.synevia.anyj.jwidgets.beans.NCTreeBean");
         nCButton2 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(),
            "de.synevia.anyj.jwidgets.NCButton");
         jLabel3 = new JLabel();
         jTextField4 = new JTextField();
      
         //------------ layout code  -------------------
         target.setLayout(new ScalingLayout(194,216,603,945));
         // The fields are set before the components are initialized, so the target can reach them
         // as soon as createGui returns; the label stays local because nothing else refers to it.
         target.listPanel = nCTreeBean1;
         target.searchBtn = nCButton2;
         target.txtFld = jTextField4;
         target.add(nCTreeBean1);
         ((ScalingLayout)target.getLayout()).putProps(nCTreeBean1, (double)4, (double)36, (double)188, (double)176, (double)4, (double)36, (double)596, (double)904);
         target.add(nCButton2);
         ((ScalingLayout)target.getLayout()).putProps(nCButton2, (double)164, (double)4, (double)28, (double)28, (double)572, (double)4, (double)28, (double)28);
         target.add(jLabel3);
         ((ScalingLayout)target.getLayout()).putProps(jLabel3, (double)4, (double)8, (double)64, (double)20, (double)4, (double)8, (double)64, (double)20);
         target.add(jTextField4);
         ((ScalingLayout)target.getLayout()).putProps(jTextField4, (double)72, (double)4, (double)92, (double)28, (double)72, (double)4, (double)500, (double)28);
      
         //----------- initialize components -----------
         nCTreeBean1.setDrawLines(true);
         nCTreeBean1.setTree(true);
         nCButton2.setBorder(BorderUIResource.getEtchedBorderUIResource());
         nCButton2.setToolTipText("Show all Implementors");
         nCButton2.setIcon(new ImageIcon(getImage(target, "browse all implementors.gif")));
         jLabel3.setText("Interface:");
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

         //------------------------------------
         // map image names to images
         // this functionality has to be built into the target


         static Class imageClass; 
         static Class stringClass;
         static Class[] imageGetterArgs;

         static {
            // Both entries are String.class: the first ternary loads it and caches it in
            // stringClass, and the second finds it cached.
            imageGetterArgs = new Class[]
                                    {(stringClass==null)?stringClass=classForName("java.lang.String"):stringClass,
                                     (stringClass==null)?stringClass=classForName("java.lang.String"):stringClass};
         }

         public Image getImage(Object target, String name) {
            // The leading dot keeps lastIndexOf from returning -1 for a class without a package,
            // giving "" there; for de.synevia.anyj.AJImplementorPanel the result is
            // "/de/synevia/anyj".
            String pack = "." + target.getClass().getName();
            pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
            Image result = null;

            try {
               // getMethod finds only public methods, inherited ones included, whose parameter
               // types are exactly (String, String).
               Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
               // The return type must be exactly java.awt.Image, which is loaded into imageClass
               // on first use; any reflective or invocation exception is swallowed and null is
               // returned.
               if (m != null && m.getReturnType() == ((imageClass==null)?imageClass=classForName("java.awt.Image"):imageClass))
                  result = (Image) m.invoke(target, new Object[] {name, pack});
            } catch (Exception ex) {
            }
            return result;
         }

         /**
          * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
          * static block and inline ternaries can call this without handling it.
          */
         static Class classForName(String className) {
            try {
               return Class.forName(className);
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }

}
