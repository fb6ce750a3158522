/*
 * Builds the rule options panel for an AJLintOptions target: a caption label and a tree bean
 * created through java.beans.Beans.instantiate, both placed with a ScalingLayout. The tree is
 * handed to target.rulesView for the target to fill. getImage reflectively calls the target's
 * public getImageForBuilder(String, String), passing the image name and a slash path derived from
 * the target's package. The String and Image Class objects are looked up lazily and cached in
 * static fields.
 */
package de.synevia.anyj.jivelint;

import java.awt.Image;

import javax.swing.JLabel;

public class AJLintOptionsGUI implements java.io.Serializable
{

public void createGui(de.synevia.anyj.jivelint.AJLintOptions target) {

try {
JLabel label = new JLabel();
de.synevia.anyj.jwidgets.beans.NCTreeBean treeBean = (de.synevia.anyj.jwidgets.beans.NCTreeBean) (java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean"));
// The layout must be installed before the putProps calls, because each of them casts
// target.getLayout() to ScalingLayout.
target.setLayout(new de.synevia.runtime.ScalingLayout(240, 228, 720, 738));
// Must be set here, since AJLintOptions.initTree uses rulesView right after this method returns.
target.rulesView = treeBean;
target.add(label);
((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(label, 8,0,300,16,8,0,300,16);
target.add(treeBean);
((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(treeBean, 4,20,232,204,4,20,712,712);
label.setText("Active Rules");
}
catch (Exception ex) {
// Any failure is only printed, which can leave the panel with just the parts added so far.
ex.printStackTrace();
}
}


//
// beautified access to the image handling
//
static Class[] imageGetterArgs = new Class[]
    {
        AJLintOptionsGUI.stringClass == null
        ? (AJLintOptionsGUI.stringClass = classForName("java.lang.String"))
        : AJLintOptionsGUI.stringClass,
        AJLintOptionsGUI.stringClass == null
        ? (AJLintOptionsGUI.stringClass = classForName("java.lang.String"))
        : AJLintOptionsGUI.stringClass
    };
/**
 * It has no initializer, so the value stored while imageGetterArgs above was being built is kept.
 */
static Class stringClass;

/*
  * Function that returns Image to be used in the render method.
  */
public Image getImage(Object target, String name)
{
    // Example: de.synevia.anyj.jivelint.AJLintOptions becomes ".de.synevia.anyj.jivelint" and then
    // "/de/synevia/anyj/jivelint". The leading dot keeps lastIndexOf non-negative for a class with
    // no package, giving "".
    String pack = "." + target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image result = null;
    try
    {
        // getMethod sees only public methods; if none matches, the exception is swallowed below
        // and null is returned.
        java.lang.reflect.Method m = target.getClass().
                                     getMethod("getImageForBuilder", imageGetterArgs);
        if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
            result = (Image)m.invoke(target, new Object[] {name, pack});
    }
    catch(Exception ex)
    {}
    // Null whenever the method is missing, has another return type, or throws.
    return result;
}

static Class imageClass;

/**
 * Turns the checked ClassNotFoundException into an unchecked error so it can be used in field
 * initializers.
 */
static Class classForName(String className) {
    try {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
}
}
