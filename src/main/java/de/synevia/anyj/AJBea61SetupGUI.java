/*
 * Creates the setup panel's widgets, assigns the ones AJBea61Setup reads to its fields, places
 * each widget with a ScalingLayout, sets default texts and routes the Ok button to the panel's
 * applyBtn_actionPerformed. The remaining labels and the note text area are only added to the
 * panel. getImage looks up getImageForBuilder(String, String) on the target by reflection and
 * returns its image, or null on any exception.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AJBea61SetupGUI implements Serializable {
   public void createGui(AJBea61Setup target) {
      try {
         // component declarations
         JTextField _JTextField1 = new JTextField();
         JLabel _JLabel2 = new JLabel();
         JTextArea _JTextArea3 = new JTextArea();
         JLabel _JLabel4 = new JLabel();
         // Beans.instantiate uses this class's loader and can throw ClassNotFoundException or
         // IOException. Either one lands in the catch below and stops construction before any
         // component is added.
         NCButton _NCButton5 = (NCButton) Beans.instantiate( getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton" );
         JLabel _JLabel6 = new JLabel();
         JTextField _JTextField7 = new JTextField();
         JTextField _JTextField8 = new JTextField();
         JLabel _JLabel9 = new JLabel();
         JLabel _JLabel10 = new JLabel();
         JTextField _JTextField11 = new JTextField();
         JLabel _JLabel12 = new JLabel();
         PropertyFileSel _PropertyFileSel13 = (PropertyFileSel) Beans.instantiate( getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel" );
         JLabel _JLabel14 = new JLabel();

         // layout and properties
         target.setLayout( new ScalingLayout(291, 370, 937, 728) );


         // containment hierarchy
         target.username = _JTextField1;
         target.applyBtn = _NCButton5;
         // pwd gets a plain JTextField, so the password is shown as typed.
         target.pwd = _JTextField7;
         target.domain = _JTextField8;
         target.servername = _JTextField11;
         target.pathLabel = _JLabel12;
         target.beahome = _PropertyFileSel13;
         target.title = _JLabel14;
         target.add( _JTextField1 );
         ((ScalingLayout)target.getLayout()).putProps(_JTextField1, 8, 252, 272, 24, 8, 252, 920, 24 );
         target.add( _JLabel2 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel2, 8, 232, 244, 20, 8, 232, 244, 20 );
         target.add( _JTextArea3 );
         ((ScalingLayout)target.getLayout()).putProps(_JTextArea3, 24, 284, 252, 48, 24, 284, 900, 48 );
         target.add( _JLabel4 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel4, 8, 284, 24, 32, 8, 284, 24, 32 );
         target.add( _NCButton5 );
         ((ScalingLayout)target.getLayout()).putProps(_NCButton5, 212, 336, 72, 28, 852, 336, 72, 28 );
         target.add( _JLabel6 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel6, 8, 184, 244, 20, 8, 184, 244, 20 );
         target.add( _JTextField7 );
         ((ScalingLayout)target.getLayout()).putProps(_JTextField7, 8, 204, 272, 24, 8, 204, 920, 24 );
         target.add( _JTextField8 );
         ((ScalingLayout)target.getLayout()).putProps(_JTextField8, 8, 156, 272, 24, 8, 156, 920, 24 );
         target.add( _JLabel9 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel9, 8, 136, 244, 20, 8, 136, 244, 20 );
         target.add( _JLabel10 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel10, 8, 88, 128, 20, 8, 88, 128, 20 );
         target.add( _JTextField11 );
         ((ScalingLayout)target.getLayout()).putProps(_JTextField11, 8, 108, 272, 24, 8, 108, 920, 24 );
         target.add( _JLabel12 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel12, 8, 36, 280, 20, 8, 36, 920, 20 );
         target.add( _PropertyFileSel13 );
         ((ScalingLayout)target.getLayout()).putProps(_PropertyFileSel13, 8, 60, 272, 28, 8, 60, 920, 28 );
         target.add( _JLabel14 );
         ((ScalingLayout)target.getLayout()).putProps(_JLabel14, 4, 4, 280, 28, 4, 4, 280, 28 );
         _JTextField1.setText("");
         _JLabel2.setText("Username (required to start server):");
         _JTextArea3.setWrapStyleWord(true);
         _JTextArea3.setOpaque(false);
         _JTextArea3.setText("You can change these values in the 'Preferences, UserEnvironment'-Panel later on");
         // With setOpaque(false) above, the text area does not paint this background, so the panel
         // shows through.
         _JTextArea3.setBackground(new Color(-1));
         _JTextArea3.setLineWrap(true);
         _JTextArea3.setFont( Font.decode("SansSerif-plain-12"));
         _JTextArea3.setForeground(new Color(-6750208));
         _JLabel4.setText("!");
         _JLabel4.setFont( Font.decode("SansSerif-bold-32"));
         // The listener below ignores the action command and passes every event to the Ok handler.
         _NCButton5.setActionCommand("Cancel");
         _NCButton5.setLabel("Ok");
         _JLabel6.setText("Password (required to start server):");
         _JTextField7.setText("");
         // These defaults remain only when the matching user property is absent, because the
         // AJBea61Setup constructor overwrites them afterwards.
         _JTextField8.setText("mydomain");
         _JLabel9.setText("Domain:");
         _JLabel10.setText("Bea Server Name:");
         _JTextField11.setText("myserver");
         // setVersion replaces this label and the title for a version containing "7.0"; otherwise
         // these 6.1 texts stay.
         _JLabel12.setText("Bea Weblogic 6.1sp2 home [e.g.E:\\bea\\wlserver6.1]");
         _PropertyFileSel13.setText("c:\\bea\\wlserver6.1");
         _PropertyFileSel13.setAcceptedExtensions("none");
         _JLabel14.setText("Setup BEA Weblogic 6.1 (sp2)");
         _JLabel14.setFont( Font.decode("SansSerif-bold-15"));

         // The anonymous class can use target because the parameter is never reassigned.
         target.applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               target.applyBtn_actionPerformed(evt);
            }
         });
      } catch (Exception ex) {
         // Construction stops at the first error. Fields assigned before it stay set, and the
         // constructor's prefill can then throw NullPointerException on an unassigned field whose
         // property is stored.
         ex.printStackTrace();
      }
   }
   public Image getImage(Object target, String name) {
      Method m;
      String pack = new StringBuffer().append(".").append (target.getClass().getName() ).toString();
      pack = pack.substring(0, pack.lastIndexOf('.') ).replace('.', '/');
      Image result = null;
      try {
         // A missing method and a failing call both end in the empty catch and a null result.
         m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs );
         if (m != null && m.getReturnType() == (imageClass==null? (imageClass = AJBea61SetupGUI.loadClass("java.awt.Image") ) : imageClass) )
            result = (Image) (m.invoke(target, name, pack ) );
      } catch (Exception ex ) { }
      return result;
   }
   /**
    *  the following stuff is used around getImage
    */
   private static Class imageClass;
   /**
    * Filled by the first entry of imageGetterArgs and reused for the second.
    */
   private static Class stringClass;
    static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }static Class[] imageGetterArgs = new Class[] {
      stringClass==null? (stringClass = AJBea61SetupGUI.loadClass("java.lang.String") ) : stringClass,
      stringClass==null? (stringClass = AJBea61SetupGUI.loadClass("java.lang.String") ) : stringClass
   };
}
