package util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A field of a class file: access flags, name and type descriptor (signature).
 */
public class FieldInfo
{
   public int accessFlags;
   public ConstantPoolInfo name, signature;

   void read(DataInputStream in, ConstantPoolInfo[] pool) throws IOException
   {
      accessFlags = in.readUnsignedShort();
      name = pool[in.readUnsignedShort()];
      signature = pool[in.readUnsignedShort()];
      ClassFile.skipAttributes(in);
   }

   public String toString()
   {
      return ClassFile.typeString(signature.strValue, " " + name);
   }
}
