/*
 * Declares an empty public class with no fields or methods.
 */
package synevia.collections;

public class OVERVIEW {}
