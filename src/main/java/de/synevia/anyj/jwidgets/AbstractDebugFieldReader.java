/*
 * Declares one abstract method that subclasses implement, taking an object, a reflected Field and
 * an Object array.
 */
package de.synevia.anyj.jwidgets;

import java.lang.reflect.Field;

public abstract class AbstractDebugFieldReader
{

/**
 * The shown code gives no meaning to the boolean or the array; each subclass defines them.
 */
public abstract boolean readField(Object object, Field field,Object[] resultValue);

}
