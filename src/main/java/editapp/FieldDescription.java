/*
 * Describes one declared field by name and type, with the position, modifiers and owning class and
 * package it shares with Declaration. ConstructFrom expands one parsed declaration into one
 * description per declared name, copying everything but name and position from a template.
 * storeProperty and loadProperty handle these fields in the same order after the superclass data,
 * so the two must stay in step.
 */
package editapp;

import Jack.InputObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class FieldDescription extends Declaration {

    /* <b>Attributes</b> */

    /** name of field
     */
    String name; 
    
    /** type of field
     */
    String typePack;
    String typeClass;
    
    
    /**
     * Each element starts at a name. After adding it, the inner loop moves n onto the next KOMMA
     * token, skipping anything in between such as an initialiser, and the outer n++ steps past the
     * comma onto the following name; tokens a , b give descriptions for a and b.
     */
    public static Vector ConstructFrom(InputObject is, FieldDescription template) {
        InputObject[] isarr = is.getContent();
        Vector result = new Vector();
        for (int n = 0; n < isarr.length; n++) {
            FieldDescription fd = new FieldDescription();
            fd.setDP(template.path, isarr[n].linePosition() + 1, isarr[n].colPosition(), isarr[n].length());
            fd.className = template.className;
            fd.pack = template.pack;
            fd.name = isarr[n].toString();
            fd.modifier = template.modifier;
            fd.typeClass = template.typeClass;
            fd.typePack = template.typePack;
            result.addElement(fd);
            // skip to the separator before the next declared name
            for (; n < isarr.length && isarr[n].getIntVal() != JWJavaParser.KOMMA; n++) {}
        }
        return result;
    }
    
	public String getTypePack() {
        return typePack;
	}
	
	public String getTypeClass() {
		return typeClass;
	}
	
	
    public boolean equals(Object obj) {
        if (obj instanceof FieldDescription) {
            FieldDescription o = (FieldDescription)obj;
            return (o.name.equals(name) 
                 && o.className.equals(className) 
                 && o.typeClass.equals(typeClass) 
                 && path.equals(o.path));
        }
        // Any other object matches only if it equals the string typePack.typeClass name, for
        // example "java.lang.String title".
        return (typePack + "." + typeClass + " " + name).equals(obj); 
    }

    public void storeProperty(DataOutputStream dos) throws Exception {
        super.storeProperty(dos);
        // Nulls become empty strings because writeUTF cannot write null; loadProperty reads name,
        // typeClass and typePack back in this order.
        if (name == null) name = "";
        if (typeClass == null) typeClass = "";
        if (typePack == null) typePack = "";
        dos.writeUTF(name);
        dos.writeUTF(typeClass);
        dos.writeUTF(typePack);
    }

    public void loadProperty(DataInputStream dis) throws Exception {
        super.loadProperty(dis);
        name = dis.readUTF();
        typeClass = dis.readUTF();
        typePack = dis.readUTF().intern();
    }
    
    public String getName() {
    	return name;
    }
    
    public String toExactString() {
        String tmpType = typeClass; 
        // Strips every leading dot, so "..Foo" prints as "Foo".
        if (tmpType.startsWith(".")) {
            for (; tmpType.startsWith("."); tmpType = tmpType.substring(1));
        }
        return (Declaration.modifierFor(modifier) + tmpType + " " + name);
    }

	
    public String toString() {
    	// Built once and cached, so later changes to the fields are not reflected.
    	if (displayString == null) {
            displayString =              
            Declaration.modifierFor(modifier) + 
            typePack + "." + typeClass + " " + name + " in " + 
            pack + "." + className;
    	}
        return displayString;
    }
}
