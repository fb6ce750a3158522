/*
 * Builds the Swing form for an AJVControl. createGui first creates every widget, then hands ten of
 * them to the target's public fields and places each widget with a ScalingLayout call that takes
 * two x, y, width, height rectangles. It then sets captions and tooltips and forwards four
 * buttons' actions to the target's *_actionPerformed methods. The access-control widgets sit in a
 * titled accessPanel with its own ScalingLayout. getImage looks up images reflectively through the
 * target's getImageForBuilder, using a static class cache that is filled while the class
 * initializes; createGui here does not call it.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.lang.reflect.Method;

/**
 * Holds no instance fields, so one instance can build any number of forms; the only shared state
 * is the static class cache behind getImage.
 */
public class AJVControlGUI {
	
    /**
     * Constructor for the AJVControlGUI object
     */
    public AJVControlGUI() {
        super();
    }
    
    /**
     * The method that builds the GUI
     *
     * @param target target
     */
    public void createGui(AJVControl target) {
        // All widgets are created before any is added to target or stored in its fields. If a
        // Beans.instantiate call fails (unknown class, or an IOException while reading a
        // serialized bean), control reaches the catch below with target untouched.
        try {
            
            // *** Create objects
                de.synevia.anyj.jwidgets.NCButton cvsBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton ssBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                javax.swing.JTextArea vcontrolHint = new javax.swing.JTextArea();

                javax.swing.JLabel vcontrolLabel = new javax.swing.JLabel();

                de.synevia.anyj.jwidgets.beans.NCTextField vcontrolTypes =
                (de.synevia.anyj.jwidgets.beans.NCTextField)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.beans.NCTextField");
                        
                de.synevia.anyj.jwidgets.NCButton cancelBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton applyBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                javax.swing.JPanel accessPanel = new javax.swing.JPanel();
                // Justification 1 and position 2 are TitledBorder.LEFT and TitledBorder.TOP, and
                // the font string decodes to bold 12 point helvetica. The placeholder title is
                // replaced later by casting getBorder() back to TitledBorder.
                accessPanel.setBorder(new javax.swing.border.TitledBorder(null, "none", 1,2,
		java.awt.Font.decode("helvetica-bold-12")));
		
                de.synevia.anyj.gui.AJEnvFileTextField userRootDirFld =
                (de.synevia.anyj.gui.AJEnvFileTextField)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.gui.AJEnvFileTextField");
                        
                de.synevia.anyj.gui.AJEnvFileTextField lockDirFld =
                (de.synevia.anyj.gui.AJEnvFileTextField)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.gui.AJEnvFileTextField");
                        
                javax.swing.JLabel rootDirLabel = new javax.swing.JLabel();

                javax.swing.JLabel userNameLabel = new javax.swing.JLabel();

                javax.swing.JLabel lockDirLabel = new javax.swing.JLabel();

                de.synevia.anyj.jwidgets.NCButton userBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.beans.NCTextField userNameFld =
                (de.synevia.anyj.jwidgets.beans.NCTextField)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.beans.NCTextField");
                        
                de.synevia.anyj.jwidgets.NCCheckBox useChkBox =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                        
                        // *** Associate to the parent
                        target.setLayout(new ScalingLayout(345,393,764,753));

                        // Both layouts must be installed before the putProps calls, which cast
                        // getLayout() to ScalingLayout; any other layout makes the cast fail and
                        // building stops there. The sizes 336x212 and 752x213 are the same two
                        // sizes accessPanel gets as its rectangles in the target's layout.
                        accessPanel.setLayout(new ScalingLayout(336,212,752,213));

                        // These assignments must come before the listener section, because the
                        // listeners are registered on target.cvsBtn and the other fields, not on
                        // the locals. The labels, the hint area and accessPanel are not stored on
                        // target.
                        target.cvsBtn = cvsBtn;
                target.ssBtn = ssBtn;
                target.vcontrolTypes = vcontrolTypes;
                target.cancelBtn = cancelBtn;
                target.applyBtn = applyBtn;
                target.userRootDirFld = userRootDirFld;
                target.lockDirFld = lockDirFld;
                target.userBtn = userBtn;
                target.userNameFld = userNameFld;
                target.useChkBox = useChkBox;
                // Fixed controls repeat the same rectangle twice, as cvsBtn and ssBtn do;
                // stretching controls keep x and y and widen, e.g. vcontrolTypes goes from width
                // 328 to 740.
                target.add(cvsBtn);
                ((ScalingLayout)target.getLayout()).putProps(cvsBtn,176, 356,160, 28,176, 356,160, 28);

                        target.add(ssBtn);
                ((ScalingLayout)target.getLayout()).putProps(ssBtn,8, 356,160, 28,8, 356,160, 28);

                        target.add(vcontrolHint);
                ((ScalingLayout)target.getLayout()).putProps(vcontrolHint,20, 248,312, 36,20, 248,596, 36);

                        target.add(vcontrolLabel);
                ((ScalingLayout)target.getLayout()).putProps(vcontrolLabel,8, 224,184, 24,8, 224,184, 24);

                        target.add(vcontrolTypes);
                ((ScalingLayout)target.getLayout()).putProps(vcontrolTypes,8, 284,328, 24,8, 284,740, 24);

                        // The Ok/Cancel pair moves instead of widening: cancelBtn goes from x 264
                        // to 676 and applyBtn from 188 to 600, both 72 wide, so the 4 pixel gap
                        // (188+72=260 to 264) is kept.
                        target.add(cancelBtn);
                ((ScalingLayout)target.getLayout()).putProps(cancelBtn,264, 316,72, 28,676, 316,72, 28);

                        target.add(applyBtn);
                ((ScalingLayout)target.getLayout()).putProps(applyBtn,188, 316,72, 28,600, 316,72, 28);

                        target.add(accessPanel);
                ((ScalingLayout)target.getLayout()).putProps(accessPanel,4, 4,336, 212,4, 4,752, 213);

                        // accessPanel's children use accessPanel's coordinates. Both directory
                        // fields widen from 304 to 712 while the labels keep their size.
                        accessPanel.add(userRootDirFld);
                ((ScalingLayout)accessPanel.getLayout()).putProps(userRootDirFld,16, 144,304, 24,16, 144,712, 24);

                        accessPanel.add(lockDirFld);
                ((ScalingLayout)accessPanel.getLayout()).putProps(lockDirFld,16, 44,304, 23,16, 44,712, 23);

                        accessPanel.add(rootDirLabel);
                ((ScalingLayout)accessPanel.getLayout()).putProps(rootDirLabel,16, 124,144, 24,16, 124,144, 24);

                        accessPanel.add(userNameLabel);
                ((ScalingLayout)accessPanel.getLayout()).putProps(userNameLabel,16, 72,120, 24,16, 72,120, 24);

                        accessPanel.add(lockDirLabel);
                ((ScalingLayout)accessPanel.getLayout()).putProps(lockDirLabel,16, 24,120, 24,16, 24,120, 24);

                        // userBtn moves from x 256 to 664 so it stays directly right of
                        // userNameFld, whose width grows from 240 to 648 (16+240=256, 16+648=664).
                        accessPanel.add(userBtn);
                ((ScalingLayout)accessPanel.getLayout()).putProps(userBtn,256, 92,64, 24,664, 92,64, 24);

                        accessPanel.add(userNameFld);
                ((ScalingLayout)accessPanel.getLayout()).putProps(userNameFld,16, 92,240, 24,16, 92,648, 24);

                        accessPanel.add(useChkBox);
                ((ScalingLayout)accessPanel.getLayout()).putProps(useChkBox,16, 180,184, 20,16, 180,184, 20);

                        
                        // *** Set object attributes
                        
                        
                        cvsBtn.setLabel("Add CVS Support");
                        cvsBtn.setActionCommand("Cancel");
                        cvsBtn.setToolTipText("adds tools to integrate with CVS");
                        ssBtn.setLabel("Add SourceSafe Support");
                        ssBtn.setActionCommand("Cancel");
                        ssBtn.setToolTipText("adds tools to integrate with sourcesafe");
                        vcontrolHint.setToolTipText("");
                vcontrolHint.setOpaque(false);
                vcontrolHint.setLineWrap(true);
                vcontrolHint.setEditable(false);
                // The hint text states the ';' separated format expected in vcontrolTypes. The
                // area is read-only, non-opaque and word-wrapped.
                vcontrolHint.setText("Enter a list of ';' separated file-endings. E.G: .java;.gml;.idl;makefile");
                vcontrolHint.setWrapStyleWord(true);
                vcontrolLabel.setText("Version Controlled File Types");
                cancelBtn.setLabel("Cancel");
                applyBtn.setLabel("Ok");
                applyBtn.setActionCommand("Cancel");
                ((javax.swing.border.TitledBorder)accessPanel.getBorder()).setTitle("Access Control");
                userRootDirFld.setLabel("Choose Source Root Directory");
                userRootDirFld.setAcceptedExtensions("none");
                lockDirFld.setLabel("Choose Lock Directory");
                lockDirFld.setAcceptedExtensions("none");
                lockDirFld.setToolTipText("where file-locks are created");
                rootDirLabel.setText("Source Root Directory");
                userNameLabel.setText("User Name");
                lockDirLabel.setText("Lock Directory ");
                userBtn.setLabel("OS User");
                useChkBox.setLabel("Enable Access Control");
                
                
                // *** add listener and locate callbacks
                target.cvsBtn.addActionListener(new java.awt.event.ActionListener()
                {
                    // Only cvsBtn, ssBtn, cancelBtn and applyBtn are wired here, each by a
                    // listener that just passes the event to the matching AJVControl method;
                    // userBtn and useChkBox get no listener in this method.
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        target.cvsBtn_actionPerformed(evt);
                    }
                });
                target.ssBtn.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        target.ssBtn_actionPerformed(evt);
                    }
                });
                target.cancelBtn.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        target.cancelBtn_actionPerformed(evt);
                    }
                });
                target.applyBtn.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        target.applyBtn_actionPerformed(evt);
                    }
                });
            } catch (Exception ex)
            {
                // The exception is only printed, and createGui returns normally with whatever was
                // added before the failure.
                ex.printStackTrace();
            }
        }
        
        
	    /**
	     * Calls target's public getImageForBuilder(String, String) with the file name and target's
	     * package as a slash path. For de.synevia.anyj.AJVControl the path is
	     * "/de/synevia/anyj". The result is null if the method is absent, returns another
	     * type, or throws.
	     */
	    public Image getImage(Object target, String name) {
                // The leading "." makes lastIndexOf('.') always find a dot. For a class in the
                // default package, "Foo" becomes ".Foo", is cut to "" and passes an empty package
                // path.
                String pack = "." + target.getClass().getName();
                pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
                Image result = null;
                try {
                    Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
                    // The lookup needs exactly the (String, String) parameters held in
                    // imageGetterArgs. The return type must equal java.awt.Image itself, so a
                    // method declared to return a subclass is skipped. imageClass is loaded on
                    // first use and then reused.
                    if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classByName("java.awt.Image") : imageClass)) {
                      result = (Image) m.invoke(target, new Object[] {name, pack });
                    }
                } catch (Exception ex) {}
                 return result;
              }
              /**
               * Runs during class initialization while stringClass is still null: the first
               * ternary loads and stores java.lang.String and the second reuses it, giving the
               * (String, String) signature. The later stringClass declaration has no initializer,
               * so the stored value stays.
               */
              static Class[] imageGetterArgs = {(AJVControlGUI.stringClass == null ? stringClass = classByName("java.lang.String") : AJVControlGUI.stringClass), (AJVControlGUI.stringClass == null ? stringClass = classByName("java.lang.String") : AJVControlGUI.stringClass)};
              static Class stringClass; static Class imageClass;
              static Class classByName(String className) {
                 try {
                    return Class.forName(className);
                 } catch (ClassNotFoundException e) {
                    // An Error is used, so the static initializer needs no checked exception.
                    // Because NoClassDefFoundError is not an Exception, it also passes through
                    // getImage's catch instead of producing a null result.
                    throw new NoClassDefFoundError(e.getMessage());
                 } 
              }
    
    }
