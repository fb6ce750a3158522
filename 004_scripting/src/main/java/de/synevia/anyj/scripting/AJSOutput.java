/*
 * A sink that scripts write text to, one line per call.
 */
package de.synevia.anyj.scripting;

public interface AJSOutput {
	void printLine(String aLine);
}
