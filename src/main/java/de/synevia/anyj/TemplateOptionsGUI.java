/*
 * Builds the user interface of a TemplateOptions panel: it creates revert, save, add and remove
 * buttons, a tree bean and an editor bean, places each with a ScalingLayout, stores them in the
 * target's fields and routes each button's action to the matching handler method on the target.
 * The add and remove icons come from getImage, which calls the target's public
 * getImageForBuilder(String, String) by reflection. The static Class fields are filled lazily
 * through classForName. Any exception while building is printed and stops the rest of the setup.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

public class TemplateOptionsGUI implements Serializable {
    /**
     * Method to build up the UI.<br>
     * It first instantiates the components, then it layouts them
     * and sets the initial attributes.
     * Finally it adds the event handlers.
     */
    public void createGui(TemplateOptions target) {
    // Everything after a failing step is skipped: components already added stay on the target, but
    // later fields, attributes and listeners are not set.
    try { // initUI

        // Instantiate subcomponents
        javax.swing.JTextArea     infoArea = new javax.swing.JTextArea();
        // Beans.instantiate loads each widget with this builder's class loader; a failed load or a
        // wrong cast throws into the catch below.
        NCButton                revertBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        NCButton                  saveBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        NCButton                   remBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        NCButton                   addBtn = (NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        NCTreeBean               listPanel = (NCTreeBean)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
        NCEditor                 editPanel = (NCEditor)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCEditor");
        de.synevia.runtime.ScalingLayout sc =
        new de.synevia.runtime.ScalingLayout(263, 355, 628, 555);
        target.setLayout( sc );
        // The fields are filled before the listeners are registered, because each listener reads
        // them back through target; infoArea stays local and is never stored.
        target.revertBtn     = revertBtn;
        target.saveBtn         = saveBtn;
        target.remBtn         = remBtn;
        target.addBtn         = addBtn;
        target.listPanel     = listPanel;
        target.editPanel     = editPanel;

        // Layout subcomponents
        target.add( infoArea );
        sc.putProps( infoArea,
            4.0, 316.0, 124.0, 36.0,
            8.0, 516.0, 480.0, 36.0 );
        target.add( revertBtn );
        // Each putProps call takes two sets of four numbers that fit the two sizes given to the
        // layout's constructor: for revertBtn the first set gives 196+60=256, within 263, and the
        // second gives 560+60=620, within 628.
        sc.putProps( revertBtn,
            196.0, 320.0, 60.0, 28.0,
            560.0, 520.0, 60.0, 28.0 );
        target.add( saveBtn );
        sc.putProps( saveBtn,
            132.0, 320.0, 60.0, 28.0,
            496.0, 520.0, 60.0, 28.0 );
        target.add( remBtn );
        sc.putProps( remBtn,
            224.0, 36.0, 32.0, 28.0,
            588.0, 36.0, 32.0, 28.0 );
        target.add( addBtn );
        sc.putProps( addBtn,
            224.0, 8.0, 32.0, 28.0,
            588.0, 8.0, 32.0, 28.0 );
        target.add( listPanel );
        sc.putProps( listPanel,
            4.0, 8.0, 216.0, 132.0,
            4.0, 8.0, 580.0, 132.0 );
        target.add( editPanel );
        // editPanel is the one component whose fourth number changes, from 164 to 364, while the
        // widgets below it shift their second number by 200 (316 to 516, 320 to 520).
        sc.putProps( editPanel,
            4.0, 148.0, 252.0, 164.0,
            4.0, 148.0, 616.0, 364.0 );

        // Send message to sub components
        infoArea.setWrapStyleWord(true);
        infoArea.setOpaque(false);
        infoArea.setLineWrap(true);
        infoArea.setText("Assign Shortcuts and Abbreviation in the 'Menus & Shortcuts' section");
        infoArea.setEditable(false);
        revertBtn.setToolTipText("Revert to File on Disk");
        revertBtn.setLabel("Revert");
        saveBtn.setToolTipText("Save Template");
        saveBtn.setLabel("Save");
        remBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
        remBtn.setToolTipText("Remove Template");
        remBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"minus.gif")));
        remBtn.setLabel("");
        addBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
        addBtn.setToolTipText("Add New Template");
        addBtn.setIcon(new javax.swing.ImageIcon(getImage(target,"plus.gif")));
        addBtn.setLabel("");
        listPanel.setToolTipText("see [anyjdir]/templates/iniline");
        editPanel.setOpaque(true);
        editPanel.setToolTipText("'|' = cursor pos, ($xy) = variable");

        // Register event handlers
       target.revertBtn.addActionListener(
        new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Each listener only forwards the event to the target's handler, so the buttons'
                // behaviour is defined in TemplateOptions.
                target.revertBtn_actionPerformed( evt );
            }
        }
    );
       target.saveBtn.addActionListener(
        new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                target.saveBtn_actionPerformed( evt );
            }
        }
    );
       target.remBtn.addActionListener(
        new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                target.remBtn_actionPerformed( evt );
            }
        }
    );
       target.addBtn.addActionListener(
        new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                target.addBtn_actionPerformed( evt );
            }
        }
    );

        } catch ( Exception ex )
    {
        // The failure is only printed; createGui returns normally, so the caller cannot tell that
        // the panel is incomplete.
        ex.printStackTrace();
    }
    }

    /**
     * Method to get an Image for the GUI-Builder.
     * The image is fetched by calling the target's
     * getImageForBuilder(String, String) method via reflection,
     * passing the imageName and the target's package as a path.
     * Returns null if the target has no such method.
     */
    public Image getImage(Object target, String imageName)
    {
        // The leading '.' lets lastIndexOf always find a dot.
        // "de.synevia.anyj.TemplateOptions" becomes "/de/synevia/anyj", and a class in
        // the default package gives "".
        String packageAsPath = "." + target.getClass().getName();
        packageAsPath = packageAsPath.substring( 0, packageAsPath.lastIndexOf('.') ).replace( '.', '/' );

        Image image = null;
        Method m = null;

        try
        {
            // getMethod finds only public methods, inherited ones included; a
            // NoSuchMethodException is caught below and leaves image null.
            m = target.getClass().getMethod( "getImageForBuilder", imageGetterArgs );
            // The return type must be exactly java.awt.Image, compared by identity, so a method
            // declared to return a subclass is ignored; imageClass is looked up on the first call
            // and reused.
            if ( m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass) )
            {
                // An exception thrown inside getImageForBuilder arrives wrapped and is swallowed
                // by the catch, so the caller again gets null.
                image = (Image)m.invoke( target, new Object[] {imageName, packageAsPath} );
            }
        } catch ( Exception nsme )
        {
            // no usable getImageForBuilder method; no image
        }

        return image;
    }


    // interface information for getImage() method:
    static Class[] imageGetterArgs = new Class [] {(TemplateOptionsGUI.stringClass == null ? (TemplateOptionsGUI.stringClass = classForName("java.lang.String")) : TemplateOptionsGUI.stringClass), (TemplateOptionsGUI.stringClass == null ? (TemplateOptionsGUI.stringClass = classForName("java.lang.String")) : TemplateOptionsGUI.stringClass)};
    /**
     * Has no initializer of its own, so the value stored while imageGetterArgs is initialised just
     * above is kept; adding '= null' here would reset it after that.
     */
    static Class stringClass;
    static Class imageClass;


    /**
     * Simple cast-helper method.
     */
    static Class classForName (String className) {
    try {
        // A missing class becomes NoClassDefFoundError, an Error that the catch of Exception in
        // getImage does not stop.
        return Class.forName( className );
    } catch ( ClassNotFoundException cnfe ) {
        throw new NoClassDefFoundError( cnfe.getMessage() );
    }
    }
} // end of TemplateOptionsGUI
