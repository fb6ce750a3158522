/*
 * Builds a fixed Swing form inside a TestEditor: a tree in a scroll pane, two checkboxes, a label
 * and a text field. Each component is registered with a ScalingLayout through putProps right after
 * it is added. getImage lets a target object supply its own image by reflection, using the String
 * pair in imageGetterArgs and the lazily filled class caches. classForName turns a missing class
 * into an Error.
 */
package de.synevia.modeller.editors;

public class TestEditorGUI
    implements java.io.Serializable
{
    public void createGui(TestEditor obj) {
        // Any exception while building is printed and swallowed, so the editor can be left with
        // only some of its components added.
        try {
    
        //Container: Scrolled
        javax.swing.JTree scrolled = new javax.swing.JTree();
        javax.swing.JScrollPane scrolled1 = new javax.swing.JScrollPane(scrolled);
    
        javax.swing.JCheckBox panel2 = new javax.swing.JCheckBox();
    
        javax.swing.JCheckBox panel3 = new javax.swing.JCheckBox();
    
        javax.swing.JLabel panel4 = new javax.swing.JLabel();
    
        javax.swing.JTextField panel5 = new javax.swing.JTextField();
    
        //Add all of the top-level containers:
        obj.setLayout(new de.synevia.runtime.ScalingLayout(161,166,558,549));
    
        obj.add(scrolled1);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(scrolled1,0.0,76.0,160.0,90.0,0.0,76.0,556.0,472.0);
        obj.add(panel2);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(panel2,0.0,52.0,121.0,21.0,0.0,52.0,121.0,21.0);
        obj.add(panel3);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(panel3,0.0,32.0,121.0,21.0,0.0,32.0,121.0,21.0);
        obj.add(panel4);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(panel4,0.0,4.0,60.0,16.0,0.0,4.0,60.0,16.0);
        obj.add(panel5);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(panel5,64.0,0.0,95.0,24.0,64.0,0.0,492.0,24.0);
    
        //Initialize the components:
    
            panel2.setLabel("a Chieweufhrheckbox");
    
    
            // setLabel on a button sets the same text that setText would.
            panel3.setLabel("asdasdasdasdasda");
    
    
            panel4.setText("LABEL");
            panel4.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    
    
    
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //some static helper methods
    static java.lang.Class[] imageGetterArgs = {
            (TestEditorGUI.stringClass == null)?(TestEditorGUI.stringClass =
            TestEditorGUI.classForName("java.lang.String")):TestEditorGUI.stringClass,
            (TestEditorGUI.stringClass == null)?(TestEditorGUI.stringClass =
            TestEditorGUI.classForName("java.lang.String")):TestEditorGUI.stringClass
        };
    
    /**
     * This field is declared after imageGetterArgs but has no initializer, so the String class
     * stored here by the array initializer is kept; the qualified name TestEditorGUI.stringClass
     * lets that earlier initializer refer to the field before this declaration.
     */
    static Class stringClass;
    static Class imageClass;
    
    /** gets an image for the object by calling its public method
        "getImageForBuilder(String, String)", if it has one returning an Image */
    public java.awt.Image getImage(java.lang.Object obj, String name) {
        //find out package path
        String pack = "."+obj.getClass().getName();
        // A dot is prepended so that a class with no package still has one to cut at: a.b.C gives
        // /a/b, and C gives an empty string.
        pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
        java.awt.Image result = null;
        try {
            // getMethod throws NoSuchMethodException when the method is absent, and the empty
            // catch turns that into a null result, as it does for any exception from invoke.
            java.lang.reflect.Method method = obj.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            // The return type must be exactly Image, since a subclass fails the == test.
            if (method != null && 
                method.getReturnType()==
                ((imageClass == null)?(imageClass = classForName("java.awt.Image")):imageClass)
               )
               result = (java.awt.Image) method.invoke(obj,new Object[]{name,pack});
        }
        catch(Exception exept) { }
        return result;
    }
    
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException exept) {
            // The checked ClassNotFoundException is turned into an unchecked Error, so the call
            // can sit inside the static field initializers.
            throw new NoClassDefFoundError(exept.getMessage());
        }
    }
}
