/*
 * Builds a fixed demo screen holding one instance of most Swing component types, placing each on
 * an AllComps container under a ScalingLayout and registering each one with putProps right after
 * adding it. It also offers getImage, which loads an image by reflectively calling a
 * getImageForBuilder(String, String) method on a given object, passing the file name and that
 * object's package as a slash path. The Class objects for String and Image are resolved once into
 * static fields and reused. classForName turns a missing class into an unchecked error, so those
 * lookups can sit inside field initializers and expressions.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;

/**
 * Holds no instance state; the only shared data is the static Class fields below.
 */
public class AllCompsGUI implements Serializable {

    /**
     * Parameter types for the getImageForBuilder lookup, two Strings. This initializer runs before
     * stringClass's own declaration, so stringClass is still null here: the first element loads
     * String and stores it, and the second finds it set and reuses it. stringClass has no
     * initializer of its own, so that stored value is kept.
     */
    static Class[] imageGetterArgs = { AllCompsGUI.stringClass == null ? (AllCompsGUI.stringClass = classForName("java.lang.String")) : AllCompsGUI.stringClass, AllCompsGUI.stringClass == null ? (AllCompsGUI.stringClass = classForName("java.lang.String")) : AllCompsGUI.stringClass };
    static Class stringClass;
    /**
     * Loaded on first use in getImage, then reused; compared by identity against the found
     * method's return type.
     */
    static Class imageClass;

    /**
     * Creates all components first, then installs layouts, then adds each component to target. Any
     * exception is printed and swallowed, so components added before the failure stay on target
     * and the rest are skipped.
     */
    public void createGui(AllComps target) {
        try {
            JTree jTree1;
            // JScrollPane places the tree in a viewport whose parent is the scroll pane, so the
            // tree's parent's parent is the scroll pane that is later added to target.
            JScrollPane jScrollPane1 = new JScrollPane(jTree1 = new JTree());
            JToolBar jToolBar1 = new JToolBar();
            JToggleButton jToggleButton1 = new JToggleButton();
            jToggleButton1.setMargin(new Insets(1, 1, 1, 1));
            JTextField jTextField1 = new JTextField();
            JTextArea jTextArea1 = new JTextArea();
            JTable jTable1;
            JScrollPane jScrollPane2 = new JScrollPane(jTable1 = new JTable(), 20, 30);
            JTabbedPane jTabbedPane1 = new JTabbedPane();
            JPanel jPanel1 = new JPanel();
            JSplitPane jSplitPane1 = new JSplitPane();
            JSlider jSlider1 = new JSlider();
            JScrollPane jScrollPane3 = new JScrollPane();
            JScrollBar jScrollBar1 = new JScrollBar();
            JEditorPane jEditorPane1;
            JScrollPane jScrollPane4 = new JScrollPane(jEditorPane1 = new JEditorPane("text/rtf", ""));
            JRadioButton jRadioButton1 = new JRadioButton();
            JProgressBar jProgressBar1 = new JProgressBar();
            JEditorPane jEditorPane2;
            JScrollPane jScrollPane5 = new JScrollPane(jEditorPane2 = new JEditorPane("text/plain", ""));
            JPasswordField jPasswordField1 = new JPasswordField();
            JMenuBar jMenuBar1 = new JMenuBar();
            JList jList1;
            JScrollPane jScrollPane6 = new JScrollPane(jList1 = new JList());
            JLabel jLabel1 = new JLabel();
            // Made read-only so the sample markup cannot be edited in place.
            JEditorPane jEditorPane3 = new JEditorPane("text/html", "<b>Html</b>Pane");
            jEditorPane3.setEditable(false);
            JScrollPane scroller = new JScrollPane();
            JViewport vp = scroller.getViewport();
            vp.add(jEditorPane3);
            vp.setBackingStoreEnabled(false);
            JPanel jPanel2 = new JPanel();
            jPanel2.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
            JDesktopPane jDesktopPane1 = new JDesktopPane();
            JComboBox jComboBox1 = new JComboBox();
            JColorChooser jColorChooser1 = new JColorChooser();
            JCheckBox jCheckBox1 = new JCheckBox();
            JButton jButton1 = new JButton();
            jButton1.setMargin(new Insets(1, 1, 1, 1));

            // Must run before the first add below, because every putProps call casts
            // target.getLayout() to ScalingLayout; with any other layout the cast throws
            // ClassCastException and the catch below aborts the rest of the build.
            target.setLayout(new ScalingLayout(968, 989, 374, 388));
            jPanel1.setLayout(new ScalingLayout(167, 171, 167, 171));
            jPanel2.setLayout(new ScalingLayout(64, 76, 64, 76));
            // Each component wrapped in a scroll pane is added through getParent().getParent(), so
            // the scroll pane rather than the inner view is what target holds and what is passed
            // to putProps.
            target.add(jTree1.getParent().getParent());
            ((ScalingLayout) target.getLayout()).putProps(jTree1.getParent().getParent(), 780, 468, 121, 240, 780, 468, 121, 240);
            target.add(jToolBar1);
            ((ScalingLayout) target.getLayout()).putProps(jToolBar1, 524, 268, 101, 67, 524, 268, 101, 67);
            target.add(jToggleButton1);
            ((ScalingLayout) target.getLayout()).putProps(jToggleButton1, 352, 184, 133, 65, 352, 184, 133, 65);
            target.add(jTextField1);
            ((ScalingLayout) target.getLayout()).putProps(jTextField1, 360, 264, 93, 61, 360, 264, 93, 61);
            target.add(jTextArea1);
            ((ScalingLayout) target.getLayout()).putProps(jTextArea1, 304, 380, 97, 57, 304, 380, 97, 57);
            target.add(jTable1.getParent().getParent());
            ((ScalingLayout) target.getLayout()).putProps(jTable1.getParent().getParent(), 32, 672, 240, 240, 32, 672, 240, 240);
            target.add(jTabbedPane1);
            ((ScalingLayout) target.getLayout()).putProps(jTabbedPane1, 32, 464, 172, 200, 32, 464, 172, 200);
            target.add(jSplitPane1);
            ((ScalingLayout) target.getLayout()).putProps(jSplitPane1, 300, 732, 72, 56, 300, 732, 72, 56);
            target.add(jSlider1);
            ((ScalingLayout) target.getLayout()).putProps(jSlider1, 296, 676, 240, 56, 296, 676, 240, 56);
            target.add(jScrollPane3);
            ((ScalingLayout) target.getLayout()).putProps(jScrollPane3, 388, 740, 64, 56, 388, 740, 64, 56);
            target.add(jScrollBar1);
            ((ScalingLayout) target.getLayout()).putProps(jScrollBar1, 612, 140, 64, 101, 612, 140, 64, 101);
            target.add(jEditorPane1.getParent().getParent());
            ((ScalingLayout) target.getLayout()).putProps(jEditorPane1.getParent().getParent(), 36, 380, 64, 56, 36, 380, 64, 56);
            target.add(jRadioButton1);
            ((ScalingLayout) target.getLayout()).putProps(jRadioButton1, 28, 216, 144, 65, 28, 216, 144, 65);
            target.add(jProgressBar1);
            ((ScalingLayout) target.getLayout()).putProps(jProgressBar1, 260, 496, 188, 56, 260, 496, 188, 56);
            target.add(jEditorPane2.getParent().getParent());
            ((ScalingLayout) target.getLayout()).putProps(jEditorPane2.getParent().getParent(), 464, 732, 64, 66, 464, 732, 64, 66);
            target.add(jPasswordField1);
            ((ScalingLayout) target.getLayout()).putProps(jPasswordField1, 152, 288, 86, 61, 152, 288, 86, 61);
            target.add(jMenuBar1);
            ((ScalingLayout) target.getLayout()).putProps(jMenuBar1, 436, 808, 83, 63, 436, 808, 83, 63);
            target.add(jList1.getParent().getParent());
            ((ScalingLayout) target.getLayout()).putProps(jList1.getParent().getParent(), 296, 812, 96, 80, 296, 812, 96, 80);
            target.add(jLabel1);
            ((ScalingLayout) target.getLayout()).putProps(jLabel1, 528, 188, 81, 57, 528, 188, 81, 57);
            target.add(jEditorPane3);
            ((ScalingLayout) target.getLayout()).putProps(jEditorPane3, 36, 296, 78, 56, 36, 296, 78, 56);
            target.add(jDesktopPane1);
            ((ScalingLayout) target.getLayout()).putProps(jDesktopPane1, 20, 100, 216, 84, 20, 100, 216, 84);
            target.add(jComboBox1);
            ((ScalingLayout) target.getLayout()).putProps(jComboBox1, 268, 576, 170, 66, 268, 576, 170, 66);
            target.add(jColorChooser1);
            ((ScalingLayout) target.getLayout()).putProps(jColorChooser1, 524, 368, 240, 240, 524, 368, 240, 240);
            target.add(jCheckBox1);
            ((ScalingLayout) target.getLayout()).putProps(jCheckBox1, 184, 216, 132, 65, 184, 216, 132, 65);
            // The button is registered with all eight values at zero, unlike every other component
            // here.
            target.add(jButton1);
            ((ScalingLayout) target.getLayout()).putProps(jButton1, 0, 0, 0, 0, 0, 0, 0, 0);
        } // end try
        catch (Exception ex) {
            // Failure is only logged; the caller gets no signal that target may be only partly
            // filled.
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when target has no public getImageForBuilder(String, String), when that
     * method's return type is not exactly Image, or when the call throws; every such exception is
     * swallowed.
     */
    public Image getImage(Object target, String filename) {
        // The leading dot guarantees lastIndexOf finds a dot, even for a class in the default
        // package. For example, "de.synevia.anyj.AllComps" becomes "/de/synevia/anyj",
        // while a plain "Foo" becomes "".
        String pack = ("." + target.getClass().getName());
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
        Image result = null;
        try {
            // getMethod finds only public methods, including inherited ones, and throws
            // NoSuchMethodException rather than returning null; the empty catch turns that into a
            // null result.
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be Image itself; a method declared to return a subclass such as
            // BufferedImage fails this identity test.
            if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
                // Arguments follow imageGetterArgs order: the file name first, then the
                // slash-separated package path computed above.
                result = (Image) m.invoke(target, new Object[] { filename, pack });
            }
        } catch (Exception ex) {
        }
        return (result);
    }

    /**
     * Wraps Class.forName so a missing class raises NoClassDefFoundError, which is unchecked and
     * so can be thrown from static field initializers and conditional expressions.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
