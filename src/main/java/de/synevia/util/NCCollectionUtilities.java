/*
 * Sorts and converts arrays, Vectors and JUnsafeArray values by wrapping each in an NCIndexWrapper
 * adapter, so one quicksort and one copy loop serve all three. String sorting uses a shared
 * ToStringComparator. Sorting works in place through the adapter's set, while ToVector and ToArray
 * build new containers.
 */
package de.synevia.util;

import DalbeRen.JUnsafeArray;

import java.util.Vector;

import synevia.collections.NCComparator;

public class NCCollectionUtilities
{
	public static void SortByString(Object[] o)
	{
		QuickSort(new ArrayAdapter(o), StringComparator);
	}
	public static void SortByString(Vector v)
	{
		QuickSort(new VectorAdapter(v), StringComparator);
	}
	public static void SortByString(JUnsafeArray v)
	{
		QuickSort(new JUnsafeArrayAdapter(v), StringComparator);
	}
	public static Vector ToVector(Object[] o)
	{
		return ToVector(new ArrayAdapter(o));
	}
	public static Object[] ToArray(Vector v)
	{
		return ToArray(new VectorAdapter(v));
	}
	public static void AddAll(Vector v, Object[] arr)
	{
		AddAll(v,new ArrayAdapter(arr));
	}

	// *** STUFF FOR JUST-IN-TIME MY_COLLECTIONS ***
	static NCComparator StringComparator = new ToStringComparator();

	/**
	 * Appends in index order after whatever v already holds.
	 */
	static void AddAll(Vector v, NCIndexWrapper arr)
	{
		int n;
		for(n=0;n<arr.size();n++)
			v.addElement(arr.at(n));
	}
	
	static Vector ToVector(NCIndexWrapper arr)
	{
		int n;
		int size = arr.size();
		Vector result = new Vector(arr.size());
		for(n=0;n<size;n++)
			result.addElement(arr.at(n));
		return result;
	}

	static Object[] ToArray(NCIndexWrapper arr)
	{
		int n;
		int size = arr.size();
		Object[] result = new Object[size];
		for(n=0;n<size;n++)
			result[n]=arr.at(n);
		return result;
	}
	/**
	 * An empty container gives hi=-1 and a one-element one hi=0; both fail the hi0 > lo0 check
	 * without touching any element.
	 */
	public static void QuickSort(NCIndexWrapper a, NCComparator ge)
	{
		QuickSort(a, 0, a.size()-1, ge);
	}
	public static void QuickSort(JUnsafeArray a, NCComparator ge)
	{
		QuickSort(new JUnsafeArrayAdapter(a), ge);
	}
	/**
	 * Partitions around the value at the middle index, captured before any swap, so later swaps
	 * that move it leave the pivot unchanged; lo and hi cross, then each side recurses.
	 */
	static void QuickSort(NCIndexWrapper a, int lo0, int hi0, NCComparator ge)
	{
		int lo = lo0;
		int hi = hi0;

		if ( hi0 > lo0)
			{
				Object mid=a.at((lo0 + hi0)/2);

				while( lo <= hi )
				{
					while( (lo < hi0) && ! ge.isBiggerOrEqual(a.at(lo),mid))
							++lo;

					while( (hi > lo0) && ! ge.isBiggerOrEqual(mid,a.at(hi)))
							--hi;

					if( lo <= hi )
					{
						Swap(a, lo, hi);
						++lo;
						--hi;
					}
				}

				if( lo0 < hi )
					QuickSort( a, lo0, hi, ge);

				if( lo < hi0 )
					QuickSort( a, lo, hi0, ge);
			}
	}
	static void Swap(NCIndexWrapper a, int i, int j)
	{
		Object T;

		T = a.at(i);
		a.set(i, a.at(j));
		a.set(j, T );
	}
};
