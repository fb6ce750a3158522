/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package de.synevia.templates.engine;

public class TemplateExecutionException extends RuntimeException
{
	public TemplateExecutionException(String msg) {super(msg);}
}
