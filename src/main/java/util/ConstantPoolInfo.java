package util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the constant pool of a class file. name is the kind of the entry ("Utf8", "Class",
 * "Methodref", ...); arg1 and arg2 are the entries it refers to, e.g. the Utf8 name of a Class.
 */
public class ConstantPoolInfo
{
   static final String[] KINDS = { null, "Utf8", null, "Integer", "Float", "Long", "Double",
      "Class", "String", "Fieldref", "Methodref", "InterfaceMethodref", "NameAndType", null, null,
      "MethodHandle", "MethodType", "Dynamic", "InvokeDynamic", "Module", "Package" };

   public int tag;
   public String name;
   /** The text of a Utf8 entry. */
   public String strValue;
   /** The number of a number entry, the kind of a MethodHandle, the bootstrap method of a Dynamic. */
   public Number numValue;
   public ConstantPoolInfo arg1, arg2;
   int index1, index2;

   /**
    * Reads one entry; false for an unknown tag. Long and Double entries take two pool slots.
    */
   boolean read(DataInputStream in) throws IOException
   {
      tag = in.readUnsignedByte();
      name = tag < KINDS.length ? KINDS[tag] : null;
      switch (tag)
      {
         case 1: strValue = in.readUTF(); break;
         case 3: numValue = Integer.valueOf(in.readInt()); break;
         case 4: numValue = Float.valueOf(in.readFloat()); break;
         case 5: numValue = Long.valueOf(in.readLong()); break;
         case 6: numValue = Double.valueOf(in.readDouble()); break;
         case 7: case 8: case 16: case 19: case 20: index1 = in.readUnsignedShort(); break;
         case 9: case 10: case 11: case 12:
            index1 = in.readUnsignedShort(); index2 = in.readUnsignedShort(); break;
         case 15: numValue = Integer.valueOf(in.readUnsignedByte()); index1 = in.readUnsignedShort(); break;
         case 17: case 18: numValue = Integer.valueOf(in.readUnsignedShort()); index2 = in.readUnsignedShort(); break;
         default: return false;
      }
      return true;
   }

   /** Links arg1 and arg2 to the entries of the pool. */
   void resolve(ConstantPoolInfo[] pool)
   {
      if (index1 > 0) arg1 = pool[index1];
      if (index2 > 0) arg2 = pool[index2];
   }

   /** The text, number or the texts of the entries referred to, e.g. "java/lang/String". */
   public String toString()
   {
      if (strValue != null) return strValue;
      if (arg1 == null && arg2 == null) return String.valueOf(numValue);
      if (arg1 == null) return arg2.toString();
      return arg2 == null ? arg1.toString() : arg1 + " " + arg2;
   }
}
