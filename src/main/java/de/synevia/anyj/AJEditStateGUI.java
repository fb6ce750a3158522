/*
 * Builds this status panel's widgets into an AJEditState in one pass. createGui creates eleven
 * components and stores them into the target's package-visible fields. It then adds each one to a
 * ScalingLayout, styles it and routes its events to the target's name_event handler methods. Icons
 * come from getImage, which calls the target's own getImageForBuilder method through reflection,
 * so the target decides how image names are resolved. Class objects used for that lookup are
 * loaded lazily and cached in static fields.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;

// Auto generated class -- do not modify !

public class AJEditStateGUI
      implements Serializable {

   /**
    * Both entries resolve to String, matching the getImageForBuilder(String, String) signature.
    * Because this initializer runs before the stringClass declaration textually, stringClass still
    * holds its default null here. The first entry therefore loads it, and the second finds it
    * cached.
    */
   static Class[] imageGetterArgs = {
AJEditStateGUI.stringClass == null ? (stringClass = loadClass("java.lang.String")) : AJEditStateGUI.stringClass, AJEditStateGUI.stringClass == null ? (stringClass = loadClass("java.lang.String")) : AJEditStateGUI.stringClass
};
   /**
    * Has no initializer of its own, so the value assigned during the imageGetterArgs initializer
    * is kept.
    */
   static Class stringClass;
   /**
    * Filled on the first getImage call and reused afterwards to check the getter's return type.
    */
   static Class imageClass;

   /**
    * Creates the GUI items in a target component.
    * @param target the component that will hold the generated GUI
    */
   public void createGui(final AJEditState target) {
      // The whole build is one try block. An exception part-way through prints a trace and leaves
      // later fields unassigned and later listeners unwired.
      try {
         JLabel jLabel1 = new JLabel();
         JButton jButton2 = new JButton();
         jButton2.setMargin(new Insets(1, 1, 1, 1));
         JButton jButton3 = new JButton();
         jButton3.setMargin(new Insets(1, 1, 1, 1));
         JLabel jLabel4 = new JLabel();
         JLabel jLabel5 = new JLabel();
         // Beans.instantiate first looks for a serialized form of the named bean through the given
         // class loader and otherwise constructs the class, so these two widget types can come
         // from saved instances.
         NCButton nCButton6 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
         JProgressBar jProgressBar7 = new JProgressBar();
         NCTextField nCTextField8 = (NCTextField) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
         NCTextField nCTextField9 = (NCTextField) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
         JProgressBar jProgressBar10 = new JProgressBar();
         JLabel jLabel11 = new JLabel();


         // The four constructor values and the eight per-component values passed to putProps are
         // given as they stand. For every component except jLabel11, the two groups of four differ
         // only in the first value, by 958. For jLabel11 the first value stays at 4 and the third
         // differs instead.
         target.setLayout(new ScalingLayout(445, 24, 1404, 505));
         // The fields are set before any listener is wired, because the connection code below
         // reaches each widget through these target fields.
         target.msgLabel = jLabel1;
         target.stopIndexBtn = jButton2;
         target.enlargeBtn = jButton3;
         target.roLabel = jLabel4;
         target.imageLabel = jLabel5;
         target.closeEditorButton = nCButton6;
         target.progressBar = jProgressBar7;
         target.col = nCTextField8;
         target.line = nCTextField9;
         target.memBar = jProgressBar10;
         target.label = jLabel11;
         // Each component is added before putProps is called, and putProps reads the layout back
         // from target. This relies on the setLayout call above having installed a ScalingLayout.
         target.add(jLabel1);
         ((ScalingLayout) target.getLayout()).putProps(jLabel1, 184, 2, 20, 19, 1142, 2, 20, 19);
         target.add(jButton2);
         ((ScalingLayout) target.getLayout()).putProps(jButton2, 251, 2, 19, 19, 1209, 2, 19, 19);
         target.add(jButton3);
         ((ScalingLayout) target.getLayout()).putProps(jButton3, 411, 4, 16, 16, 1369, 4, 16, 16);
         target.add(jLabel4);
         ((ScalingLayout) target.getLayout()).putProps(jLabel4, 229, 2, 20, 19, 1187, 2, 20, 19);
         target.add(jLabel5);
         ((ScalingLayout) target.getLayout()).putProps(jLabel5, 205, 2, 20, 19, 1163, 2, 20, 19);
         target.add(nCButton6);
         ((ScalingLayout) target.getLayout()).putProps(nCButton6, 427, 4, 16, 16, 1385, 4, 16, 16);
         target.add(jProgressBar7);
         ((ScalingLayout) target.getLayout()).putProps(jProgressBar7, 272, 2, 38, 20, 1230, 2, 38, 20);
         target.add(nCTextField8);
         ((ScalingLayout) target.getLayout()).putProps(nCTextField8, 328, 2, 40, 20, 1286, 2, 40, 20);
         target.add(nCTextField9);
         ((ScalingLayout) target.getLayout()).putProps(nCTextField9, 367, 2, 42, 20, 1325, 2, 42, 20);
         target.add(jProgressBar10);
         ((ScalingLayout) target.getLayout()).putProps(jProgressBar10, 309, 2, 20, 20, 1267, 2, 20, 20);
         target.add(jLabel11);
         ((ScalingLayout) target.getLayout()).putProps(jLabel11, 4, 2, 176, 20, 4, 2, 1133, 20);
         jLabel1.setBorder(new EmptyBorder(0, 0, 0, 0));
         jLabel1.setToolTipText("Messages");
         jLabel1.setText("");
         // The icon comes from the target's getImageForBuilder. In AJEditState that resolves to
         // "images/msg.gif" next to the AJEditState class.
         jLabel1.setIcon(new ImageIcon(getImage(target, "msg.gif")));
         jLabel1.setFont(Font.decode("SansSerif-plain-11"));
         jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

         jButton2.setBorder(new EmptyBorder(0, 0, 0, 0));
         jButton2.setToolTipText("Stop Source Indexer");
         jButton2.setDefaultCapable(false);
         jButton2.setFocusPainted(false);
         jButton2.setLabel("");
         jButton2.setIcon(new ImageIcon(getImage(target, "stop.gif")));

         jButton3.setBorder(BorderUIResource.getEtchedBorderUIResource());
         jButton3.setToolTipText("Toggle Output Pane");
         jButton3.setBorderPainted(false);
         jButton3.setDefaultCapable(false);
         jButton3.setFocusPainted(false);
         jButton3.setOpaque(true);
         jButton3.setLabel("");
         jButton3.setIcon(new ImageIcon(getImage(target, "updown.gif")));

         jLabel4.setBorder(new EmptyBorder(0, 0, 0, 0));
         jLabel4.setToolTipText("Writable / Read Only ");
         jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
         jLabel4.setFont(Font.decode("SansSerif-plain-11"));

         jLabel5.setBorder(new EmptyBorder(0, 0, 0, 0));
         jLabel5.setToolTipText("Modified");
         jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
         jLabel5.setFont(Font.decode("SansSerif-plain-11"));

         nCButton6.setBorder(new EmptyBorder(0, 0, 0, 0));
         nCButton6.setToolTipText("Close Current Editor");
         nCButton6.setDefaultCapable(false);
         nCButton6.setIcon(new ImageIcon(getImage(target, "close.gif")));

         jProgressBar7.setBorder(BorderUIResource.getBlackLineBorderUIResource());
         jProgressBar7.setToolTipText("Source Indexing (Click to Open)");
         jProgressBar7.setRequestFocusEnabled(true);
         jProgressBar7.setFont(Font.decode("DialogInput-plain-9"));
         jProgressBar7.setOrientation(SwingConstants.HORIZONTAL);
         jProgressBar7.setStringPainted(true);

         nCTextField8.setBorder(BorderUIResource.getBlackLineBorderUIResource());
         nCTextField8.setToolTipText("Column");
         nCTextField8.setText("");
         nCTextField8.setEnabled(true);
         // The column field is display-only, while the line field below stays editable, because
         // its Enter key drives the go-to-line handler.
         nCTextField8.setEditable(false);
         nCTextField8.setHorizontalAlignment(SwingConstants.RIGHT);

         nCTextField9.setBorder(BorderUIResource.getBlackLineBorderUIResource());
         nCTextField9.setToolTipText("Line");
         nCTextField9.setText("");
         nCTextField9.setHorizontalAlignment(SwingConstants.RIGHT);

         jProgressBar10.setBorder(BorderUIResource.getBlackLineBorderUIResource());
         jProgressBar10.setToolTipText("free Memory, click to GC");
         jProgressBar10.setBorderPainted(true);
         jProgressBar10.setRequestFocusEnabled(true);
         jProgressBar10.setFont(Font.decode("DialogInput-plain-9"));
         // The memory bar is vertical and its painted string is empty, so it shows only the fill;
         // the figures appear in the tooltip that AJEditState's monitor thread updates.
         jProgressBar10.setOrientation(SwingConstants.VERTICAL);
         jProgressBar10.setString("");
         jProgressBar10.setStringPainted(true);

         jLabel11.setBorder(new EmptyBorder(0, 0, 0, 0));

         // Generate connections to the target

         target.stopIndexBtn.addActionListener(new ActionListener() {
            // Each listener only forwards the event to the matching target method. The message
            // icon's click listener is not wired here but in the AJEditState constructor.
            public void actionPerformed(ActionEvent evt) {
               target.stopIndexBtn_actionPerformed(evt);
            }
         });

         target.enlargeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               target.enlargeBtn_actionPerformed(evt);
            }
         });

         target.closeEditorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               target.closeEditorButton_actionPerformed(evt);
            }
         });

         target.progressBar.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
               target.progressBar_mousePressed(evt);
            }
         });

         target.line.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
               target.line_keyPressed(evt);
            }
         });

         target.memBar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
               target.memBar_mouseClicked(evt);
            }
         });

      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * This method can be overriden to return a specific image
    * based on some criteria of the target. It is called for
    * all image requests, but it is up to the specific implementation
    * to choose an image based on a file name criteria.
    * The default implementation searches for a public method
    * named <code>getImageForBuilder</code> in the target class.
    * @param name the image name
    * @return the image or <b>null</b>
    */
   public Image getImage(Object target, String name) {
      // The leading dot guarantees lastIndexOf finds a dot. "de.synevia.anyj.AJEditState"
      // gives "/de/synevia/anyj", and a class in the default package gives "".
      String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
      // Cutting at the last dot removes the simple class name, and the remaining dots become
      // slashes. This path is passed as the second argument to the getter.
      pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

      Image result = null;

      try {
         // getMethod finds only public methods, including inherited ones. A target without a
         // matching public getImageForBuilder makes getMethod throw, and the empty catch below
         // turns that into a null result.
         Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
         // The getter is used only if it returns exactly java.awt.Image; a getter declared with
         // any other return type is skipped and null is returned.
         if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
            // Any exception thrown by the getter itself is swallowed by the same catch, so callers
            // receive null.
            result = (Image) m.invoke(target, name, pack);
         }
      }
      catch (Exception ex) {
      }

      return result;
   }

   /**
    * Load a class by name.
    * @param className a string denoting a Java class
    * @return the loaded class
    */
   static Class loadClass(String className) {
      try {
         // Uses the caller's defining loader. Both names requested here are core platform classes.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         // Rethrown as an Error, so a failure during the imageGetterArgs static initializer would
         // surface as a class initialization error rather than a checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
