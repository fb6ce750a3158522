/*
 * Runs string-named actions with a target and source; accepts tells whether one applies.
 */
package de.synevia.anyj.jwidgets;

/** general purpose action-target. */
public interface IGenericTarget {
    public Object genericAction(String act, Object target, Object source);
    public boolean accepts(String act, Object target, Object source);
}
