package util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a class file (up to the format Java 17 writes): its constant pool, class, super class,
 * interfaces, fields and methods. Names inside are in the internal form "a/b/C".
 */
public class ClassFile
{
   public int accessFlags;
   public ConstantPoolInfo[] constantPool;
   public ConstantPoolInfo thisClass, superClass;
   public ConstantPoolInfo[] interfaces;
   public FieldInfo[] fields;
   public MethodInfo[] methods;

   /**
    * Returns the fully qualified name of the class in the given class file, e.g. "a.b.C".
    */
   public static String ScanPackage(String classFilePath) throws Exception
   {
      ClassFile cf = new ClassFile();
      InputStream in = new FileInputStream(classFilePath);
      try
      {
         if (!cf.read(in)) throw new IOException("no class file: " + classFilePath);
      }
      finally
      {
         in.close();
      }
      return cf.getClassName();
   }

   /** "a/b/C" becomes "a.b.C". */
   public static String printClassName(String internalName)
   {
      return internalName.replace('/', '.');
   }

   /**
    * The Java type of the first descriptor in sig followed by varName: "[Ljava/lang/String;" and
    * " b" give "java.lang.String[] b".
    */
   public static String typeString(String sig, String varName)
   {
      int dims = 0;
      while (sig.charAt(dims) == '[') dims++;
      String t;
      switch (sig.charAt(dims))
      {
         case 'L': t = printClassName(sig.substring(dims + 1, sig.indexOf(';', dims))); break;
         case 'B': t = "byte"; break;
         case 'C': t = "char"; break;
         case 'D': t = "double"; break;
         case 'F': t = "float"; break;
         case 'I': t = "int"; break;
         case 'J': t = "long"; break;
         case 'S': t = "short"; break;
         case 'Z': t = "boolean"; break;
         default: t = "void";
      }
      for (int n = 0; n < dims; n++) t += "[]";
      return t + varName;
   }

   /** Drops the first type of a descriptor list: "ILjava/lang/String;" gives "Ljava/lang/String;". */
   public static String nextSig(String sig)
   {
      int i = 0;
      while (sig.charAt(i) == '[') i++;
      return sig.substring(sig.charAt(i) == 'L' ? sig.indexOf(';', i) + 1 : i + 1);
   }

   static void skipAttributes(DataInputStream in) throws IOException
   {
      for (int n = in.readUnsignedShort(); n > 0; n--)
      {
         in.readUnsignedShort();
         in.readFully(new byte[in.readInt()]);
      }
   }

   /**
    * Reads the class file from the stream; false if it is no class file or holds an unknown
    * constant kind.
    */
   public boolean read(InputStream stream) throws IOException
   {
      DataInputStream in = new DataInputStream(stream);
      if (in.readInt() != 0xCAFEBABE) return false;
      in.readUnsignedShort();
      in.readUnsignedShort();
      constantPool = new ConstantPoolInfo[in.readUnsignedShort()];
      for (int i = 1; i < constantPool.length; i++)
      {
         constantPool[i] = new ConstantPoolInfo();
         if (!constantPool[i].read(in)) return false;
         if (constantPool[i].tag == 5 || constantPool[i].tag == 6) i++;
      }
      for (int i = 1; i < constantPool.length; i++)
         if (constantPool[i] != null) constantPool[i].resolve(constantPool);
      accessFlags = in.readUnsignedShort();
      thisClass = constantPool[in.readUnsignedShort()];
      superClass = constantPool[in.readUnsignedShort()];
      interfaces = new ConstantPoolInfo[in.readUnsignedShort()];
      for (int i = 0; i < interfaces.length; i++) interfaces[i] = constantPool[in.readUnsignedShort()];
      fields = new FieldInfo[in.readUnsignedShort()];
      for (int i = 0; i < fields.length; i++) (fields[i] = new FieldInfo()).read(in, constantPool);
      methods = new MethodInfo[in.readUnsignedShort()];
      for (int i = 0; i < methods.length; i++) (methods[i] = new MethodInfo()).read(in, constantPool);
      return true;
   }

   /** The dotted name of this class. */
   public String getClassName()
   {
      return printClassName(thisClass.arg1.strValue);
   }

   /**
    * The dotted names of the classes this class refers to ($ kept), without array types and
    * without the class itself; empty before a successful read.
    */
   public Vector getImports()
   {
      Vector v = new Vector();
      for (int i = 1; constantPool != null && i < constantPool.length; i++)
         if (constantPool[i] != null && constantPool[i].tag == 7 && constantPool[i] != thisClass
             && !constantPool[i].arg1.strValue.startsWith("["))
            v.addElement(printClassName(constantPool[i].arg1.strValue));
      return v;
   }
}
