/*
 * Builds the widgets of a check-out form onto a CheckOut target and places them with a scaling
 * layout manager. createGui registers each widget's bounds at a base frame size and at a maximum
 * frame size, sets texts, and routes both buttons' action events to the target's handler methods.
 * PrivateScalingLayout keeps those bounds in a table and interpolates each coordinate linearly
 * from the container's current size. getImage asks an object for an image through a
 * getImageForBuilder(String, String) method found by reflection.
 */
package sydelio;

public class CheckOutGUI implements java.io.Serializable {
  static Class stringClass, imageClass;
  /**
   * Both entries are String: the first conditional sets stringClass during static initialization
   * and the second then finds it non-null, giving the parameter list getImage looks up.
   */
  static Class[] imageGetterArgs = new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};
  public void createGui(CheckOut target) {
    try {
      
      // Variable Information
      javax.swing.JTextField packageTxt = new javax.swing.JTextField();
      javax.swing.JTextField projectTxt = new javax.swing.JTextField();
      javax.swing.JLabel     jLabel2 = new javax.swing.JLabel();
      javax.swing.JLabel     jLabel1 = new javax.swing.JLabel();
      javax.swing.JLabel     fileLabel = new javax.swing.JLabel();
      javax.swing.JButton    cnacelBtn = new javax.swing.JButton();
      cnacelBtn.setMargin(new java.awt.Insets(1,1,1,1));
      javax.swing.JButton    checkInBtn = new javax.swing.JButton();
      checkInBtn.setMargin(new java.awt.Insets(1,1,1,1));
      
      // Layout Information
      target.setLayout(new PrivateScalingLayout(355, 119, 374, 388));
      
      // Add Information
      target.packageTxt = packageTxt;
      target.projectTxt = projectTxt;
      target.fileLabel  = fileLabel;
      target.cnacelBtn  = cnacelBtn;
      target.checkInBtn = checkInBtn;
      
      target.add(packageTxt);
      ((PrivateScalingLayout)target.getLayout()).putProps(packageTxt, 100, 28, 248, 24, 100, 28, 248, 24);
      target.add(projectTxt);
      ((PrivateScalingLayout)target.getLayout()).putProps(projectTxt, 100, 56, 248, 24, 100, 56, 248, 24);
      target.add(jLabel2);
      ((PrivateScalingLayout)target.getLayout()).putProps(jLabel2, 4, 56, 92, 24, 4, 56, 92, 24);
      target.add(jLabel1);
      ((PrivateScalingLayout)target.getLayout()).putProps(jLabel1, 4, 28, 92, 24, 4, 28, 92, 24);
      target.add(fileLabel);
      ((PrivateScalingLayout)target.getLayout()).putProps(fileLabel, 4, 4, 332, 20, 4, 4, 332, 20);
      target.add(cnacelBtn);
      ((PrivateScalingLayout)target.getLayout()).putProps(cnacelBtn, 276, 88, 72, 27, 280, 88, 72, 27);
      target.add(checkInBtn);
      ((PrivateScalingLayout)target.getLayout()).putProps(checkInBtn, 200, 88, 72, 27, 204, 88, 72, 27);
      
      // Initialize Information
      jLabel2.setText("Project:");
      jLabel1.setText("Package:");
      fileLabel.setText("File");
      fileLabel.setFont(java.awt.Font.decode("SansSerif-bold-14"));
      cnacelBtn.setLabel("Cancel");
      checkInBtn.setLabel("Get");
      
      // Add Listeners
      target.cnacelBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          target.cnacelBtn_actionPerformed(e);
        }
      });
      target.checkInBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          target.checkInBtn_actionPerformed(e);
        }
      });
    } catch (java.lang.Exception e) {
      // A failure while building is only printed; widgets added before it stay in the target.
      e.printStackTrace();
    }
  }
  public java.awt.Image getImage(Object o, String name) {
    // The leading dot means lastIndexOf always finds one: a class in package sydelio gives
    // "/sydelio", a class with no package an empty string.
    String className = "." + o.getClass().getName();
    String pkgName = className.substring(0, className.lastIndexOf('.')).replace('.', '/');
    Object[] args = {name, pkgName};
    java.awt.Image img = null;
    try {
      // getMethod finds only a public method taking two Strings; the result is used only if the
      // return type is exactly java.awt.Image, and any exception leaves img null.
      java.lang.reflect.Method getter = o.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if (getter!=null && getter.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
        img = (java.awt.Image)getter.invoke(o, args);
    } catch (Exception e) {/* return null for robustness */}
    return img;
  }
  
  /**
   * Turns the checked ClassNotFoundException into an error, which lets the static field
   * initializers above call it without a try block.
   */
  static Class classForName(String name) {
    try {
      return java.lang.Class.forName(name);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
  
  // Inner Class -----------------------------------------------------------------
  
  static class PrivateScalingLayout implements java.awt.LayoutManager {
  /**
   * Maps each registered component to eight values: base x, y, width, height, then the same at the
   * maximum frame size.
   */
  public java.util.Hashtable ht = new java.util.Hashtable(20);
  public java.awt.Dimension originalFrameSize, maxFrameSize;
  /**
   * Static, so one font factor applies to every layout instance: sizes are divided by it before
   * interpolation and multiplied by it after.
   */
  public static double fontFakX = 1;
  public static double fontFakY = 1;
  
  public PrivateScalingLayout(int x, int y, int maxX, int maxY) { // x,y = current size, maxX,maxY = maximum windowsize with same scales
    originalFrameSize = new java.awt.Dimension(x, y);
    // Keeping the maximum at least one pixel above the base makes maxBase / curBase exceed 1, so
    // calcSize never divides by zero.
    maxX = Math.max(maxX, x+1); maxY = Math.max(maxY, y+1);
    maxFrameSize = new java.awt.Dimension(maxX, maxY);
  }
  /**
   * Equals siz + (maxSiz - siz) * (newBase - curBase) / (maxBase - curBase); it is not clamped, so
   * a window beyond the maximum keeps growing the component past maxSiz.
   */
  protected double calcSize(double curBase, double maxBase, double siz, double maxSiz, double newBase) {
    double relMaxSiz = maxBase / curBase; // find the window size where it reaches its max size (where relMaxSiz == factor)
    double stepPerBase = (maxSiz-siz) / (relMaxSiz-1); // figure out how many pixels the component grows per pixel of the window size
    double newSiz = siz + stepPerBase*newBase/curBase - stepPerBase; // calculate the new componentsize
    return newSiz;
  }
  /**
   * Without explicit maximums each value becomes ten times larger at the maximum frame size.
   */
  public void putProps(java.awt.Component comp, double x, double y, double w, double h) {
    // automatic maxSizes (10 times!!!)
    putProps(comp, x, y, w, h, x*10, y*10, w*10, h*10);
  }
  public void putProps(java.awt.Component comp, Object[] props) {
    java.awt.Rectangle r0 = (java.awt.Rectangle)props[0], r1 = (java.awt.Rectangle)props[1];
    this.putProps(comp, r0.x, r0.y, r0.width, r0.height, r1.x, r1.y, r1.width, r1.height);
  }
  public void putProps(java.awt.Component comp, double x, double y, double w, double h, double maxX, double maxY, double maxW, double maxH) {
  double[] vector = new double[8];
  int idx = 0;
    vector[idx++]=x; vector[idx++]=y; vector[idx++]=w; vector[idx++]=h;
    vector[idx++]=maxX; vector[idx++]=maxY; vector[idx++]=maxW; vector[idx++]=maxH;
    ht.put(comp, vector);
  }
  /**
   * Values are truncated to int when packed into Rectangles.
   */
  public Object[] getProps(java.awt.Component comp) {
    double[] vector = (double[])ht.get(comp);
    return new Object[]{
      new java.awt.Rectangle((int)vector[0], (int)vector[1], (int)vector[2], (int)vector[3]),
      new java.awt.Rectangle((int)vector[4], (int)vector[5], (int)vector[6], (int)vector[7])
    };
  }
  //----------------------------------------------- Delegate methods
  public void addLayoutComponent(String name, java.awt.Component comp) {
  // do nothing, properties are populated by putProps(...) :-)
  }
  public void layoutContainer(java.awt.Container target) {
  int nmembers = target.countComponents();
    double factorX = originalFrameSize.width, factorY = originalFrameSize.height;
    double factorMaxX = maxFrameSize.width, factorMaxY = maxFrameSize.height;
    // A container smaller than the base size is laid out as if it had the base size.
    double currentX = Math.max(target.size().width, originalFrameSize.width)/fontFakX+0.5;
    double currentY = Math.max(target.size().height, originalFrameSize.height)/fontFakY+0.5;
    for (int i = 0 ; i < nmembers ; i++) {
      java.awt.Component m = target.getComponent(i);
      double[] props3 = (double[])ht.get(m);
      // Components added without putProps keep their current bounds.
      if (props3==null) continue;
      m.reshape(
          (int)(calcSize(factorX, factorMaxX, props3[0], props3[4], currentX) * fontFakX),
          (int)(calcSize(factorY, factorMaxY, props3[1], props3[5], currentY) * fontFakY),
          (int)(calcSize(factorX, factorMaxX, props3[2], props3[6], currentX) * fontFakX),
          (int)(calcSize(factorY, factorMaxY, props3[3], props3[7], currentY) * fontFakY));
      if (!m.isValid()) m.validate();
    }
  }
  /**
   * Minimum and preferred size are both the base frame size times the font factors.
   */
  public java.awt.Dimension minimumLayoutSize(java.awt.Container target) {
      return new java.awt.Dimension((int)(originalFrameSize.width*fontFakX), (int)(originalFrameSize.height*fontFakY));
  }
  public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {
    return minimumLayoutSize(target);
  }
  public void removeLayoutComponent(java.awt.Component comp) { ht.remove(comp); }
  
  } // End of Inner Class PrivateScalingLayout ------------------------------------
}
