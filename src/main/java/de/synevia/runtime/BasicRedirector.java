package de.synevia.runtime;

import de.synevia.util.Tracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>Title: AppBuilder Runtime</p>
 * <p>Description: Basic Redirector Implementation.
 * It will search a method in the target with the following signature:
 * public void foo( SomeAwtEvent e ) {}
 *
 * Note: You must implent the signature with exact match
 * or else you will get NoSuchMethodException-Thrown</p>
 *
 */
public class BasicRedirector implements IRedirector {
  /**
   * Calls a handler method on the target by reflection, choosing it by name and by the event's
   * runtime class.
   */
  protected Object target;
  protected String action;
  protected String methName;

  /**
   * initializes the redirector.
   *
   * @param target the redirectors target
   * @param method the name of the property
   * @param interfaceMethod the name of the interfaceMethod to trigger
   */
  public void init(  Object target, String method, String interfaceMethod ) {
    this.target = target;
    // action is the handler name that invoke looks up; interfaceMethod goes into methName.
    this.action = method;
    this.methName = interfaceMethod;
  }

  /**
   * Invoke the event on the given target.
   *
   * @param arg the argument passed along the handler method, i.e. the event
   */
  protected void invoke( Object arg ) {
    try {
      // The parameter type is the runtime class of arg exactly, so a handler declared with a
      // superclass parameter is not found. A null arg ends in the generic catch.
      Method m = getMethod( action, new Class[] {arg.getClass() } );
      m.invoke(  target, new Object[] { arg } );
    }
    catch( NoSuchMethodException ne ) {
      // A missing handler is only logged, with the signature it expects.
      Tracer.This.println( "please implement:   public void " + action + "(" + arg.getClass().getName() + ")  on class " +
			   target.getClass().getName() );
    }
    catch( InvocationTargetException e1 ) {
      ( e1.getTargetException() ).printStackTrace();
    }
    catch( Exception ee ) {
      ee.printStackTrace();
    }
  }

  /**
   * Returns the given Method in Class clazz.
   *
   * @param name name of the event handler Method
   * @param arg Argument Objects to check for the event handler signature
   * @return Method if found
   * @throws Exception
   */
  protected Method getMethod( String name, Class[] arg ) throws Exception {
    return target.getClass().getMethod( name, arg );
  }
}
