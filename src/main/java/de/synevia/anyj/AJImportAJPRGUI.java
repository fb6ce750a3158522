/*
 * Builds the widgets of an AJImportAJPR panel: Ok and Cancel buttons, a heading, three radio
 * buttons each with an icon label and a read-only description, and a directory selector. The
 * buttons and the selector go into the panel's fields, and every component is placed with a
 * ScalingLayout. Last, button actions and radio item changes are forwarded to the panel's handler
 * methods. Icons come from getImage, which calls the target's public getImageForBuilder(String,
 * String) by reflection.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/** 
  * Class AJImportAJPRGUI
  */
public class AJImportAJPRGUI implements Serializable
{

   //------------------------------------
   // build GUI composite objects 


   /** build a new instance of this class, the Builder creates this for you */
   public AJImportAJPRGUI() {
   }


   /**
    * Exceptions are printed and swallowed, so a failure stops the build midway and the panel shows
    * only the components made so far. The listeners are registered last, after every target field
    * has been set.
    */
   public void createGui(AJImportAJPR target) {
      try {
         //---------- declare components -----------
         NCButton nCButton1;
         NCButton nCButton2;
         JLabel jLabel3;
         JTextArea jTextArea4;
         JTextArea jTextArea5;
         JTextArea jTextArea6;
         JLabel jLabel7;
         JLabel jLabel8;
         JLabel jLabel9;
         JRadioButton jRadioButton10;
         JRadioButton jRadioButton11;
         PropertyFileSel propertyFileSel12;
         JRadioButton jRadioButton13;
      
         //---------- instantiate components -----------
         nCButton1 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(),
            "de.synevia.anyj.jwidgets.NCButton");
         nCButton2 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(),
            "de.synevia.anyj.jwidgets.NCButton");
         jLabel3 = new JLabel();
         jTextArea4 = new JTextArea();
         jTextArea5 = new JTextArea();
         jTextArea6 = new JTextArea();
         jLabel7 = new JLabel();
         jLabel8 = new JLabel();
         jLabel9 = new JLabel();
         jRadioButton10 = new JRadioButton();
         jRadioButton11 = new JRadioButton();
         // Like the two NCButtons, the selector is created through Beans.instantiate with this
         // class's loader rather than with new.
         propertyFileSel12 = (PropertyFileSel) Beans.instantiate(this.getClass().getClassLoader(),
            "de.synevia.propertystore.beans.PropertyFileSel");
         jRadioButton13 = new JRadioButton();
      
         //------------ layout code  -------------------
         target.setLayout(new ScalingLayout(293,333,727,749));
         // nCButton1 becomes applyBtn (Ok), nCButton2 cancelBtn, jRadioButton10 openBtn,
         // jRadioButton11 importBtn, jRadioButton13 newWspaceBtn and propertyFileSel12 wspaceDir;
         // the labels and text areas stay local.
         target.applyBtn = nCButton1;
         target.cancelBtn = nCButton2;
         target.openBtn = jRadioButton10;
         target.importBtn = jRadioButton11;
         target.wspaceDir = propertyFileSel12;
         target.newWspaceBtn = jRadioButton13;
         target.add(nCButton1);
         ((ScalingLayout)target.getLayout()).putProps(nCButton1, (double)132, (double)300, (double)76, (double)28, (double)564, (double)716, (double)76, (double)28);
         target.add(nCButton2);
         ((ScalingLayout)target.getLayout()).putProps(nCButton2, (double)212, (double)300, (double)76, (double)28, (double)644, (double)716, (double)76, (double)28);
         target.add(jLabel3);
         ((ScalingLayout)target.getLayout()).putProps(jLabel3, (double)8, (double)4, (double)228, (double)22, (double)8, (double)4, (double)228, (double)22);
         // Each icon label shares its second putProps value with one radio button: jLabel8 with
         // jRadioButton13 at 36, jLabel9 with jRadioButton11 at 152, and jLabel7 with
         // jRadioButton10 at 224. The description areas take nearby larger values (64, 176, 252).
         target.add(jTextArea4);
         ((ScalingLayout)target.getLayout()).putProps(jTextArea4, (double)60, (double)252, (double)224, (double)28, (double)60, (double)252, (double)384, (double)28);
         target.add(jTextArea5);
         ((ScalingLayout)target.getLayout()).putProps(jTextArea5, (double)60, (double)176, (double)220, (double)48, (double)60, (double)176, (double)372, (double)48);
         target.add(jTextArea6);
         ((ScalingLayout)target.getLayout()).putProps(jTextArea6, (double)56, (double)64, (double)220, (double)48, (double)56, (double)64, (double)300, (double)48);
         target.add(jLabel7);
         ((ScalingLayout)target.getLayout()).putProps(jLabel7, (double)12, (double)224, (double)24, (double)28, (double)12, (double)224, (double)24, (double)28);
         target.add(jLabel8);
         ((ScalingLayout)target.getLayout()).putProps(jLabel8, (double)12, (double)36, (double)24, (double)28, (double)12, (double)36, (double)24, (double)28);
         target.add(jLabel9);
         ((ScalingLayout)target.getLayout()).putProps(jLabel9, (double)12, (double)152, (double)24, (double)28, (double)12, (double)152, (double)24, (double)28);
         target.add(jRadioButton10);
         ((ScalingLayout)target.getLayout()).putProps(jRadioButton10, (double)40, (double)224, (double)224, (double)27, (double)40, (double)224, (double)316, (double)27);
         target.add(jRadioButton11);
         ((ScalingLayout)target.getLayout()).putProps(jRadioButton11, (double)40, (double)152, (double)224, (double)27, (double)40, (double)152, (double)300, (double)27);
         target.add(propertyFileSel12);
         ((ScalingLayout)target.getLayout()).putProps(propertyFileSel12, (double)56, (double)116, (double)228, (double)28, (double)56, (double)116, (double)656, (double)28);
         target.add(jRadioButton13);
         ((ScalingLayout)target.getLayout()).putProps(jRadioButton13, (double)36, (double)36, (double)224, (double)27, (double)36, (double)36, (double)352, (double)27);
      
         //----------- initialize components -----------
         nCButton1.setLabel("Ok");
         nCButton1.setMargin(new Insets(0,0,0,0));
         nCButton2.setLabel("Cancel");
         nCButton2.setMargin(new Insets(0,0,0,0));
         jLabel3.setText("Import .ajpr File");
         // Font.decode reads name-style-size, so this is SansSerif, bold, 14 point.
         jLabel3.setFont(Font.decode("SansSerif-bold-14"));
         // All three description areas are set up alike: wrapped at word boundaries, not opaque so
         // the panel background shows through, and not editable, so they act as multi-line labels.
         jTextArea4.setWrapStyleWord(true);
         jTextArea4.setOpaque(false);
         jTextArea4.setLineWrap(true);
         jTextArea4.setText("Opens the File in the editor for editing.");
         jTextArea4.setFont(Font.decode("SansSerif-plain-11"));
         jTextArea4.setEditable(false);
         jTextArea5.setWrapStyleWord(true);
         jTextArea5.setOpaque(false);
         jTextArea5.setLineWrap(true);
         jTextArea5.setText("Imports the settings of the .ajpr File. into the current Workspace");
         jTextArea5.setFont(Font.decode("SansSerif-plain-11"));
         jTextArea5.setEditable(false);
         jTextArea6.setWrapStyleWord(true);
         jTextArea6.setOpaque(false);
         jTextArea6.setLineWrap(true);
         jTextArea6.setText("Creates a new Workspace, then imports the settings of the .ajpr File.");
         jTextArea6.setFont(Font.decode("SansSerif-plain-11"));
         jTextArea6.setEditable(false);
         // The three icon labels carry no text, only an image loaded by name through getImage.
         jLabel7.setText("");
         jLabel7.setIcon( new ImageIcon(getImage(target, "txt.gif")));
         jLabel8.setText("");
         jLabel8.setIcon( new ImageIcon(getImage(target, "newajpr.gif")));
         jLabel9.setText("");
         jLabel9.setIcon( new ImageIcon(getImage(target, "importajpr.gif")));
         // setLabel sets the button text, as setText does.
         jRadioButton10.setLabel("Open in Editor");
         jRadioButton11.setLabel("Import into current Workspace");
         propertyFileSel12.setAcceptedExtensions("none");
         jRadioButton13.setLabel("Create a new Workspace");
      
         //---------- add outside listeners ------------
         ((NCButton)target.applyBtn).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               target.applyBtn_actionPerformed(evt);
            }
         });
         ((NCButton)target.cancelBtn).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               target.cancelBtn_actionPerformed(evt);
            }
         });
         // Item events fire on both selection and deselection, so switching options runs two of
         // these handlers. Each reads newWspaceBtn's current state, and the one that runs last
         // leaves the directory field in step with it.
         target.openBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
               target.openBtn_itemStateChanged(evt);
            }
         });
         target.importBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
               target.importBtn_itemStateChanged(evt);
            }
         });
         target.newWspaceBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
               target.newWspaceBtn_itemStateChanged(evt);
            }
         });
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

         //------------------------------------
         // map image names to images
         // this functionality has to be built into the target


         static Class imageClass; 
         /**
          * stringClass and imageClass cache Class objects that are loaded by name when first
          * needed; imageGetterArgs is the (String, String) parameter list for the reflective
          * lookup.
          */
         static Class stringClass;
         static Class[] imageGetterArgs;

         static {
            // The second ternary finds stringClass already set by the first, so String is looked
            // up only once.
            imageGetterArgs = new Class[]
                                    {(stringClass==null)?stringClass=classForName("java.lang.String"):stringClass,
                                     (stringClass==null)?stringClass=classForName("java.lang.String"):stringClass};
         }

         /**
          * Calls the target's public getImageForBuilder(String, String) returning Image via
          * reflection; any failure gives null. For AJImportAJPR the package path passed is
          * "/de/synevia/anyj".
          */
         public Image getImage(Object target, String name) {
            String pack = "." + target.getClass().getName();
            // AJImportAJPR.getImageForBuilder ignores this path and loads from images/ relative to
            // its own class.
            pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
            Image result = null;

            try {
               Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
               // The == test needs the declared return type to be exactly Image; a method declared
               // to return a subclass is skipped, and null is returned.
               if (m != null && m.getReturnType() == ((imageClass==null)?imageClass=classForName("java.awt.Image"):imageClass))
                  result = (Image) m.invoke(target, new Object[] {name, pack});
            } catch (Exception ex) {
            }
            return result;
         }

         /**
          * Wraps Class.forName so that a missing class appears as an unchecked
          * NoClassDefFoundError, which the static initializer and inline ternaries can use.
          */
         static Class classForName(String className) {
            try {
               return Class.forName(className);
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }

}
