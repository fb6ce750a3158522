/*
 * Declares a single copy operation that returns another Copyable object.
 */
package norberia;

public interface Copyable
{
    public Copyable createCopy();
}
