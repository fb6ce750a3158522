/*
 * Builds the AJDepTree panel's widgets. createGui instantiates seven beans, stores them in the
 * panel's fields and places them with one ScalingLayout. It then labels the four buttons, turns
 * the tree bean into a tree with lines, and forwards each button's clicks to the handler of the
 * same name on the panel. getImage reflectively asks the panel for an image, using the (String,
 * String) signature prepared in the static block.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Gui for class AJDepTree
 *
 */
public class AJDepTreeGUI implements Serializable
{
    /**
     * Class caches filled on first use by the ternaries below, through classForName.
     */
    static Class stringClass, imageClass;
    static Class[] imageGetterArgs;
    static
    {
        // stringClass is loaded by the first element and reused by the second, which gives the
        // two-String parameter list of getImageForBuilder.
        imageGetterArgs = new Class[] { stringClass == null?(stringClass=classForName("java.lang.String")):stringClass, stringClass == null?(stringClass=classForName("java.lang.String")):stringClass };
    }
    /**
     * Field assignments come before listener registration because each listener is added through
     * target's field; in the reverse order those fields would still be unset at that point. Beans
     * are loaded through this class's loader.
     */
    public void createGui(AJDepTree target)
    {
        try
        {
            // ---------------- create components ----------------
            NCButton                                     nCButton1                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton2                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCTextField                                  nCTextField3                             = (NCTextField) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
            NCButton                                     nCButton4                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            NCButton                                     nCButton5                                = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
            PropertyFileSel                              propertyFileSel6                         = (PropertyFileSel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
            NCTreeBean                                   nCTreeBean7                              = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

            // ---------------- lay out visual components -------------------------
            target.setLayout(new ScalingLayout(315, 301, 739, 891));

            // ---------------- set runtime properties on outermost component --------------------------
            ((AJDepTree)target).unusedBtn                        = nCButton1;
            ((AJDepTree)target).exportBtn                        = nCButton2;
            ((AJDepTree)target).classField                       = nCTextField3;
            ((AJDepTree)target).addBtn                           = nCButton4;
            ((AJDepTree)target).remBtn                           = nCButton5;
            ((AJDepTree)target).cpField                          = propertyFileSel6;
            ((AJDepTree)target).tree                             = nCTreeBean7;

            // ---------------- add subcomponents to parent -------------------------
            target.add(nCButton1);
            ((ScalingLayout)target.getLayout()).putProps(nCButton1, 72.0, 268.0, 76.0, 28.0, 496.0, 856.0, 76.0, 28.0);
            // Between the two sets of four values, classField's width grows by 424 (224 to 648),
            // exactly the gap between the layout's first and third arguments (315 to 739). The
            // bottom buttons keep width 76 and height 28 but shift by 424 in x and 588 in y, for
            // example 152,268 to 576,856.
            target.add(nCButton2);
            ((ScalingLayout)target.getLayout()).putProps(nCButton2, 152.0, 268.0, 76.0, 28.0, 576.0, 856.0, 76.0, 28.0);
            target.add(nCTextField3);
            ((ScalingLayout)target.getLayout()).putProps(nCTextField3, 4.0, 32.0, 224.0, 24.0, 4.0, 32.0, 648.0, 24.0);
            // addBtn sits right of classField on the same row at y 32, and both are 24 high.
            target.add(nCButton4);
            ((ScalingLayout)target.getLayout()).putProps(nCButton4, 232.0, 32.0, 76.0, 24.0, 656.0, 32.0, 76.0, 24.0);
            target.add(nCButton5);
            ((ScalingLayout)target.getLayout()).putProps(nCButton5, 232.0, 268.0, 76.0, 28.0, 656.0, 856.0, 76.0, 28.0);
            target.add(propertyFileSel6);
            ((ScalingLayout)target.getLayout()).putProps(propertyFileSel6, 4.0, 4.0, 304.0, 24.0, 4.0, 4.0, 728.0, 24.0);
            // The tree fills the middle; its height grows from 196 to 788, a gain of 592 against
            // the 590 between the layout's second and fourth arguments (301 and 891).
            target.add(nCTreeBean7);
            ((ScalingLayout)target.getLayout()).putProps(nCTreeBean7, 4.0, 64.0, 304.0, 196.0, 4.0, 64.0, 728.0, 788.0);

            // ---------------- set properties --------------------------
            nCButton1.setLabel("Unused");
            // Only the buttons get labels; classField, cpField and the tree keep their bean
            // defaults apart from the two tree settings below.
            nCButton2.setLabel("Export");
            nCButton4.setLabel("Add");
            nCButton5.setLabel("Remove");
            // AJDepTree.initGui sets tree mode again on the list canvas after it adds its root
            // node.
            nCTreeBean7.setTree(true);
            nCTreeBean7.setDrawLines(true);

            // ---------------- add event handlers --------------------------
            ((AJDepTree)target).unusedBtn.addActionListener(new ActionListener()
            {
                // Each listener only forwards the event; cpField, classField and the tree get no
                // listener here.
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJDepTree)target).unusedBtn_actionPerformed(evt);
                }
            });
            ((AJDepTree)target).exportBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJDepTree)target).exportBtn_actionPerformed(evt);
                }
            });
            ((AJDepTree)target).addBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJDepTree)target).addBtn_actionPerformed(evt);
                }
            });
            ((AJDepTree)target).remBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    ((AJDepTree)target).remBtn_actionPerformed(evt);
                }
            });
            
        }
        catch (Exception ex)
        {
            // The exception is printed and createGui returns normally with a partly built panel.
            ex.printStackTrace();
        }
    }
    /**
     * Yields target.getImageForBuilder(name, packagePath) when target has a public method with two
     * String parameters that is declared to return exactly Image; in every other case, a thrown
     * exception included, it yields null.
     */
    public Image getImage(Object target, String name)
    {
        // The leading dot handles default-package classes. "de.synevia.anyj.AJDepTree"
        // becomes "/de/synevia/anyj".
        String pack = ("."+target.getClass().getName());
        pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
        
        Image result = null;
        try
        {
            Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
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
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers inside
     * static initializers need no try block.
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
