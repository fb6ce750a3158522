/*
 * Describes a method by adding an argument string to the inherited field description. That string
 * takes part in equality, in storage and in both text forms.
 */
package editapp;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MethodDescription extends FieldDescription
{   
   String argString;

   /**
    * Compared with another MethodDescription, two descriptions are equal when name, class name,
    * path and argument string all match. Compared with anything else, the signature text is
    * compared instead. For example, typePack "a.b", typeClass "C", name "m" and args "int" give
    * "a.b.C m(int)".
    */
   public boolean equals(Object obj)
   {
      if (obj instanceof MethodDescription)
      {
         MethodDescription o=(MethodDescription)obj;
         return o.name.equals(name) && o.className.equals(className)
                && path.equals(o.path) && o.argString.equals(argString);
      }
      else
         return (""+typePack+"."+typeClass+" "+name+"("+argString+")").equals(obj);
   }
   //===========================================================================
   public void storeProperty(DataOutputStream dos) throws Exception
   {
      super.storeProperty(dos);
      // writeUTF throws on null, so a null argument string is stored as the text "(null)". After
      // loading, it comes back as that text, not as null.
      if (argString== null) argString="(null)";
      dos.writeUTF(argString);
   }
   //===========================================================================
   public void loadProperty(DataInputStream dis) throws Exception
   {
      super.loadProperty(dis);
      // Must read in the same order that storeProperty writes: the superclass fields first, then
      // the argument string.
      argString=dis.readUTF();
   }
   //===========================================================================
   public String toExactString()
   {
      String tmpType=typeClass;
      while (tmpType.startsWith(".")) tmpType=tmpType.substring(1);
      return Declaration.modifierFor(modifier) + tmpType + " " + name + "("+argString+")";
   }
   //===========================================================================
   public String toString()
   {
      // The display text is built once and cached. The type package is left out when it is empty
      // or "..".
      if (displayString==null)
      {
         displayString=
                Declaration.modifierFor(modifier)+
                (typePack.length()>0&&!"..".equals(typePack)?typePack+".":"")+typeClass+" "+name+"("+argString+")"+
                " in "+pack+"."+className;
      }
      return displayString;
   }
   //===========================================================================

}
