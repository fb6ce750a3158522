package util;

/**
 * A method of a class file: access flags, name and descriptor, e.g. "(ILjava/lang/String;)V".
 */
public class MethodInfo extends FieldInfo
{
   public String toString()
   {
      return name + signature.strValue;
   }
}
