/*
 * Builds the introduce-local panel. createGui creates name and type fields, scope up and down
 * buttons, a replace checkbox, Ok and Cancel buttons and a preview editor, and stores them in the
 * panel's fields. It adds each widget under a ScalingLayout, sets labels and icons, and finally
 * wires listeners that forward each button click and checkbox change to the panel's handler
 * methods. Icons come from getImage, which calls the panel's public getImageForBuilder(String,
 * String) by reflection. The panel's parsing helper is not touched here, so the handlers work only
 * once the panel's init has run.
 */
package de.synevia.anyj;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/*
* This class contains the GUI definition for the Container AJIntroduceLocal
*/
public class AJIntroduceLocalGUI implements java.io.Serializable {

    /**
     * This runs while stringClass is still null and fills it through the qualified forward
     * reference. It gives the two String parameters that getImageForBuilder must have.
     */
    static Class[]  imageGetterArgs = {(AJIntroduceLocalGUI.stringClass == null) ? AJIntroduceLocalGUI.stringClass = classForName("java.lang.String") : AJIntroduceLocalGUI.stringClass, (AJIntroduceLocalGUI.stringClass == null) ? AJIntroduceLocalGUI.stringClass = classForName("java.lang.String") : AJIntroduceLocalGUI.stringClass};
    static Class    stringClass;
    /**
     * Filled on the first getImage call and reused afterward.
     */
    static Class    imageClass;

    /**
    * Method createGui.
    * this method will fill the Container AJIntroduceLocal with the GUI components
    */
    public void createGui(final AJIntroduceLocal AJIntroduceLocal1) {
        de.synevia.anyj.jwidgets.NCButton    applyBtn,
                                                    cancelBtn,
                                                    downBtn,
                                                    upBtn;
        javax.swing.JCheckBox                     replaceChk;
        javax.swing.JLabel                        nameLbl,
                                                    previewLbl,
                                                    typeLbl;
        javax.swing.JTextField                    nameTxt,
                                                    typeTxt;
        de.synevia.anyj.jwidgets.beans.NCEditor editor;
        // Any exception is printed and ends the method. What was added so far stays in the panel,
        // and all later steps are skipped, listener wiring included.
        try {
            nameTxt         = new javax.swing.JTextField();
            upBtn           = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            downBtn         = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            replaceChk      = new javax.swing.JCheckBox();
            typeTxt         = new javax.swing.JTextField();
            nameLbl         = new javax.swing.JLabel();
            typeLbl         = new javax.swing.JLabel();
            applyBtn        = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            cancelBtn       = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            editor          = (de.synevia.anyj.jwidgets.beans.NCEditor) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCEditor");
            previewLbl      = new javax.swing.JLabel();
            // Must come before the putProps calls, which cast the panel's layout to ScalingLayout.
            AJIntroduceLocal1.setLayout(new de.synevia.runtime.ScalingLayout(368,229,1008,902));
            // The panel's handlers read these fields, so they are set before any widget is added
            // or wired.
            AJIntroduceLocal1.nameTxt                   = nameTxt;
            AJIntroduceLocal1.upBtn                     = upBtn;
            AJIntroduceLocal1.downBtn                   = downBtn;
            AJIntroduceLocal1.replaceChk                = replaceChk;
            AJIntroduceLocal1.typeTxt                   = typeTxt;
            AJIntroduceLocal1.applyBtn                  = applyBtn;
            AJIntroduceLocal1.cancelBtn                 = cancelBtn;
            AJIntroduceLocal1.editor                    = editor;
            AJIntroduceLocal1.add(nameTxt);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(nameTxt,68,8,200,24,68,8,200,24);
            AJIntroduceLocal1.add(upBtn);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(upBtn,340,88,24,24,980,88,24,24);
            AJIntroduceLocal1.add(downBtn);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(downBtn,340,112,24,24,980,112,24,24);
            AJIntroduceLocal1.add(replaceChk);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(replaceChk,8,196,208,25,8,868,208,25);
            AJIntroduceLocal1.add(typeTxt);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(typeTxt,68,36,200,24,68,36,200,24);
            AJIntroduceLocal1.add(nameLbl);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(nameLbl,8,8,56,24,8,8,56,24);
            AJIntroduceLocal1.add(typeLbl);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(typeLbl,8,36,56,24,8,36,56,24);
            AJIntroduceLocal1.add(applyBtn);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(applyBtn,220,196,68,28,860,868,68,28);
            AJIntroduceLocal1.add(cancelBtn);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(cancelBtn,292,196,68,28,932,868,68,28);
            AJIntroduceLocal1.add(editor);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(editor,8,88,328,100,8,88,968,764);
            AJIntroduceLocal1.add(previewLbl);
            ((de.synevia.runtime.ScalingLayout)AJIntroduceLocal1.getLayout()).putProps(previewLbl,8,68,116,20,8,68,116,20);
            upBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            upBtn.setToolTipText("Move Declaration a Scope Up (Alt U)");
            upBtn.setMargin(new java.awt.Insets(2,2,2,2));
            // getImage returns null if the panel's getImageForBuilder is missing or fails.
            upBtn.setIcon(new ImageIcon(getImage(AJIntroduceLocal1,"up.gif")));
            upBtn.setLabel("");
            upBtn.setHorizontalAlignment(SwingConstants.CENTER);
            downBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            downBtn.setToolTipText("Move Declaration a Scope Down (Alt D)");
            downBtn.setMargin(new java.awt.Insets(2,2,2,2));
            downBtn.setIcon(new ImageIcon(getImage(AJIntroduceLocal1,"down.gif")));
            downBtn.setLabel("");
            downBtn.setHorizontalAlignment(SwingConstants.CENTER);
            // The checkbox is selected before its item listener is attached, so this start value
            // triggers no handler call.
            replaceChk.setSelected(true);
            replaceChk.setLabel("Replace Expression");
            nameLbl.setText("Name:");
            typeLbl.setText("Type:");
            applyBtn.setActionCommand("");
            applyBtn.setLabel("Ok");
            cancelBtn.setLabel("Cancel");
            editor.setOpaque(true);
            editor.setEnabled(true);
            previewLbl.setText("Preview:");
            // The final parameter lets these anonymous classes capture the panel; each listener
            // only forwards its event to the matching panel method.
            AJIntroduceLocal1.upBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    AJIntroduceLocal1.upBtn_actionPerformed(evt);
                }
            });
            AJIntroduceLocal1.downBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    AJIntroduceLocal1.downBtn_actionPerformed(evt);
                }
            });
            AJIntroduceLocal1.replaceChk.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt){
                    AJIntroduceLocal1.replaceChk_itemStateChanged(evt);
                }
            });
            AJIntroduceLocal1.applyBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    AJIntroduceLocal1.applyBtn_actionPerformed(evt);
                }
            });
            AJIntroduceLocal1.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    AJIntroduceLocal1.cancelBtn_actionPerformed(evt);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Loads an image through the container's getImageForBuilder method, if it has one
    public java.awt.Image getImage(Object topContainer, String imageName) {
        // The leading "." makes lastIndexOf always find a dot.
        // "de.synevia.anyj.AJIntroduceLocal" becomes "/de/synevia/anyj", and a
        // default-package class gives "".
        String packageAsPath = "." + topContainer.getClass().getName();
        packageAsPath = packageAsPath.substring(0, packageAsPath.lastIndexOf('.')).replace('.','/');
        java.awt.Image image = null;
        try
        {
            // Only a public method with exactly two String parameters is found; a missing one
            // throws, and the empty catch turns that into null.
            java.lang.reflect.Method getImageForBuilder = topContainer.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be exactly java.awt.Image.
            if (getImageForBuilder != null && getImageForBuilder.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass) )
                image = (java.awt.Image) getImageForBuilder.invoke(topContainer, new Object[] { imageName, packageAsPath });
        }
        catch (Exception ex)
        {
        }
        return image;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the static field
     * initializers can call this without a throws clause.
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
