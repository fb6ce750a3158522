/*
 * Builds the directory selector's widgets, stores them in the target panel's package-visible
 * fields and places them with a ScalingLayout. The panel's constructor calls createGui, so the
 * fields exist before init binds handlers to them. The new-folder icon is fetched by calling the
 * target's getImageForBuilder through reflection. The button's clicks are forwarded to the
 * target's newFolderBtn_actionPerformed.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.plaf.BorderUIResource;

public class AJDirSelectorGUI implements Serializable {
  public AJDirSelectorGUI() {
    ;
  }
  public void createGui(AJDirSelector target) {
    try {
      // All widgets are created first and assigned to the target only afterwards. An exception
      // during creation therefore leaves every target field unset, and the catch below just prints
      // it.
      JButton newFolderBtn  = new JButton();
      newFolderBtn.setMargin(new Insets( 1, 1, 1, 1 ));
      JLabel label          = new JLabel();
      // Beans.instantiate creates the beans by class name through this class's loader.
      NCButton cancelBtn    = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton selectBtn    = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCTreeBean listPanel  = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
      // Each component later gets two groups of four values in putProps, for example the list
      // 4,28,272,196 and 4,28,872,752, next to the two size pairs given here; ScalingLayout
      // decides how they combine.
      target.setLayout( new ScalingLayout( 282, 266, 883, 823 ) );

      target.newFolderBtn = newFolderBtn;
      target.label = label;
      target.cancelBtn = cancelBtn;
      target.selectBtn = selectBtn;
      target.listPanel = listPanel;
      target.add( newFolderBtn );
      ((ScalingLayout)target.getLayout()).putProps( newFolderBtn , Double.valueOf(  4 ).doubleValue(), Double.valueOf(  232 ).doubleValue(), Double.valueOf( 32 ).doubleValue(), Double.valueOf( 28 ).doubleValue(), Double.valueOf(  8 ).doubleValue(), Double.valueOf(  788 ).doubleValue(), Double.valueOf( 32 ).doubleValue(), Double.valueOf( 28 ).doubleValue());
      target.add( label );
      ((ScalingLayout)target.getLayout()).putProps( label , Double.valueOf(  4 ).doubleValue(), Double.valueOf(  0 ).doubleValue(), Double.valueOf( 272 ).doubleValue(), Double.valueOf( 28 ).doubleValue(), Double.valueOf(  4 ).doubleValue(), Double.valueOf(  0 ).doubleValue(), Double.valueOf( 872 ).doubleValue(), Double.valueOf( 28 ).doubleValue());
      target.add( cancelBtn );
      ((ScalingLayout)target.getLayout()).putProps( cancelBtn , Double.valueOf(  200 ).doubleValue(), Double.valueOf(  232 ).doubleValue(), Double.valueOf( 76 ).doubleValue(), Double.valueOf( 28 ).doubleValue(), Double.valueOf(  800 ).doubleValue(), Double.valueOf(  788 ).doubleValue(), Double.valueOf( 76 ).doubleValue(), Double.valueOf( 28 ).doubleValue());
      target.add( selectBtn );
      ((ScalingLayout)target.getLayout()).putProps( selectBtn , Double.valueOf(  120 ).doubleValue(), Double.valueOf(  232 ).doubleValue(), Double.valueOf( 76 ).doubleValue(), Double.valueOf( 28 ).doubleValue(), Double.valueOf(  720 ).doubleValue(), Double.valueOf(  788 ).doubleValue(), Double.valueOf( 76 ).doubleValue(), Double.valueOf( 28 ).doubleValue());
      target.add( listPanel );
      ((ScalingLayout)target.getLayout()).putProps( listPanel , Double.valueOf(  4 ).doubleValue(), Double.valueOf(  28 ).doubleValue(), Double.valueOf( 272 ).doubleValue(), Double.valueOf( 196 ).doubleValue(), Double.valueOf(  4 ).doubleValue(), Double.valueOf(  28 ).doubleValue(), Double.valueOf( 872 ).doubleValue(), Double.valueOf( 752 ).doubleValue());
      newFolderBtn.setBorder( BorderUIResource.getEtchedBorderUIResource() );
      newFolderBtn.setToolTipText( "Create new Directory" );
      // The icon comes from getImage below, which also passes the target's package path.
      newFolderBtn.setIcon( new ImageIcon( getImage( target, "newfolder.gif" ) ) );
      newFolderBtn.setLabel( "" );
      newFolderBtn.setActionCommand( "a Button" );
      label.setFont( Font.decode( "SansSerif-bold-12" ) );
      cancelBtn.setLabel( "Cancel" );
      selectBtn.setLabel( "Select" );
      listPanel.setDrawLines( true );
      listPanel.setTree( true );

      // Clicks are forwarded to the target's handler, which creates a folder under the selected
      // node.
      target.newFolderBtn.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent evt ) {
          target.newFolderBtn_actionPerformed( evt );
        }
      }
      );
    } catch( Exception ex ) {
      ex.printStackTrace();
    }
  }
  public Image getImage( Object target, String name ) {
    // package of the target's class as a path, e.g. "/de/synevia/anyj"
    String pack = '.' + target.getClass().getName();
    // ".de.synevia.anyj.AJDirSelector" is cut at the last '.' to ".de.synevia.anyj",
    // then dots become slashes.
    pack = pack.substring( 0, pack.lastIndexOf( '.' )).replace( '.', '/' );
    Image result = null;
    try {
      // Looks up a public getImageForBuilder(String, String) on the target. getMethod throws
      // rather than returning null when it is missing, and the catch then leaves the result null.
      Method m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
      if( m != null ) {
        // Invoked only when the return type is exactly Image, with the image name and package path
        // as arguments.
        if( m.getReturnType() == (imageClass==null? ( imageClass = classForName("java.awt.Image")):imageClass) ) {
          result = (Image) m.invoke( target, new Object[] { name, pack } );
        }
      }
    } catch( Exception ex ) {
      // ignore, cannot do anything
    }
    return result;
  }

  /**
   * Both parameter types are String; the first expression caches the class in stringClass and the
   * second reuses it.
   */
  static Class[] imageGetterArgs = { AJDirSelectorGUI.stringClass == null ? (AJDirSelectorGUI.stringClass = AJDirSelectorGUI.classForName("java.lang.String")) : AJDirSelectorGUI.stringClass,
                                     AJDirSelectorGUI.stringClass == null ? (AJDirSelectorGUI.stringClass = AJDirSelectorGUI.classForName("java.lang.String")) : AJDirSelectorGUI.stringClass };
  /**
   * Static fields initialize in textual order, and this one has no initializer, so the value set
   * while building imageGetterArgs is kept.
   */
  private static Class stringClass;
  private static Class imageClass;

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so it can be used in static field
   * initializers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
