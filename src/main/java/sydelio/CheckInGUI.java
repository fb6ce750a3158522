/*
 * Builds the children of a CheckIn panel. Each component is created, passed through the optional
 * reflective instantiationHook, assigned to the target's field, added, and given a pair of
 * rectangles. After that the captions are set and both buttons are wired to the target's handlers.
 * Placement comes from a nested layout manager that interpolates each component between its
 * rectangle at the original frame size and its rectangle at the maximum size. Any exception during
 * the build is printed and swallowed.
 */
package sydelio;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CheckInGUI implements java.io.Serializable {
    public CheckInGUI() {
    }
    public void createGui(final CheckIn target) {
      try{
        JButton         checkInBtn  = new JButton();
        checkInBtn=(JButton)instantiationHook(target,checkInBtn);
          checkInBtn.setMargin(new Insets(1,1,1,1));
        JTextField      projectTxt  = new JTextField();
        projectTxt=(JTextField)instantiationHook(target,projectTxt);
        JLabel          label       = new JLabel();
        label=(JLabel)instantiationHook(target,label);
        JLabel          label1      = new JLabel();
        label1=(JLabel)instantiationHook(target,label1);
        JTextField      packageTxt  = new JTextField();
        packageTxt=(JTextField)instantiationHook(target,packageTxt);
        JLabel          fileLabel   = new JLabel();
        fileLabel=(JLabel)instantiationHook(target,fileLabel);
        JButton         cnacelBtn   = new JButton();
        cnacelBtn=(JButton)instantiationHook(target,cnacelBtn);
          cnacelBtn.setMargin(new Insets(1,1,1,1));
        JLabel          label2      = new JLabel();
        label2=(JLabel)instantiationHook(target,label2);
        // The editor is wrapped in a scroll pane, and it is the scroll pane that gets added and
        // positioned below, not the editor itself.
        JEditorPane     commentTxt  = new JEditorPane("text/plain","");
        commentTxt=(JEditorPane)instantiationHook(target,commentTxt);
        JScrollPane     scrTxt      = new JScrollPane(commentTxt);

        // The original size is 356x239 and the maximum is 706x724; these are the frame sizes that
        // the two rectangles of each putProps call refer to.
        target.setLayout(new PrivateScalingLayout(356,239,706,724));

        //Assign the Components to the target variables
        target.checkInBtn  = checkInBtn;
        target.projectTxt  = projectTxt;
        target.packageTxt  = packageTxt;
        target.fileLabel   = fileLabel;
        target.cnacelBtn   = cnacelBtn;
        target.commentTxt  = commentTxt;

        
        //Add the Components to the parent container
        target.add(checkInBtn);
        ((PrivateScalingLayout)(target.getLayout())).putProps(checkInBtn,204,208,72,27,552,692,72,27);
        // The project and package fields and their labels use identical original and maximum
        // rectangles, so they never move or resize. The check-in button above keeps its 72x27 size
        // but moves from 204,208 to 552,692, following the lower-right corner.
        target.add(projectTxt);
        ((PrivateScalingLayout)(target.getLayout())).putProps(projectTxt,104,56,248,24,104,56,248,24);
        target.add(label);
        ((PrivateScalingLayout)(target.getLayout())).putProps(label,8,56,92,24,8,56,92,24);
        target.add(label1);
        ((PrivateScalingLayout)(target.getLayout())).putProps(label1,8,28,92,24,8,28,92,24);
        target.add(packageTxt);
        ((PrivateScalingLayout)(target.getLayout())).putProps(packageTxt,104,28,248,24,104,28,248,24);
        // The file label stays 20 high but widens from 332 to 688.
        target.add(fileLabel);
        ((PrivateScalingLayout)(target.getLayout())).putProps(fileLabel,8,4,332,20,8,4,688,20);
        target.add(cnacelBtn);
        ((PrivateScalingLayout)(target.getLayout())).putProps(cnacelBtn,280,208,72,27,628,692,72,27);
        target.add(label2);
        ((PrivateScalingLayout)(target.getLayout())).putProps(label2,4,92,248,20,4,92,248,20);
        // Only the comment area grows in both directions, from 348x92 up to 700x572.
        target.add(scrTxt);
        ((PrivateScalingLayout)(target.getLayout())).putProps(scrTxt,4,112,348,92,4,112,700,572);
        

        //Apply requested GUI Designer properties
        checkInBtn.setLabel("Check In");
        label.setText("Project:");
        label1.setText("Package:");
        fileLabel.setText("File");
        // Font.decode reads this as family SansSerif, bold style, 14 point.
        Font f7=Font.decode("SansSerif-bold-14");
        fileLabel.setFont(f7);
        cnacelBtn.setLabel("Cancel");
        label2.setText("Comment:");

        //Instantiate and register listeners
        target.checkInBtn.addActionListener(new java.awt.event.ActionListener() {
            // The listeners go through target's fields, which were assigned above, so a component
            // replaced by instantiationHook is the one that gets wired.
            public void actionPerformed(ActionEvent evt) {target.checkInBtn_actionPerformed(evt);}
          }
        );
        target.cnacelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {target.cnacelBtn_actionPerformed(evt);}
          }
        );

      }
      catch(Exception ex){
        ex.printStackTrace();
      }
    }


    /**
     * These are the same reflective helpers as in other builder classes: optional image lookup and
     * optional component replacement on the target.
     */
    static Class[] imageGetterArgs={classForName("java.lang.String"),classForName("java.lang.String")};
    static Class imageClass,objectClass;
    public java.awt.Image getImage(Object target,String name) {
      String pack="."+target.getClass().getName();
      pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
      java.awt.Image result=null;
      try{
        Method method=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
        if(method!=null && method.getReturnType()==(imageClass==null?imageClass=classForName("java.awt.Image"):imageClass))
          result=(Image) method.invoke(target,new Object[]{name,pack});
      }catch(Exception e){}
      return result;
    }

    static Class[] instantiateArgs={classForName("java.lang.Object")};

    public Object instantiationHook(Object target,Object component) {
      Object result=component;
      try{
        Method method=target.getClass().getMethod("instantiationHook",instantiateArgs);
        if(method!=null && method.getReturnType()==(objectClass==null?objectClass=classForName("java.lang.Object"):objectClass))
          result=method.invoke(target,new Object[]{component});
      }catch(Exception e){}
      return result;
    }
    static Class classForName(String name) {
      try {
        return Class.forName(name);
      } catch(ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }

    static class PrivateScalingLayout implements java.awt.LayoutManager {
      /**
       * Forcing the maximum to be at least original+1 keeps frameSize/originalWidth-1 in calcSize
       * from being zero. For example, a maximum width of 0 with an original width of 356 becomes
       * 357.
       */
      public PrivateScalingLayout(int originalWidth , int originalHeight , int maximumWidth , int maximumHeight) {
        originalFrameSize = new Dimension(originalWidth,originalHeight);
        int calcWidth=Math.max(maximumWidth,originalWidth+1);
        int calcHeight=Math.max(maximumHeight,originalHeight+1);  // prevent division by 0 error
        maximumFrameSize = new Dimension(calcWidth,calcHeight);
      }
    
      /**
       * This simplifies to small+(big-small)*(size-original)/(frame-original), a straight line
       * that gives small at the original size and big at the maximum, and extrapolates beyond it.
       * For the check-in button x at width 531: 204+348*175/350 = 378.
       */
      protected double calcSize(double originalWidth , double frameSize , double marginSmall,double marginBig , double originalSize) {
         double scale=(marginBig-marginSmall)/(frameSize/originalWidth-1.0);
         return originalSize/originalWidth*scale+(marginSmall-scale);
      }
      public void putProps(java.awt.Component component,double originalX1,double originalY1,double originalWidth1,double originalHeight1) {
        // With only one rectangle given, the maximized rectangle defaults to ten times each
        // original value.
        putProps(component,originalX1,originalY1,originalWidth1,originalHeight1,originalX1*10.0,originalY1*10.0,originalWidth1*10.0,originalHeight1*10.0);
      }
      /**
       * This expects two Rectangles, original then maximized, in the same shape getProps returns.
       */
      public void putProps(java.awt.Component component,Object[] props) {
         Rectangle p0=(Rectangle)props[0];
         Rectangle p1=(Rectangle)props[1];
         putProps(component,p0.x,p0.y,p0.width,p0.height,p1.x,p1.y,p1.width,p1.height);
      }
      public void putProps(java.awt.Component component,double originalX1,double originalY1,double originalWidth1,double originalHeight1,double maximizedX1,double maximizedY1,double maximizedWidth1,double maximizedHeight1) {
        double[] dd={originalX1,originalY1,originalWidth1,originalHeight1,maximizedX1,maximizedY1,maximizedWidth1,maximizedHeight1};
        ht.put(component,dd);
      }
      /**
       * Values are truncated to int. A component that was never registered gives a null dd, and
       * indexing it throws NullPointerException.
       */
      public Object[] getProps(java.awt.Component component) {
         double[] dd=(double[])ht.get(component);
         return new Object[]{new Rectangle((int)dd[0],(int)dd[1],(int)dd[2],(int)dd[3]),new Rectangle((int)dd[4],(int)dd[5],(int)dd[6],(int)dd[7])};
      }
      /**
       * Nothing is recorded here; a component is placed only once putProps has registered it.
       */
      public void addLayoutComponent(String str,java.awt.Component component) {
      }
      public void layoutContainer(java.awt.Container container){
        int Components=container.countComponents();
        double oFW=originalFrameSize.width,oFH=originalFrameSize.height,mFW=maximumFrameSize.width,mFH=maximumFrameSize.height;
        // The size is clamped to at least the original, so components never shrink below their
        // original rectangles. It is divided by the font factor, which the results are multiplied
        // by again below. With factor 1, a width of 531 gives cW of 531.5.
        double cW=Math.max(container.size().width,originalFrameSize.width)/fontFakX+.5, cH=Math.max(container.size().height,originalFrameSize.height)/fontFakY+.5;
        for(int i=0;i<Components;i++) {
          java.awt.Component component=container.getComponent(i);
          double[] m=(double[])ht.get(component);
          // Components without registered rectangles are left wherever they are.
          if(m!=null){
            component.reshape((int)(calcSize(oFW,mFW,m[0],m[4],cW)*fontFakX),(int)(calcSize(oFH,mFH,m[1],m[5],cH)*fontFakY),
                              (int)(calcSize(oFW,mFW,m[2],m[6],cW)*fontFakX),(int)(calcSize(oFH,mFH,m[3],m[7],cH)*fontFakY));
            // Invalid children such as the scroll pane are validated so their own contents get
            // laid out.
            if(!component.isValid())component.validate();
          }
        }
      }
      /**
       * Preferred size equals this minimum, so pack() in CheckIn yields 356x239 while both factors
       * are 1.0.
       */
      public Dimension minimumLayoutSize(java.awt.Container container) {
        return new  Dimension((int)(originalFrameSize.width*fontFakX),(int)(originalFrameSize.height*fontFakY));
      }
      public Dimension preferredLayoutSize(java.awt.Container container){
        return minimumLayoutSize(container);
      }
      /**
       * Dropping the entry means a removed component is no longer placed by layoutContainer.
       */
      public void removeLayoutComponent(java.awt.Component component) {
        ht.remove(component);
      }
        public Hashtable ht = new Hashtable(20);
    
        public Dimension originalFrameSize,maximumFrameSize;
        /**
         * These are static, so changing them rescales every PrivateScalingLayout and its minimum
         * size at once.
         */
        public static double fontFakX=1.0,fontFakY=1.0;
    }
}
