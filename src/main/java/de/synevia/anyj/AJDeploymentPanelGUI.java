/*
 * Builds the Swing layout of an AJDeploymentPanel and offers a reflective image lookup for that
 * panel. createGui creates every widget and four tab panels, and gives the panel and each tab a
 * ScalingLayout. It then stores the widgets in the panel's fields, places them with putProps, sets
 * their texts and registers one listener. getImage asks the bean's own class for a
 * getImageForBuilder method and passes it the bean's package as a slash path. The static Class
 * fields cache lookups shared by getImage and its argument-type array.
 */
package de.synevia.anyj;

import de.synevia.anyj.gui.AJClassSetBean;
import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.gui.AJFileSetBean;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Holds no instance state: each call works only on the panel it is given, so one instance can
 * build several panels.
 */
public class AJDeploymentPanelGUI implements Serializable {

  /**
   * Fills the given panel in place, and the order of steps matters. A container's layout must be
   * set before its putProps calls, because each call casts getLayout() to ScalingLayout. The
   * panel's fields must also be set before the final listener reads beanInstance.fileSet. Any
   * exception, including a failed Beans.instantiate or a bad cast, is printed and ends the method,
   * leaving the panel partly built.
   */
  public void createGui(AJDeploymentPanel beanInstance) {
   try {

    /**
     * Run Deployment
     */
    NCButton NCButton1 =(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
    JTabbedPane JTabbedPane1 =new JTabbedPane();
    /**
     * Directory Filter
     */
    JPanel JPanel1 =null;
    /**
     * disable temporary
     */
    JCheckBox JCheckBox2 =new JCheckBox();
    /**
     * copy files from subdirectories
     */
    JCheckBox JCheckBox3 =new JCheckBox();
    /**
     * Include Filter (';' separated Endings)
     */
    JLabel JLabel1 =new JLabel();
    /**
     * files to include ('all' = include all)
     */
    NCTextField NCTextField1 =(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
    /**
     * files to exclude (empty = none)
     */
    NCTextField NCTextField2 =(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
    /**
     * Exclude Filter (';' separated Endings)
     */
    JLabel JLabel2 =new JLabel();
    /**
     * Output Directories
     */
    JPanel JPanel2 =null;
    /**
     * determines location of resource files if copied (';' separated)
     */
    PathEditorBean PathEditorBean1 =(PathEditorBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.propertystore.beans.PathEditorBean");
    /**
     * where to copy your stuff
     */
    AJEnvFileTextField AJEnvFileTextField1 =(AJEnvFileTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.gui.AJEnvFileTextField");
    /**
     * Output Directory
     */
    JLabel JLabel3 =new JLabel();
    /**
     * Name of Jar/.exe
     */
    JLabel JLabel4 =new JLabel();
    /**
     * name of created jar/exe without extension (created in ../[outputdir])
     */
    NCTextField NCTextField3 =(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
    /**
     * Resource Base
     */
    JLabel JLabel5 =new JLabel();
    /**
     * Output Options
     */
    JPanel JPanel3 =null;
    /**
     * Create .exe without Console
     */
    NCCheckBox NCCheckBox1 =(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
    /**
     * name of main class
     */
    NCTextField NCTextField4 =(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
    /**
     * Main Class (fully qualified)
     */
    JLabel JLabel6 =new JLabel();
    /**
     * exe's are created in ../[outputdir]
     */
    NCCheckBox NCCheckBox2 =(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
    /**
     * Use Compression
     */
    NCCheckBox NCCheckBox3 =(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
    /**
     * jars are created in ../[outputdir]
     */
    NCCheckBox NCCheckBox4 =(NCCheckBox)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCCheckBox");
    /**
     * Beans
     */
    JPanel JPanel4 =null;
    /**
     * Public Bean Classes
     */
    JLabel JLabel7 =new JLabel();
    /**
     * classes which should be tagged as Java Beans
     */
    AJClassSetBean AJClassSetBean1 =(AJClassSetBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.gui.AJClassSetBean");
    /**
     * directories to copy
     */
    AJFileSetBean AJFileSetBean1 =(AJFileSetBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.gui.AJFileSetBean");

    // The outer panel gets its own constructor values, while the four tab panels below all share
    // one other set.
    beanInstance.setLayout(new ScalingLayout(306,495,818,874));

      JPanel1 = new javax.swing.JPanel();

      JPanel1.setLayout(new ScalingLayout(291,224,803,407));
      JPanel2 = new javax.swing.JPanel();

      JPanel2.setLayout(new ScalingLayout(291,224,803,407));
      JPanel3 = new javax.swing.JPanel();

      JPanel3.setLayout(new ScalingLayout(291,224,803,407));
      JPanel4 = new javax.swing.JPanel();

      JPanel4.setLayout(new ScalingLayout(291,224,803,407));
      // Hands each widget to a field of the panel, its only link to them. These assignments run
      // only after every Beans.instantiate above has succeeded, so a failed instantiation leaves
      // the fields untouched.
      beanInstance.copyBtn=NCButton1;
      beanInstance.tabbedPane=JTabbedPane1;
      beanInstance.disableChk=JCheckBox2;
      beanInstance.recurseChk=JCheckBox3;
      beanInstance.includeFilterTxt=NCTextField1;
      beanInstance.filterTxt=NCTextField2;
      beanInstance.resbaseTxt=PathEditorBean1;
      beanInstance.copyTxt=AJEnvFileTextField1;
      beanInstance.outputTxt=NCTextField3;
      beanInstance.hideOutputBox=NCCheckBox1;
      beanInstance.mainclassTxt=NCTextField4;
      beanInstance.exeBox=NCCheckBox2;
      beanInstance.compressBox=NCCheckBox3;
      beanInstance.createJarBox=NCCheckBox4;
      beanInstance.beanClasses=AJClassSetBean1;
      beanInstance.fileSet=AJFileSetBean1;
      // Each putProps call gives two groups of four numbers. For the button, the first group stays
      // inside the first two constructor values (156+144=300 ≤ 306, 456+32=488 ≤ 495). The second
      // group stays inside the last two (672+140=812 ≤ 818, 832+32=864 ≤ 874). Every other call
      // here keeps the same pattern against its container's values.
      beanInstance.add(NCButton1);
      ((ScalingLayout)beanInstance.getLayout()).putProps(NCButton1,156,456,144,32,672,832,140,32);
      beanInstance.add(JTabbedPane1);
      ((ScalingLayout)beanInstance.getLayout()).putProps(JTabbedPane1,4,188,296,264,4,392,808,436);
      // Tabs appear in the order of these addTab calls, Directory Filter first and Beans last; the
      // titles come from these strings, not from the comments above.
      JTabbedPane1.addTab("Directory Filter",JPanel1);
      JPanel1.add(JCheckBox2);
      ((ScalingLayout)JPanel1.getLayout()).putProps(JCheckBox2,16,116,256,20,16,116,256,20);
      JPanel1.add(JCheckBox3);
      ((ScalingLayout)JPanel1.getLayout()).putProps(JCheckBox3,16,96,264,20,16,96,264,20);
      JPanel1.add(JLabel1);
      ((ScalingLayout)JPanel1.getLayout()).putProps(JLabel1,12,48,272,16,12,48,272,16);
      JPanel1.add(NCTextField1);
      ((ScalingLayout)JPanel1.getLayout()).putProps(NCTextField1,12,64,248,24,12,64,748,24);
      JPanel1.add(NCTextField2);
      ((ScalingLayout)JPanel1.getLayout()).putProps(NCTextField2,12,20,248,24,12,20,748,24);
      JPanel1.add(JLabel2);
      ((ScalingLayout)JPanel1.getLayout()).putProps(JLabel2,12,4,268,16,12,4,268,16);
      JTabbedPane1.addTab("Output Directories",JPanel2);
      JPanel2.add(PathEditorBean1);
      ((ScalingLayout)JPanel2.getLayout()).putProps(PathEditorBean1,12,20,260,28,12,20,752,28);
      JPanel2.add(AJEnvFileTextField1);
      ((ScalingLayout)JPanel2.getLayout()).putProps(AJEnvFileTextField1,12,108,260,28,12,108,752,28);
      JPanel2.add(JLabel3);
      ((ScalingLayout)JPanel2.getLayout()).putProps(JLabel3,12,92,220,16,12,92,220,16);
      JPanel2.add(JLabel4);
      ((ScalingLayout)JPanel2.getLayout()).putProps(JLabel4,12,48,220,16,12,48,220,16);
      JPanel2.add(NCTextField3);
      ((ScalingLayout)JPanel2.getLayout()).putProps(NCTextField3,12,64,260,24,12,64,752,24);
      JPanel2.add(JLabel5);
      ((ScalingLayout)JPanel2.getLayout()).putProps(JLabel5,12,4,220,16,12,4,220,16);
      JTabbedPane1.addTab("Output Options",JPanel3);
      JPanel3.add(NCCheckBox1);
      ((ScalingLayout)JPanel3.getLayout()).putProps(NCCheckBox1,44,116,200,24,44,116,200,24);
      JPanel3.add(NCTextField4);
      ((ScalingLayout)JPanel3.getLayout()).putProps(NCTextField4,12,28,256,24,12,28,752,24);
      JPanel3.add(JLabel6);
      ((ScalingLayout)JPanel3.getLayout()).putProps(JLabel6,12,12,220,16,12,12,220,16);
      JPanel3.add(NCCheckBox2);
      ((ScalingLayout)JPanel3.getLayout()).putProps(NCCheckBox2,20,96,240,24,20,96,240,24);
      JPanel3.add(NCCheckBox3);
      ((ScalingLayout)JPanel3.getLayout()).putProps(NCCheckBox3,44,76,136,24,44,76,380,24);
      JPanel3.add(NCCheckBox4);
      ((ScalingLayout)JPanel3.getLayout()).putProps(NCCheckBox4,20,56,236,24,20,56,236,24);
      JTabbedPane1.addTab("Beans",JPanel4);
      JPanel4.add(JLabel7);
      ((ScalingLayout)JPanel4.getLayout()).putProps(JLabel7,12,8,180,20,12,8,180,20);
      JPanel4.add(AJClassSetBean1);
      ((ScalingLayout)JPanel4.getLayout()).putProps(AJClassSetBean1,8,28,272,188,8,28,788,376);
      // fileSet sits on the outer panel rather than in a tab. Its first group ends at 4+184=188,
      // where the tabbed pane's first group begins, and its second ends at 4+388=392, where the
      // pane's second begins, so the two touch without overlapping.
      beanInstance.add(AJFileSetBean1);
      ((ScalingLayout)beanInstance.getLayout()).putProps(AJFileSetBean1,4,4,296,184,4,4,804,388);
    
    // Labels, texts and tooltips are applied after placement and do not depend on it.
    NCButton1.setLabel("Run Deployment");
    JCheckBox2.setLabel("disable temporary");
    JCheckBox3.setToolTipText("copy files from subdirectories");
    JCheckBox3.setLabel("descend into subdirectories");
    JLabel1.setText("Include Filter (';' separated Endings)");
    NCTextField1.setToolTipText("files to include ('all' = include all)");
    NCTextField2.setToolTipText("files to exclude (empty = none)");
    JLabel2.setText("Exclude Filter (';' separated Endings)");
    PathEditorBean1.setToolTipText("determines location of resource files if copied (';' separated)");
    AJEnvFileTextField1.setToolTipText("where to copy your stuff");
    JLabel3.setText("Output Directory");
    JLabel4.setText("Name of Jar/.exe");
    NCTextField3.setToolTipText("name of created jar/exe without extension (created in ../[outputdir])");
    JLabel5.setText("Resource Base");
    NCCheckBox1.setLabel("Create .exe without Console");
    NCTextField4.setToolTipText("name of main class");
    JLabel6.setText("Main Class (fully qualified)");
    NCCheckBox2.setToolTipText("exe's are created in ../[outputdir]");
    NCCheckBox2.setLabel("Create .exe (requires MS-Java SDK)");
    NCCheckBox3.setLabel("Use Compression");
    NCCheckBox4.setToolTipText("jars are created in ../[outputdir]");
    NCCheckBox4.setLabel("Create Jar");
    JLabel7.setText("Public Bean Classes ");
    AJClassSetBean1.setToolTipText("classes which should be tagged as Java Beans");
    AJClassSetBean1.setAcceptedFiles(".class;");
    AJFileSetBean1.setToolTipText("directories to copy");
    AJFileSetBean1.setAcceptedFiles("");
    
    // Forwards every action event from fileSet to the panel's fileSet_actionPerformed; the
    // anonymous class captures the beanInstance parameter, which is never reassigned.
    beanInstance.fileSet.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent z){beanInstance.fileSet_actionPerformed(z);};});
    
   } catch (Exception e) {
    // The trace goes to standard error; no exception reaches the caller.
    e.printStackTrace();
   }
  }
  
  
  /**
   * Looks for a public getImageForBuilder(String, String) on the bean's runtime class, where
   * getMethod also finds inherited public methods. If its declared return type is exactly
   * java.awt.Image, it is called with url and the package path. Otherwise, or if the lookup or
   * call throws, null is returned, since every exception is swallowed.
   */
  public Image getImage(Object beanInstance, String url) {
	  String pkg = "."+beanInstance.getClass().getName();
	  // 46 is the char code of '.'. The leading '.' added above makes a default-package class give
	  // "" instead of failing on -1; "de.synevia.anyj.AJDeploymentPanel" gives
	  // "/de/synevia/anyj".
	  pkg = pkg.substring(0,pkg.lastIndexOf(46)).replace('.','/');
	  Image image = null;
	  try {
	    Method m = beanInstance.getClass().getMethod("getImageForBuilder",imageGetterArgs);
	    // The return type is compared with ==, so a method declared to return a subclass of Image
	    // is skipped; imageClass is looked up on first use and then reused.
	    if (m!=null && m.getReturnType()==(imageClass==null?(imageClass=classForName("java.awt.Image")):imageClass))
	      image = (Image)m.invoke(beanInstance,new Object[] {url,pkg});
	  } catch (Exception e) { }
	  return image;
  }
  
  /**
   * Parameter types for the getMethod lookup: two String classes. Static initializers run in
   * textual order, so stringClass is still null here: the first element loads and stores it, and
   * the second reuses it. Because stringClass is declared below without an initializer, the stored
   * value is not reset afterwards.
   */
  static Class[] imageGetterArgs = { AJDeploymentPanelGUI.stringClass==null?(AJDeploymentPanelGUI.stringClass=classForName("java.lang.String")):AJDeploymentPanelGUI.stringClass,
                                     AJDeploymentPanelGUI.stringClass==null?(AJDeploymentPanelGUI.stringClass=classForName("java.lang.String")):AJDeploymentPanelGUI.stringClass};
  /**
   * Lazy caches filled through classForName; each stays null until first needed.
   */
  static Class stringClass;
  static Class imageClass;
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
   * lookup can sit inside static field initializers, which cannot throw checked exceptions.
   */
  static Class classForName(String s) {
	  try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

}
