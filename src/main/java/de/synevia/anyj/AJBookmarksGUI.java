/*
 * Builds the bookmark panel inside an AJBookmarks: nine NCButtons, an NCTreeBean and a read-only
 * hint text are created, stored in the target's fields, added to the target and placed through a
 * ScalingLayout. Button icons come from getImage, which reflectively calls the target's
 * getImageForBuilder with the icon file name and a path made from the target's package. Each
 * button click is then forwarded to a handler method of the same base name on the target. A second
 * call on the same target would add a second set of components and replace the field references.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

public class AJBookmarksGUI implements java.io.Serializable {

    /**
     * Any exception thrown in the body is caught and printed, so a failure part-way leaves the
     * target with only the fields and components set up to that point, and no error reaches the
     * caller.
     */
    public void createGui(final AJBookmarks target) {
        try{
            javax.swing.JTextArea lab = new javax.swing.JTextArea();
            // Beans.instantiate first looks for a serialized bean resource of this name through
            // the given class loader and otherwise creates the class with its no-argument
            // constructor; the cast throws ClassCastException if the result is not an NCButton.
            NCButton tool2 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool3 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool4 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool5 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool6 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool7 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton ra_button = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool8 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton tool1 = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCTreeBean tree = (NCTreeBean)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            // The layout is installed before any putProps call, because each of those calls reads
            // it back through getLayout and casts it to ScalingLayout. Every putProps call here
            // gives two groups of four numbers; adding first plus third and second plus fourth,
            // the first group stays within 230 by 97 and the second within 733 by 777, e.g. the
            // hint gives 4+224=228 and 76+18=94, then 4+728=732 and 756+18=774.
            target.setLayout(new ScalingLayout(230, 97, 733, 777));
            // The target's fields are filled before the listeners are wired at the end, since the
            // listeners are registered through these fields rather than through the local
            // variables.
            target.pasteBtn = tool2;
            
            target.copyBtn = tool3;
            
            target.downBtn = tool4;
            
            target.upBtn = tool5;
            
            target.rigthBtn = tool6;
            
            target.leftBtn = tool7;
            
            target.remBtn = ra_button;
            
            target.newFolderBtn = tool8;
            
            target.addBtn = tool1;
            
            target.lp = tree;
            // In both groups the hint's top equals the tree's top plus its height: 28+48=76 and
            // 28+728=756.
            target.add(lab);
            ((ScalingLayout)target.getLayout()).putProps(lab, 4,  76, 224, 18,  4, 756, 728, 18);
            // The buttons form one row at y 2, all 24 by 24 and the same in both groups, ordered
            // by x as left 4, right 28, up 52, down 76, paste 104, copy 128, remove 152, new
            // folder 180 and add 204; the last ends at 204+24=228, the tree's width in the first
            // group.
            target.add(tool2);
            ((ScalingLayout)target.getLayout()).putProps(tool2, 104, 2, 24, 24,  104, 2, 24, 24);
            target.add(tool3);
            ((ScalingLayout)target.getLayout()).putProps(tool3, 128, 2, 24, 24,  128, 2, 24, 24);
            target.add(tool4);
            ((ScalingLayout)target.getLayout()).putProps(tool4, 76,  2, 24, 24,  76, 2, 24, 24);
            target.add(tool5);
            ((ScalingLayout)target.getLayout()).putProps(tool5, 52,  2, 24, 24,  52, 2, 24, 24);
            target.add(tool6);
            ((ScalingLayout)target.getLayout()).putProps(tool6, 28,  2, 24, 24,  28, 2, 24, 24);
            target.add(tool7);
            ((ScalingLayout)target.getLayout()).putProps(tool7, 4, 2, 24, 24,  4, 2, 24, 24);
            target.add(ra_button);
            ((ScalingLayout)target.getLayout()).putProps(ra_button, 152, 2, 24, 24,  152, 2, 24, 24);
            target.add(tool8);
            ((ScalingLayout)target.getLayout()).putProps(tool8, 180, 2, 24, 24,  180, 2, 24, 24);
            target.add(tool1);
            ((ScalingLayout)target.getLayout()).putProps(tool1, 204, 2, 24, 24,  204, 2, 24, 24);
            target.add(tree);
            ((ScalingLayout)target.getLayout()).putProps(tree, 0, 28, 228, 48,  0,  28, 732, 728);
            // Word wrapping, no background and no editing make this JTextArea act as a multi-line
            // label for the hint.
            lab.setWrapStyleWord(true);
            lab.setOpaque(false);
            lab.setLineWrap(true);
            lab.setText("(Use Shift+Arrow Keys to move items)");
            lab.setFont(java.awt.Font.decode("SansSerif-plain-12"));
            lab.setEditable(false);
            tool2.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool2.setToolTipText("Paste");
            // The icon file name is resolved by the target's getImageForBuilder through getImage
            // below; every button repeats this pattern.
            tool2.setIcon(new ImageIcon(getImage(target, "paste.gif")));
            tool2.setLabel("");
            tool2.setActionCommand("Cut");
            tool3.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool3.setToolTipText("Copy");
            tool3.setIcon(new ImageIcon(getImage(target, "copy.gif")));
            tool3.setLabel("");
            tool3.setActionCommand("Cut");
            tool4.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool4.setToolTipText("Move Down");
            tool4.setIcon(new ImageIcon(getImage(target, "Down.gif")));
            tool4.setLabel("");
            // The value 11 equals SwingConstants.TRAILING; the left button below uses 0, which
            // equals SwingConstants.CENTER, for its alignments and text positions.
            tool4.setHorizontalTextPosition(11);
            tool5.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool5.setToolTipText("Move Up");
            tool5.setIcon(new ImageIcon(getImage(target, "Up.gif")));
            tool5.setLabel("");
            tool5.setHorizontalTextPosition(11);
            tool6.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool6.setToolTipText("Move to Right");
            tool6.setIcon(new ImageIcon(getImage(target, "Right.gif")));
            tool6.setLabel("");
            tool6.setHorizontalTextPosition(11);
            tool7.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool7.setToolTipText("Move to Left");
            tool7.setVerticalAlignment(0);
            tool7.setVerticalTextPosition(0);
            tool7.setLabel("");
            tool7.setIcon(new ImageIcon(getImage(target, "Left.gif")));
            tool7.setHorizontalTextPosition(0);
            tool7.setHorizontalAlignment(0);
            ra_button.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            ra_button.setToolTipText("removes a Bookmark");
            ra_button.setIcon(new ImageIcon(getImage(target, "cut.gif")));
            ra_button.setLabel("");
            ra_button.setActionCommand("Cut");
            tool8.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool8.setToolTipText("Creates a Bookmark folder");
            tool8.setRolloverEnabled(false);
            tool8.setIcon(new ImageIcon(getImage(target, "NewFolder.gif")));
            tool8.setLabel("");
            tool1.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            tool1.setToolTipText("Add a File or Directory");
            tool1.setIcon(new ImageIcon(getImage(target, "Plus.gif")));
            tool1.setLabel("");
            tree.setDrawLines(false);
            tree.setEnabled(true);
            tree.setTree(true);
            // Each anonymous listener captures the final target parameter and calls the matching
            // public handler on it, so renaming a handler in AJBookmarks needs the matching change
            // here, including the rigthBtn spelling.
            target.pasteBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.pasteBtn_actionPerformed(evt);
                }
            }); 
            target.copyBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.copyBtn_actionPerformed(evt);
                }
            }); 
            target.downBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.downBtn_actionPerformed(evt);
                }
            }); 
            target.upBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.upBtn_actionPerformed(evt);
                }
            }); 
            target.rigthBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.rigthBtn_actionPerformed(evt);
                }
            }); 
            target.leftBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.leftBtn_actionPerformed(evt);
                }
            }); 
            target.remBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.remBtn_actionPerformed(evt);
                }
            }); 
            target.newFolderBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.newFolderBtn_actionPerformed(evt);
                }
            }); 
            target.addBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.addBtn_actionPerformed(evt);
                }
            }); 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Asks the target for an image through its public getImageForBuilder(String, String). For the
     * target class de.synevia.anyj.AJBookmarks, the path becomes
     * ".de.synevia.anyj.AJBookmarks", then ".de.synevia.anyj", then
     * "/de/synevia/anyj".
     */
    public Image getImage(Object target, String name) {
        String pack = "." + (target.getClass()).getName();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            // getMethod finds only a public method, declared or inherited, taking exactly two
            // String parameters; when there is none it throws NoSuchMethodException, which the
            // empty catch turns into a null result.
            Method m = (target.getClass()).getMethod("getImageForBuilder", imageGetterArgs);
            // The declared return type must be java.awt.Image itself, so a method declared to
            // return a subclass does not match; the Image class object is looked up once and kept
            // in imageClass.
            if ((m != null) && (m.getReturnType() == (imageClass == null
                ? (imageClass = classForName("java.awt.Image"))
                : imageClass))) {
                // The first argument is the icon name and the second the slash-separated package
                // path, in the (imageName, packageAsPath) order of getImageForBuilder.
                result = (Image) m.invoke(target, new Object[] {name, pack});
            }
        } catch (Exception ex) {
        }
        return result;
    }
    /**
     * Both parameter types are String, resolved through classForName during class initialization;
     * the second entry reuses the class object the first one stored in stringClass.
     */
    static Class[] imageGetterArgs = new Class[] {(AJBookmarksGUI.stringClass == null
        ? (AJBookmarksGUI.stringClass = classForName("java.lang.String"))
        : AJBookmarksGUI.stringClass), (AJBookmarksGUI.stringClass == null
        ? (AJBookmarksGUI.stringClass = classForName("java.lang.String"))
        : AJBookmarksGUI.stringClass)};
    /**
     * Having no initializer, stringClass keeps the value stored while imageGetterArgs was built,
     * although its declaration comes later in textual order.
     */
    static Class stringClass;
    static Class imageClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the lookup can sit inside field
     * initializers and expressions; being an Error, it also passes through the catch (Exception)
     * in getImage instead of yielding null.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
