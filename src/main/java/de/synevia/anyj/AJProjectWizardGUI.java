/*
 * Builds the project wizard's screen on a given AJProjectWizard and loads its button icons.
 * createGui creates the widgets, some of them through Beans.instantiate, and gives the target and
 * three tab panels a ScalingLayout. It then stores thirteen widgets in the target's fields, adds
 * the widgets with their putProps values, and sets texts, fonts, borders and icons. Each icon
 * comes from getImage, which calls the target's public getImageForBuilder(String, String) by
 * reflection, using the argument types the static initializer puts into imageGetterArgs. The class
 * keeps no instance state; only the lazily filled static Class caches are shared.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.plaf.BorderUIResource;

/**
 * Builds the GUI of the project wizard.
 */

public class AJProjectWizardGUI implements Serializable {
    /**
     * Parameter types for the getMethod lookup in getImage: two String classes, filled once by the
     * static initializer below, so they are ready before any getImage call.
     */
    static Class imageGetterArgs[];
    /**
     * Everything runs inside one try, so the first exception stops the build and is only printed.
     * Such an exception can be a failed Beans.instantiate, a bad cast or a layout that is not a
     * ScalingLayout. The target then keeps whatever was already added and assigned, and the caller
     * gets no sign of the failure.
     */
    public void createGui(AJProjectWizard target) {
        try {
            JEditorPane jEditorPane5;
            // Read-only HTML pane shown in the left scroll pane; this method never changes its
            // content after construction.
            jEditorPane5 = new JEditorPane("text/html", "<b>Html</b>Pane");
            jEditorPane5.setEditable(false);
            JScrollPane jScrollPane9 = new JScrollPane();
            JViewport viewport = jScrollPane9.getViewport();
                // Adding to the viewport makes the pane the viewport's view, the same as passing
                // it to the JScrollPane constructor.
                viewport.add(jEditorPane5);
            viewport.setBackingStoreEnabled(false);
            // Bean widgets come from Beans.instantiate with this class's loader instead of new. If
            // the named class is missing or of another type, the exception ends createGui through
            // the catch.
            NCButton nCButton53 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton54 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton55 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JTabbedPane jTabbedPane = new JTabbedPane();
            JPanel jPanel109 = new JPanel();
            JLabel jLabel61 = new JLabel();
            JLabel jLabel62 = new JLabel();
            NCTreeBean nCTreeBean4 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            JTextArea jTextArea = new JTextArea();
            PropertyFileSel propertyFileSel3 = (PropertyFileSel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            JRadioButton jRadioButton = new JRadioButton();
            JRadioButton jRadioButton2 = new JRadioButton();
            JPanel jPanel106 = new JPanel();
            JLabel jLabel60 = new JLabel();
            NCTreeBean nCTreeBean3 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            NCButton nCButton48 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton49 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton50 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton51 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton nCButton52 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JPanel jPanel108 = new JPanel();
            NCTreeBean nCTreeBean5 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            PathEditorBean pathEditorBean = (PathEditorBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
            JLabel jLabel64 = new JLabel();
            JLabel jLabel63 = new JLabel();
            PropertyFileSel propertyFileSel4 = (PropertyFileSel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            // The layouts must be installed before any putProps call, because each of those calls
            // casts getLayout() to ScalingLayout. The three tab panels share one set of
            // constructor values.
            target.setLayout(new ScalingLayout(679, 374, 430, 388));
                jPanel109.setLayout(new ScalingLayout(358, 323, 359, 324));
                jPanel106.setLayout(new ScalingLayout(358, 323, 359, 324));
                jPanel108.setLayout(new ScalingLayout(358, 323, 359, 324));
            // The target's fields point at the same instances that are added below, so the target
            // can reach them after createGui returns. The labels, radio buttons, nCTreeBean5,
            // pathEditorBean, the tabbed pane and the HTML pane get no field and can only be
            // reached through the component tree.
            target.finishBtn = nCButton53;
                target.nextBtn = nCButton54;
                target.backBtn = nCButton55;
                target.listPanel = nCTreeBean4;
                target.description = jTextArea;
                target.locationTxt = propertyFileSel3;
                target.sourcePanel = nCTreeBean3;
                target.upBtn = nCButton48;
                target.downBtn = nCButton49;
                target.sortBtn = nCButton50;
                target.addBtn = nCButton51;
                target.removeBtn = nCButton52;
                target.outputDir = propertyFileSel4;
            // Each add is followed by putProps on the container that received the widget, and
            // every call passes the same four numbers twice.
            target.add(jScrollPane9);
                ((ScalingLayout)target.getLayout()).putProps(jScrollPane9, 4.0, 4.0, 244.0, 368.0, 4.0, 4.0, 244.0, 368.0);
            target.add(nCButton53);
                ((ScalingLayout)target.getLayout()).putProps(nCButton53, 440.0, 340.0, 80.0, 28.0, 440.0, 340.0, 80.0, 28.0);
            target.add(nCButton54);
                ((ScalingLayout)target.getLayout()).putProps(nCButton54, 600.0, 340.0, 72.0, 28.0, 600.0, 340.0, 72.0, 28.0);
            target.add(nCButton55);
                ((ScalingLayout)target.getLayout()).putProps(nCButton55, 524.0, 340.0, 72.0, 28.0, 524.0, 340.0, 72.0, 28.0);
            target.add(jTabbedPane);
                ((ScalingLayout)target.getLayout()).putProps(jTabbedPane, 252.0, 4.0, 420.0, 328.0, 252.0, 4.0, 420.0, 328.0);
            // All three tabs get the title "Sample", so they can only be told apart by index: 0
            // for this panel, 1 for jPanel106 and 2 for jPanel108, in the order addTab is called.
            jTabbedPane.addTab("Sample", jPanel109);
                jPanel109.add(jLabel61);
                ((ScalingLayout)jPanel109.getLayout()).putProps(jLabel61, 8.0, 4.0, 320.0, 28.0, 8.0, 4.0, 320.0, 28.0);
                jPanel109.add(jLabel62);
                ((ScalingLayout)jPanel109.getLayout()).putProps(jLabel62, 16.0, 240.0, 320.0, 20.0, 16.0, 240.0, 320.0, 20.0);
                jPanel109.add(nCTreeBean4);
                ((ScalingLayout)jPanel109.getLayout()).putProps(nCTreeBean4, 52.0, 112.0, 156.0, 96.0, 52.0, 112.0, 156.0, 96.0);
                jPanel109.add(jTextArea);
                ((ScalingLayout)jPanel109.getLayout()).putProps(jTextArea, 216.0, 116.0, 124.0, 96.0, 216.0, 116.0, 124.0, 96.0);
                jPanel109.add(propertyFileSel3);
                ((ScalingLayout)jPanel109.getLayout()).putProps(propertyFileSel3, 16.0, 260.0, 328.0, 24.0, 16.0, 260.0, 328.0, 24.0);
                jPanel109.add(jRadioButton);
                ((ScalingLayout)jPanel109.getLayout()).putProps(jRadioButton, 28.0, 72.0, 304.0, 29.0, 28.0, 72.0, 304.0, 29.0);
                jPanel109.add(jRadioButton2);
                ((ScalingLayout)jPanel109.getLayout()).putProps(jRadioButton2, 28.0, 44.0, 304.0, 28.0, 28.0, 44.0, 304.0, 28.0);
            jTabbedPane.addTab("Sample", jPanel106);
                jPanel106.add(jLabel60);
                ((ScalingLayout)jPanel106.getLayout()).putProps(jLabel60, 8.0, 4.0, 320.0, 28.0, 8.0, 4.0, 320.0, 28.0);
                jPanel106.add(nCTreeBean3);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCTreeBean3, 28.0, 44.0, 276.0, 120.0, 28.0, 44.0, 276.0, 120.0);
                jPanel106.add(nCButton48);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCButton48, 312.0, 44.0, 32.0, 28.0, 312.0, 44.0, 32.0, 28.0);
                jPanel106.add(nCButton49);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCButton49, 312.0, 72.0, 32.0, 28.0, 312.0, 72.0, 32.0, 28.0);
                jPanel106.add(nCButton50);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCButton50, 312.0, 100.0, 32.0, 28.0, 312.0, 100.0, 32.0, 28.0);
                jPanel106.add(nCButton51);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCButton51, 268.0, 172.0, 80.0, 32.0, 268.0, 172.0, 80.0, 32.0);
                jPanel106.add(nCButton52);
                ((ScalingLayout)jPanel106.getLayout()).putProps(nCButton52, 312.0, 128.0, 32.0, 28.0, 312.0, 128.0, 32.0, 28.0);
            jTabbedPane.addTab("Sample", jPanel108);
                jPanel108.add(nCTreeBean5);
                ((ScalingLayout)jPanel108.getLayout()).putProps(nCTreeBean5, 20.0, 64.0, 328.0, 120.0, 20.0, 64.0, 328.0, 120.0);
                jPanel108.add(pathEditorBean);
                ((ScalingLayout)jPanel108.getLayout()).putProps(pathEditorBean, 20.0, 36.0, 328.0, 28.0, 20.0, 36.0, 328.0, 28.0);
                jPanel108.add(jLabel64);
                ((ScalingLayout)jPanel108.getLayout()).putProps(jLabel64, 12.0, 200.0, 336.0, 28.0, 12.0, 200.0, 336.0, 28.0);
                jPanel108.add(jLabel63);
                ((ScalingLayout)jPanel108.getLayout()).putProps(jLabel63, 8.0, 4.0, 336.0, 28.0, 8.0, 4.0, 336.0, 28.0);
                jPanel108.add(propertyFileSel4);
                ((ScalingLayout)jPanel108.getLayout()).putProps(propertyFileSel4, 20.0, 232.0, 328.0, 28.0, 20.0, 232.0, 328.0, 28.0);
            nCButton53.setActionCommand("Cancel");
                nCButton53.setLabel("Finish");
                nCButton54.setLabel("Next");
                // Icon file names are passed without a path; the target's getImageForBuilder
                // decides where to load them from, so the icons depend on the target class.
                nCButton54.setIcon(new ImageIcon(getImage(target,"right.gif")));
                nCButton55.setActionCommand("Cancel");
                nCButton55.setLabel("Back");
                nCButton55.setIcon(new ImageIcon(getImage(target,"left.gif")));
                // 4 is SwingConstants.RIGHT, so the tab strip sits on the right edge of the tabbed
                // pane.
                jTabbedPane.setTabPlacement(4);
                jLabel61.setText("Type and Location");
                // Font.decode reads the name-style-size form, here SansSerif, bold, 14 points.
                jLabel61.setFont(Font.decode("SansSerif-bold-14"));
                jLabel62.setText("Directory of new workspace:");
                // The description area is non-opaque so the panel background shows through, and it
                // wraps at word boundaries to its width.
                jTextArea.setOpaque(false);
                jTextArea.setWrapStyleWord(true);
                jTextArea.setLineWrap(true);
                jTextArea.setFont(Font.decode("SansSerif-plain-12"));
                propertyFileSel3.setText("");
                propertyFileSel3.setLabel("Select Workspace Dir");
                propertyFileSel3.setAcceptedExtensions("none");
                jRadioButton.setLabel("Create a completely new workspace");
                jRadioButton2.setLabel("Create a workspace from existing source");
                jLabel60.setText("Source & Coding Assistance Directories");
                jLabel60.setFont(Font.decode("SansSerif-bold-14"));
                nCTreeBean3.setToolTipText("directories available in the filetree");
                // The small list buttons on the second tab share an etched border, while Add keeps
                // the default border and a larger size.
                nCButton48.setBorder(BorderUIResource.getEtchedBorderUIResource());
                nCButton48.setToolTipText("Move Selected Item Up");
                nCButton48.setMargin(new Insets(2,2,2,2));
                nCButton48.setIcon(new ImageIcon(getImage(target,"up.gif")));
                nCButton48.setLabel("");
                // 0 is SwingConstants.CENTER, which centres the icon in the button.
                nCButton48.setHorizontalAlignment(0);
                nCButton49.setBorder(BorderUIResource.getEtchedBorderUIResource());
                nCButton49.setToolTipText("Move Selected Item Down");
                nCButton49.setMargin(new Insets(2,2,2,2));
                nCButton49.setIcon(new ImageIcon(getImage(target,"down.gif")));
                nCButton49.setLabel("");
                nCButton49.setHorizontalAlignment(0);
                nCButton50.setBorder(BorderUIResource.getEtchedBorderUIResource());
                nCButton50.setToolTipText("Sort List");
                nCButton50.setLabel("Abc");
                nCButton50.setFont(Font.decode("SansSerif-italic-10"));
                nCButton51.setLabel("Add");
                nCButton51.setIcon(new ImageIcon(getImage(target,"plus.gif")));
                nCButton52.setBorder(BorderUIResource.getEtchedBorderUIResource());
                nCButton52.setToolTipText("Remove Selected Item");
                nCButton52.setIcon(new ImageIcon(getImage(target,"minus.gif")));
                nCButton52.setLabel("");
                jLabel64.setText("Compiler Output Directory");
                jLabel64.setFont(Font.decode("SansSerif-bold-14"));
                jLabel63.setText("Library Binaries (.jars,.class directories)");
                jLabel63.setFont(Font.decode("SansSerif-bold-14"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns an Image to use.
     *
     * @param fileName file name of the image; it is passed to the target
     *    together with the target's package as a path.
     */
    public Image getImage(Object target, String fileName) {
        // The leading dot guarantees lastIndexOf finds a '.', even for a class in the default
        // package. For "de.synevia.anyj.AJRenameClass" the result is "/de/synevia/anyj".
        // For a class "Foo" it is "", where without the dot substring(0, -1) would throw.
        String pack = "."+target.getClass().getName();
        int pos = pack.lastIndexOf('.');
        pack = pack.substring(0, pos);
        pack = pack.replace('.', '/');
        Image result = null;
        try {
            // the target supplies images through getImageForBuilder(String, String), looked up by reflection
            Object args[] = {fileName, pack};
            // getMethod finds only public methods with exactly two String parameters. When none
            // exists, it throws NoSuchMethodException, which the empty catch turns into a null
            // result.
            Method method = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if (method != null)
                {
                Class ret = method.getReturnType();
                // The declared return type must be Image itself: a method declared to return a
                // subclass fails this identity test and yields null. imageClass is loaded on first
                // use and then reused.
                if (ret == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
                    result = (Image) method.invoke(target, args);
                }
            } catch (Exception ex) {
            }
            // A null result means no image: the method is missing or not public, its return type
            // is wrong, or the target's method threw.
            return result;
    }
    static Class imageClass;
    static Class stringClass;
    static {
        // Runs once when the class loads. The first element loads String and caches it in
        // stringClass, and the second reuses that cache, which gives the (String, String)
        // signature used by getImage.
        imageGetterArgs = new Class[2];
            imageGetterArgs[0] = (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
            imageGetterArgs[1] = (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);

    }
        /**
         * Turns the checked ClassNotFoundException into an Error, so the static initializer and
         * the conditional expressions can call it without a try block. It is only called with core
         * class names.
         */
        private static Class classForName(String name) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }

}
