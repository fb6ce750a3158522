package de.synevia.util;

import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * This can be used as in inherited class to provide further functionality on existing MethodDescriptors
 * (for instance for Bean's wrappers).
 * A new constructor, setter and getter parameters are provided to be able to refer to a EventSetDescriptor that has been used to created the 
 * MethodDescriptor that is encapsulated.
 */
public class NCMethodDescriptor  {

	/**
	 * A wrapper around a MethodDescriptor. All descriptor calls go to the wrapped object; only the
	 * event set descriptor is stored here, may be null, and can be replaced independently.
	 */
	MethodDescriptor inner;
	EventSetDescriptor eventSetDescriptor;

	public NCMethodDescriptor(MethodDescriptor inner,EventSetDescriptor evs)
	{
		this.inner = inner;	
		eventSetDescriptor = evs;
	}

	public void setEventSetDescriptor(EventSetDescriptor eventSetDescriptor)
		{this.eventSetDescriptor=eventSetDescriptor;
		}
	public EventSetDescriptor getEventSetDescriptor()
		{return eventSetDescriptor;
		}

	/////////////////////////////////////////////////////////
	// Delegate methods:
	/////////////////////////////////////////////////////////

	public ParameterDescriptor[] getParameterDescriptors()
		{return inner.getParameterDescriptors();}
	public Method getMethod()
		{return inner.getMethod();}
	public void setValue(String attributeName, Object value)
		{inner.setValue(attributeName,value);}
	public void setShortDescription(String text)
		{inner.setShortDescription(text);}
	public void setName(String name)
		{inner.setName(name);}
	public void setHidden(boolean hidden)
		{inner.setHidden(hidden);}
	public void setExpert(boolean expert)
		{inner.setExpert(expert);}
	public void setDisplayName(String displayName)
		{inner.setDisplayName(displayName);}
	public boolean isHidden()
		{return inner.isHidden();}
	public boolean isExpert()
		{return inner.isExpert();}
	public Object getValue(String attributeName)
		{return inner.getValue(attributeName);}
	public String getShortDescription()
		{return inner.getShortDescription();}
	public String getName()
		{return inner.getName();}
	public String getDisplayName()
		{return inner.getDisplayName();}
	public Enumeration attributeNames()
		{return inner.attributeNames();}
	
	/////////////////////////////////////////////////////////
	// delegate standard methods:
	/////////////////////////////////////////////////////////
	
	public String toString()
		{return inner.toString();}
	/**
	 * The hash code and string form are those of the wrapped descriptor, so a wrapper hashes like
	 * the descriptor it wraps.
	 */
	public int hashCode()
		{return inner.hashCode();}
	public boolean equals(Object obj)
		{if (obj instanceof NCMethodDescriptor) obj = ((NCMethodDescriptor)obj).inner;
		return inner.equals(obj);}

}
