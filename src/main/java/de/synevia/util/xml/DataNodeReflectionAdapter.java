package de.synevia.util.xml;

import de.synevia.util.stringpersistance.NCStringMapper;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * A Node for a JavaBean: a field written to it also sets the bean property of that name, if the
 * bean has one.
 */
public class DataNodeReflectionAdapter extends Node {
    protected Object bean;

    public DataNodeReflectionAdapter(Object bean) {
        super(bean.getClass().getName().substring(bean.getClass().getName().lastIndexOf('.') + 1));
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }

    protected void putFieldInternal(String fieldname, String value) {
        super.putFieldInternal(fieldname, value);
        try {
            PropertyDescriptor[] pd = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int n = 0; n < pd.length; n++)
                if (pd[n].getName().equals(fieldname) && pd[n].getWriteMethod() != null)
                    pd[n].getWriteMethod().invoke(bean, new Object[]{NCStringMapper.This().decode(pd[n].getPropertyType(), value)});
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot set bean property " + fieldname + " to " + value, e);
        }
    }
}
