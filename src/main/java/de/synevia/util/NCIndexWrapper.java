package de.synevia.util;

/**
 * This interface is used to abstract the sort functions of NCCollection utilities
 */
interface NCIndexWrapper {
    
    /**
     * Valid positions are 0..size()-1; QuickSort relies on at and set only within that range.
     */
    public Object at( int pos );
    public void set( int pos, Object what );
    public int size();
};
