/*
 * Builds the children of an NCLabeledSlider. It creates a label and a slider, lets the target
 * replace each one through an optional reflective instantiationHook, and stores them in the
 * target's fields. It then places them with a ScalingLayout and routes slider change events to
 * target.slider_stateChanged. Any exception during the build is printed and swallowed, which can
 * leave the panel half built. getImage similarly looks for an optional getImageForBuilder on the
 * target.
 */
package de.synevia.examplebeans.labelslider;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class NCLabeledSliderGUI {

    public NCLabeledSliderGUI() {
    }
    public void createGui(final NCLabeledSlider target) {
      try{
        JLabel          label  = new JLabel();
        label=(JLabel)instantiationHook(target,label);
        JSlider         slider  = new JSlider();
        slider=(JSlider)instantiationHook(target,slider);

        // This layout is set before the putProps calls below, because they cast getLayout() to
        // ScalingLayout.
        target.setLayout(new  ScalingLayout(137,32,477,197));

        //Assign the Components to the target variables
        target.label = label;
        // The fields are assigned before the listener is registered, because the registration
        // reads target.slider.
        target.slider = slider;

        
        //Add the Components to the parent container
        target.add(label);
        ((ScalingLayout)(target.getLayout())).putProps(label,84,4,48,24,408,4,64,24);
        target.add(slider);
        ((ScalingLayout)(target.getLayout())).putProps(slider,0,4,84,24,0,4,404,24);
        

        //Apply requested GUI Designer properties
        label.setHorizontalAlignment(SwingConstants.CENTER);

        //Instantiate and register listeners
        target.slider.addChangeListener(
          new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {target.slider_stateChanged(e);}
          }
        );

      }
      catch(Exception ex){
        ex.printStackTrace();
      }
    }


    /**
     * These are filled once at class load; classForName turns a missing class into an Error here.
     */
    static Class[] imageGetterArgs={classForName("java.lang.String"),classForName("java.lang.String")};
    static Class imageClass,objectClass;
    public java.awt.Image getImage(Object target,String name) {
      // The leading dot lets lastIndexOf find a dot even for an unpackaged class. For a.b.C,
      // ".a.b.C" becomes ".a.b" and then "/a/b". For C alone the result is "".
      String pack="."+target.getClass().getName();
      pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
      java.awt.Image result=null;
      try{
        Method method=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
        // The image class is looked up on first use and cached. A getImageForBuilder with any
        // other return type is skipped, so null is returned.
        if(method!=null && method.getReturnType()==(imageClass==null?imageClass=classForName("java.awt.Image"):imageClass))
          result=(Image) method.invoke(target,new Object[]{name,pack});
      }catch(Exception e){}
      return result;
    }

    static Class[] instantiateArgs={classForName("java.lang.Object")};

    /**
     * If the target's class has a public instantiationHook(Object) returning Object, its result
     * replaces the component. If there is none, getMethod throws, the exception is swallowed, and
     * the component passed in comes back unchanged.
     */
    public Object instantiationHook(Object target,Object component) {
      Object result=component;
      try{
        Method method=target.getClass().getMethod("instantiationHook",instantiateArgs);
        if(method!=null && method.getReturnType()==(objectClass==null?objectClass=classForName("java.lang.Object"):objectClass))
          result=method.invoke(target,new Object[]{component});
      }catch(Exception e){}
      return result;
    }
    /**
     * This rethrows as NoClassDefFoundError, an unchecked Error, so the method can be used in
     * static field initializers.
     */
    static Class classForName(String name) {
      try {
        return Class.forName(name);
      } catch(ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }
}
