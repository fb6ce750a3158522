/*
 * Builds the debugger main panel's controls into a DebuggerMainPanel and lays them out with a
 * nested scaling layout manager. createGui creates a tabbed pane, a check box, a status label and
 * four step buttons, stores them in the target's fields, and registers each with two rectangles in
 * the layout. It then loads the button icons through getImage and wires listeners that forward
 * events to the target's handler methods. PrivateScalingLayout interpolates each component's
 * bounds linearly between a base frame size and a larger reference frame size. getImage finds the
 * target's getImageForBuilder method by reflection, so the target class supplies the images
 * without a shared interface.
 */
package de.synevia.anyj.debugger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * DebuggerMainPanelGUI.
 */

public class DebuggerMainPanelGUI implements java.io.Serializable {
  
  /**
   * The target's layout must be set to the PrivateScalingLayout before the putProps calls, which
   * cast getLayout() to it. The fields must be assigned before listeners are added through them.
   * Any exception is only printed, which leaves the panel partly built.
   */
  public void createGui(DebuggerMainPanel target) {
    
    try {
      
      // The tabbed pane is created by class name through java.beans.Beans.instantiate with this
      // class's loader and then cast.
      de.synevia.swingx.NCButtonTabbedPane nCButtonTabbedPane1 = (de.synevia.swingx.NCButtonTabbedPane)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.swingx.NCButtonTabbedPane");
      javax.swing.JCheckBox jCheckBox2 = new javax.swing.JCheckBox();
      javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
      javax.swing.JButton jButton4 = new javax.swing.JButton();
      jButton4.setMargin(new java.awt.Insets(1, 1, 1, 1));
      javax.swing.JButton jButton5 = new javax.swing.JButton();
      jButton5.setMargin(new java.awt.Insets(1, 1, 1, 1));
      javax.swing.JButton jButton6 = new javax.swing.JButton();
      jButton6.setMargin(new java.awt.Insets(1, 1, 1, 1));
      javax.swing.JButton jButton7 = new javax.swing.JButton();
      jButton7.setMargin(new java.awt.Insets(1, 1, 1, 1));
      
      
      // create the PrivateScalingLayout for DebuggerMainPanel
      target.setLayout( new PrivateScalingLayout(413, 164, 1181, 710));
      
      // FIELD: tabbedPane
      target.tabbedPane = nCButtonTabbedPane1;
      // FIELD: hideStaticBox
      target.hideStaticBox = jCheckBox2;
      // FIELD: statusLabel
      target.statusLabel = jLabel3;
      // FIELD: continueButton
      target.continueButton = jButton4;
      // FIELD: stepButton
      target.stepButton = jButton5;
      // FIELD: stepIntoButton
      target.stepIntoButton = jButton6;
      // FIELD: stepOutButton
      target.stepOutButton = jButton7;
      
      // Each component gets two rectangles: its bounds in the 413x164 base frame and its bounds in
      // the 1181x710 reference frame set just above.
      target.add( nCButtonTabbedPane1 );
      
      ((PrivateScalingLayout) target.getLayout()).putProps( nCButtonTabbedPane1, 0.0, 0.0, 412.0, 136.0, 0.0, 0.0, 1180.0, 680.0 );
      // The check box keeps width 120 in both frames, so it never grows; its x moves from 192 to
      // 960, following the right edge.
      target.add( jCheckBox2 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jCheckBox2, 192.0, 140.0, 120.0, 24.0, 960.0, 684.0, 120.0, 24.0 );
      target.add( jLabel3 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jLabel3, 0.0, 140.0, 188.0, 24.0, 0.0, 684.0, 952.0, 24.0 );
      // The four buttons stay 24x24, right-aligned and 24 apart: continue at 316, step into at
      // 340, step out at 364 and step over at 388 in the base frame, each shifted by 768 in the
      // reference frame.
      target.add( jButton4 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jButton4, 316.0, 140.0, 24.0, 24.0, 1084.0, 684.0, 24.0, 24.0 );
      target.add( jButton5 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jButton5, 388.0, 140.0, 24.0, 24.0, 1156.0, 684.0, 24.0, 24.0 );
      target.add( jButton6 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jButton6, 340.0, 140.0, 24.0, 24.0, 1108.0, 684.0, 24.0, 24.0 );
      
      target.add( jButton7 );
      ((PrivateScalingLayout) target.getLayout()).putProps( jButton7, 364.0, 140.0, 24.0, 24.0, 1132.0, 684.0, 24.0, 24.0 );
      
      jCheckBox2.setSelected(true);
      jCheckBox2.setLabel("hide Static Fields");
      jLabel3.setBorder(javax.swing.plaf.BorderUIResource.getLoweredBevelBorderUIResource());
      jButton4.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      jButton4.setToolTipText("Continue Execution");
      // Icons come from getImage with the target and a file name; the label is cleared so only the
      // icon shows.
      jButton4.setIcon( new javax.swing.ImageIcon( getImage(target, "continue.gif") ));
      jButton4.setLabel("");
      jButton5.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      jButton5.setToolTipText("Step Over to the next line");
      jButton5.setIcon( new javax.swing.ImageIcon( getImage(target, "step over.gif") ));
      jButton5.setLabel("");
      jButton6.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      jButton6.setToolTipText("Step Into");
      jButton6.setIcon( new javax.swing.ImageIcon( getImage(target, "step in.gif") ));
      jButton6.setLabel("");
      jButton7.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      jButton7.setToolTipText("Step Out to upper context");
      jButton7.setIcon( new javax.swing.ImageIcon( getImage(target, "step out.gif") ));
      jButton7.setLabel("");
      
      // Each listener only forwards the event to the matching handler method on the target.
      target.hideStaticBox.addItemListener(new java.awt.event.ItemListener() {
        
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
          target.hideStaticBox_itemStateChanged(evt);
        }
      });
      
      target.continueButton.addActionListener(new java.awt.event.ActionListener() {
        
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.continueButton_actionPerformed(evt);
        }
      });
      
      target.stepButton.addActionListener(new java.awt.event.ActionListener() {
        
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.stepButton_actionPerformed(evt);
        }
      });
      
      target.stepIntoButton.addActionListener(new java.awt.event.ActionListener() {
        
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.stepIntoButton_actionPerformed(evt);
        }
      });
      
      target.stepOutButton.addActionListener(new java.awt.event.ActionListener() {
        
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.stepOutButton_actionPerformed(evt);
        }
      });
      
    }
    
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  
  
  /** 
   * Asks the target's getImageForBuilder method for the named image and returns it,
   * or null if the target offers no such method.
   */
  public java.awt.Image getImage(Object target, String name) {
    // Example: for target class de.synevia.anyj.debugger.DebuggerMainPanel the path becomes
    // /de/synevia/anyj/debugger. The leading dot makes sure lastIndexOf finds a dot, so a class in
    // the default package yields an empty path.
    String pack = "." + target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    java.awt.Image result = null;
    try {
      // Only a public getImageForBuilder(String, String) is found, and it must return exactly
      // java.awt.Image, which is resolved lazily into imageClass. It is called with the image name
      // and the package path; any reflective failure, including a missing method, is swallowed and
      // null is returned.
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass)) result = (java.awt.Image)m.invoke(target, new Object[] {name, pack} );
    } catch (Exception ex) {
    }
    return result;
  }
  /**
   * Cached Class objects for the reflective lookup; imageGetterArgs holds String twice and is
   * filled when the class initializes.
   */
  static java.lang.Class imageClass;
  /** @see #getImage */
  static java.lang.Class stringClass;
  /** @see #getImage */
  static Class imageGetterArgs[] = {stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass};
  
  
  
  
  /**
   * This class implements a ScalingLayout. <BR>
   * A ScalingLayout is a Layout Manager which allows to keep Positions and Sizes of Compnents, no matter whether the windows was created smaller or bigger. <br> 
   * So for instance a TextArea can be configured to allways fill the Window. <br> 
   * Just where other Layoutmanagers would position and/or size it depending on the sizes of neighbor components, posibly way off the origin, <br> 
   * a ScalingLayout calculates its size in the depending to the current Window Dimension 
   *
   */
  static class PrivateScalingLayout implements LayoutManager {
    
    /**
     * Maps each registered component to eight doubles: x, y, width and height in the base frame,
     * then the same four in the reference frame.
     */
    public java.util.Hashtable ht = new java.util.Hashtable(20);
    public Dimension originalFrameSize;
    public Dimension originalFrameSize1;
    /**
     * Font scaling factors shared by all instances. layoutContainer divides the current frame size
     * by them and multiplies each computed bound by them, and minimumLayoutSize scales the base
     * size by them.
     */
    public static double fontFakX = 1.0;
	public static double fontFakY = 1.0;
    
    
    /**
     * PrivateScalingLayout
     */
    public PrivateScalingLayout(int w, int h, int w1, int h1) {
      originalFrameSize = new Dimension(w, h);
      // The reference size is forced to be at least one pixel larger than the base size, which
      // keeps the divisor in calcSize from becoming zero.
      w1 = Math.max(w1,w+1);
      h1 = Math.max(h1, h+1);
      originalFrameSize1 = new Dimension(w1,h1);
    }
    
    /**
     * calcSize
     */
    protected double calcSize( double originalFrame, double originalFrame1, double originalSize, double originalSize1, double currentFrame ) {
      // Linear interpolation of one bound: the result is originalSize when currentFrame equals
      // originalFrame, and originalSize1 when it equals originalFrame1. Example for the tabbed
      // pane width: m = (1180-412)/(1181/413-1) = 413 and b = -1, so a frame width of 800 gives
      // 800/413*413-1 = 799.
      double m = ( originalSize1 - originalSize ) / (   originalFrame1 / originalFrame  - 1.0  );  
      double b = originalSize - m;  
      return  currentFrame / originalFrame * m + b;
    }
    
    /**
     * putProps
     */
    public void putProps(Component c, double lx, double ty, double w, double h) {
      // Short form in which the reference values default to ten times the base values.
      putProps( c, lx, ty, w, h, lx*10.0, ty*10.0, w*10.0, h*10.0 );
    }
    
    /**
     * putProps
     */
    public void putProps(Component c, Object[] rects ) {
      // rects must hold two Rectangles, base first and reference second, in the form getProps
      // returns.
      Rectangle r1 = (Rectangle) rects[0];
      Rectangle r2 = (Rectangle)rects[1];
      putProps( c, r1.x, r1.y, r1.width, r1.height, r2.x, r2.y, r2.width, r2.height  );
    }    
    
    /**
     * putProps
     */
    public void putProps(Component c, double lx, double ty, double w, double h, double slx, double sty, double sw, double sh ) {
      double[] d= new double[8];
      d[0]=lx;
      d[1]=ty;
      d[2]=w;
      d[3]=h;
      d[4]=slx;
      d[5]=sty;
      d[6]=sw;
      d[7]=sh;
      ht.put(c,d);
    }
    
    /**
     * getProps
     */
    public Object[] getProps(Component c ) {
      // The values are truncated to int. The component must have been registered through putProps,
      // otherwise d is null.
      double[] d = (double[]) ht.get(c);
      Object[] result = { new Rectangle((int) d[0],(int) d[1],(int) d[2],(int) d[3]),
                          new Rectangle((int) d[4],(int) d[5],(int) d[6],(int) d[7]) };
      return result;
    }
    
    /**
     * addLayoutComponent
     */
    public void addLayoutComponent(String name, Component comp) {
    }
	
	/**
	 * layoutContainer
	 */
	public void layoutContainer(Container parent) {
	  int n;
	  int c = parent.countComponents();
	  Component comp;
	  double cx;
	  double cy;
	  double crx;
	
	  double ox = originalFrameSize.width;
	  double oy = originalFrameSize.height;
	  double ox1 = originalFrameSize1.width;
	  double oy1 = originalFrameSize1.height;
	  // The current size is clamped to at least the base size, so a smaller window is laid out as
	  // if it had the base size.
	  double curX = (double)Math.max(parent.size().width,originalFrameSize.width)/  fontFakX + 0.5;
	  double curY = (double)Math.max(parent.size().height,originalFrameSize.height)/ fontFakY + 0.5;
	  
	  double[] d;
	  double cry;
	  
	  for (n=0; n < c; n++) {
		comp = parent.getComponent(n);
		// calculate the size
		d = (double[]) ht.get(comp);
		// Components not registered through putProps are left where they are.
		if (d != null) {
		  cx = calcSize( ox, ox1, d[0], d[4], curX)* fontFakX;
		  cy = calcSize( oy, oy1, d[1], d[5], curY)* fontFakY;
		  crx = calcSize( ox, ox1, d[2], d[6], curX)* fontFakX;
		  cry = calcSize( oy, oy1, d[3], d[7], curY)* fontFakY;
		  // Each of the four bounds is interpolated on its own, x and width against the frame
		  // width, y and height against the frame height.
		  comp.reshape((int) cx, (int) cy, (int) crx, (int) cry );
		  if (!comp.isValid())
			comp.validate();	
		}
	  }
	}
	
	/**
	 * minimumLayoutSize
	 */
	public Dimension minimumLayoutSize(Container parent) {
	  // The base size scaled by the font factors; preferredLayoutSize returns the same value.
	  return new Dimension( (int)(originalFrameSize.width * fontFakX) , (int)(originalFrameSize.height*fontFakY));
	}
	
	/**
	 * preferredLayoutSize
	 */
	public Dimension preferredLayoutSize(Container parent) {
	  return minimumLayoutSize( parent );
	}
	
	/**
	 * removeLayoutComponent
	 */
	public void removeLayoutComponent(Component comp) {
	  // addLayoutComponent ignores adds, so a component is laid out only after putProps registers
	  // it; removal drops its entry.
	  ht.remove(comp);
	}
	
  }  
  /**
   * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError with
   * the same message.
   */
  static Class classForName(String x0) {
    		try {
    			return Class.forName(x0);
    		} catch (ClassNotFoundException x1) {
    			throw new NoClassDefFoundError(x1.getMessage());
    		}
  }
}
