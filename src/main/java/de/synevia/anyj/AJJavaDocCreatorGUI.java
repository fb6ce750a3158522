/*
 * Builds the JavaDoc settings panel of an AJJavaDocCreator. createGui creates each widget, lets
 * the target swap it through instantiationHook, installs a ScalingLayout, stores the controls in
 * the target's fields, places and labels every component, and finally routes button and checkbox
 * events to the target's handler methods. These steps run in that order inside one try block, so
 * an exception at any step is printed and every later step is skipped. getImage and
 * instantiationHook call optional public methods on the target by reflection, and fall back to
 * null or to the unchanged component when the target lacks them.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

public class AJJavaDocCreatorGUI implements java.io.Serializable {
    /**
     * Parameter types of getImageForBuilder(String, String). The class-qualified name lets this
     * initializer refer to stringClass, which is declared further down. At class initialization
     * that field is still null, so the first element loads String and the second reuses the cached
     * value.
     */
    static Class[] imageGetterArgs = {AJJavaDocCreatorGUI.stringClass == null ? AJJavaDocCreatorGUI.stringClass = classForName("java.lang.String") : AJJavaDocCreatorGUI.stringClass, AJJavaDocCreatorGUI.stringClass == null ? AJJavaDocCreatorGUI.stringClass = classForName("java.lang.String") : AJJavaDocCreatorGUI.stringClass};
    /**
     * Parameter types of instantiationHook(Object), built the same way.
     */
    static Class[] instantiateArgs = {AJJavaDocCreatorGUI.objectClass == null ? AJJavaDocCreatorGUI.objectClass = classForName("java.lang.Object") : AJJavaDocCreatorGUI.objectClass};

    /**
     * Each call creates, adds and wires a fresh set of components and listeners on the given
     * target.
     */
    public void createGui(AJJavaDocCreator target) {
        try {
        // Beans.instantiate loads the class by name through this class's loader, and may read a
        // serialized instance instead of calling the constructor. Its checked exceptions are why
        // the whole body sits in a try.
        de.synevia.anyj.jwidgets.NCButton saveBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        // The hook may return a replacement. The cast back to NCButton means a replacement of
        // another type throws ClassCastException, which ends setup through the catch below.
        saveBtn = (de.synevia.anyj.jwidgets.NCButton)instantiationHook(target, saveBtn);

        javax.swing.JRadioButton allRadio = new javax.swing.JRadioButton();
        allRadio = (javax.swing.JRadioButton)instantiationHook(target, allRadio);

        javax.swing.JRadioButton packageRadio = new javax.swing.JRadioButton();
        packageRadio = (javax.swing.JRadioButton)instantiationHook(target, packageRadio);

        javax.swing.JRadioButton protectedRadio = new javax.swing.JRadioButton();
        protectedRadio = (javax.swing.JRadioButton)instantiationHook(target, protectedRadio);

        javax.swing.JRadioButton publicRadio = new javax.swing.JRadioButton();
        publicRadio = (javax.swing.JRadioButton)instantiationHook(target, publicRadio);

        javax.swing.JLabel outputDirLabel = new javax.swing.JLabel();
        outputDirLabel = (javax.swing.JLabel)instantiationHook(target, outputDirLabel);

        de.synevia.propertystore.beans.PropertyFileSel outputDir = (de.synevia.propertystore.beans.PropertyFileSel)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
        outputDir = (de.synevia.propertystore.beans.PropertyFileSel)instantiationHook(target, outputDir);

        javax.swing.JLabel titleLabel = new javax.swing.JLabel();
        titleLabel = (javax.swing.JLabel)instantiationHook(target, titleLabel);

        javax.swing.JTextArea clineTxt = new javax.swing.JTextArea();
        clineTxt = (javax.swing.JTextArea)instantiationHook(target, clineTxt);

        javax.swing.JTextField switchesTxt = new javax.swing.JTextField();
        switchesTxt = (javax.swing.JTextField)instantiationHook(target, switchesTxt);

        javax.swing.JLabel switchesLabel = new javax.swing.JLabel();
        switchesLabel = (javax.swing.JLabel)instantiationHook(target, switchesLabel);

        javax.swing.JCheckBox indexChk = new javax.swing.JCheckBox();
        indexChk = (javax.swing.JCheckBox)instantiationHook(target, indexChk);

        javax.swing.JCheckBox classTreeChk = new javax.swing.JCheckBox();
        classTreeChk = (javax.swing.JCheckBox)instantiationHook(target, classTreeChk);

        javax.swing.JLabel windowTitleLabel = new javax.swing.JLabel();
        windowTitleLabel = (javax.swing.JLabel)instantiationHook(target, windowTitleLabel);

        javax.swing.JTextField windowTitleTxt = new javax.swing.JTextField();
        windowTitleTxt = (javax.swing.JTextField)instantiationHook(target, windowTitleTxt);

        javax.swing.JCheckBox splitIndexChk = new javax.swing.JCheckBox();
        splitIndexChk = (javax.swing.JCheckBox)instantiationHook(target, splitIndexChk);

        javax.swing.JCheckBox authorChk = new javax.swing.JCheckBox();
        authorChk = (javax.swing.JCheckBox)instantiationHook(target, authorChk);

        javax.swing.JCheckBox versionChk = new javax.swing.JCheckBox();
        versionChk = (javax.swing.JCheckBox)instantiationHook(target, versionChk);

        javax.swing.JCheckBox useChk = new javax.swing.JCheckBox();
        useChk = (javax.swing.JCheckBox)instantiationHook(target, useChk);

        de.synevia.anyj.jwidgets.NCButton applyBtn = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
        applyBtn = (de.synevia.anyj.jwidgets.NCButton)instantiationHook(target, applyBtn);

        javax.swing.JLabel sourcePathLabel = new javax.swing.JLabel();
        sourcePathLabel = (javax.swing.JLabel)instantiationHook(target, sourcePathLabel);

        de.synevia.propertystore.beans.PathEditorBean sourcePath = (de.synevia.propertystore.beans.PathEditorBean)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
        sourcePath = (de.synevia.propertystore.beans.PathEditorBean)instantiationHook(target, sourcePath);

        // The layout must be installed before the first putProps call, because each call casts
        // getLayout() to ScalingLayout. Its arguments are two width-height pairs, 355 by 575 and
        // 989 by 937.
        target.setLayout(new de.synevia.runtime.ScalingLayout(355, 575, 989, 937));

            // Only the controls are stored on the target; the five labels stay local to this
            // method.
            target.saveBtn = saveBtn;
            target.allRadio = allRadio;
            target.packageRadio = packageRadio;
            target.protectedRadio = protectedRadio;
            target.publicRadio = publicRadio;
            target.outputDir = outputDir;
            target.clineTxt = clineTxt;
            target.switchesTxt = switchesTxt;
            target.indexChk = indexChk;
            target.classTreeChk = classTreeChk;
            target.windowTitleTxt = windowTitleTxt;
            target.splitIndexChk = splitIndexChk;
            target.authorChk = authorChk;
            target.versionChk = versionChk;
            target.useChk = useChk;
            target.applyBtn = applyBtn;
            target.sourcePath = sourcePath;
            // In each putProps call, the first four numbers read as x, y, width, height of a box
            // inside the 355 by 575 size, and the last four as a box inside 989 by 937. For
            // example, the save button spans 124,544 to 236,572 in the small size and 756,904 to
            // 868,932 in the large one, keeping its 112 by 28 size.
            target.add(saveBtn);
((ScalingLayout)target.getLayout()).putProps (saveBtn, 124.0d,  544.0d,  112.0d,  28.0d,  756.0d,  904.0d,  112.0d,  28.0d);

            target.add(allRadio);
((ScalingLayout)target.getLayout()).putProps (allRadio, 12.0d,  200.0d,  328.0d,  24.0d,  16.0d,  200.0d,  328.0d,  24.0d);

            target.add(packageRadio);
((ScalingLayout)target.getLayout()).putProps (packageRadio, 12.0d,  180.0d,  328.0d,  24.0d,  16.0d,  180.0d,  328.0d,  24.0d);

            target.add(protectedRadio);
((ScalingLayout)target.getLayout()).putProps (protectedRadio, 12.0d,  160.0d,  324.0d,  24.0d,  16.0d,  160.0d,  324.0d,  24.0d);

            target.add(publicRadio);
((ScalingLayout)target.getLayout()).putProps (publicRadio, 12.0d,  140.0d,  308.0d,  24.0d,  16.0d,  140.0d,  308.0d,  24.0d);

            target.add(outputDirLabel);
((ScalingLayout)target.getLayout()).putProps (outputDirLabel, 8.0d,  84.0d,  248.0d,  20.0d,  8.0d,  84.0d,  248.0d,  20.0d);

            target.add(outputDir);
((ScalingLayout)target.getLayout()).putProps (outputDir, 8.0d,  104.0d,  340.0d,  24.0d,  8.0d,  104.0d,  972.0d,  24.0d);

            target.add(titleLabel);
((ScalingLayout)target.getLayout()).putProps (titleLabel, 8.0d,  4.0d,  340.0d,  20.0d,  8.0d,  4.0d,  340.0d,  20.0d);

            // The command-line area is the only component that also grows in height, from 340 by
            // 60 to 976 by 416, ending at y 892 just above the buttons at 904. Text fields only
            // widen from 340 to 972, while checkboxes and labels keep their size.
            target.add(clineTxt);
((ScalingLayout)target.getLayout()).putProps (clineTxt, 8.0d,  476.0d,  340.0d,  60.0d,  8.0d,  476.0d,  976.0d,  416.0d);

            target.add(switchesTxt);
((ScalingLayout)target.getLayout()).putProps (switchesTxt, 8.0d,  448.0d,  340.0d,  24.0d,  8.0d,  448.0d,  972.0d,  24.0d);

            target.add(switchesLabel);
((ScalingLayout)target.getLayout()).putProps (switchesLabel, 8.0d,  428.0d,  212.0d,  20.0d,  8.0d,  428.0d,  212.0d,  20.0d);

            target.add(indexChk);
((ScalingLayout)target.getLayout()).putProps (indexChk, 12.0d,  352.0d,  316.0d,  20.0d,  12.0d,  352.0d,  316.0d,  20.0d);

            target.add(classTreeChk);
((ScalingLayout)target.getLayout()).putProps (classTreeChk, 12.0d,  328.0d,  316.0d,  20.0d,  12.0d,  328.0d,  316.0d,  20.0d);

            target.add(windowTitleLabel);
((ScalingLayout)target.getLayout()).putProps (windowTitleLabel, 8.0d,  380.0d,  212.0d,  20.0d,  8.0d,  380.0d,  212.0d,  20.0d);

            target.add(windowTitleTxt);
((ScalingLayout)target.getLayout()).putProps (windowTitleTxt, 8.0d,  400.0d,  340.0d,  24.0d,  8.0d,  400.0d,  972.0d,  24.0d);

            target.add(splitIndexChk);
((ScalingLayout)target.getLayout()).putProps (splitIndexChk, 12.0d,  304.0d,  316.0d,  20.0d,  12.0d,  304.0d,  316.0d,  20.0d);

            target.add(authorChk);
((ScalingLayout)target.getLayout()).putProps (authorChk, 12.0d,  280.0d,  316.0d,  20.0d,  12.0d,  280.0d,  316.0d,  20.0d);

            target.add(versionChk);
((ScalingLayout)target.getLayout()).putProps (versionChk, 12.0d,  256.0d,  316.0d,  20.0d,  12.0d,  256.0d,  316.0d,  20.0d);

            target.add(useChk);
((ScalingLayout)target.getLayout()).putProps (useChk, 12.0d,  232.0d,  316.0d,  20.0d,  12.0d,  232.0d,  316.0d,  20.0d);

            target.add(applyBtn);
((ScalingLayout)target.getLayout()).putProps (applyBtn, 240.0d,  544.0d,  112.0d,  28.0d,  872.0d,  904.0d,  112.0d,  28.0d);

            target.add(sourcePathLabel);
((ScalingLayout)target.getLayout()).putProps (sourcePathLabel, 8.0d,  32.0d,  336.0d,  20.0d,  8.0d,  32.0d,  948.0d,  20.0d);

            target.add(sourcePath);
((ScalingLayout)target.getLayout()).putProps (sourcePath, 8.0d,  52.0d,  340.0d,  24.0d,  8.0d,  52.0d,  972.0d,  24.0d);



            saveBtn.setActionCommand("Cancel");

            saveBtn.setLabel("Save Settings");

            // Top to bottom, the radio buttons run from publicRadio at y 140 through
            // protectedRadio and packageRadio to allRadio at y 200.
            allRadio.setLabel("all classes and members");

            packageRadio.setLabel("public/protected/package classes and members");

            protectedRadio.setLabel("public and protected classes and members");

            publicRadio.setLabel("only public classes and members");

            outputDirLabel.setText("Output Directory");

            titleLabel.setText("JavaDoc Generation");

            // Font.decode reads "SansSerif-bold-16" as family SansSerif, bold style, 16 point.
            titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-16"));

            // The command-line area is display only. It is not editable, not opaque so the panel
            // background shows through, and it wraps long lines at word boundaries.
            clineTxt.setOpaque(false);

            clineTxt.setEditable(false);

            clineTxt.setWrapStyleWord(true);

            clineTxt.setLineWrap(true);

            switchesLabel.setText("additional commandline switches");

            indexChk.setLabel("Generate Index");

            classTreeChk.setLabel("Generate Class Hierachy");

            windowTitleLabel.setText("Window Title");

            splitIndexChk.setLabel("Split index into one file per letter");

            authorChk.setLabel("Include @author paragraphs");

            versionChk.setLabel("Include @version paragraphs");

            useChk.setLabel("Create Java and Package usage pages");

            applyBtn.setActionCommand("Cancel");

            applyBtn.setLabel("Generate");

            sourcePathLabel.setText("Path of packages to generate JavaDoc for");

// Listeners are attached through the target's fields, so this must follow the field assignments
// above. Each listener forwards its event to the same-named handler on the target; labels and
// radio buttons get no listeners here.
target.saveBtn.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        target.saveBtn_actionPerformed(evt);
    }
});
target.indexChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.indexChk_itemStateChanged(evt);
    }
});
target.classTreeChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.classTreeChk_itemStateChanged(evt);
    }
});
target.splitIndexChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.splitIndexChk_itemStateChanged(evt);
    }
});
target.authorChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.authorChk_itemStateChanged(evt);
    }
});
target.versionChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.versionChk_itemStateChanged(evt);
    }
});
target.useChk.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        target.useChk_itemStateChanged(evt);
    }
});
target.applyBtn.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        target.applyBtn_actionPerformed(evt);
    }
});

        }
        catch (Exception ex) {
            // Any failure, such as a failed Beans.instantiate or a hook returning the wrong type,
            // is only printed. Components created before it stay in place, and every later step is
            // skipped.
            ex.printStackTrace();
        }
    }
    /**
     * Looks up a public getImageForBuilder(String, String) on the target's class and calls it with
     * the image name and the target's package as a path. The result is used only when the method's
     * declared return type is exactly Image. A target without that method, or one whose call
     * throws, yields null.
     */
    public Image getImage(Object target, String name) {
        // The leading dot makes sure lastIndexOf finds a dot.
        // "de.synevia.anyj.AJJolantheCard" gives "/de/synevia/anyj", and a class in the
        // default package gives "".
        String pack = new StringBuffer(".").append(target.getClass().getName()).toString();
        pack = (pack.substring(0, pack.lastIndexOf('.')).replace('.', '/'));
        Image result = null;
        try {
            java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass)) result = (Image)m.invoke(target, new Object[] {name, pack});
        }
        catch (Exception ex) {}
        return result;
    }
    /**
     * Lets the target replace each new component. If the target's class has a public
     * instantiationHook(Object) declared to return exactly Object, its result is returned.
     * Otherwise, or on any reflection or invocation failure, the component comes back unchanged,
     * so targets need not define the hook.
     */
    public Object instantiationHook(Object target, Object component) {
        Object result = component;
        try {
            java.lang.reflect.Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
            if (m != null && m.getReturnType() == (objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass)) result = m.invoke(target, new Object[] {component});
        }
        catch (Exception ex) {}
        return result;
    }
    /**
     * Class objects cached on first use by the ternary expressions, each of which loads its class
     * only while the field is still null.
     */
    static Class stringClass;
    static Class imageClass;
    static Class objectClass;
    /**
     * Turns the checked ClassNotFoundException into an Error, so the call fits inside field
     * initializers and expressions that cannot declare or catch exceptions.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
