/*
 * Declares one accessor through which an implementer exposes its Binder.
 */
package de.synevia.anyj.jwidgets;

public interface IActor   {
    public Binder binder();
}
