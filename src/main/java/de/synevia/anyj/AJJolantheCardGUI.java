/*
 * Builds the AJJolantheCard layout from one NCButtonTabbedPane, stored as the card's cardPanel.
 * The pane fills the whole area in both sizes: box 0,0,216,216 in the 216 by 217 size, and
 * 0,0,920,940 in the 920 by 940 size. Tab changes reach the card through CardStateListener. Unlike
 * the JavaDoc builder, it uses no instantiation hook. getImage works the same way, asking the
 * target's getImageForBuilder and returning null without it.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

public class AJJolantheCardGUI implements java.io.Serializable {
    static Class[] imageGetterArgs = {AJJolantheCardGUI.stringClass == null ? AJJolantheCardGUI.stringClass = classForName("java.lang.String") : AJJolantheCardGUI.stringClass, AJJolantheCardGUI.stringClass == null ? AJJolantheCardGUI.stringClass = classForName("java.lang.String") : AJJolantheCardGUI.stringClass};

    public void createGui(AJJolantheCard target) {
        try {
        de.synevia.swingx.NCButtonTabbedPane cardTabs = (de.synevia.swingx.NCButtonTabbedPane)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.swingx.NCButtonTabbedPane");

        target.setLayout(new de.synevia.runtime.ScalingLayout(216, 217, 920, 940));

            target.cardPanel = cardTabs;
            target.add(cardTabs);
((ScalingLayout)target.getLayout()).putProps (cardTabs, 0.0d,  0.0d,  216.0d,  216.0d,  0.0d,  0.0d,  920.0d,  940.0d);


// Added after cardPanel is assigned, since the listener is registered through target.cardPanel.
target.cardPanel.addChangeListener(new CardStateListener(this, target));

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public Image getImage(Object target, String name) {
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
    static Class stringClass;
    static Class imageClass;
    static Class classForName(String className) {
        try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
