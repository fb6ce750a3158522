/*
 * Builds the widget tree of an index viewer panel. createGui creates a history search field, a
 * read-only wrapping text area, a tree bean, four icon buttons and three labels, and stores the
 * named widgets in the passed container's fields. It adds each widget under a ScalingLayout with
 * its own numbers, then sets borders, tooltips, fonts and icons. Icons come from getImage, which
 * asks the container by reflection for a public getImageForBuilder(String, String) returning
 * Image, so the container decides where images are found. classForName fills the lazily set static
 * Class fields used for that lookup.
 */
package de.synevia.anyj;

import javax.swing.ImageIcon;

/*
* This class contains the GUI definition for the Container AJIndexViewer
*/
public class AJIndexViewerGUI implements java.io.Serializable {

    /**
     * Static initializers run in textual order, so this runs while stringClass is still null and
     * fills it; the qualified name makes the forward reference legal. The result holds String
     * twice, the parameter list getImageForBuilder must have.
     */
    static Class[]  imageGetterArgs = {(AJIndexViewerGUI.stringClass == null) ? AJIndexViewerGUI.stringClass = classForName("java.lang.String") : AJIndexViewerGUI.stringClass, (AJIndexViewerGUI.stringClass == null) ? AJIndexViewerGUI.stringClass = classForName("java.lang.String") : AJIndexViewerGUI.stringClass};
    static Class    stringClass;
    /**
     * Stays null until the first getImage call fills it for the return-type check, and is reused
     * afterward.
     */
    static Class    imageClass;

    /**
    * Method createGui.
    * this method will fill the Container AJIndexViewer with the GUI components
    */
    public void createGui(final AJIndexViewer AJIndexViewer1) {
        de.synevia.beans.NCHistoryChoice searchChoice;
        de.synevia.anyj.jwidgets.NCButton    browseBtn,
                                                    browseFileBtn,
                                                    editBtn,
                                                    implBtn;
        javax.swing.JLabel                        f1Label,
                                                    theLabel,
                                                    windowLabel;
        javax.swing.JTextArea                     declArea;
        de.synevia.anyj.jwidgets.beans.NCTreeBean listPanel;
        // Any exception from instantiation or a setter is printed and ends the method. Widgets
        // added before it stay in the container, and all later steps are skipped.
        try {
            // Bean widgets are created by class name through this class's loader with
            // Beans.instantiate; the plain Swing widgets use constructors.
            searchChoice    = (de.synevia.beans.NCHistoryChoice) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice");
            declArea        = new javax.swing.JTextArea();
            implBtn         = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            browseFileBtn   = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            browseBtn       = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            listPanel       = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            editBtn         = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            f1Label         = new javax.swing.JLabel();
            windowLabel     = new javax.swing.JLabel();
            theLabel        = new javax.swing.JLabel();
            // Must come before the putProps calls, which cast getLayout() to ScalingLayout and
            // would throw ClassCastException under any other layout manager.
            AJIndexViewer1.setLayout(new de.synevia.runtime.ScalingLayout(186,210,623,529));
            AJIndexViewer1.searchFld                    = searchChoice;
            AJIndexViewer1.declFld                      = declArea;
            AJIndexViewer1.implBtn                      = implBtn;
            AJIndexViewer1.browseFileBtn                = browseFileBtn;
            AJIndexViewer1.browseBtn                    = browseBtn;
            AJIndexViewer1.listPanel                    = listPanel;
            AJIndexViewer1.editBtn                      = editBtn;
            // Each putProps registers two groups of four numbers per widget. Buttons and labels
            // keep one width and height in both groups. The search field, list and text area widen
            // from 188 to 620, and the list grows from 104 to 400 high.
            AJIndexViewer1.add(searchChoice);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(searchChoice,0,36,188,23,0,36,620,23);
            AJIndexViewer1.add(declArea);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(declArea,0,168,188,44,0,464,620,64);
            AJIndexViewer1.add(implBtn);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(implBtn,76,4,24,24,76,4,24,24);
            AJIndexViewer1.add(browseFileBtn);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(browseFileBtn,4,4,24,24,4,4,24,24);
            AJIndexViewer1.add(browseBtn);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(browseBtn,28,4,24,24,28,4,24,24);
            AJIndexViewer1.add(listPanel);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(listPanel,0,64,188,104,0,64,620,400);
            AJIndexViewer1.add(editBtn);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(editBtn,52,4,24,24,52,4,24,24);
            // The three labels read "The F1 Window". Their x values, 124 to 148 in the first group
            // and 556 to 580 in the second, keep them at the right end of the top row.
            AJIndexViewer1.add(f1Label);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(f1Label,148,0,28,20,580,0,28,20);
            AJIndexViewer1.add(windowLabel);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(windowLabel,136,16,52,20,568,16,52,20);
            AJIndexViewer1.add(theLabel);
            ((de.synevia.runtime.ScalingLayout)AJIndexViewer1.getLayout()).putProps(theLabel,124,0,40,20,556,0,40,20);
            searchChoice.setIgnoreCursorKeys(true);
            searchChoice.setSharedHistoryTag("FIND");
            declArea.setBorder(javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource());
            declArea.setWrapStyleWord(true);
            declArea.setOpaque(true);
            declArea.setLineWrap(true);
            // The text area cannot be typed into, and its text wraps at word boundaries within its
            // width.
            declArea.setEditable(false);
            declArea.setForeground(new java.awt.Color(-16777216));
            implBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            implBtn.setToolTipText("Browse All Implementors of Interface (Alt-I)");
            implBtn.setDefaultCapable(false);
            implBtn.setFocusPainted(false);
            // The icon buttons are never default buttons and do not take focus when clicked;
            // editBtn skips setRequestFocusEnabled(false) and so can take focus.
            implBtn.setRequestFocusEnabled(false);
            implBtn.setLabel("");
            // The icon name is passed with its spaces as is; getImage yields null when the
            // container offers no matching getImageForBuilder.
            implBtn.setIcon(new ImageIcon(getImage(AJIndexViewer1,"browse all implementors.gif")));
            browseFileBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            browseFileBtn.setToolTipText("Browse in FileTree (Alt-F)");
            browseFileBtn.setDefaultCapable(false);
            browseFileBtn.setFocusPainted(false);
            browseFileBtn.setRequestFocusEnabled(false);
            browseFileBtn.setLabel("");
            browseFileBtn.setIcon(new ImageIcon(getImage(AJIndexViewer1,"browse in filetree.gif")));
            browseBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            browseBtn.setToolTipText("Browse in ClassTree (Alt-C)");
            browseBtn.setDefaultCapable(false);
            browseBtn.setFocusPainted(false);
            browseBtn.setRequestFocusEnabled(false);
            browseBtn.setLabel("");
            browseBtn.setIcon(new ImageIcon(getImage(AJIndexViewer1,"browse in classtree.gif")));
            editBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            editBtn.setToolTipText("Edit (Enter)");
            editBtn.setDefaultCapable(false);
            editBtn.setFocusPainted(false);
            editBtn.setLabel("");
            editBtn.setIcon(new ImageIcon(getImage(AJIndexViewer1,"txt.gif")));
            f1Label.setText("F1");
            f1Label.setFont(java.awt.Font.decode("SansSerif-bold-20"));
            windowLabel.setText("Window");
            windowLabel.setFont(java.awt.Font.decode("SansSerif-plain-12"));
            theLabel.setText("The ");
            theLabel.setFont(java.awt.Font.decode("SansSerif-plain-12"));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Loads an image through the container's getImageForBuilder method, if it has one
    public java.awt.Image getImage(Object topContainer, String imageName) {
        // The leading "." makes lastIndexOf always find a dot, even for a default-package class.
        // "de.synevia.anyj.AJIndexViewer" becomes ".de.synevia.anyj", then
        // "/de/synevia/anyj"; "Foo" gives "".
        String packageAsPath = "." + topContainer.getClass().getName();
        packageAsPath = packageAsPath.substring(0, packageAsPath.lastIndexOf('.')).replace('.','/');
        java.awt.Image image = null;
        try
        {
            // getMethod finds only public methods, inherited ones included, with exactly two
            // String parameters. A missing method throws NoSuchMethodException, and the empty
            // catch turns that into a null result.
            java.lang.reflect.Method getImageForBuilder = topContainer.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be exactly java.awt.Image, not a subclass.
            if (getImageForBuilder != null && getImageForBuilder.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass) )
                image = (java.awt.Image) getImageForBuilder.invoke(topContainer, new Object[] { imageName, packageAsPath });
        }
        catch (Exception ex)
        {
        }
        // This is null whenever the lookup, the type check or the invocation fails, or when the
        // method itself returns null.
        return image;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so
     * this can run inside static field initializers and conditional expressions without a throws
     * clause.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
