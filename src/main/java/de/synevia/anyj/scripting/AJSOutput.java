/*
 * Handle to a named output panel, returned by AnyJAPI.getOrCreateOutputPanel.
 */
package de.synevia.anyj.scripting;

public interface AJSOutput {

    public void printLine(String l);

    public void printErrorLine(String l);

    public void clear();
}
