/*
 * Receives output lines and the final exit code of a watched process.
 */
package synevia.tools;

public interface INCPrintOut
{
	public void printLine(String line);
	public void processTerminated(int exitCode);
}
