/*
 * Reads one reflected field of obj into result[0] and returns true. Any exception during the read
 * is logged with the reader class, the object's class and the field name, and false is returned.
 */
package editapp;

import de.synevia.anyj.jwidgets.AbstractDebugFieldReader;
import de.synevia.util.Tracer;

import java.lang.reflect.Field;

public class DebugFieldReader extends AbstractDebugFieldReader {

    public boolean readField(Object obj, Field field, Object[] result){
        try{
            result[0] = field.get(obj);
            return true;
        }
        catch (Exception e) {
            Tracer.This.println("readField failed " + getClass().getName() + " " +
                    obj.getClass().getName() + "::" + field.getName() + " " +
                    e);
        }
        return false;
    }
}
