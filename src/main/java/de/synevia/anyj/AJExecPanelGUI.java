/*
 * Builds the execution panel's widgets and wires them into an AJExecPanel. createGui creates five
 * NCButton beans, an NCTreeBean and an NCTextField via Beans.instantiate, stores each in the
 * target's fields, and positions them with a ScalingLayout. Each button gets an etched border, a
 * tooltip, an empty label and an icon loaded through getImage, which reflectively calls the
 * target's getImageForBuilder(String,String). Any exception during construction is printed, and
 * whatever follows the failing step is not done.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

public class AJExecPanelGUI implements Serializable
{
  /**
   * Both entries are String, matching the (resource, packageDir) argument order used in getImage;
   * stringClass has no initializer of its own, so the value cached here is kept.
   */
  static Class[] imageGetterArgs = {AJExecPanelGUI.stringClass == null ? (AJExecPanelGUI.stringClass = classForName("java.lang.String")) : AJExecPanelGUI.stringClass,AJExecPanelGUI.stringClass == null ? (AJExecPanelGUI.stringClass = classForName("java.lang.String")) : AJExecPanelGUI.stringClass};
  static Class stringClass;
  static Class imageClass;
  public void createGui(AJExecPanel target) {
    try {
      NCButton clearBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      NCButton openBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      NCTreeBean listPanel=(NCTreeBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
      NCTextField txtField=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
      NCButton optionsBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      NCButton stopBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      NCButton processBtn=(NCButton)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
      // Every putProps call below casts getLayout() back to ScalingLayout, so this must run before
      // any component is added.
      target.setLayout(new ScalingLayout(535,167,1248, 457));
      // The fields are filled before listeners are attached, because the listener below reads
      // target.clearBtn rather than the local variable.
      target.clearBtn=clearBtn;
      target.openBtn=openBtn;
      target.listPanel=listPanel;
      target.txtField=txtField;
      target.optionsBtn=optionsBtn;
      target.stopBtn=stopBtn;
      target.processBtn=processBtn;
      // Buttons repeat the same rectangle in both sets of putProps values, while listPanel and
      // txtField differ in width (496 vs 1208), and listPanel also in height (132 vs 420).
      target.add(clearBtn);((ScalingLayout)target.getLayout()).putProps(clearBtn,4.0, 116.0, 28.0, 24.0,4.0, 116.0, 28.0, 24.0);
      target.add(openBtn);((ScalingLayout)target.getLayout()).putProps(openBtn,4.0, 60.0, 28.0, 28.0,4.0, 60.0, 28.0, 28.0);
      target.add(listPanel);((ScalingLayout)target.getLayout()).putProps(listPanel,36.0, 32.0, 496.0, 132.0,36.0, 32.0, 1208.0, 420.0);
      target.add(txtField);((ScalingLayout)target.getLayout()).putProps(txtField,36.0, 4.0, 496.0, 24.0,36.0, 4.0, 1208.0, 24.0);
      target.add(optionsBtn);((ScalingLayout)target.getLayout()).putProps(optionsBtn,4.0, 88.0, 28.0, 28.0,4.0, 88.0, 28.0, 28.0);
      target.add(stopBtn);((ScalingLayout)target.getLayout()).putProps(stopBtn,4.0, 32.0, 28.0, 28.0,4.0, 32.0, 28.0, 28.0);
      target.add(processBtn);((ScalingLayout)target.getLayout()).putProps(processBtn,4.0, 4.0, 28.0, 28.0,4.0, 4.0, 28.0, 28.0);
      clearBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      clearBtn.setToolTipText("Clear");
      clearBtn.setBorderPainted(true);
      // The icon image comes from the target itself, so the target must expose a matching
      // getImageForBuilder for the button to show a picture.
      clearBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"close.gif")));
      clearBtn.setLabel("");
      openBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      openBtn.setToolTipText("Open Output in the Editor");
      openBtn.setBorderPainted(true);
      openBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"open.gif")));
      openBtn.setLabel("");
      optionsBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      optionsBtn.setToolTipText("Options");
      optionsBtn.setBorderPainted(true);
      optionsBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"prefs.gif")));
      optionsBtn.setLabel("");
      stopBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      stopBtn.setToolTipText("Terminate Process");
      stopBtn.setBorderPainted(true);
      stopBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"stop.gif")));
      stopBtn.setLabel("");
      processBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
      processBtn.setToolTipText("Start Process");
      processBtn.setBorderPainted(true);
      processBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"compile.gif")));
      processBtn.setLabel("");
      // The clear button is the only control given a listener here; it forwards the event to the
      // target's clearBtn_actionPerformed.
      target.clearBtn.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent event) {
                                            target.clearBtn_actionPerformed(event);
                                          }
                                        }
      );

    }
    catch(Exception e) {
      // Errors are only printed, so a failure part way leaves the panel partly built with some
      // fields possibly unset.
      e.printStackTrace();
    }
  }
  /**
   * Returns null when the caller has no public getImageForBuilder(String,String) returning Image,
   * or when invoking it throws.
   */
  public Image getImage(Object caller,String resource) {
    // The leading dot turns the package into a slash-prefixed path: de.synevia.anyj.AJExecPanel
    // gives ".de.synevia.anyj.AJExecPanel", cut at the last dot and converted to
    // "/de/synevia/anyj".
    String callerClassName="."+caller.getClass().getName();
    String packageDir=callerClassName.substring(0,callerClassName.lastIndexOf('.')).replace('.','/');
    Object[] args ={resource,packageDir};
    Image ret=null;
    try {
      // getMethod finds only public methods, inherited ones included; a missing method throws
      // NoSuchMethodException, which the empty catch turns into a null result.
      Method m=caller.getClass().getMethod("getImageForBuilder",imageGetterArgs);
      // The return type must be exactly Image; a method returning a subclass is skipped.
      if (m != null && m.getReturnType() == (imageClass == null ? (imageClass=classForName("java.awt.Image")) : imageClass)) {
        ret=(Image)m.invoke(caller,args);
      }
    }
    catch(Exception e) {
    }
    return ret;
  }
  /**
   * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside static
   * field initializers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);}
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
