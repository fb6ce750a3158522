/*
 * Builds the widgets of an AJCompilePanel and hands them to it. createGui creates the beans, gives
 * the panel and both tab pages a ScalingLayout, stores each widget in a field of the panel, adds
 * and places every component, sets borders, tool tips and icons, and finally wires two buttons to
 * handler methods on the panel. Icons come from getImage, which reflectively calls the panel's
 * getImageForBuilder(String, String). The two-String signature it searches for is built once, in
 * the static block.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.plaf.BorderUIResource;

/**
 * Gui for class AJCompilePanel
 *
 */
public class AJCompilePanelGUI implements Serializable
{
    /**
     * Class caches filled lazily by the ternaries that read them, so each class is loaded through
     * classForName at most once.
     */
    static Class stringClass, imageClass;
    static Class[] imageGetterArgs;
    static
    {
        // The first ternary loads String and stores it, so the second finds stringClass already
        // set and reuses it; both slots hold the same Class.
        imageGetterArgs = new Class[] { stringClass == null?(stringClass=classForName("java.lang.String")):stringClass, stringClass == null?(stringClass=classForName("java.lang.String")):stringClass };
    }
    /**
     * The panel's fields are assigned before the listeners are added, and each listener is
     * registered through target.clearErrorBtn or target.clearUnressolvedBtn, so moving the
     * assignments after that point would leave those fields unset there. Beans are loaded or
     * created by Beans.instantiate through this class's loader and then cast to the expected type.
     */
    public void createGui(AJCompilePanel target)
    {
        try
        {
            // ---------------- create components ----------------
            JProgressBar                                 jProgressBar1                            = new JProgressBar(                                                                                                             );
            // nCButton2 to nCButton5 become the panel's processBtn, stopBtn, optionsBtn and
            // openBtn.
            NCButton                                     nCButton2                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton3                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton4                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton5                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            JTabbedPane                                  jTabbedPane6                             = new JTabbedPane(                                                                                                              );
            JPanel                                       groupBeanTarget7                         = new JPanel(                                                                                                                   );
            NCTreeBean                                   nCTreeBean8                              = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            JPanel                                       groupBeanTarget9                         = new JPanel(                                                                                                                   );
            NCButton                                     nCButton10                               = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton11                               = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCTreeBean                                   nCTreeBean12                             = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
            NCTextField                                  nCTextField13                            = (NCTextField) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");

            // ---------------- lay out visual components -------------------------
            target.setLayout(new ScalingLayout(530, 132, 1359, 389));
            // The two tab pages get separate ScalingLayout instances built from the same four
            // numbers; putProps is later called on each page's own layout.
            ScalingLayout layout_7 = new ScalingLayout(497, 77, 1325, 333);
            groupBeanTarget7.setLayout(layout_7);
            ScalingLayout layout_9 = new ScalingLayout(497, 77, 1325, 333);
            groupBeanTarget9.setLayout(layout_9);

            // ---------------- set runtime properties on outermost component --------------------------
            ((AJCompilePanel)target).progressBar                         = jProgressBar1;
            ((AJCompilePanel)target).processBtn                          = nCButton2;
            ((AJCompilePanel)target).stopBtn                             = nCButton3;
            ((AJCompilePanel)target).optionsBtn                          = nCButton4;
            ((AJCompilePanel)target).openBtn                             = nCButton5;
            ((AJCompilePanel)target).listPanel                           = nCTreeBean8;
            ((AJCompilePanel)target).clearErrorBtn                       = nCButton10;
            ((AJCompilePanel)target).clearUnressolvedBtn                 = nCButton11;
            ((AJCompilePanel)target).unressolvedPanel                    = nCTreeBean12;
            ((AJCompilePanel)target).txtField                            = nCTextField13;

            // ---------------- add subcomponents to parent -------------------------
            target.add(jProgressBar1);
            ((ScalingLayout)target.getLayout()).putProps(jProgressBar1, 356.0, 112.0, 170.0, 19.0, 1188.0, 368.0, 166.0, 19.0);
            // Placement uses eight numbers per widget. Buttons repeat the same four values twice,
            // while the tabbed pane's third and seventh values differ (502 vs 1330) by about the
            // gap between the layout's first and third arguments (530 vs 1359).
            target.add(nCButton2);
            ((ScalingLayout)target.getLayout()).putProps(nCButton2, 2.0, 2.0, 22.0, 20.0, 2.0, 2.0, 22.0, 20.0);
            target.add(nCButton3);
            ((ScalingLayout)target.getLayout()).putProps(nCButton3, 2.0, 22.0, 22.0, 22.0, 2.0, 22.0, 22.0, 22.0);
            // Options sits at y 64, below Open at 44, so the column reads Start, Stop, Open,
            // Options despite the creation order.
            target.add(nCButton4);
            ((ScalingLayout)target.getLayout()).putProps(nCButton4, 2.0, 64.0, 22.0, 22.0, 2.0, 64.0, 22.0, 22.0);
            target.add(nCButton5);
            ((ScalingLayout)target.getLayout()).putProps(nCButton5, 2.0, 44.0, 22.0, 20.0, 2.0, 44.0, 22.0, 20.0);
            target.add(jTabbedPane6);
            ((ScalingLayout)target.getLayout()).putProps(jTabbedPane6, 26.0, 28.0, 502.0, 102.0, 26.0, 28.0, 1330.0, 358.0);
            // Tabs appear in addTab order, so Raw is index 0 and All Errors index 1.
            jTabbedPane6.addTab("Raw", groupBeanTarget7);
            // listPanel fills the Raw page from 0,0, one pixel short of layout_7's values in each
            // size (496 vs 497, 1324 vs 1325).
            groupBeanTarget7.add(nCTreeBean8);
            ((ScalingLayout)groupBeanTarget7.getLayout()).putProps(nCTreeBean8, 0.0, 0.0, 496.0, 76.0, 0.0, 0.0, 1324.0, 332.0);
            jTabbedPane6.addTab("All Errors", groupBeanTarget9);
            // On the All Errors page the two 20-pixel buttons stack at x 0 (clearUnressolvedBtn at
            // y 0, clearErrorBtn at y 20), and unressolvedPanel starts at x 20 beside them.
            groupBeanTarget9.add(nCButton10);
            ((ScalingLayout)groupBeanTarget9.getLayout()).putProps(nCButton10, 0.0, 20.0, 20.0, 20.0, 0.0, 20.0, 20.0, 20.0);
            groupBeanTarget9.add(nCButton11);
            ((ScalingLayout)groupBeanTarget9.getLayout()).putProps(nCButton11, 0.0, 0.0, 20.0, 20.0, 0.0, 0.0, 20.0, 20.0);
            groupBeanTarget9.add(nCTreeBean12);
            ((ScalingLayout)groupBeanTarget9.getLayout()).putProps(nCTreeBean12, 20.0, 0.0, 476.0, 76.0, 20.0, 0.0, 1304.0, 332.0);
            target.add(nCTextField13);
            ((ScalingLayout)target.getLayout()).putProps(nCTextField13, 28.0, 2.0, 500.0, 24.0, 26.0, 2.0, 1328.0, 24.0);

            // ---------------- set properties --------------------------
            jProgressBar1.setBorder(BorderUIResource.getBlackLineBorderUIResource());
            // With setStringPainted on, the bar draws the literal text passed to setString, here
            // "0", instead of a computed percentage.
            jProgressBar1.setOpaque(false);
            jProgressBar1.setValue(0);
            jProgressBar1.setFont(Font.decode("SansSerif-plain-10"));
            jProgressBar1.setString("0");
            jProgressBar1.setStringPainted(true);
            // Every icon button has an etched border with border painting turned off and an empty
            // label, so only the icon shows.
            nCButton2.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton2.setToolTipText("Start Process");
            nCButton2.setBorderPainted(false);
            nCButton2.setIcon(new javax.swing.ImageIcon(getImage(target, "compile.gif")));
            nCButton2.setLabel("");
            nCButton3.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton3.setToolTipText("Terminate Process");
            nCButton3.setBorderPainted(false);
            nCButton3.setAutoscrolls(false);
            nCButton3.setLabel("");
            nCButton3.setIcon(new javax.swing.ImageIcon(getImage(target, "stop.gif")));
            nCButton4.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton4.setToolTipText("Options");
            nCButton4.setBorderPainted(false);
            nCButton4.setIcon(new javax.swing.ImageIcon(getImage(target, "prefs.gif")));
            nCButton4.setLabel("");
            nCButton5.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton5.setToolTipText("Open Output in the Editor");
            nCButton5.setBorderPainted(false);
            nCButton5.setIcon(new javax.swing.ImageIcon(getImage(target, "open.gif")));
            nCButton5.setLabel("");
            jTabbedPane6.setTabPlacement(JTabbedPane.BOTTOM);
            nCButton10.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton10.setToolTipText("Remove Error");
            nCButton10.setBorderPainted(false);
            nCButton10.setIcon(new javax.swing.ImageIcon(getImage(target, "minus.gif")));
            nCButton10.setLabel("");
            nCButton11.setBorder(BorderUIResource.getEtchedBorderUIResource());
            nCButton11.setToolTipText("Clear Errorlist");
            nCButton11.setBorderPainted(false);
            nCButton11.setIcon(new javax.swing.ImageIcon(getImage(target, "close.gif")));
            nCButton11.setLabel("");

            // ---------------- add event handlers --------------------------
            ((AJCompilePanel)target).clearErrorBtn.addActionListener(new ActionListener()
            {
                // Forwards the click unchanged to the panel's clearErrorBtn_actionPerformed; only
                // this button and clearUnressolvedBtn get listeners in this method.
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJCompilePanel)target).clearErrorBtn_actionPerformed(evt);
                }
            });
            ((AJCompilePanel)target).clearUnressolvedBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJCompilePanel)target).clearUnressolvedBtn_actionPerformed(evt);
                }
            });
            
        }
        catch (Exception ex)
        {
            // The exception is only printed, so createGui returns normally and every step after
            // the failing one is skipped.
            ex.printStackTrace();
        }
    }
    /**
     * Returns target.getImageForBuilder(name, packagePath), or null when no matching method exists
     * or the call throws.
     */
    public Image getImage(Object target, String name)
    {
        // The leading dot lets lastIndexOf find a dot even for a class in the default package.
        // "de.synevia.anyj.AJCompilePanel" becomes "/de/synevia/anyj", and "Foo" becomes
        // "".
        String pack = ("."+target.getClass().getName());
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
        
        Image result = null;
        try
        {
            // getMethod searches public methods, inherited ones included, and throws
            // NoSuchMethodException when none matches; the empty catch turns that into a null
            // result.
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The declared return type must be exactly java.awt.Image; a method declared to return
            // a subclass fails this test and yields null.
            if (m != null && m.getReturnType() == (imageClass == null?(imageClass=classForName("java.awt.Image")):imageClass))
            {
                result = (Image)m.invoke(target, new Object[] { name, pack });
            }
        }
        catch (Exception ex)
        {
        }
        return result;
    }
    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so the lookup can sit
     * inside static initializer and field expressions without a try.
     */
    static Class classForName(String className)
    {
        try
        {
           return(Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
           throw (new NoClassDefFoundError(e.getMessage()));
        }
    }
}
