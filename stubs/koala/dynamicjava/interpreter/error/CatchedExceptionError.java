// Stand-in for the DynamicJava interpreter (koala.dynamicjava), which no reachable registry serves:
// the error TreeInterpreter reports when the interpreted code throws an exception it does not catch.
package koala.dynamicjava.interpreter.error;

import koala.dynamicjava.interpreter.InterpreterException;

public class CatchedExceptionError extends InterpreterException {
	private Throwable exception;

	public CatchedExceptionError(Throwable exception) {
		super(String.valueOf(exception));
		this.exception = exception;
	}

	/** the exception thrown by the interpreted code */
	public Throwable getException() {
		return exception;
	}
}
