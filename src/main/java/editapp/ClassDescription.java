/*
 * Describes a class or interface by package, name, superclass and a set of interface names, with
 * one text form for source code and one for display. storeProperty writes these after the
 * inherited properties and loadProperty reads them back in the same order, so the two must change
 * together. Two descriptions are equal when package, class name and path match, and a description
 * also equals the string "pack.className".
 */
package editapp;

import DalbeRen.JIterationFunc;
import DalbeRen.JSet;

import Jack.InputObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

	/**
* The class descriptor for a given project file.
*/
public class ClassDescription extends Declaration implements Serializable{

  public String superClass(){ return superClass; }

	String[] interfacesAsArray(){
		String result[] = new String[interf.size()];
		interf.forAll(new JIterationFunc(){
			int n = 0;
			public boolean func(Object o){
				result[n++] = o.toString();
				return false;
			}
		});
		return result;
	}

  public JSet interfaceSet(){
    return interf;
  }

	/** Returns an expression to be used for sourcecode. */
  public String toExactString(){
		// Leading dots are stripped, e.g. ".Foo" becomes "Foo"; interfaces show no superclass and
		// introduce their interface list with "extends" instead of "implements".
		String tmpType = className; while(tmpType.startsWith(".")) tmpType = tmpType.substring(1);
    return Declaration.modifierFor(modifier) + (isInterface ? "interface " : "class ") // type
    		+ tmpType + (superClass != null && !isInterface ? " extends " + superClass : "")
				+ (interf.size() > 0 ? (isInterface ? " extends" : " implements") + interfaces() : "");
  }

  public String toString(){
    // The text is built once and cached, so later changes to the fields do not show in it.
    if (displayString == null){
      displayString = Declaration.modifierFor(modifier) + (isInterface ? "interface " : "class ") // type
          + pack + "." + className + (superClass == null ? "" : " extends " + superClass)
          + (interf.size() > 0 ? " implements" + interfaces() : "");
    }
    return displayString;
  }

  String superClass;

  boolean isInterface = false;
  JSet interf = new JSet(1);

	static final long serialVersionUID = 7162625831330855068L;

  public boolean isInterface(){ return isInterface; }

  /**
   * Only every second content element is read, starting at 0; a dotted name keeps the text from
   * its last dot on, so "java.io.Serializable" is stored as ".Serializable".
   */
  void readInterfacesFrom(Jack.InputObject is){
    Jack.InputObject[] isarr = is.getContent();
    for (int n = 0; n < isarr.length; n+=2){
      String s = isarr[n].toString();
			int i = s.indexOf('.');
			if (i >= 0) s = s.substring(s.lastIndexOf('.'));
      interf.add(s);
    }
  }

  /**
   * For any other object the "pack.className" string is compared, so the string "java.util.Vector"
   * equals a description with pack "java.util" and className "Vector".
   */
  public boolean equals(Object o){
    if (o instanceof ClassDescription)
      return pack.equals(((ClassDescription)o).pack)
      && className.equals(((ClassDescription)o).className) && path.equals(((ClassDescription)o).path);
    else
			return (pack+"."+className).equals(o);
  }

  /**
   * After the inherited properties it writes the superclass, the interface flag, the interface
   * count and then each interface name.
   */
  public void storeProperty(DataOutputStream dos) throws Exception{
    super.storeProperty(dos);
    // A null superClass is written as "". loadProperty reads "" back as "Object", so a null
    // superclass does not round-trip.
    dos.writeUTF(superClass == null ? "" : superClass);
    dos.writeBoolean(isInterface);
    dos.writeInt(interf.size());
		Enumeration e = interf.enumerate();
		while(e.hasMoreElements())
      dos.writeUTF((String)e.nextElement());
  }

	/**
	 * Each name gets a leading space and a trailing comma, and the last comma is cut, so {A, B}
	 * gives " A, B". Callers use it only on a non-empty set, since an empty buffer makes
	 * charAt(-1) throw.
	 */
	String interfaces(){
		final StringBuffer result = new StringBuffer(32);
		interf.forAll(new JIterationFunc(){
			public boolean func(Object o){
				result.append(" " + o.toString());
        result.append(",");
	    	return false;
			}
		});
		if (result.charAt(result.length()-1) == ',') result.setLength(result.length() - 1);
		return result.toString();
	}

  public void loadProperty(DataInputStream dis) throws Exception{
    super.loadProperty(dis);
    superClass = dis.readUTF();
    // An empty stored superclass comes back as "Object".
    if (superClass.length() == 0) superClass = "Object";
    isInterface = dis.readBoolean();
    int si = dis.readInt();
    // Names are added to the existing set, so loading into a used object merges with its old
    // interfaces.
    for (int n = 0; n < si; n++) interf.add(dis.readUTF());
  }

}
