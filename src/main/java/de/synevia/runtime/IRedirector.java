/*
 * Declares a single hook that receives a redirected component, a name and a value.
 */
package de.synevia.runtime;

public interface IRedirector   {
    public void init(Object redirectedComponent, String name, String value);
}
