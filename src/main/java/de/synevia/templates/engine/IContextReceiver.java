/*
 * Callback taking a context object and print stream; may throw any exception.
 */
package de.synevia.templates.engine;

import java.io.PrintStream;

public interface IContextReceiver
{
	public void receiveContext(Object context, PrintStream os) throws Exception;
}
