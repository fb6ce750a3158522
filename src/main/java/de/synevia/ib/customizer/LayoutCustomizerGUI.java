/*
 * Builds the editing panel of a LayoutCustomizer: createGui creates two buttons, a note area and
 * eight number fields split between a minimum and a maximum bounds panel. It places them all
 * through ScalingLayout, stores the buttons and number fields in the target's fields, and wires
 * each one to a handler of the same name on the target. getImage fetches an image by calling the
 * target's own getImageForBuilder method by reflection, passing the target's package as a slash
 * path. The static Class fields cache the String and Image classes for that lookup.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class LayoutCustomizerGUI {

  /**
   * If an exception occurs, the components added and fields assigned before it stay on the target,
   * and the rest are never created.
   */
  public void createGui( final LayoutCustomizer target )
  {
    try{
      // Beans.instantiate loads each bean class by name through this class's loader; if the class
      // is missing or fails to load, it throws and the catch at the end stops the whole build.
      NCButton resizeWizBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton resetBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      JTextArea noteArea = new JTextArea();
      JPanel maxPanel = new JPanel();
      // The title set here is replaced further down by setTitle("Maximum Bounds"), which casts
      // getBorder() back to TitledBorder and so needs this border.
      maxPanel.setBorder(new TitledBorder(null, "none", TitledBorder.LEFT, TitledBorder.TOP, Font.decode("helvetica-bold-12")));
      NumberPanel maxRight = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JLabel maxRightLabel = new JLabel();
      JLabel maxBotLabel = new JLabel();
      NumberPanel maxBot = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      NumberPanel maxTop = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JLabel maxTopLabel = new JLabel();
      JLabel maxLeftLabel = new JLabel();
      NumberPanel maxLeft = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JPanel minPanel = new JPanel();
      minPanel.setBorder(new TitledBorder(null, "none", TitledBorder.LEFT, TitledBorder.TOP, Font.decode("helvetica-bold-12")));
      NumberPanel minLeft = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JLabel minLeftLabel = new JLabel();
      JLabel minTopLabel = new JLabel();
      NumberPanel minTop = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      NumberPanel minBot = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JLabel minBotLabel = new JLabel();
      JLabel minRightLabel = new JLabel();
      NumberPanel minRight = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");

      //layout
      target.setLayout(new ScalingLayout(253, 325, 501, 533));
      // The two size pairs given to the panel layouts, 244 by 100 and 245 by 101, equal the sizes
      // the main layout assigns to maxPanel and minPanel below; each child inside these panels
      // gets two identical groups of four numbers.
      maxPanel.setLayout(new ScalingLayout(244, 100, 245, 101));
      minPanel.setLayout(new ScalingLayout(244, 100, 245, 101));

      //variables
      target.resizeWizBtn = resizeWizBtn;
      // These assignments must come before the listener block at the end, which registers through
      // target.resizeWizBtn and the other fields rather than through the locals; noteArea, both
      // bounds panels and the labels are not stored and are reachable only as children.
      target.resetBtn = resetBtn;
      target.maxRight = maxRight;
      target.maxBot = maxBot;
      target.maxTop = maxTop;
      target.maxLeft = maxLeft;
      target.minLeft = minLeft;
      target.minTop = minTop;
      target.minBot = minBot;
      target.minRight = minRight;

      //main panel properties
      target.add(resizeWizBtn);
      ((ScalingLayout)target.getLayout()).putProps(resizeWizBtn, 20.0,212.0,112.0,28.0, 156.0,212.0,108.0,28.0);
      // Every getLayout() cast relies on the ScalingLayout set on the target above; with any other
      // layout it throws ClassCastException, which ends the build.
      target.add(resetBtn);
      ((ScalingLayout)target.getLayout()).putProps(resetBtn, 136.0,212.0,108.0,28.0, 268.0,212.0,108.0,28.0);
      // noteArea shows the pattern every main-layout call follows: 8+236=244 and 248+72=320 fit
      // the 253 by 325 pair given to the target's layout, and 8+472=480 and 248+276=524 fit 501 by
      // 533.
      target.add(noteArea);
      ((ScalingLayout)target.getLayout()).putProps(noteArea, 8.0,248.0,236.0,72.0, 8.0,248.0,472.0,276.0);
      target.add(maxPanel);
      ((ScalingLayout)target.getLayout()).putProps(maxPanel, 4.0,108.0,244.0,100.0, 136.0,108.0,245.0,101.0);
      target.add(minPanel);
      ((ScalingLayout)target.getLayout()).putProps(minPanel, 4.0,4.0,244.0,100.0, 136.0,4.0,245.0,101.0);

      //maxPanel properties
      maxPanel.add(maxRight);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxRight, 164.0,56.0,60.0,32.0, 164.0,56.0,60.0,32.0);
      // The fields form a two-by-two grid: Left at y 24 and Top at y 56 in the column at x 44,
      // Bottom and Right at the same heights in the column at x 164; label widths 36 and 52 end
      // exactly where the fields begin.
      maxPanel.add(maxRightLabel);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxRightLabel, 112.0,58.0,52.0,20.0, 112.0,58.0,52.0,20.0);
      maxPanel.add(maxBotLabel);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxBotLabel, 112.0,28.0,52.0,20.0, 112.0,28.0,52.0,20.0);
      maxPanel.add(maxBot);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxBot, 164.0,24.0,60.0,32.0, 164.0,24.0,60.0,32.0);
      maxPanel.add(maxTop);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxTop, 44.0,56.0,60.0,32.0, 44.0,56.0,60.0,32.0);
      maxPanel.add(maxTopLabel);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxTopLabel, 8.0,58.0,36.0,20.0, 8.0,58.0,36.0,20.0);
      maxPanel.add(maxLeftLabel);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxLeftLabel, 8.0,28.0,36.0,20.0, 8.0,28.0,36.0,20.0);
      maxPanel.add(maxLeft);
      ((ScalingLayout)maxPanel.getLayout()).putProps(maxLeft, 44.0,24.0,60.0,32.0, 44.0,24.0,60.0,32.0);

      //minPanel properties
      minPanel.add(minLeft);
      ((ScalingLayout)minPanel.getLayout()).putProps(minLeft, 44.0,24.0,60.0,32.0, 44.0,24.0,60.0,32.0);
      minPanel.add(minLeftLabel);
      ((ScalingLayout)minPanel.getLayout()).putProps(minLeftLabel, 8.0,28.0,36.0,20.0, 8.0,28.0,36.0,20.0);
      minPanel.add(minTopLabel);
      ((ScalingLayout)minPanel.getLayout()).putProps(minTopLabel, 8.0,60.0,36.0,20.0, 8.0,60.0,36.0,20.0);
      minPanel.add(minTop);
      ((ScalingLayout)minPanel.getLayout()).putProps(minTop, 44.0,56.0,60.0,32.0, 44.0,56.0,60.0,32.0);
      minPanel.add(minBot);
      ((ScalingLayout)minPanel.getLayout()).putProps(minBot, 164.0,24.0,60.0,32.0, 164.0,24.0,60.0,32.0);
      minPanel.add(minBotLabel);
      ((ScalingLayout)minPanel.getLayout()).putProps(minBotLabel, 112.0,28.0,52.0,20.0, 112.0,28.0,52.0,20.0);
      minPanel.add(minRightLabel);
      ((ScalingLayout)minPanel.getLayout()).putProps(minRightLabel, 112.0,60.0,52.0,20.0, 112.0,60.0,52.0,20.0);
      minPanel.add(minRight);
      ((ScalingLayout)minPanel.getLayout()).putProps(minRight, 164.0,56.0,60.0,32.0, 164.0,56.0,60.0,32.0);

      //set other properties
      resizeWizBtn.setLabel("Resize Wizard ..");
      resetBtn.setLabel("Reset Layout");
      // Word wrapping and a non-opaque area let the note flow over several lines with the target's
      // background showing behind it.
      noteArea.setFont( Font.decode("SansSerif-plain-12"));
      noteArea.setWrapStyleWord( true );
      noteArea.setLineWrap( true );
      noteArea.setText("Note: These values are used (and set) by the ResizeWizard. They are not related to the \'minimumSize\' or \'maximumSize\' property of the JComponent class. ");
      noteArea.setOpaque( false );
      ((TitledBorder)maxPanel.getBorder()).setTitle("Maximum Bounds");
      maxRight.setMaxValue(1600);
      maxRight.setValue(0);
      maxRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      maxRightLabel.setText("Right");
      maxBotLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      maxBotLabel.setText("Bottom");
      maxBot.setMaxValue(1600);
      maxBot.setValue(0);
      maxTop.setMaxValue(1600);
      maxTop.setValue(0);
      maxTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      maxTopLabel.setText("Top");
      maxLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      maxLeftLabel.setText("Left");
      maxLeft.setMaxValue(1600);
      maxLeft.setValue(0);
      ((TitledBorder)minPanel.getBorder()).setTitle("Minimum Bounds");
      minLeft.setMaxValue(1600);
      minLeft.setValue(0);
      minLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      minLeftLabel.setText("Left");
      minTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      minTopLabel.setText("Top");
      minTop.setMaxValue(1600);
      minTop.setValue(0);
      minBot.setMaxValue(1600);
      minBot.setValue(0);
      minBotLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      minBotLabel.setText("Bottom");
      minRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      minRightLabel.setText("Right");
      minRight.setMaxValue(1600);
      minRight.setValue(0);

      // Each listener only forwards its event unchanged, so the target class must declare all ten
      // matching *_actionPerformed methods taking an ActionEvent.
      target.resizeWizBtn.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt0 ) {
          target.resizeWizBtn_actionPerformed( evt0 );
        }
      });
      target.resetBtn.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt1 ) {
          target.resetBtn_actionPerformed( evt1 );
        }
      });
      target.maxRight.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt2 ) {
          target.maxRight_actionPerformed( evt2 );
        }
      });
      target.maxBot.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt3 ) {
          target.maxBot_actionPerformed( evt3 );
        }
      });
      target.maxTop.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt4 ) {
          target.maxTop_actionPerformed( evt4 );
        }
      });
      target.maxLeft.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt5 ) {
          target.maxLeft_actionPerformed( evt5 );
        }
      });
      target.minLeft.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt6 ) {
          target.minLeft_actionPerformed( evt6 );
        }
      });
      target.minTop.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt7 ) {
          target.minTop_actionPerformed( evt7 );
        }
      });
      target.minBot.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt8 ) {
          target.minBot_actionPerformed( evt8 );
        }
      });
      target.minRight.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent evt9 ) {
          target.minRight_actionPerformed( evt9 );
        }
      });
    }catch( Exception ex ){
      // The error is only printed and createGui returns normally, so a caller cannot tell a
      // partial build from a full one.
      ex.printStackTrace();
    }
  }

  /**
   * Returns null when the target has no public getImageForBuilder(String, String), when that
   * method's return type is not exactly java.awt.Image, or when the lookup or call throws.
   */
  public java.awt.Image getImage( Object target, String name )
  {
    // The leading dot guarantees lastIndexOf('.') finds a dot, so a class in the default package
    // gives an empty path instead of a substring error;
    // de.synevia.ib.customizer.MnemonicCustomizer becomes /de/synevia/ib/customizer.
    String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
    pack = pack.substring( 0, pack.lastIndexOf('.') ).replace('.', '/');
    java.awt.Image result = null;
    try{
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // imageClass is loaded on first use and then reused; the == test means a method declared to
      // return a subclass of Image is not called.
      if ((m != null) && (m.getReturnType() == (imageClass != null ? imageClass : (imageClass = loadClass("java.awt.Image"))))) {
        result = (java.awt.Image) m.invoke( target, new Object[]{name, pack} );
      }
    }catch( Exception ex ){
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Static fields initialize in source order, so this array is built before the stringClass
   * declaration is reached: the first element loads String into stringClass and the second reuses
   * it. stringClass keeps that value only because its declaration has no initializer.
   */
  static Class[] imageGetterArgs = { LayoutCustomizerGUI.stringClass != null ? LayoutCustomizerGUI.stringClass : (LayoutCustomizerGUI.stringClass = loadClass("java.lang.String")), LayoutCustomizerGUI.stringClass != null ? LayoutCustomizerGUI.stringClass : (LayoutCustomizerGUI.stringClass = loadClass("java.lang.String"))};
  static Class stringClass;
  static Class imageClass;

  /**
   * NoClassDefFoundError is an Error, so it escapes the catch(Exception) in getImage and, during
   * static setup, makes class initialization fail.
   */
  static Class loadClass( String className )
  {
    try{
      return Class.forName( className );
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
