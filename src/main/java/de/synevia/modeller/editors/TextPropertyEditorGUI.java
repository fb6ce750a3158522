/*
 * Builds the single plain-text editing area of a TextPropertyEditor: a JEditorPane wrapped in a
 * scroll pane and scaled by ScalingLayout. The pane itself is handed to the editor's textPane
 * field so the editor can reach the text. The reflective getImage helper and its class caches
 * repeat the image lookup of TestEditorGUI.
 */
package de.synevia.modeller.editors;

public class TextPropertyEditorGUI
    implements java.io.Serializable
{
    public void createGui(TextPropertyEditor obj) {
        try {
    
        //Container: textPane
        javax.swing.JEditorPane textPane1 = new javax.swing.JEditorPane("text/plain", "");
        javax.swing.JScrollPane textPane2 = new javax.swing.JScrollPane(textPane1);
    
        //Add all of the top-level containers:
        obj.setLayout(new de.synevia.runtime.ScalingLayout(105,170,868,842));
    
        // The field gets the inner editor pane, not the scroll pane that is added to the
        // container.
        obj.textPane = textPane1;
        obj.add(textPane2);
        ((de.synevia.runtime.ScalingLayout) obj.getLayout()).putProps(textPane2,0.0,0.0,104.0,168.0,0.0,0.0,868.0,168.0);
    
    
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //some static helper methods
    static java.lang.Class[] imageGetterArgs = {
            (TextPropertyEditorGUI.stringClass == null)?(TextPropertyEditorGUI.stringClass =
            TextPropertyEditorGUI.classForName("java.lang.String")):TextPropertyEditorGUI.stringClass,
            (TextPropertyEditorGUI.stringClass == null)?(TextPropertyEditorGUI.stringClass =
            TextPropertyEditorGUI.classForName("java.lang.String")):TextPropertyEditorGUI.stringClass
        };
    
    static Class stringClass;
    static Class imageClass;
    
    /** gets an image for the object by calling its public method
        "getImageForBuilder(String, String)", if it has one returning an Image */
    public java.awt.Image getImage(java.lang.Object obj, String name) {
        //find out package path
        String pack = "."+obj.getClass().getName();
        // For a class x.y.Z the package path becomes /x/y.
        pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
        java.awt.Image result = null;
        try {
            java.lang.reflect.Method method = obj.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if (method != null && 
                method.getReturnType()==
                ((imageClass == null)?(imageClass = classForName("java.awt.Image")):imageClass)
               )
               result = (java.awt.Image) method.invoke(obj,new Object[]{name,pack});
        }
        catch(Exception exept) { }
        // The result stays null whenever the object has no such public method, the method returns
        // another type, or invoking it throws.
        return result;
    }
    
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException exept) {
            // The Error is unchecked, so the static initializer above can call this without a try
            // block.
            throw new NoClassDefFoundError(exept.getMessage());
        }
    }
}
