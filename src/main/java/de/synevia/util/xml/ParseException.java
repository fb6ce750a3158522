/*
 * An unchecked exception that carries an error message together with the system id, line and
 * column where the error was found.
 */
package de.synevia.util.xml;

public class ParseException extends RuntimeException
{
	protected String message;
	protected String systemId;
	protected int line;
	protected int column;

	/**
	 * The superclass gets no message, so its text comes only from the overridden getMessage using
	 * these fields.
	 */
	public ParseException(String _message, String _systemId, int _line, int _column)
	{
		message = _message;
		systemId = _systemId;
		line = _line;
		column = _column;
	}

	/**
	 * Appends the position, e.g. "unexpected tag (3:7)". getPlainMessage returns the message
	 * without it.
	 */
	public String getMessage()
	{
		return message + " (" + line + ":" + column + ")";
	}

	public int getLine()
	{
		return line;
	}

	public int getColumn()
	{
		return column;
	}

	public String getSystemId()
	{
		return systemId;
	}

	public String getPlainMessage()
	{
		return message;
	}
}
