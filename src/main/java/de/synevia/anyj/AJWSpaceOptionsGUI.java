/*
 * Builds the Swing form for an AJWSpaceOptions. createGui creates a tree bean, reorder and
 * add/remove buttons, a file selector and a titled "Directory Options" panel of check boxes, and
 * stores fifteen of them in the target's public fields. It places every widget with a
 * ScalingLayout that takes two rectangles per widget, then sets captions, tooltips, fonts and
 * icons. Icons are fetched through getImage, which reflectively calls the target's
 * getImageForBuilder using a static class cache filled during class initialization. Only addBtn's
 * action is forwarded to the target, and any exception is printed and ends the build early.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.BorderUIResource;

/**
 * Serializable, yet it has no instance fields; the static class cache is not part of any
 * serialized form.
 */
public class AJWSpaceOptionsGUI implements Serializable {
	
    /**
     * Constructor for the AJWSpaceOptionsGUI object
     */
    public AJWSpaceOptionsGUI() {
        super();
    }
    
    /**
     * The method that builds the GUI
     *
     * @param target target layer
     */
    public void createGui(AJWSpaceOptions target) {
        // Creation comes first: a failed Beans.instantiate reaches the catch before anything is
        // added to target or stored in its fields.
        try {
            
            // *** Create objects
                de.synevia.propertystore.beans.PropertyFileSel fileTxt =
                (de.synevia.propertystore.beans.PropertyFileSel)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.propertystore.beans.PropertyFileSel");
                        
                de.synevia.anyj.jwidgets.NCButton removeBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton cancelBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton applyBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton addBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton sortBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                        JPanel dirPanel = new JPanel();
                        // 1 and 2 are TitledBorder.LEFT and TitledBorder.TOP. The "none" title is
                        // replaced later through a cast of getBorder().
                        dirPanel.setBorder(new TitledBorder(null, "none", 1, 2,
		java.awt.Font.decode("helvetica-bold-12")));
		
                javax.swing.JLabel dirLabel = new javax.swing.JLabel();

                javax.swing.JLabel folderIconLbl1 = new javax.swing.JLabel();

                javax.swing.JLabel folderIconLbl2 = new javax.swing.JLabel();

                de.synevia.anyj.jwidgets.NCCheckBox readOnlyChk =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                de.synevia.anyj.jwidgets.NCCheckBox scanChk =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                de.synevia.anyj.jwidgets.NCCheckBox visibleChk =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                de.synevia.anyj.jwidgets.NCCheckBox scanClassChk =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                de.synevia.anyj.jwidgets.NCCheckBox checkChk =
                (de.synevia.anyj.jwidgets.NCCheckBox)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCCheckBox");
                        
                de.synevia.anyj.jwidgets.NCButton downBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.NCButton upBtn =
                (de.synevia.anyj.jwidgets.NCButton)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.NCButton");
                        
                de.synevia.anyj.jwidgets.beans.NCTreeBean listPanel =
                (de.synevia.anyj.jwidgets.beans.NCTreeBean)
                Beans.instantiate(getClass().getClassLoader(),
                "de.synevia.anyj.jwidgets.beans.NCTreeBean");
                        
                        
                        // *** Associate to the parent
                        target.setLayout(new ScalingLayout(317,379,645,672));

                        // Layouts must be set before the putProps casts below. dirPanel's sizes
                        // 308x168 and 636x169 match the two rectangles it receives in the target's
                        // layout.
                        dirPanel.setLayout(new ScalingLayout(308,168,636,169));

                        // The fields are filled before the listener section, which registers on
                        // target.addBtn. dirPanel and both folder icon labels are not stored on
                        // target.
                        target.fileTxt = fileTxt;
                target.removeBtn = removeBtn;
                target.cancelBtn = cancelBtn;
                target.applyBtn = applyBtn;
                target.addBtn = addBtn;
                target.sortBtn = sortBtn;
                target.dirLabel = dirLabel;
                target.readOnlyChk = readOnlyChk;
                target.scanChk = scanChk;
                target.visibleChk = visibleChk;
                target.scanClassChk = scanClassChk;
                target.checkChk = checkChk;
                target.downBtn = downBtn;
                target.upBtn = upBtn;
                target.listPanel = listPanel;
                // fileTxt moves and widens, from (8,136) width 216 to (12,428) width 540. It ends
                // at 224 and 552, each 8 pixels before addBtn's x of 232 and 560.
                target.add(fileTxt);
                ((ScalingLayout)target.getLayout()).putProps(fileTxt,8, 136,216, 24,12, 428,540, 24);

                        // upBtn, downBtn, sortBtn and removeBtn form a column at y 4, 32, 60 and
                        // 88, each 28 high, so each starts where the previous ends. The column's x
                        // goes from 280 to 604, a shift of 324, the same amount by which listPanel
                        // widens (272 to 596).
                        target.add(removeBtn);
                ((ScalingLayout)target.getLayout()).putProps(removeBtn,280, 88,32, 28,604, 88,32, 28);

                        // The Ok/Cancel pair keeps width 68 and moves from y 344 to 636. cancelBtn
                        // goes from x 240 to 568 and applyBtn from 168 to 496, keeping a 4 pixel
                        // gap (168+68=236 to 240).
                        target.add(cancelBtn);
                ((ScalingLayout)target.getLayout()).putProps(cancelBtn,240, 344,68, 28,568, 636,68, 28);

                        target.add(applyBtn);
                ((ScalingLayout)target.getLayout()).putProps(applyBtn,168, 344,68, 28,496, 636,68, 28);

                        target.add(addBtn);
                ((ScalingLayout)target.getLayout()).putProps(addBtn,232, 132,76, 32,560, 424,76, 32);

                        target.add(sortBtn);
                ((ScalingLayout)target.getLayout()).putProps(sortBtn,280, 60,32, 28,604, 60,32, 28);

                        target.add(dirPanel);
                ((ScalingLayout)target.getLayout()).putProps(dirPanel,4, 168,308, 168,4, 460,636, 169);

                        dirPanel.add(dirLabel);
                ((ScalingLayout)dirPanel.getLayout()).putProps(dirLabel,16, 20,276, 25,16, 20,556, 25);

                        dirPanel.add(folderIconLbl1);
                ((ScalingLayout)dirPanel.getLayout()).putProps(folderIconLbl1,8, 64,24, 29,8, 64,24, 29);

                        dirPanel.add(folderIconLbl2);
                ((ScalingLayout)dirPanel.getLayout()).putProps(folderIconLbl2,8, 124,24, 29,8, 124,24, 29);

                        // The check boxes appear top to bottom as readOnlyChk, scanChk,
                        // scanClassChk, visibleChk and checkChk (y 48, 68, 88, 108, 128), which is
                        // not the order they are added. Only scanChk (268 to 532) and scanClassChk
                        // (264 to 332) widen.
                        dirPanel.add(readOnlyChk);
                ((ScalingLayout)dirPanel.getLayout()).putProps(readOnlyChk,32, 48,264, 20,32, 48,264, 20);

                        dirPanel.add(scanChk);
                ((ScalingLayout)dirPanel.getLayout()).putProps(scanChk,32, 68,268, 20,32, 68,532, 20);

                        dirPanel.add(visibleChk);
                ((ScalingLayout)dirPanel.getLayout()).putProps(visibleChk,32, 108,264, 20,32, 108,264, 20);

                        dirPanel.add(scanClassChk);
                ((ScalingLayout)dirPanel.getLayout()).putProps(scanClassChk,32, 88,264, 20,32, 88,332, 20);

                        dirPanel.add(checkChk);
                ((ScalingLayout)dirPanel.getLayout()).putProps(checkChk,32, 128,264, 20,32, 128,264, 20);

                        target.add(downBtn);
                ((ScalingLayout)target.getLayout()).putProps(downBtn,280, 32,32, 28,604, 32,32, 28);

                        target.add(upBtn);
                ((ScalingLayout)target.getLayout()).putProps(upBtn,280, 4,32, 28,604, 4,32, 28);

                        // listPanel grows from 272x120 to 596x408, which is why fileTxt, addBtn
                        // and dirPanel move down in the second rectangle (dirPanel from y 168 to
                        // 460).
                        target.add(listPanel);
                ((ScalingLayout)target.getLayout()).putProps(listPanel,4, 4,272, 120,4, 4,596, 408);

                        
                        // *** Set object attributes
                        
                        
                        fileTxt.setFileToSearch("");
                // The accepted extensions use the same ';' separated form as elsewhere in these
                // forms.
                fileTxt.setAcceptedExtensions(".jar;.zip");
                removeBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
                removeBtn.setToolTipText("Remove Selected Item");
                // The icon image comes from target's getImageForBuilder via getImage. If target
                // has no matching public method, getImage returns null and that null is what
                // reaches the ImageIcon constructor.
                removeBtn.setIcon(new ImageIcon(getImage(target, "minus.gif")));
                removeBtn.setLabel("");
                cancelBtn.setLabel("Cancel");
                applyBtn.setActionCommand("");
                applyBtn.setLabel("Ok");
                addBtn.setLabel("Add");
                addBtn.setIcon(new ImageIcon(getImage(target, "plus.gif")));
                sortBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
                sortBtn.setToolTipText("Sort List");
                sortBtn.setLabel("Abc");
                sortBtn.setFont(java.awt.Font.decode("SansSerif-italic-10"));
                ((javax.swing.border.TitledBorder)dirPanel.getBorder()).setTitle("Directory Options");
                dirLabel.setFont(java.awt.Font.decode("SansSerif-italic-12"));
                folderIconLbl1.setText("");
                folderIconLbl1.setIcon(new ImageIcon(getImage(target, "folder8i.gif")));
                folderIconLbl2.setText("");
                folderIconLbl2.setIcon(new ImageIcon(getImage(target, "folder8a.gif")));
                readOnlyChk.setToolTipText("virtual read only");
                readOnlyChk.setLabel("Read Only");
                scanChk.setToolTipText("do not scan for code-completion (saves mem)");
                scanChk.setLabel("Parse for Completion/Coding assistance");
                visibleChk.setToolTipText("for property overloading");
                visibleChk.setLabel("Invisible in FileTree");
                scanClassChk.setToolTipText("look for class files instead of java files");
                scanClassChk.setLabel("Parse .class-files instead of .java");
                checkChk.setToolTipText("check for changed files on build time");
                checkChk.setLabel("Add to SourcePath [Compile on Build]");
                downBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
                downBtn.setToolTipText("Move Selected Item Down");
                downBtn.setMargin(new java.awt.Insets(2,2,2,2));
                downBtn.setIcon(new ImageIcon(getImage(target, "down.gif")));
                downBtn.setLabel("");
                // 0 is SwingConstants.CENTER.
                downBtn.setHorizontalAlignment(0);
                upBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
                upBtn.setToolTipText("Move Selected Item Up");
                upBtn.setMargin(new java.awt.Insets(2,2,2,2));
                upBtn.setIcon(new ImageIcon(getImage(target, "up.gif")));
                upBtn.setLabel("");
                upBtn.setHorizontalAlignment(0);
                listPanel.setToolTipText("directories available in the filetree");
                
                
                // *** add listener and locate callbacks
                
                target.addBtn.addActionListener(new java.awt.event.ActionListener() {
                    // addBtn is the only control wired here. The other buttons and check boxes
                    // stored in target's fields get no listener from this method.
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        target.addBtn_actionPerformed(evt);
                    }
                });
            } catch (Exception ex)
            {
                // The icon lookups run inside this try, so a failure there skips the remaining
                // attribute settings and the listener registration as well.
                ex.printStackTrace();
            }
        }
        
        
	    /**
	     * Calls target's getImageForBuilder(String, String) with the file name and target's
	     * package as a slash path. For de.synevia.anyj.AJWSpaceOptions,
	     * ".de.synevia.anyj.AJWSpaceOptions" is cut to ".de.synevia.anyj" and becomes
	     * "/de/synevia/anyj". The result is null on any lookup or invocation failure.
	     */
	    public Image getImage(Object target, String name) {
                // Prefixing "." makes the cut always find a dot; a class in the default package
                // therefore yields an empty path.
                String pack = "." + target.getClass().getName();
                pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
                Image result = null;
                try {
                    Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
                    // getMethod only sees public methods with exactly the (String, String)
                    // parameters from imageGetterArgs. A return type other than java.awt.Image
                    // itself, even a subclass, leaves result null. imageClass is cached after its
                    // first load.
                    if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classByName("java.awt.Image") : imageClass)) {
                      result = (Image) m.invoke(target, new Object[] {name, pack });
                    }
                } catch (Exception ex) {}
                 return result;
              }
              /**
               * Evaluated during class initialization while stringClass is null: the first entry
               * loads and stores String and the second reuses it. The stringClass declaration that
               * follows has no initializer, so it keeps that value.
               */
              static Class[] imageGetterArgs = {(AJWSpaceOptionsGUI.stringClass == null ? stringClass = classByName("java.lang.String") : AJWSpaceOptionsGUI.stringClass), (AJWSpaceOptionsGUI.stringClass == null ? stringClass = classByName("java.lang.String") : AJWSpaceOptionsGUI.stringClass)};
              static Class stringClass; static Class imageClass;
              static Class classByName(String className) {
                 try {
                    return Class.forName(className);
                 } catch (ClassNotFoundException e) {
                    // Converts the checked exception into an Error, so the static initializer
                    // compiles. It is not caught by getImage's catch of Exception.
                    throw new NoClassDefFoundError(e.getMessage());
                 } 
              }
    
    }
