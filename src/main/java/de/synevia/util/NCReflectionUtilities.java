/*
 * Reflection and JavaBeans helpers for inspecting classes and calling methods by name. The bean
 * methods ask the Introspector for a class's event sets or properties and append the results to a
 * Vector the caller supplies. PerformAction looks up a public two-Object method by name and calls
 * it through a shared static argument array guarded by a lock. The type helpers test primitive
 * types, assignability and setter parameter types, and keep no state.
 */
package de.synevia.util;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;


public class NCReflectionUtilities
{


  /**
   * Shared by every PerformAction call; the lock there stops two threads overwriting each other's
   * arguments between filling the array and invoking.
   */
  static Object[] args = new Object[2];

  /**
   * True only for the eight primitive types and void, so wrapper classes such as Integer.class
   * give false.
   */
  public static boolean IsIntegralType(Class a)
  {
    if (
        a==int.class
        ||
        a==float.class
        ||
        a==double.class
        ||
        a==short.class
        ||
        a==char.class
        ||
        a==long.class
        ||
        a==boolean.class
        ||
        a==byte.class
        ||
        a==void.class)
      return true;
    return false;
  }

  /**
   * Exact parameter signature PerformAction looks for, so the target method must declare (Object,
   * Object).
   */
  static Class[] actionTypes = {Object.class, Object.class};

  /**
   * Walks a's superclass chain; when the target is an interface, it recurses into each directly
   * implemented interface, which covers superinterfaces. Two nulls count as equal, but a single
   * null gives false.
   */
  public static boolean IsInstanceOf(Class a, Class subclass)
  {
    if (a==subclass)
      return true;

    if (a==null || subclass==null)
      return false;

    for (Class curr=a; curr!=null; curr=curr.getSuperclass())
    {
      if (curr==subclass)
        return true;
      else if (subclass.isInterface())
      {
        Class[] interfaces = curr.getInterfaces();
        for (int n=0; n<interfaces.length; n++)
          if (IsInstanceOf(interfaces[n], subclass))
            return true;
      }
    }
    return false;
  }

  /**
   * Appends one NCMethodDescriptor for each listener method of each event set, paired with its
   * event set. If introspection fails, the trace is printed and the vector keeps whatever was
   * added before.
   */
  public static void GetBeanActionsFor(Class clazz, Vector result)
  {
    try
    {
      BeanInfo info = Introspector.getBeanInfo(clazz);

      EventSetDescriptor[] evsd = info.getEventSetDescriptors();
      for (int n=0; n<evsd.length; n++)
      {
        MethodDescriptor[] m = evsd[n].getListenerMethodDescriptors();
        for (int i=0; i<m.length; i++)
        {
          NCMethodDescriptor descr =
                new NCMethodDescriptor(m[i], evsd[n]);

          result.addElement(descr);
        }

      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Appends every property descriptor the Introspector reports, which includes inherited ones such
   * as "class".
   */
  public static void GetBeanPropertiesFor(Class clazz, Vector result)
  {
    try
    {
      BeanInfo info = Introspector.getBeanInfo(clazz);

      PropertyDescriptor[] props = info.getPropertyDescriptors();
      for (int n=0; n<props.length; n++)
        result.addElement(props[n]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * If the lookup fails, the trace is printed and m stays null, so invoke throws and the second
   * catch returns null. When the called method itself throws, its own exception is printed rather
   * than the wrapper.
   */
  public static Object PerformAction(Object object, String action, Object arg, Object trigger)
  {
    Method m = null;
    try
    {
      m = object.getClass().getMethod(action, actionTypes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      synchronized(args)
      {
        args[0] = arg;
        args[1] = trigger;
        return m.invoke(object, args);
      }
    }
    catch (Exception e)
    {
      if (e instanceof InvocationTargetException)
        ((InvocationTargetException)e).getTargetException().printStackTrace();
      else
        e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the parameter type of the first public void method with this name and exactly one
   * parameter, or null if none matches; with overloads, the result depends on the order getMethods
   * returns them in.
   */
  public static Class GetArgumentTypeForSetterMethod(Class cls, String methodName)
  {
    Method[] methods = cls.getMethods();
    for (int n=0; methods!=null && n<methods.length; n++)
    {
      Class[] par = null;
      if (methods[n].getReturnType()==void.class &&
          methods[n].getName().equals(methodName) &&
          (par=methods[n].getParameterTypes())!=null &&
          par.length==1)
        return methods[n].getParameterTypes()[0];
    }
    return null;
  }
}
