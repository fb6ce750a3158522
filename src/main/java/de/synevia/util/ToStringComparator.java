/*
 * Orders objects by the natural String order of their toString() results, so two objects with
 * equal text count as equal whatever their type.
 */
package de.synevia.util;

import synevia.collections.NCComparator;

class ToStringComparator extends NCComparator
{
	public boolean isSmaller(Object o1, Object o2)
  	{
  		return ((o1.toString()).compareTo((o2.toString()))<0);
  	}
	public boolean isBigger(Object o1, Object o2)
  	{
  		return ((o1.toString()).compareTo((o2.toString()))>0);
  	}
	public boolean isEqual(Object o1, Object o2)
  	{
  		return ((o1.toString()).compareTo((o2.toString()))==0);
  	}
	public boolean isSmallerOrEqual(Object o1, Object o2)
  	{
  		return ((o1.toString()).compareTo((o2.toString()))<=0);
  	}
	public boolean isBiggerOrEqual(Object o1, Object o2)
  	{
  		return ((o1.toString()).compareTo((o2.toString()))>=0);
  	}
}
