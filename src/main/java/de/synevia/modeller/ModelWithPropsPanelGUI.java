/*
 * Builds the Swing contents of a ModelWithPropsPanel. createGui creates the sliders, checkbox,
 * printer combo box, buttons, scroll pane, split pane, status label and a ModellerPanel bean. It
 * stores each one in the matching field of the target, adds it under a ScalingLayout with two sets
 * of bounds, sets its starting properties, and then connects the interactive controls to the
 * target's handler methods. getImage lets the target supply images through a
 * getImageForBuilder(String, String) method found by reflection, passing the image name and the
 * target's package as a slash path. The String and Image class references are static, filled in
 * lazily through loadClass and shared by all instances.
 */
package de.synevia.modeller;

import java.io.Serializable;
import java.lang.reflect.Method;

public class ModelWithPropsPanelGUI implements Serializable {

    /**
     * Each call creates and adds a fresh set of components. The target must already declare the
     * fields assigned below and the handler methods the listeners call. Any exception, such as the
     * ModellerPanel bean failing to instantiate, is printed and ends construction at that step, so
     * the target is left only partly built.
     */
    public void createGui(final ModelWithPropsPanel target) {

        try {

            javax.swing.JSlider _ratioZoomer = new javax.swing.JSlider();
            javax.swing.JCheckBox _landScape = new javax.swing.JCheckBox();
            javax.swing.JComboBox _printerCombo = new javax.swing.JComboBox();
            javax.swing.JButton _printBtn = new javax.swing.JButton();
            _printBtn.setMargin(new java.awt.Insets(1,1,1,1));
            javax.swing.JButton _saveAsBtn = new javax.swing.JButton();
            _saveAsBtn.setMargin(new java.awt.Insets(1,1,1,1));
            javax.swing.JSlider _zoomer = new javax.swing.JSlider();
            javax.swing.JButton _loadBtn = new javax.swing.JButton();
            _loadBtn.setMargin(new java.awt.Insets(1,1,1,1));
            javax.swing.JScrollPane _scrollPane = new javax.swing.JScrollPane();
            de.synevia.modeller.ModellerPanel _modeller = null;
            // Beans.instantiate loads the panel through this class's class loader, so
            // ModellerPanel must be reachable from it. A missing class or a failing constructor
            // throws here, before anything has been added to the target.
            _modeller =
                    (de.synevia.modeller.ModellerPanel)java.beans.Beans.instantiate(getClass().
                            getClassLoader(), "de.synevia.modeller.ModellerPanel");
            javax.swing.JButton _saveBtn = new javax.swing.JButton();
            _saveBtn.setMargin(new java.awt.Insets(1,1,1,1));
            javax.swing.JLabel _statusLabel = new javax.swing.JLabel();
            javax.swing.JSplitPane _split = new javax.swing.JSplitPane();

            // Every component below is registered with this layout through putProps, and the casts
            // of getLayout() rely on it. The layout must therefore be installed before the first
            // add and stay in place.
            target.setLayout(new de.synevia.runtime.ScalingLayout(722, 412, 1038, 910));

            // The fields are assigned before the listeners are wired, because each listener
            // registration below reads its component back through the target field.
            target.ratioZoomer = _ratioZoomer;
            target.landScape = _landScape;
            target.printerCombo = _printerCombo;
            target.printBtn = _printBtn;
            target.saveAsBtn = _saveAsBtn;
            target.zoomer = _zoomer;
            target.loadBtn = _loadBtn;
            target.scrollPane = _scrollPane;
            target.modeller = _modeller;
            target.saveBtn = _saveBtn;
            target.statusLabel = _statusLabel;
            target.split = _split;

            // Each putProps call passes two groups of x, y, width and height. For the top-row
            // controls, the scroll pane and the modeller the two groups are equal. Only the status
            // label and the split pane get a different second group, for example width 720 against
            // 1036.
            target.add(_ratioZoomer);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_ratioZoomer,628.0, 4.0, 80.0, 24.0 ,628.0, 4.0, 80.0, 24.0 );

            target.add(_landScape);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_landScape,452.0, 4.0, 88.0, 24.0 ,452.0, 4.0, 88.0, 24.0 );

            target.add(_printerCombo);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_printerCombo,216.0, 4.0, 228.0, 24.0 ,216.0, 4.0, 228.0, 24.0 );

            target.add(_printBtn);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_printBtn,164.0, 4.0, 48.0, 24.0 ,164.0, 4.0, 48.0, 24.0 );

            target.add(_saveAsBtn);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_saveAsBtn,52.0, 4.0, 56.0, 24.0 ,52.0, 4.0, 56.0, 24.0 );

            target.add(_zoomer);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_zoomer,540.0, 4.0, 80.0, 24.0 ,540.0, 4.0, 80.0, 24.0 );

            target.add(_loadBtn);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_loadBtn,112.0, 4.0, 48.0, 24.0 ,112.0, 4.0, 48.0, 24.0 );

            target.add(_scrollPane);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_scrollPane,84.0, 156.0, 64.0, 56.0 ,84.0, 156.0, 64.0, 56.0 );

            target.add(_modeller);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_modeller,92.0, 112.0, 248.0, 196.0 ,92.0, 112.0, 248.0, 196.0 );

            target.add(_saveBtn);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_saveBtn,4.0, 4.0, 44.0, 24.0 ,4.0, 4.0, 44.0, 24.0 );

            target.add(_statusLabel);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_statusLabel,0.0, 388.0, 720.0, 24.0 ,0.0, 884.0, 1036.0, 24.0 );

            target.add(_split);
            ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(_split,0.0, 32.0, 720.0, 352.0 ,0.0, 32.0, 1036.0, 848.0 );

            // The value stays 100 throughout. It fits the default 0..100 range when it is set, and
            // the later bounds of 20..150 still contain it. The zoomer below ends at 20..100, with
            // the same value at its top.
            _ratioZoomer.setMajorTickSpacing(10);
            _ratioZoomer.setPaintLabels(false);
            _ratioZoomer.setValue(100);
            _ratioZoomer.setMaximum(150);
            _ratioZoomer.setSnapToTicks(false);
            _ratioZoomer.setMinimum(20);
            _ratioZoomer.setPaintTicks(false);
            _ratioZoomer.setMinorTickSpacing(10);
            _landScape.setLabel("Landscape");
            _printBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            _printBtn.setActionCommand("Save");
            _printBtn.setLabel("Print");
            _saveAsBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            _saveAsBtn.setActionCommand("Save As");
            _saveAsBtn.setLabel("Save As");
            _zoomer.setMajorTickSpacing(10);
            _zoomer.setPaintLabels(false);
            _zoomer.setValue(100);
            _zoomer.setMaximum(100);
            _zoomer.setSnapToTicks(false);
            _zoomer.setMinimum(20);
            _zoomer.setPaintTicks(false);
            _zoomer.setMinorTickSpacing(10);
            _loadBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            _loadBtn.setActionCommand("Save");
            _loadBtn.setLabel("Load");
            _saveBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
            _saveBtn.setLabel("Save");
            _statusLabel.setBorder(javax.swing.plaf.BorderUIResource.getLoweredBevelBorderUIResource());

            // Listeners are attached only after all properties are set, so the setValue calls
            // above never reach the target's handlers. Each listener passes its event unchanged to
            // the target method named after the component.
            target.ratioZoomer.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent evt) {
                    target.ratioZoomer_stateChanged(evt);
                }
            });
            target.landScape.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.landScape_actionPerformed(evt);
                }
            });
            target.printerCombo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.printerCombo_actionPerformed(evt);
                }
            });
            target.printBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.printBtn_actionPerformed(evt);
                }
            });
            target.saveAsBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.saveAsBtn_actionPerformed(evt);
                }
            });
            target.zoomer.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent evt) {
                    target.zoomer_stateChanged(evt);
                }
            });
            target.loadBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.loadBtn_actionPerformed(evt);
                }
            });
            target.saveBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    target.saveBtn_actionPerformed(evt);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns null when the target has no public getImageForBuilder(String, String), when that
     * method's declared return type is not exactly java.awt.Image, or when the call throws,
     * because every exception is swallowed.
     */
    public java.awt.Image getImage(Object target, String imageName) {
        // The leading dot lets lastIndexOf find a dot even for a class in the default package.
        // "de.synevia.modeller.ModelWithPropsPanel" gives "/de/synevia/modeller"; a
        // class "Foo" gives an empty string.
        String pack = (new StringBuffer()).append(".").append(target.getClass().getName()).toString();
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        java.awt.Image result = null;
        try{
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if ( (m != null) && (m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass) )) {
                // The two String arguments follow imageGetterArgs: the requested image name first,
                // then the slash-separated package path built above.
                result = (java.awt.Image) m.invoke(target, new String [] { imageName, pack } );
            }
        }catch(Exception ex) {
        }
        return result;
    }

    /**
     * Static initializers run in declaration order, so this runs while stringClass still holds its
     * default null. The first element loads String and stores it, and the second reuses the stored
     * reference. This depends on stringClass having no initializer of its own, which would run
     * afterwards and reset it.
     */
    static Class [] imageGetterArgs = new java.lang.Class [] {
        ModelWithPropsPanelGUI.stringClass == null ? (ModelWithPropsPanelGUI.stringClass = loadClass("java.lang.String")) : ModelWithPropsPanelGUI.stringClass
        ,
        ModelWithPropsPanelGUI.stringClass == null ? (ModelWithPropsPanelGUI.stringClass = loadClass("java.lang.String")) : ModelWithPropsPanelGUI.stringClass
    };

    static java.lang.Class stringClass;

    static java.lang.Class imageClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error, so
     * callers such as the static initializer above need no try block.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
